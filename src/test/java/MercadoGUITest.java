/*
 * Runs the market window end to end: each test deletes the data file, starts MercadoGUI.main and
 * finds the frame by its title. A helper clicks a button on the Swing thread without waiting, then
 * answers each dialog that appears from the test thread, and finally waits for the click to
 * return. Results are checked through the text area's contents and by reading the file back
 * through ProdutoDAO. The frame field is shared by all helpers and is replaced whenever the window
 * is reopened.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Drives the window as MercadoGUI.main opens it, answering its dialogs as a user would. */
public class MercadoGUITest {
    /**
     * The answer being non-null makes responder press the pane's first button, and null makes it
     * press the last one.
     */
    private static final String OK = "", CANCELAR = null;
    private JFrame frame;

    @Before
    public void iniciar() throws Exception {
        // The first load then finds no file, so each test starts from an empty list.
        new File(ProdutoDAO.ARQUIVO).delete();
        frame = abrir();
    }

    @After
    public void fechar() {
        // Without this, a still-showing window with the same title could be what the next abrir
        // finds.
        frame.dispose();
    }

    @Test
    public void iniciarMostraBotoesEProdutosSalvos() throws Exception {
        for (String nome : new String[] {"Cadastrar", "Listar", "Excluir", "Editar", "Relatório", "Sair"}) {
            JButton b = botao(nome);
            // The bottom edge of the button must fit inside its parent, so a clipped button fails.
            assertTrue(nome, b.isShowing() && b.getY() + b.getHeight() <= b.getParent().getHeight());
        }
        cadastrar("Arroz", "2.50");
        // Reopening the window reloads from the file, which proves the product was saved.
        frame.dispose();
        frame = abrir();
        assertEquals(List.of("Arroz"), listar());
    }

    @Test
    public void cadastrar() throws Exception {
        cadastrar("Arroz", "2.50");
        cadastrar("Feijao", "3.75");
        // The comma price is rejected, and the last answer closes the error message.
        assertEquals("Preço inválido.", executar("Cadastrar", "Milho", "3,50", OK));
        // Only one answer is given here; a further dialog would leave the click unfinished and the
        // wait would time out.
        executar("Cadastrar", "");
        executar("Cadastrar", CANCELAR);
        assertEquals(List.of("Arroz", "Feijao"), listar());
        assertEquals(2, new ProdutoDAO().carregarProdutos().size());
    }

    @Test
    public void listarNaoAcumulaLinhas() throws Exception {
        cadastrar("Arroz", "2.50");
        listar();
        // Seeing one name after two listings shows that the text is replaced rather than appended.
        assertEquals(List.of("Arroz"), listar());
    }

    @Test
    public void excluir() throws Exception {
        assertEquals("Nenhum produto para excluir.", executar("Excluir", OK));
        cadastrar("Arroz", "2.50");
        cadastrar("Feijao", "3.75");
        // "Arroz" selects the entry whose text starts with "Arroz - ".
        assertEquals("Produto excluído!", executar("Excluir", "Arroz", OK));
        assertEquals(List.of("Feijao"), listar());
        assertEquals(1, new ProdutoDAO().carregarProdutos().size());
    }

    @Test
    public void editar() throws Exception {
        cadastrar("Arroz", "2.50");
        assertEquals("Preço inválido.", executar("Editar", "Arroz", "Arroz integral", "abc", OK));
        assertEquals(List.of("Arroz"), listar());
        assertEquals("Produto atualizado!", executar("Editar", "Arroz", "Arroz integral", "4.10", OK));
        Produto salvo = new ProdutoDAO().carregarProdutos().get(0);
        assertEquals("Arroz integral", salvo.getNome());
        assertEquals(4.10, salvo.getPreco(), 0.001);
    }

    @Test
    public void relatorio() throws Exception {
        executar("Relatório");
        assertEquals("Nenhum produto cadastrado.", texto());
        cadastrar("Arroz", "2.50");
        cadastrar("Feijao", "3.75");
        executar("Relatório");
        assertTrue(texto().contains("Total de produtos: 2\n"));
        // The regex (?s) lets the match span lines, and [,.] accepts either decimal separator. The
        // total is 2.50 + 3.75 = 6.25, and it must be the last line.
        assertTrue(texto().matches("(?s).*Valor total: R\\$ 6[,.]25\n"));
    }

