package stubserver;

import checksum.Crc64;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Tencent Cloud Object Storage (COS), which can't be reached here: one bucket on
 * localhost that keeps the objects the app puts. PUT stores an object (its bytes and content type),
 * HEAD and GET answer its length, type, ETag (MD5) and x-cos-hash-crc64ecma (CRC-64/ECMA-182 as
 * checksum.Crc64 computes it, unsigned decimal), GET also its bytes, DELETE removes it. Keys are
 * the paths; a Host header of another bucket's COS endpoint gets 404 NoSuchBucket. Reads are public;
 * PUT and DELETE want the session token (x-cos-security-token) of temporary credentials that
 * issueToken handed out (the script SDK's backend stub does, with the storage scheme), else 403.
 * The COS SDK stand-in is pointed at it with -Dcos.api.server=http://127.0.0.1:PORT; as a read
 * domain, its base URL serves the bucket's objects.
 *
 * Run: java stubserver.CosStubServer port=18090 bucket=logs-1250000000
 */
public final class CosStubServer extends LocalHttpServer {
    private static final class StoredObject {
        final byte[] bytes;
        final String contentType;
        final String crc64;
        final String eTag;

        StoredObject(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
            Crc64 crc = new Crc64();
            crc.update(bytes, 0, bytes.length);
            this.crc64 = Long.toUnsignedString(crc.getValue());
            this.eTag = "\"" + CtiStubServer.md5(bytes) + "\"";
        }
    }

    private final String bucket;
    private final Map<String, StoredObject> objects = new ConcurrentHashMap<>();
    /** The session tokens of the temporary credentials handed out, with their expiry (epoch seconds). */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();

    public CosStubServer(String bucket, int port) {
        super(port, "/");
        this.bucket = bucket;
    }

    public String bucket() {
        return bucket;
    }

    /** A session token that lets its holder put and delete objects until expiresAt (epoch seconds). */
    public String issueToken(long expiresAt) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, expiresAt);
        return token;
    }

    /** The keys of the objects kept. */
    public Set<String> keys() {
        return objects.keySet();
    }

    /** The bytes of the object at key, or null. */
    public byte[] object(String key) {
        StoredObject object = objects.get(key);
        return object == null ? null : object.bytes;
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String key = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            if (host != null && host.endsWith(".myqcloud.com") && !host.startsWith(bucket + ".cos.")) {
                send(exchange, 404, "NoSuchBucket");
                return;
            }
            // Reads are public; writes want a session token in force.
            Long expiresAt = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("x-cos-security-token")));
            boolean writing = exchange.getRequestMethod().equals("PUT") || exchange.getRequestMethod().equals("DELETE");
            if (writing && (expiresAt == null || System.currentTimeMillis() / 1000 >= expiresAt)) {
                send(exchange, 403, "AccessDenied");
                return;
            }
            switch (exchange.getRequestMethod()) {
                case "PUT": {
                    String type = exchange.getRequestHeaders().getFirst("Content-Type");
                    StoredObject object = new StoredObject(exchange.getRequestBody().readAllBytes(),
                            type != null ? type : "application/octet-stream");
                    objects.put(key, object);
                    describe(exchange, object);
                    send(exchange, 200, "");
                    break;
                }
                case "HEAD":
                case "GET": {
                    StoredObject object = objects.get(key);
                    if (object == null) {
                        send(exchange, 404, "NoSuchKey");
                        return;
                    }
                    describe(exchange, object);
                    exchange.getResponseHeaders().set("Content-Type", object.contentType);
                    if (exchange.getRequestMethod().equals("HEAD")) {
                        exchange.getResponseHeaders().set("Content-Length", String.valueOf(object.bytes.length));
                        exchange.sendResponseHeaders(200, -1);
                    } else {
                        exchange.sendResponseHeaders(200, object.bytes.length);
                        try (OutputStream out = exchange.getResponseBody()) {
                            out.write(object.bytes);
                        }
                    }
                    break;
                }
                case "DELETE":
                    objects.remove(key);
                    exchange.sendResponseHeaders(204, -1);
                    break;
                default:
                    send(exchange, 405, "MethodNotAllowed");
            }
        } finally {
            exchange.close();
        }
    }

    private static void describe(HttpExchange exchange, StoredObject object) {
        exchange.getResponseHeaders().set("ETag", object.eTag);
        exchange.getResponseHeaders().set("x-cos-hash-crc64ecma", object.crc64);
    }

    private static void send(HttpExchange exchange, int code, String errorCode) throws IOException {
        byte[] body = errorCode.isEmpty() ? new byte[0]
                : ("<Error><Code>" + errorCode + "</Code></Error>").getBytes(StandardCharsets.UTF_8);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 18090;
        String bucket = "logs-1250000000";
        for (String arg : args) {
            if (arg.startsWith("port=")) port = Integer.parseInt(arg.substring(5));
            if (arg.startsWith("bucket=")) bucket = arg.substring(7);
        }
        CosStubServer server = new CosStubServer(bucket, port);
        server.start();
        System.out.println("COS stub server: " + server.baseUrl() + " bucket " + bucket);
    }
}
