// Stand-in for the weather web service (the two php_climapoa endpoints that Main_View and
// Historico_View ask), which can't be had here. It keeps its readings in a plain text file, one
// a line: date-time (yyyy-MM-dd HH:mm:ss, UTC) and then temperature, humidity, dew point,
// pressure, radiation, precipitation, wind direction and wind speed, separated by spaces. It reads
// the file at every request and answers on 127.0.0.1:
//   clp_testa_internet.php            01#<its current date-time, UTC>
//   clp_le_dados_data.php?DATA=<d>    every reading at or after d, oldest first, all fields
//                                     joined by '§', nine per reading
// The app's URLs stay as written; the JVM's http.proxyHost/http.proxyPort point them here.
// Run on its own: java -cp target/test-classes php_climapoa.ServidorClima <readings file> [port]
package php_climapoa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ServidorClima {

    private final HttpServer server;
    private final Path leituras;

    public ServidorClima(Path leituras, int porta) throws IOException {
        this.leituras = leituras;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        server.createContext("/", this::responde);
        server.start();
    }

    public int porta() {
        return server.getAddress().getPort();
    }

    public void para() {
        server.stop(0);
    }

    private void responde(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getPath();
        String resposta;
        int codigo = 200;
        if (caminho.endsWith("/clp_testa_internet.php")) {
            SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formato.setTimeZone(TimeZone.getTimeZone("UTC"));
            resposta = "01#" + formato.format(new Date());
        } else if (caminho.endsWith("/clp_le_dados_data.php")) {
            String consulta = troca.getRequestURI().getQuery();
            String data = consulta != null && consulta.startsWith("DATA=") ? consulta.substring(5) : "";
            resposta = String.join("§", desde(data));
        } else {
            codigo = 404;
            resposta = "";
        }
        byte[] corpo = resposta.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
        troca.sendResponseHeaders(codigo, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }

    /** The fields of every reading at or after data (yyyy-MM-dd HH:mm:ss), oldest first. */
    private List<String> desde(String data) throws IOException {
        List<String[]> leiturasDesde = new ArrayList<>();
        for (String linha : Files.readAllLines(leituras, StandardCharsets.UTF_8)) {
            String[] partes = linha.trim().split("\\s+");
            if (partes.length == 10 && (partes[0] + " " + partes[1]).compareTo(data) >= 0) {
                leiturasDesde.add(partes);
            }
        }
        leiturasDesde.sort(Comparator.comparing((String[] partes) -> partes[0] + " " + partes[1]));
        List<String> campos = new ArrayList<>();
        for (String[] partes : leiturasDesde) {
            campos.add(partes[0] + " " + partes[1]);
            campos.addAll(Arrays.asList(partes).subList(2, partes.length));
        }
        return campos;
    }

    public static void main(String[] args) throws IOException {
        ServidorClima servidor = new ServidorClima(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("ServidorClima em 127.0.0.1:" + servidor.porta() + " com as leituras de " + args[0]);
    }
}
