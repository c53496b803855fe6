/*
 * Stand-in for the developer platform server, which can't be had here. Serves FOLDER over HTTP on
 * 127.0.0.1:PORT: "/" answers the app list {"app":[...]}, the names of FOLDER's sub-folders that
 * hold an index.html; any other path answers the file below FOLDER (a folder its index.html), or 404.
 * Run: java stubs/PlatformServer.java PORT FOLDER
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PlatformServer {

    public static HttpServer start(int port, File folder) throws IOException {
        final File root = folder.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = null;
                if ("/".equals(path)) {
                    body = appList(root).getBytes(StandardCharsets.UTF_8);
                } else {
                    File file = new File(root, path).getCanonicalFile();
                    if (file.isDirectory()) {
                        file = new File(file, "index.html");
                    }
                    if (file.isFile() && file.getPath().startsWith(root.getPath() + File.separator)) {
                        body = Files.readAllBytes(file.toPath());
                    }
                }
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    static String appList(File root) {
        StringBuilder json = new StringBuilder("{\"app\":[");
        File[] dirs = root.listFiles();
        if (dirs != null) {
            java.util.Arrays.sort(dirs);
            for (File dir : dirs) {
                if (new File(dir, "index.html").isFile()) {
                    if (json.charAt(json.length() - 1) != '[') {
                        json.append(',');
                    }
                    json.append('"').append(dir.getName().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                }
            }
        }
        return json.append("]}").toString();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Platform stand-in serving " + args[1] + " on http://127.0.0.1:" + args[0] + "/");
    }
}
