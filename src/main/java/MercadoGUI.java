/*
 * Builds a Swing window for keeping a list of products with a name and a price. A ProdutoDAO
 * supplies the list at start-up and receives the whole list again after each change. The in-memory
 * list produtos is the state every action shares: register, delete and edit change it and then
 * save it, while list and report only read it and write into the read-only text area. Each button
 * calls one of these methods, and the JOptionPane dialogs are modal, so actions run one at a time
 * on the Swing event thread.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class MercadoGUI {
    /**
     * Its initial empty list is replaced in the constructor by the list the DAO returns.
     */
    private ArrayList<Produto> produtos = new ArrayList<>();
    private JTextArea areaDeTexto;

    // Chamada do DAO para carregar/salvar seus dados 
    private ProdutoDAO produtoDAO = new ProdutoDAO();

    public MercadoGUI() {
        // Carregar produtos ao iniciar
        produtos = produtoDAO.carregarProdutos();

        JFrame frame = new JFrame("Sistema de Mercado");
        // Closing the window ends the whole program, the same as the Sair button.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(740, 420);
        frame.setLocationRelativeTo(null);
        frame.setLayout(new BorderLayout(10, 10));
        frame.getContentPane().setBackground(new Color(240, 240, 245));

        // Área de texto
        areaDeTexto = new JTextArea();
        // Read-only, so only listarProdutos and mostrarRelatorio change what the area shows.
        areaDeTexto.setEditable(false);
        areaDeTexto.setFont(new Font("SansSerif", Font.PLAIN, 15));
        areaDeTexto.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        JScrollPane scrollPane = new JScrollPane(areaDeTexto);
        scrollPane.setBorder(new EmptyBorder(10, 10, 10, 10));
        frame.add(scrollPane, BorderLayout.CENTER);

        // Painel de botões
        JPanel painel = new JPanel();
        painel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 10));
        painel.setBackground(new Color(240, 240, 245));

        JButton cadastrarBtn = criarBotao("Cadastrar");
        JButton listarBtn = criarBotao("Listar");
        JButton excluirBtn = criarBotao("Excluir");
        JButton editarBtn = criarBotao("Editar");
        JButton relatorioBtn = criarBotao("Relatório");
        JButton sairBtn = criarBotao("Sair");

        painel.add(cadastrarBtn);
        painel.add(listarBtn);
        painel.add(excluirBtn);
        painel.add(editarBtn);
        painel.add(relatorioBtn);
        painel.add(sairBtn);

        frame.add(painel, BorderLayout.SOUTH);

        // ==================== AÇÕES DOS BOTÕES ==========================
        cadastrarBtn.addActionListener(e -> cadastrarProduto());
        listarBtn.addActionListener(e -> listarProdutos());
        excluirBtn.addActionListener(e -> excluirProduto());
        editarBtn.addActionListener(e -> editarProduto());
        relatorioBtn.addActionListener(e -> mostrarRelatorio());
        // No save happens here; each changing action has already called salvarProdutos after a
        // successful change.
        sairBtn.addActionListener(e -> System.exit(0));

        frame.setVisible(true);
    }

    // Método para criar botões
    private JButton criarBotao(String texto) {
        JButton btn = new JButton(texto);
        btn.setFont(new Font("SansSerif", Font.BOLD, 14));
        btn.setBackground(new Color(70, 130, 180));
        btn.setForeground(Color.WHITE);
        btn.setFocusPainted(false);
        btn.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btn.setPreferredSize(new Dimension(100, 30));
        // Lightens the button while the pointer is over it and restores the base color on exit;
        // the color in mouseExited must match the one set above, or buttons change shade after the
        // first hover.
        btn.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                btn.setBackground(new Color(100, 149, 237));
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                btn.setBackground(new Color(70, 130, 180));
            }
        });
        return btn;
    }

    // Operações de CRUD
    private void cadastrarProduto() {
        String nome = JOptionPane.showInputDialog("Digite o nome do produto:");
        // A cancelled or empty name ends the method silently, with nothing added or saved.
        if (nome == null || nome.isEmpty()) return;
        String precoStr = JOptionPane.showInputDialog("Digite o preço do produto:");
        if (precoStr == null || precoStr.isEmpty()) return;
        try {
            // Parsing expects a dot as the decimal separator, so "3.50" gives 3.5 while "3,50"
            // throws and shows the error below, leaving the list untouched.
            double preco = Double.parseDouble(precoStr);
            Produto p = new Produto(nome, preco);
            produtos.add(p);

            // Salvar 
            produtoDAO.salvarProdutos(produtos);

            JOptionPane.showMessageDialog(null, "Produto cadastrado com sucesso!");
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(null, "Preço inválido.");
        }
    }

    private void listarProdutos() {
        // Clears the area first so repeated clicks do not stack copies, then writes one line per
        // product in list order, using Produto's toString.
        areaDeTexto.setText("");
        for (Produto p : produtos)
            areaDeTexto.append(p.toString() + "\n");
    }

    private void excluirProduto() {
        if (produtos.isEmpty()) {
            JOptionPane.showMessageDialog(null, "Nenhum produto para excluir.");
            return;
        }

        // Products are offered by their toString text, so the choice maps back to a product only
        // by string equality.
        String[] nomes = new String[produtos.size()];
        for (int i = 0; i < produtos.size(); i++)
            nomes[i] = produtos.get(i).toString();

        // nomes[0] works as the default only because the empty case returned above.
        String escolhido = (String) JOptionPane.showInputDialog(null,
                "Escolha um produto para excluir:",
                "Excluir Produto",
                JOptionPane.PLAIN_MESSAGE,
                null,
                nomes,
                nomes[0]);

        if (escolhido != null) {
            // Removes every product whose text equals the choice, so two products that print the
            // same are both deleted.
            produtos.removeIf(p -> p.toString().equals(escolhido));
            produtoDAO.salvarProdutos(produtos); // salva alteração
            JOptionPane.showMessageDialog(null, "Produto excluído!");
            listarProdutos();
        }
    }

    private void editarProduto() {
        if (produtos.isEmpty()) {
            JOptionPane.showMessageDialog(null, "Nenhum produto para editar.");
            return;
        }

        String[] nomes = new String[produtos.size()];
        for (int i = 0; i < produtos.size(); i++)
            nomes[i] = produtos.get(i).toString();

        String escolhido = (String) JOptionPane.showInputDialog(null,
                "Escolha um produto para editar:",
                "Editar Produto",
                JOptionPane.PLAIN_MESSAGE,
                null,
                nomes,
                nomes[0]);

        if (escolhido != null) {
            // Unlike delete, only the first product whose text matches is edited, because the
            // return below ends the loop.
            for (Produto produto : produtos) {
                if (produto.toString().equals(escolhido)) {
                    String novoNome = JOptionPane.showInputDialog("Novo nome:", produto.getNome());
                    if (novoNome == null || novoNome.isEmpty()) return;

                    // The current price is passed as the initial value and shown in its text form,
                    // e.g. 2.5 appears as "2.5".
                    String novoPrecoStr = JOptionPane.showInputDialog("Novo preço:", produto.getPreco());
                    if (novoPrecoStr == null || novoPrecoStr.isEmpty()) return;

                    try {
                        double novoPreco = Double.parseDouble(novoPrecoStr);
                        // Both setters run only after the price parses, so an invalid price leaves
                        // the name and the price unchanged.
                        produto.setNome(novoNome);
                        produto.setPreco(novoPreco);

                        // Salvar alteração
                        produtoDAO.salvarProdutos(produtos);

                        JOptionPane.showMessageDialog(null, "Produto atualizado!");
                        listarProdutos();
                    } catch (NumberFormatException ex) {
                        JOptionPane.showMessageDialog(null, "Preço inválido.");
                    }
                    return;
                }
            }
        }
    }

    private void mostrarRelatorio() {
        // With no products, the area shows only this message and no report.
        if (produtos.isEmpty()) {
            areaDeTexto.setText("Nenhum produto cadastrado.");
            return;
        }
        // Adds each product's price once, with no quantities; e.g. prices 2.5 and 3.0 give 5.5,
        // shown as 5.50 with two decimals and the default locale's separator.
        double soma = 0;
        for (Produto p : produtos)
            soma += p.getPreco();
        areaDeTexto.setText("=== RELATÓRIO DE PRODUTOS ===\n");
        areaDeTexto.append("Total de produtos: " + produtos.size() + "\n");
        areaDeTexto.append(String.format("Valor total: R$ %.2f\n", soma));
    }

    // Inicializar a interface
    public static void main(String[] args) {
        // Creates the window on the Swing event thread; the constructor shows the frame itself, so
        // nothing else is needed.
        SwingUtilities.invokeLater(MercadoGUI::new);
    }
}
