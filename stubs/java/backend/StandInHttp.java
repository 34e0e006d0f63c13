package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * No stand-in itself: the HTTP plumbing the stand-in servers (BackendServer, dianping.DianpingServer,
 * portal.PortalServer) share.
 */
public final class StandInHttp {

	/** Makes a stand-in server. */
	public interface Maker<T> {
		T make() throws IOException;
	}

	private StandInHttp() {
	}

	/**
	 * Makes the server from a daemon thread, so that the server's own threads (daemons too) never
	 * keep the JVM alive; what names the server in the error thrown when it does not start.
	 */
	public static <T> T start(String what, Maker<T> maker) {
		Object[] made = new Object[1];
		Thread starter = new Thread(() -> {
			try {
				made[0] = maker.make();
			} catch (IOException e) {
				throw new IllegalStateException(what + " did not start", e);
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (made[0] == null) throw new IllegalStateException(what + " did not start");
		@SuppressWarnings("unchecked")
		T server = (T) made[0];
		return server;
	}

	/** An HTTP server on a free localhost port that hands every request to handler, on daemon threads of that name. */
	public static HttpServer serve(String threadName, HttpHandler handler) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", handler);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, threadName);
			t.setDaemon(true);
			return t;
		}));
		http.start();
		return http;
	}

	/** A reply's text: JSON written out (no HTML escapes), anything else as it is. */
	public static String text(Object out) {
		return out instanceof JsonElement ? new GsonBuilder().disableHtmlEscaping().create().toJson((JsonElement) out) : String.valueOf(out);
	}

	/** Sends the reply, as HTML when it starts with "<", else as JSON. */
	public static void reply(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
