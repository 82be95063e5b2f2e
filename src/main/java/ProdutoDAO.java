import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Saves and loads the product list in one data file in the working directory, with Java
 * serialization.
 */
public class ProdutoDAO {
    static final String ARQUIVO = "produtos.dat";

    // Lista vazia enquanto o arquivo ainda não existe
    @SuppressWarnings("unchecked")
    public ArrayList<Produto> carregarProdutos() {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(ARQUIVO))) {
            return (ArrayList<Produto>) in.readObject();
        } catch (FileNotFoundException e) {
            return new ArrayList<>();
        } catch (IOException | ClassNotFoundException e) {
            System.err.println("Erro ao carregar produtos: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    // Grava a lista inteira, substituindo o conteúdo anterior
    public void salvarProdutos(ArrayList<Produto> produtos) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(ARQUIVO))) {
            out.writeObject(produtos);
        } catch (IOException e) {
            System.err.println("Erro ao salvar produtos: " + e.getMessage());
        }
    }
}
