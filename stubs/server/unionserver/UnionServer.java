/* Stand-in for the union server, which can't be had: JDK only, on usdk_config.json's port. By hand:
 * `java stubs/server/unionserver/UnionServer.java` */
package unionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UnionServer {
	public static volatile Map<String, String> lastPayRequest;
	private final Set<String> authTokens = ConcurrentHashMap.newKeySet();
	private final HttpServer server;

	public UnionServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/user/verify", exchange -> answer(exchange, verify(form(exchange))));
		server.createContext("/pay/order", exchange -> answer(exchange, order(form(exchange))));
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new UnionServer(18092);
	}

	public void stop() {
		server.stop(0);
	}

	private String verify(Map<String, String> form) {
		if (form.getOrDefault("sessionid", "").isEmpty()) {
			return json("code", 1, "msg", "sessionid is empty");
		}
		String authToken = UUID.randomUUID().toString();
		authTokens.add(authToken);
		return json("code", 0, "userId", form.get("userid"), "authToken", authToken,
				"syncTime", System.currentTimeMillis() / 1000);
	}

	/** Price in cents. */
	private String order(Map<String, String> form) {
		lastPayRequest = form;
		int price = Integer.parseInt(form.get("price"));
		if (!authTokens.contains(form.get("authToken")) || price <= 0) {
			return json("code", 2, "msg", price <= 0 ? "price must be above 0" : "auth token not issued here");
		}
		String orderId = UUID.randomUUID().toString();
		return json("code", 0, "orderId", orderId, "payData", json("cporderid", orderId, "serverid",
				form.get("serverId"), "charid", form.get("roleId"), "pay_money", String.valueOf(price / 100),
				"extinfo", form.get("appOrderId")));
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
		}
		return form;
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static String json(Object... pairs) {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2) {
			Object value = pairs[i + 1] == null ? "" : pairs[i + 1];
			json.append(i > 0 ? "," : "").append('"').append(pairs[i]).append("\":").append(value instanceof String
					? "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : value);
		}
		return json.append('}').toString();
	}
}
