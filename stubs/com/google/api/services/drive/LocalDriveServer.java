// Stand-in for the Google Drive server (drive/v3 REST), which cannot be reached here. A loopback HTTP server keeps the
// files in a local folder (<id> holds the content, <id>.name the file name) and answers the calls the backup screen
// makes through the served Drive client: files.list, files.create, files.get (metadata and alt=media) and files.update
// with a resumable upload. Requests without a bearer token get 401, unknown ids 404, as Drive does.
// route() sends the client's https://www.googleapis.com/ requests to the running server (the JVM's URL handler for
// https is set once; requests to other hosts fail as they would with no network).
package com.google.api.services.drive;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class LocalDriveServer {
    private static final String HOST = "www.googleapis.com";
    private static volatile LocalDriveServer current;
    private static boolean routed;

    public final File folder;
    private final HttpServer server;

    public LocalDriveServer(File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server and makes it the one https://www.googleapis.com/ requests reach. */
    public LocalDriveServer start() {
        server.start();
        route();
        current = this;
        return this;
    }

    public void stop() {
        if (current == this) current = null;
        server.stop(0);
    }

    private static synchronized void route() {
        if (routed) return;
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                LocalDriveServer target = current;
                if (target == null || !HOST.equals(url.getHost())) {
                    throw new java.net.UnknownHostException(url.getHost());
                }
                int port = target.server.getAddress().getPort();
                return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
            }
        });
        routed = true;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any non-empty bearer token passes, whereas Drive answers 401 to a token it cannot
            // validate.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
                error(exchange, 401, "Login Required");
                return;
            }
            String method = exchange.getRequestMethod();
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null) method = override;
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new java.util.zip.GZIPInputStream(in);
            }
            byte[] body = readAll(in);

            if (path.equals("/drive/v3/files")) {
                if (method.equals("GET")) {
                    list(exchange);
                } else if (method.equals("POST")) {
                    String id = UUID.randomUUID().toString().replace("-", "");
                    // Only the name is kept from a create's metadata; Drive also stores fields
                    // such as mimeType and parents.
                    Files.write(new File(folder, id).toPath(), new byte[0]);
                    writeName(id, nameOf(body, "Untitled"));
                    json(exchange, 200, metadata(id));
                } else {
                    error(exchange, 405, "Method not allowed");
                }
                return;
            }
            String id = null;
            boolean upload = false;
            if (path.startsWith("/drive/v3/files/")) {
                id = path.substring("/drive/v3/files/".length());
            } else if (path.startsWith("/upload/drive/v3/files/")) {
                id = path.substring("/upload/drive/v3/files/".length());
                upload = true;
            }
            // A create with content on /upload/drive/v3/files has no id in its path and gets 404
            // here; Drive accepts it.
            if (id == null || id.isEmpty() || id.contains("/")) {
                error(exchange, 404, "Not Found");
                return;
            }
            File content = new File(folder, id);
            if (!content.isFile()) {
                error(exchange, 404, "File not found: " + id + ".");
                return;
            }
            if (!upload && method.equals("GET")) {
                if ("media".equals(query.get("alt"))) {
                    byte[] bytes = Files.readAllBytes(content.toPath());
                    exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                    if (bytes.length > 0) exchange.getResponseBody().write(bytes);
                    exchange.close();
                } else {
                    json(exchange, 200, metadata(id));
                }
            } else if (!upload && method.equals("DELETE")) {
                content.delete();
                new File(folder, id + ".name").delete();
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            } else if (upload && query.containsKey("upload_id") && method.equals("PUT")) {
                // Second step of a resumable upload: the whole content in one piece.
                Files.write(content.toPath(), body);
                // Content-Range is not read, so every PUT is taken as the full content and gets
                // 200; Drive answers 308 to each chunk before the last.
                String pending = query.get("upload_id");
                File pendingName = new File(folder, pending + ".pending");
                if (pendingName.isFile()) {
                    Files.move(pendingName.toPath(), new File(folder, id + ".name").toPath(),
                            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
                json(exchange, 200, metadata(id));
            } else if (upload && method.equals("PATCH") && "resumable".equals(query.get("uploadType"))) {
                // First step of a resumable upload: metadata now, content at the returned location.
                String uploadId = UUID.randomUUID().toString().replace("-", "");
                String name = nameOf(body, readName(id));
                Files.write(new File(folder, uploadId + ".pending").toPath(), name.getBytes(StandardCharsets.UTF_8));
                exchange.getResponseHeaders().set("Location", "https://" + HOST + "/upload/drive/v3/files/" + id
                        + "?uploadType=resumable&upload_id=" + uploadId);
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            } else if (!upload && method.equals("PATCH")) {
                writeName(id, nameOf(body, readName(id)));
                json(exchange, 200, metadata(id));
            } else {
                // Uploads with uploadType=media or multipart end here as 400, though Drive accepts
                // both.
                error(exchange, 400, "Unsupported request " + method + " " + path);
            }
        } catch (IOException | RuntimeException e) {
            error(exchange, 500, String.valueOf(e));
        }
    }

    /**
     * Parameters such as q, pageSize and pageToken are ignored: every file comes back in one page,
     * oldest .name file modification first.
     */
    private void list(HttpExchange exchange) throws IOException {
        JsonArray files = new JsonArray();
        File[] names = folder.listFiles((dir, name) -> name.endsWith(".name"));
        if (names != null) {
            java.util.Arrays.sort(names, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            for (File f : names) {
                String id = f.getName().substring(0, f.getName().length() - ".name".length());
                if (new File(folder, id).isFile()) files.add(metadata(id));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("kind", "drive#fileList");
        result.add("files", files);
        json(exchange, 200, result);
    }

    /**
     * Only kind, id and name are returned, whatever the fields parameter asks; Drive's default
     * file resource also has mimeType.
     */
    private JsonObject metadata(String id) throws IOException {
        JsonObject file = new JsonObject();
        file.addProperty("kind", "drive#file");
        file.addProperty("id", id);
        file.addProperty("name", readName(id));
        return file;
    }

    private String readName(String id) throws IOException {
        File f = new File(folder, id + ".name");
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    private void writeName(String id, String name) throws IOException {
        Files.write(new File(folder, id + ".name").toPath(), name.getBytes(StandardCharsets.UTF_8));
    }

    private static String nameOf(byte[] body, String fallback) {
        if (body.length == 0) return fallback;
        // A body that is not JSON throws here and the request ends as 500, where Drive answers
        // 400.
        JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        if (element.isJsonObject() && element.getAsJsonObject().has("name")) {
            return element.getAsJsonObject().get("name").getAsString();
        }
        return fallback;
    }

    private static void json(HttpExchange exchange, int code, JsonObject object) throws IOException {
        byte[] bytes = object.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject item = new JsonObject();
        item.addProperty("domain", "global");
        // Only 401 and 404 get Drive's reason names; other codes report error, where Drive names
        // one, such as badRequest.
        item.addProperty("reason", code == 404 ? "notFound" : code == 401 ? "required" : "error");
        item.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(item);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject result = new JsonObject();
        result.add("error", error);
        json(exchange, code, result);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) out.write(buffer, 0, count);
        return out.toByteArray();
    }
}
