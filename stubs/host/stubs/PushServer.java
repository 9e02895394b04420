package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the push server CommonUtils.sendPush posts to (it forwards pushes to players'
 * devices; not reachable here). It listens on this machine's loopback address at the port and
 * path of the URL it is started with (the app's setting push_endpoint), answers each POST with
 * 200, and prints and keeps each push's body.
 */
public final class PushServer implements AutoCloseable {

    private final HttpServer server;
    private final BlockingQueue<String> pushes = new LinkedBlockingQueue<>();

    public PushServer(String endpoint) throws IOException {
        URI uri = URI.create(endpoint);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        server.createContext(uri.getPath(), exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                String push = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("[push server] " + exchange.getRequestMethod() + " " + push);
                if (exchange.getRequestMethod().equals("POST")) pushes.add(push);
            }
            byte[] answer = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    /** The next push received, waiting up to the given time; null when none came. */
    public String take(long timeoutMillis) throws InterruptedException {
        return pushes.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
