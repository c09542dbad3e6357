/*
 * Stand-in for the content server, run from the project root with `java stubs/server/ContentServer.java`.
 * It listens on the port of server_url in src/main/res/values/config.xml and serves stubs/data/:
 *   config/timeline, config/init  the JSON files under config/
 *   skins?page=N                  page N (from 0) of skins.json, PAGE_SIZE skins, with hasMore
 *   skins/click?packageName=P     counts the clicks on P and answers the count
 *   thumbs/NAME.png               the thumbnails
 * skins.json is a JSON array with one skin object a line.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ContentServer {

    static final int PAGE_SIZE = 6;
    static final Path DATA = Paths.get("stubs/data");

    public static void main(String[] args) throws Exception {
        Matcher port = Pattern.compile("localhost:(\\d+)")
                .matcher(Files.readString(Paths.get("src/main/res/values/config.xml")));
        port.find();
        List<String> skins = Files.readAllLines(DATA.resolve("skins.json")).stream()
                .map(String::trim).filter(l -> l.startsWith("{"))
                .map(l -> l.replaceAll(",$", "")).collect(Collectors.toList());
        Map<String, Integer> clicks = new ConcurrentHashMap<>();

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(port.group(1))), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath().substring(1);
            String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
            byte[] body;
            int code = 200;
            if (path.equals("skins") && query.matches("page=\\d+")) {
                int from = Math.min(skins.size(), Integer.parseInt(query.substring(5)) * PAGE_SIZE);
                int to = Math.min(skins.size(), from + PAGE_SIZE);
                body = ("{\"skins\": [" + String.join(",", skins.subList(from, to)) + "], \"hasMore\": "
                        + (to < skins.size()) + "}").getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("skins/click") && query.startsWith("packageName=")) {
                body = String.valueOf(clicks.merge(query.substring(12), 1, Integer::sum)).getBytes(StandardCharsets.UTF_8);
            } else {
                Path file = DATA.resolve(path.startsWith("config/") ? path + ".json" : path);
                if (Files.isRegularFile(file)) {
                    body = Files.readAllBytes(file);
                } else {
                    code = 404;
                    body = "not found".getBytes(StandardCharsets.UTF_8);
                }
            }
            System.out.println(ex.getRequestMethod() + " /" + path + (query.isEmpty() ? "" : "?" + query) + " " + code);
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.out.println("Content server stand-in on " + server.getAddress());
    }
}
