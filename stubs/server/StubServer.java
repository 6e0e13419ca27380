/*
 * Stand-in for the dealership's web service and the other servers the app calls (reward points,
 * geocoding, images, the payment page, Twitter's API). It runs on this machine's loopback, keeps
 * its data in memory (seeded from seed.json beside this file), stores what the app submits and
 * answers in the shapes the app parses. start() points the app at it through the system property
 * "dealership.server" (read by DealershipApplication.serverUrl) and points twitter4j at it too.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

	/** Answers one "webservice" action of the dealership API. */
	public interface Action {
		Object answer(JSONObject request) throws Exception;
	}

	/** Answers every request whose path starts with a prefix. */
	public interface Route {
		Object answer(Request request) throws Exception;
	}

	/** A request as the routes see it: form and query fields are merged in params. */
	public static class Request {
		public String method;
		public String path;
		public Map<String, String> params = new LinkedHashMap<String, String>();
		public Map<String, String> headers = new LinkedHashMap<String, String>();
	}

	/** A reply sent with an HTTP status other than 200 (an API's error reply). */
	public static class Status {
		final int code;
		final Object body;

		public Status(int code, Object body) {
			this.code = code;
			this.body = body;
		}
	}

	public static final String SETTING = "dealership.server";
	private static final String[] TWITTER_URLS = { "twitter4j.oauth.requestTokenURL", "oauth/request_token",
			"twitter4j.oauth.accessTokenURL", "oauth/access_token", "twitter4j.oauth.authorizationURL",
			"oauth/authorize", "twitter4j.oauth.authenticationURL", "oauth/authenticate", "twitter4j.restBaseURL", "1.1/" };

	/** The server's data: the seed, changed by what the app submits. */
	public final JSONObject data;
	/** Every API request received, in order (the parsed "json" field). */
	public final List<JSONObject> received = new ArrayList<JSONObject>();
	private final Map<String, Action> actions = new LinkedHashMap<String, Action>();
	private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
	private final File home;
	private HttpServer http;
	private int lastId = 1000;

	public StubServer(File home) throws Exception {
		this.home = home;
		data = new JSONObject(new String(Files.readAllBytes(new File(home, "seed.json").toPath()), StandardCharsets.UTF_8));
		action("GetInfo", r -> new JSONObject().put("resultCode", "0").put("getinfo", new JSONArray().put(data.getJSONObject("dealer"))));
		route("/images/", r -> Files.readAllBytes(new File(home, "images/" + new File(r.path).getName()).toPath()));
		DealerActions.register(this);
		DealActions.register(this);
		InventoryActions.register(this);
		ServiceActions.register(this);
		CollisionActions.register(this);
		ProfileActions.register(this);
		RewardActions.register(this);
		PaymentActions.register(this);
	}

	/**
	 * Starts a server on a free loopback port and points the app and twitter4j at it. Later starts in
	 * the same JVM take the same port again, since twitter4j keeps the URLs it first read for good.
	 */
	public static StubServer start() throws Exception {
		StubServer server = new StubServer(new File(System.getProperty("stub.home", "stubs/server")));
		server.listen(port);
		port = server.http.getAddress().getPort();
		return server;
	}

	private static int port;

	public void listen(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
		System.setProperty(SETTING, url());
		for (int i = 0; i < TWITTER_URLS.length; i += 2) {
			System.setProperty(TWITTER_URLS[i], url() + "/" + TWITTER_URLS[i + 1]);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		System.clearProperty(SETTING);
		for (int i = 0; i < TWITTER_URLS.length; i += 2) {
			System.clearProperty(TWITTER_URLS[i]);
		}
	}

	public void action(String webservice, Action action) {
		actions.put(webservice, action);
	}

	public void route(String pathPrefix, Route route) {
		routes.put(pathPrefix, route);
	}

	public synchronized String newId() {
		return String.valueOf(++lastId);
	}

	/** The requests received for one action, oldest first. */
	public synchronized List<JSONObject> received(String webservice) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject request : received) {
			if (webservice.equals(request.optString("webservice"))) {
				list.add(request);
			}
		}
		return list;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Object reply;
		int status = 200;
		try {
			Request request = read(exchange);
			reply = answer(request);
			if (reply == null) {
				status = 404;
				reply = "{\"resultCode\":\"1\",\"message\":\"unknown request\"}";
			}
			if (reply instanceof Status) {
				status = ((Status) reply).code;
				reply = ((Status) reply).body;
			}
		} catch (Exception e) {
			status = 500;
			reply = "{\"resultCode\":\"2\",\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
		}
		byte[] body = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
		String text = reply instanceof byte[] ? null : reply.toString().trim();
		exchange.getResponseHeaders().set("Content-Type", text == null ? "image/png"
				: text.startsWith("<") ? "text/html; charset=utf-8"
				: text.startsWith("{") || text.startsWith("[") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Object answer(Request request) throws Exception {
		String json = request.params.get("json");
		if (json != null) {
			JSONObject call = new JSONObject(json);
			synchronized (this) {
				received.add(call);
			}
			Action action = actions.get(call.optString("webservice"));
			synchronized (this) {
				return action == null ? null : action.answer(call);
			}
		}
		for (Map.Entry<String, Route> route : routes.entrySet()) {
			if (request.path.startsWith(route.getKey())) {
				synchronized (this) {
					return route.getValue().answer(request);
				}
			}
		}
		return null;
	}

	private static Request read(HttpExchange exchange) throws IOException {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		request.path = exchange.getRequestURI().getPath();
		for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
			request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
		}
		parse(exchange.getRequestURI().getRawQuery(), request.params);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			in.transferTo(body);
		}
		String type = request.headers.getOrDefault("content-type", "");
		if (type.startsWith("application/x-www-form-urlencoded")) {
			parse(body.toString(StandardCharsets.ISO_8859_1), request.params);
		}
		return request;
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}
}
