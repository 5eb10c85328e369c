// Stand-in for the app's backend (the GraphQL server, the forum/tweet server, the game server, the
// upload and openid addresses: every address that Constants builds from the setting cosbox.server):
// a plain HTTP server on this machine. It answers each request from the data given to it and keeps
// every request it received (method, path, query, headers, body bytes, uploads included).
//
// The answer of a request is looked up under these keys, the first one that has data wins:
//   1. the "method" member of a JSON body (the forum/tweet method code, e.g. "4-1");
//   2. the GraphQL root field (not its alias) of the "query" URL parameter or of the "query" member of
//      a JSON body, e.g. "userLogin" for "mutation {res: userLogin(...) {...}}";
//   3. the path, then each of its parents ("/game/a/b", "/game/a", "/game").
// Answers given under one key are used in turn; the last one stays for all later requests. Those a
// test gives with answer() take the place of the data set's (load) under their key.
// A request with no data gets what a server with nothing has: 404 Not Found.
//
// Standalone: java -cp <gson jar> stubs/backend/BackendServer.java [data folder]
// (default stubs/backend/data; every *.json file in it holds {"key": reply, ...}, a reply that is a
// JSON string is sent as its text); the port is that
// of -Dcosbox.server (default http://127.0.0.1:18080); each request received is printed as a JSON line.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendServer {

    public static final class Received {
        public final String method;
        public final String path;
        public final String query;
        public final Headers headers;
        public final byte[] body;

        Received(String method, String path, String query, Headers headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private final HttpServer mServer;
    private final Map<String, List<String>> mAnswers = new HashMap<String, List<String>>();
    /** the keys whose answers came from load */
    private final Set<String> mLoaded = new HashSet<String>();
    private final List<Received> mReceived = new ArrayList<Received>();
    private boolean mPrint;

    private BackendServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.mServer.start();
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized void answer(String key, String json) {
        if (mLoaded.remove(key)) {
            mAnswers.remove(key);
        }
        add(key, json);
    }

    private void add(String key, String json) {
        List<String> answers = mAnswers.get(key);
        if (answers == null) {
            answers = new ArrayList<String>();
            mAnswers.put(key, answers);
        }
        answers.add(json);
    }

    public synchronized List<Received> received() {
        return new ArrayList<Received>(mReceived);
    }

    private void serve(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        URI uri = exchange.getRequestURI();
        Headers headers = new Headers();
        headers.putAll(exchange.getRequestHeaders());
        Received request = new Received(exchange.getRequestMethod(), uri.getPath(), uri.getRawQuery(), headers, bytes.toByteArray());

        String reply = take(request);
        if (mPrint) {
            print(request);
        }
        byte[] data = (reply == null ? "Not Found" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply == null ? "text/plain" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        exchange.close();
    }

    private synchronized String take(Received request) {
        mReceived.add(request);
        JsonObject body = null;
        if (request.text().trim().startsWith("{")) {
            try {
                body = JsonParser.parseString(request.text()).getAsJsonObject();
            } catch (RuntimeException e) {
                body = null;
            }
        }
        List<String> keys = new ArrayList<String>();
        if (body != null && body.has("method") && body.get("method").isJsonPrimitive()) {
            keys.add(body.get("method").getAsString());
        }
        String query = parameter(request.query, "query");
        if (query == null && body != null && body.has("query") && body.get("query").isJsonPrimitive()) {
            query = body.get("query").getAsString();
        }
        if (query != null) {
            keys.add(rootField(query));
        }
        for (String path = request.path; path.length() > 0; path = path.substring(0, path.lastIndexOf('/'))) {
            keys.add(path);
        }
        for (String key : keys) {
            List<String> answers = mAnswers.get(key);
            if (answers != null) {
                return answers.size() > 1 ? answers.remove(0) : answers.get(0);
            }
        }
        return null;
    }

    private static String parameter(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.startsWith(name + "=")) {
                try {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** The first field of the outermost selection set; "alias: field" gives field. */
    static String rootField(String query) {
        int i = query.indexOf('{') + 1;
        String name = null;
        while (i < query.length()) {
            char c = query.charAt(i);
            if (Character.isWhitespace(c) || c == ',' || c == ':') {
                i++;
            } else if (Character.isLetter(c) || c == '_') {
                int start = i;
                while (i < query.length() && (Character.isLetterOrDigit(query.charAt(i)) || query.charAt(i) == '_')) {
                    i++;
                }
                name = query.substring(start, i);
                while (i < query.length() && Character.isWhitespace(query.charAt(i))) {
                    i++;
                }
                if (i >= query.length() || query.charAt(i) != ':') {
                    break;
                }
            } else {
                break;
            }
        }
        return name;
    }

    private static void print(Received request) {
        JsonObject line = new JsonObject();
        line.addProperty("method", request.method);
        line.addProperty("path", request.path);
        line.addProperty("query", request.query);
        JsonObject headers = new JsonObject();
        for (Map.Entry<String, List<String>> header : request.headers.entrySet()) {
            headers.addProperty(header.getKey(), String.join(", ", header.getValue()));
        }
        line.add("headers", headers);
        try {
            line.addProperty("body", StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(request.body)).toString());
        } catch (CharacterCodingException e) {
            line.addProperty("bodyBase64", Base64.getEncoder().encodeToString(request.body));
        }
        System.out.println(line);
    }

    public synchronized void load(File file) throws IOException {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                load(f);
            }
        } else if (file.getName().endsWith(".json")) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement reply = entry.getValue();
                if (mAnswers.containsKey(entry.getKey()) && !mLoaded.contains(entry.getKey())) {
                    continue;
                }
                mLoaded.add(entry.getKey());
                // a string is the text of a file that is no JSON (a script), sent as it is
                add(entry.getKey(), reply.isJsonPrimitive() && reply.getAsJsonPrimitive().isString() ? reply.getAsString() : reply.toString());
            }
        }
    }

    public static void main(String[] args) throws IOException {
        URI base = URI.create(System.getProperty("cosbox.server", "http://127.0.0.1:18080"));
        BackendServer server = new BackendServer(base.getPort());
        server.load(new File(args.length > 0 ? args[0] : "stubs/backend/data"));
        server.mPrint = true;
        server.mServer.start();
        System.err.println("backend stand-in listening on " + base);
    }
}
