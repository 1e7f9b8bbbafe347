/*
 * Stand-in for the app's hadith server (www.hadeeth-server.example), which can't be had here.
 * A small HTTP server on this machine that answers the app's requests from the data files in
 * stubs/server/data: links.xml (pointing at this server's own address), the hadith count and a
 * random hadith drawn from hadeeths.json, the keywords, their version, a page naming today's
 * hadith ID, and get_app_versions.php. The app reaches it for the URLs it names through the
 * JVM's proxy setting, http.proxyHost=127.0.0.1 and http.proxyPort=<the server's port>.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Random;

public class HadeethServer {

    private final HttpServer http;
    private final File dataDir;
    private final Random random = new Random();

    private HadeethServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        http.start();
    }

    public static HadeethServer start(int port, File dataDir) throws IOException {
        return new HadeethServer(port, dataDir);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String body;
        switch (name) {
            case "links.xml":
                body = read("links.xml").replace("${base}", "http://127.0.0.1:" + getPort() + "/dailyHadeethsData");
                break;
            case "get_app_versions.php":
                body = read("app_versions.json");
                break;
            case "hadeeth_count.php":
                body = "[{\"count(H_ID)\": " + hadeeths().size() + "}]";
                break;
            case "random_hadeeth.php":
                JsonNode hadeeths = hadeeths();
                body = "[" + hadeeths.get(random.nextInt(hadeeths.size())) + "]";
                break;
            case "keywords.php":
                body = read("keywords.json");
                break;
            case "keywords_version.php":
                body = read("keywords_version.json");
                break;
            case "todays_hadeeth_id.php":
                JsonNode all = hadeeths();
                String id = all.get((int) (LocalDate.now().toEpochDay() % all.size())).get("H_ID").asText();
                body = "<html><body><p id=\"todaysHadeethID\">" + id + "</p></body></html>";
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonNode hadeeths() throws IOException {
        return new ObjectMapper().readTree(read("hadeeths.json"));
    }

    private String read(String file) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, file).toPath()), StandardCharsets.UTF_8);
    }

    /** Runs the server alone: java server.HadeethServer [port] [data folder]. */
    public static void main(String[] args) throws IOException {
        HadeethServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("Hadith server stand-in on 127.0.0.1:" + server.getPort());
    }
}
