import java.io.Serializable;

/**
 * A product of the market: name and price. Serializable so that ProdutoDAO can save the list.
 */
public class Produto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String nome;
    private double preco;

    public Produto(String nome, double preco) {
        this.nome = nome;
        this.preco = preco;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public double getPreco() {
        return preco;
    }

    public void setPreco(double preco) {
        this.preco = preco;
    }

    // Linha mostrada em Listar e nas escolhas de Excluir e Editar
    @Override
    public String toString() {
        return String.format("%s - R$ %.2f", nome, preco);
    }
}
