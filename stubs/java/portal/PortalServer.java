package portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import backend.BackendServer;
import backend.StandInHttp;

/**
 * Stand-in for the networks behind the hotspots the Wi-Fi SDK logs in to, which can't be had here:
 * the captive portals of the operator and merchant hotspots, and the outside hosts the SDK's code
 * names (connectivity check pages, its fixed server hosts). start() runs it as an HTTP proxy on a
 * free localhost port and points the JVM's standard proxy settings (http.proxyHost/Port and
 * https.proxyHost/Port, which OkHttp follows through ProxySelector) at it, so every outside address
 * reaches it. The SDK server's own hosts (hotspotsdk.example, authinfosdk.example), the event
 * SDK's (events.example), the test screen's log service (testwebservice.example) and the settings'
 * update check's (update.example) are handed to the backend stand-in (backend.BackendServer, started
 * as well); every other address belongs to the
 * network of the hotspot the phone is on (hotspot(kind)). Before a login its portal answers every
 * address with a redirect to its page; after the login, or on a network without a portal, the
 * connectivity checks pass (the ping page, and Baidu's home page with its link to the news)
 * and a speed test's file (a name ending ".bin") comes with the size it names, an image (".png")
 * is a plain placeholder and the level help page a plain page. TLS (CONNECT) ends here with the key the JVM's javax.net.ssl.keyStore
 * names (build/prepare makes it; the tests trust it through javax.net.ssl.trustStore). The HTTP
 * clients that follow no proxy settings (the SDK's HttpClient, for one) reach the outside hosts at
 * the address the JVM's hosts file gives them (jdk.net.hosts.file, written by build/prepare): this
 * one answers there too, on port 80, by each request's Host, as it does through the proxy.
 *
 * The portals, each serving the plainest page the SDK's parsers for its kind accept:
 * FORM, an operator's login form (account and password; CMCC and the operators logged in like it,
 * ChinaUnicom's login.do among them);
 * WISPR, ChinaNet's gateway speaking WISPr XML; SMS, a merchant portal that sends a code to the
 * phone number and lets the phone in with it (the pages of the 40007 portal). The accounts the
 * operator portals accept are the backend stand-in's operator pool (stubs/resources/backend.json),
 * with those account() adds or changes.
 */
public final class PortalServer {

	public enum Kind { FORM, WISPR, SMS }

	/** Where the portal pages are, whatever the kind. */
	static final String PORTAL = "http://portal.example";
	/** The SDK servers' hosts, handed to the backend stand-in. */
	private static final List<String> SERVER_HOSTS = Arrays.asList("hotspotsdk.example", "authinfosdk.example", "events.example", "testwebservice.example", "update.example");
	private static final String ONLINE = "{\"result\":\"success\"}";
	/** The answer to an image's address (a name ending ".png"): the placeholder picture. */
	private static final String[] IMAGE = { "200", null, "" };
	/** The level help page that the level screen shows, plain. */
	private static final String LEVELS = "<html><body><h1>等级说明</h1></body></html>";
	/** Baidu's home page, as far as the connectivity checks read it. */
	private static final String BAIDU = "<html><body><a href=\"http://news.baidu.com\">新闻</a></body></html>";

	private static PortalServer server;

	private final HttpServer http;
	private final ServerSocket proxy;
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private Kind kind;
	private String user;

