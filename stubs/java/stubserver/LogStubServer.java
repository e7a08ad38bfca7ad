package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the log server (https://api.logs.example), which can't be reached here. It serves,
 * on localhost, the two endpoints mh.awesome.log.upload.LogUploader calls: POST
 * api/v2/applog/CreateJob keeps a job (app, source, title, content, log size and URL) and answers
 * its id in data; POST api/v2/applog/UpdateJob sets a job's state (its progress, 100 when ended)
 * and reason, code 0, or code 404 for an unknown job.
 * The uploader is pointed at it with -Dlog.api.server=http://127.0.0.1:PORT.
 *
 * Run: java stubserver.LogStubServer port=18091
 */
public final class LogStubServer extends LocalHttpServer {
    /** The jobs by id: what CreateJob sent, with state and reason as UpdateJob set them. */
    private final Map<String, JsonObject> jobs = new ConcurrentHashMap<>();

    public LogStubServer(int port) {
        super(port, "/api/v2/applog/");
    }

    public Map<String, JsonObject> jobs() {
        return jobs;
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            JsonObject answer = new JsonObject();
            if (!exchange.getRequestMethod().equals("POST")) {
                answer.addProperty("code", 405);
            } else if (path.equals("/api/v2/applog/CreateJob")) {
                JsonObject job = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                String jobId = UUID.randomUUID().toString();
                job.addProperty("state", 0);
                jobs.put(jobId, job);
                answer.addProperty("code", 0);
                answer.addProperty("data", jobId);
            } else if (path.equals("/api/v2/applog/UpdateJob")) {
                JsonObject update = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject job = update.has("jobId") ? jobs.get(update.get("jobId").getAsString()) : null;
                if (job == null) {
                    answer.addProperty("code", 404);
                    answer.addProperty("message", "no such job");
                } else {
                    if (update.has("state")) job.add("state", update.get("state"));
                    if (update.has("reason")) job.add("reason", update.get("reason"));
                    answer.addProperty("code", 0);
                }
            } else {
                answer.addProperty("code", 404);
            }
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 18091;
        for (String arg : args) {
            if (arg.startsWith("port=")) port = Integer.parseInt(arg.substring(5));
        }
        LogStubServer server = new LogStubServer(port);
        server.start();
        System.out.println("Log stub server: -Dlog.api.server=" + server.baseUrl());
    }
}
