// Stand-in for the video API server, which can't be had here: it answers
// GET /mobile_app/api/v1/video/?token=...&uuid=... from a catalogue file of
// "uuid<TAB>title<TAB>url" lines, with that video's JSON, and 404 for an unknown uuid.
// Run: java stubs/videoapi/VideoApiStub.java PORT [CATALOGUE]
package videoapi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class VideoApiStub {

    public static HttpServer start(int port, String catalogue) throws IOException {
        Map<String, String[]> videos = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(catalogue), StandardCharsets.UTF_8)) {
            String[] video = line.split("\t");
            if (video.length == 3) videos.put(video[0], video);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mobile_app/api/v1/video/", exchange -> {
            String uuid = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("uuid=")) uuid = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
            String[] video = videos.get(uuid);
            byte[] body = (video == null ? "{\"detail\":\"Not found.\"}"
                    : "{\"uuid\":" + json(video[0]) + ",\"title\":" + json(video[1]) + ",\"url\":" + json(video[2]) + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(video == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/videos.tsv");
    }
}