	private PortalServer() throws IOException {
		try (Reader in = new InputStreamReader(PortalServer.class.getResourceAsStream("/backend.json"), StandardCharsets.UTF_8)) {
			for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("operatorAccounts")) {
				accounts.put(e.getAsJsonObject().get("account").getAsString(), e.getAsJsonObject().get("password").getAsString());
			}
		}
		http = StandInHttp.serve("portal-stand-in", this::serve);
		proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(this::accept).start();
		if (System.getProperty("jdk.net.hosts.file") != null) {
			HttpServer direct = HttpServer.create(new InetSocketAddress(InetAddress.getByName(URI.create(PORTAL).getHost()), 80), 0);
			direct.createContext("/", this::serve);
			direct.setExecutor(http.getExecutor());
			direct.start();
		}
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "portal-stand-in");
		t.setDaemon(true);
		return t;
	}

	/** Starts the backend stand-in and this one once, and points the proxy settings at this one. */
	public static synchronized void start() {
		String backend = BackendServer.start();
		if (server == null) {
			server = StandInHttp.start("portal stand-in", PortalServer::new);
			System.out.println("portal stand-in: proxy on port " + server.proxy.getLocalPort() + ", backend " + backend);
		}
		String port = String.valueOf(server.proxy.getLocalPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
	}

	/** The phone is now on a hotspot with this kind of portal (null: no portal), not logged in. */
	public static void hotspot(Kind kind) {
		synchronized (server) {
			server.kind = kind;
			server.user = null;
		}
	}

	/** The account (or phone number) logged in to the portal, or null. */
	public static String user() {
		synchronized (server) {
			return server.user;
		}
	}

	/**
	 * The operator portals accept this account with this password from now on (and the backend's
	 * pool takes it back if a refusal had dropped it); null refuses it.
	 */
	public static void account(String account, String password) {
		synchronized (server) {
			if (password == null) server.accounts.remove(account);
			else server.accounts.put(account, password);
		}
		if (password != null) BackendServer.poolAccountRestored(account);
	}

	/** The last code the SMS portal sent to this phone, or null. */
	public static String smsCode(String phone) {
		synchronized (server) {
			return server.smsCodes.get(phone);
		}
	}

	// ---- the proxy: plain requests and CONNECT tunnels, passed on to the server for their host ----

	private void accept() {
		while (true) {
			try {
				Socket client = proxy.accept();
				daemon(() -> tunnel(client)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void tunnel(Socket client) {
		try {
			InputStream in = client.getInputStream();
			String line = readLine(in);
			String[] parts = line.split(" ");
			if (parts.length < 3) {
				client.close();
				return;
			}
			Socket upstream;
			if (parts[0].equals("CONNECT")) {
				while (readLine(in).length() > 0) {
					// the tunnel's headers are not needed
				}
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				SSLSocket tls = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket(client, "localhost", client.getPort(), true);
				tls.setUseClientMode(false);
				client = tls;
				in = client.getInputStream();
				upstream = upstream(parts[1].replaceFirst(":\\d+$", ""));
			} else {
				URI target = URI.create(parts[1]);
				upstream = upstream(target.getHost());
				// passed on with the target's path alone (HttpURLConnection asks for "http://host", meaning "/")
				String path = (target.getRawPath().isEmpty() ? "/" : target.getRawPath()) + (target.getRawQuery() == null ? "" : "?" + target.getRawQuery());
				upstream.getOutputStream().write((parts[0] + " " + path + " " + parts[2] + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
			}
			Socket from = client;
			InputStream fromIn = in;
			daemon(() -> copy(fromIn, upstream, from)).start();
			copy(upstream.getInputStream(), client, upstream);
		} catch (Exception e) {
			close(client);
		}
	}

	private Socket upstream(String host) throws IOException {
		int port = SERVER_HOSTS.contains(host) ? URI.create(System.getProperty("wifiin.server")).getPort() : http.getAddress().getPort();
		return new Socket(InetAddress.getLoopbackAddress(), port);
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0 && b != '\n') {
			if (b != '\r') line.write(b);
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	private static void copy(InputStream in, Socket to, Socket from) {
		try {
			byte[] buffer = new byte[8192];
			OutputStream out = to.getOutputStream();
			for (int n; (n = in.read(buffer)) >= 0;) {
				out.write(buffer, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// either side went away
		}
		close(to);
		close(from);
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	// ---- the network behind the hotspot ----

	private void serve(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		Map<String, String> form = form(uri.getRawQuery());
		form.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String[] reply;
		synchronized (this) {
			reply = answer(host, uri.getPath(), form);
		}
		byte[] body = reply == IMAGE ? placeholder() : reply[2].getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", reply == IMAGE ? "image/png" : reply[2].startsWith("{") ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
		if (reply[1] != null) exchange.getResponseHeaders().set("Location", reply[1]);
		exchange.sendResponseHeaders(Integer.parseInt(reply[0]), body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The picture any image address gets: a plain placeholder (stubs/resources/placeholder.png). */
	private static byte[] placeholder() throws IOException {
		try (InputStream in = PortalServer.class.getResourceAsStream("/placeholder.png")) {
			return in.readAllBytes();
		}
	}

	private static Map<String, String> form(String text) {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.isEmpty()) return map;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	private static String[] page(String body) {
		return new String[] { "200", null, body };
	}

	/**
	 * {status, Location or null, body} for a request to the portal's own host or any other. A form
	 * portal's login and logout are also answered at the address of the hotspot's gateway, which
	 * some portal logins name instead.
	 */
	private String[] answer(String host, String path, Map<String, String> form) {
		boolean gateway = kind == Kind.FORM && (path.equals("/login") || path.startsWith("/logout"));
		if (!("http://" + host).equals(PORTAL) && !gateway) {
			if (kind != null && user == null) return new String[] { "302", PORTAL + entry(), "" };
			if (path.endsWith(".bin")) return page(download(path));
			if (host.equals("www.baidu.com") && (path.isEmpty() || path.equals("/"))) return page(BAIDU);
			if (path.endsWith(".png")) return IMAGE;
			if (path.endsWith("/grade_android/index.html")) return page(LEVELS);
			return path.endsWith("/ping/check.html") ? page(ONLINE) : new String[] { "404", null, "not found" };
		}
		if (kind == Kind.FORM) return formPortal(host, path, form);
		if (kind == Kind.WISPR) return wisprPortal(path, form);
		if (kind == Kind.SMS) return smsPortal(path, form);
		return new String[] { "404", null, "no portal on this network" };
	}

	/** A speed test's file: as many bytes as its name says ("10m.bin" 10 MiB, "512k.bin" 512 KiB). */
	private static String download(String path) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)([kmKM]?)\\.bin$").matcher(path);
		if (!m.find()) return "";
		int size = Integer.parseInt(m.group(1)) * (m.group(2).isEmpty() ? 1 : m.group(2).equalsIgnoreCase("k") ? 1024 : 1024 * 1024);
		return "0".repeat(size);
	}

	private String entry() {
		return kind == Kind.FORM ? "/login" : kind == Kind.WISPR ? "/wispr" : "/sms";
	}

	private boolean login(String account, String password) {
		if (account == null || password == null || !password.equals(accounts.get(account))) return false;
		user = account;
		return true;
	}

	/**
	 * A login form with an account and a password field (USER and PWD, or username and password
	 * sent as a query); a page without it once logged in, carrying CMCC's answer in a comment
	 * (cmcccs|login_res|0|) and the logout form; CMCC's answer to a logout the same way
	 * (cmcccs|offline_res|0|). The forms' addresses name the portal's port, where ChinaUnicom's client
	 * looks for the portal's address; its login.do answers in JSON whether it let the account in.
	 */
	private String[] formPortal(String host, String path, Map<String, String> form) {
		String base = "http://" + host + ":80";
		if (path.startsWith("/logout")) {
			user = null;
			return page("<html><body><!--cmcccs|offline_res|0|--><p>您已下线</p><a href=\"http://" + host + "/login\">重新登录</a></body></html>");
		}
		if (form.containsKey("username")) {
			form.put("USER", form.get("username"));
			form.put("PWD", form.get("password"));
		}
		if (path.equals("/login.do")) {
			boolean in = login(form.get("USER"), form.get("PWD"));
			JsonObject result = new JsonObject();
			result.addProperty("isLogin", String.valueOf(in));
			if (!in) result.addProperty("message", "账号或密码错误");
			JsonObject reply = new JsonObject();
			reply.add("result", result);
			return page(reply.toString());
		}
		if (path.equals("/login") && form.containsKey("USER") && login(form.get("USER"), form.get("PWD"))) {
			return page("<html><body><!--cmcccs|login_res|0|--><p>登录成功，" + user + "</p><a href=\"/logout\">下线</a>"
					+ "<form name=\"loginform\" method=\"post\" action=\"" + base + "/logout\">"
					+ "<input type=\"hidden\" name=\"wlanacname\" value=\"stand-in\"></form></body></html>");
		}
		String message = form.containsKey("USER") ? "<p>账号或密码错误</p>" : "";
		return page("<html><body>" + message + "<form name=\"loginform\" method=\"post\" action=\"" + base + "/login\">"
				+ "<input type=\"text\" name=\"USER\" value=\"\"><input type=\"password\" name=\"PWD\" value=\"\">"
				+ "<input type=\"hidden\" name=\"wlanacname\" value=\"stand-in\"></form></body></html>");
	}

	private static String wispr(String message) {
		return "<html><body><!--<?xml version=\"1.0\" encoding=\"UTF-8\"?><WISPAccessGatewayParam>" + message
				+ "</WISPAccessGatewayParam>--></body></html>";
	}

	/**
	 * WISPr messages in the gateway's pages: 100 the redirect to its login address, 120 the answer
	 * to a login (response code 50 let in, 100 refused), 130 the answer to a logoff (150).
	 * The user name is the account with the gateway's domain after an @.
	 */
	private String[] wisprPortal(String path, Map<String, String> form) {
		if (path.equals("/wispr/login")) {
			String name = form.getOrDefault("UserName", "");
			if (login(name.contains("@") ? name.substring(0, name.indexOf('@')) : name, form.get("Password"))) {
				return page(wispr("<AuthenticationReply><MessageType>120</MessageType><ResponseCode>50</ResponseCode>"
						+ "<ReplyMessage>认证成功</ReplyMessage><LogoffURL>" + PORTAL + "/wispr/logoff</LogoffURL></AuthenticationReply>"));
			}
			return page(wispr("<AuthenticationReply><MessageType>120</MessageType><ResponseCode>100</ResponseCode>"
					+ "<ReplyMessage>用户名或密码错误</ReplyMessage></AuthenticationReply>"));
		}
		if (path.equals("/wispr/logoff")) {
			user = null;
			return page(wispr("<LogoffReply><MessageType>130</MessageType><ResponseCode>150</ResponseCode></LogoffReply>"));
		}
		return page(wispr("<Redirect><MessageType>100</MessageType><ResponseCode>0</ResponseCode><LoginURL>" + PORTAL
				+ "/wispr/login</LoginURL><AbortLoginURL>" + PORTAL + "/wispr/abort</AbortLoginURL></Redirect>"));
	}

	/**
	 * The page that leads on to the login page by a delayed jump, the login form (name for the
	 * phone, password for the code), and the form's API: submit_type getpwd sends a code to the
	 * phone, login lets the phone in when the code is the one sent.
	 */
	private String[] smsPortal(String path, Map<String, String> form) {
		if (path.equals("/sms/login")) {
			return page("<html><body><form name=\"frmLogin\" method=\"post\" action=\"/cmps/admin.php/api/loginaction\">"
					+ "<input type=\"text\" name=\"name\" value=\"\"><input type=\"text\" name=\"password\" value=\"\"></form></body></html>");
		}
		if (path.equals("/cmps/admin.php/api/loginaction")) {
			JsonObject reply = new JsonObject();
			String phone = form.getOrDefault("name", "");
			if ("getpwd".equals(form.get("submit_type")) && phone.matches("1\\d{10}")) {
				smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
				reply.addProperty("status", 1);
				reply.addProperty("info", "验证码已发送");
			} else if ("login".equals(form.get("submit_type")) && smsCodes.containsKey(phone)
					&& smsCodes.get(phone).equals(form.get("password"))) {
				smsCodes.remove(phone);
				user = phone;
				reply.addProperty("status", 1);
				reply.addProperty("info", "登录成功");
			} else {
				reply.addProperty("status", 0);
				reply.addProperty("info", "验证码错误");
			}
			return page(reply.toString());
		}
		return page("<html><body><script>delayURL(\"" + PORTAL + "/sms/login\")</script></body></html>");
	}
}