    private void cadastrar(String nome, String preco) throws Exception {
        assertEquals("Produto cadastrado com sucesso!", executar("Cadastrar", nome, preco, OK));
    }

    // Nomes dos produtos, na ordem das linhas que Listar mostra
    private List<String> listar() throws Exception {
        executar("Listar");
        List<String> nomes = new ArrayList<>();
        // Each name is the text before " - R$ ", the separator from Produto.toString; blank lines
        // are skipped.
        for (String linha : texto().split("\n"))
            if (!linha.isEmpty()) nomes.add(linha.substring(0, linha.indexOf(" - R$ ")));
        return nomes;
    }

    private String texto() {
        return achar(frame, JTextArea.class).get(0).getText();
    }

    private JButton botao(String nome) {
        for (JButton b : achar(frame, JButton.class))
            if (b.getText().equals(nome)) return b;
        throw new AssertionError("sem botão " + nome);
    }

    // Presses the button on the Swing thread, answers its dialogs in turn (OK on a message,
    // CANCELAR: Cancel) and returns the last dialog's message once the action has returned.
    private String executar(String nome, String... respostas) throws Exception {
        // invokeLater is used rather than invokeAndWait because the click blocks while its dialogs
        // are open, and only this thread answers them.
        FutureTask<Void> acao = new FutureTask<>(botao(nome)::doClick, null);
        SwingUtilities.invokeLater(acao);
        String mensagem = null;
        for (String resposta : respostas)
            mensagem = responder(resposta);
        // An exception thrown by the action is rethrown here as an ExecutionException.
        acao.get(10, TimeUnit.SECONDS);
        return mensagem;
    }

    // Waits for the open dialog, types or picks the answer, presses OK (Cancel for CANCELAR)
    // and returns the dialog's message.
    private static String responder(String valor) throws Exception {
        JDialog dialogo = esperar(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
            return null;
        });
        JOptionPane pane = achar(dialogo, JOptionPane.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            for (JTextField campo : achar(pane, JTextField.class))
                if (valor != null) campo.setText(valor);
            for (JComboBox<?> lista : achar(pane, JComboBox.class))
                for (int i = 0; i < lista.getItemCount(); i++)
                    if (lista.getItemAt(i).toString().startsWith(valor + " - ")) lista.setSelectedIndex(i);
            List<JButton> botoes = new ArrayList<>();
            for (JButton b : achar(pane, JButton.class))
                if (!(b.getParent() instanceof JComboBox)) botoes.add(b);
            botoes.get(valor != null ? 0 : botoes.size() - 1).doClick();
        });
        // Waiting for the dialog to close keeps the next answer from finding this same dialog.
        esperar(() -> dialogo.isShowing() ? null : dialogo);
        return pane.getMessage().toString();
    }

    private static JFrame abrir() throws Exception {
        MercadoGUI.main(new String[0]);
        return esperar(() -> {
            for (Frame f : Frame.getFrames())
                if (f.isShowing() && f.getTitle().equals("Sistema de Mercado")) return (JFrame) f;
            return null;
        });
    }

    private static <T> T esperar(java.util.concurrent.Callable<T> busca) throws Exception {
        // 500 tries with a 20 ms pause give about 10 seconds.
        for (int i = 0; i < 500; i++) {
            T achado = busca.call();
            if (achado != null) return achado;
            Thread.sleep(20);
        }
        throw new AssertionError("esperou demais");
    }

    /**
     * The search is depth-first, and each parent is added before its children.
     */
    private static <T> List<T> achar(Container raiz, Class<T> tipo) {
        List<T> achados = new ArrayList<>();
        for (Component c : raiz.getComponents()) {
            if (tipo.isInstance(c)) achados.add(tipo.cast(c));
            if (c instanceof Container) achados.addAll(achar((Container) c, tipo));
        }
        return achados;
    }
}
