/*
 * Stand-in for the patent web service and the knowledge-graph entity service, the maker's own
 * servers, which can't be had here. One small HTTP server answers both from a data file
 * (stubs/data.json): patent list pages, patent details and entities looked up by name.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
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

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ServiceStub {

    /** Arguments: port (8090) and data file (stubs/data.json). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        start(port, args.length > 1 ? args[1] : "stubs/data.json");
        System.out.println("service stub listening on http://localhost:" + port);
    }

    public static HttpServer start(int port, String dataFile) throws IOException {
        JSONObject db = JSONObject.fromObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        JSONArray patents = db.getJSONArray("patents");
        JSONArray entities = db.getJSONArray("entities");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);

        server.createContext("/patent/searchData", ex -> {
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            int pageSize = Integer.parseInt(q.getOrDefault("pageSize", "10"));
            int pageNo = Integer.parseInt(q.getOrDefault("pageNo", "1"));
            JSONArray page = new JSONArray();
            for (int i = (pageNo - 1) * pageSize; i >= 0 && i < patents.size() && i < pageNo * pageSize; i++) {
                page.add(patents.getJSONObject(i));
            }
            JSONObject data = new JSONObject();
            data.put("rsCount", patents.size());
            data.put("rsData", page);
            reply(ex, ok(data));
        });

        server.createContext("/patent/getPatentDetail", ex -> {
            String id = parse(ex.getRequestURI().getRawQuery()).get("numApplication");
            for (int i = 0; i < patents.size(); i++) {
                if (patents.getJSONObject(i).getString("numApplication").equals(id)) {
                    JSONObject data = new JSONObject();
                    data.put("rsData", new JSONArray().element(patents.getJSONObject(i)));
                    reply(ex, ok(data));
                    return;
                }
            }
            JSONObject notFound = new JSONObject();
            notFound.put("code", 404);
            notFound.put("msg", "no patent " + id);
            reply(ex, notFound);
        });

        server.createContext("/kg/entity", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String name = type != null && type.startsWith("application/json")
                    ? JSONObject.fromObject(body).optString("entityName")
                    : parse(body).get("entityName");
            JSONArray found = new JSONArray();
            for (int i = 0; i < entities.size(); i++) {
                if (entities.getJSONObject(i).getString("name").equals(name)) {
                    found.add(entities.getJSONObject(i));
                }
            }
            reply(ex, ok(found));
        });

        server.start();
        return server;
    }

    private static JSONObject ok(Object data) {
        JSONObject answer = new JSONObject();
        answer.put("code", 200);
        answer.put("data", data);
        return answer;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void reply(HttpExchange ex, JSONObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
