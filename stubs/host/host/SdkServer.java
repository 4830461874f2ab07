// Stand-in for the CymeZo SDK server: answers from the data file sdk-server.json.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkServer {
	private final HttpServer mServer;
	private final ExecutorService mExecutor;
	private final JSONObject mData;
	private final Set<String> mUsedCodes = new HashSet<String>();

	private SdkServer(int port) throws Exception {
		try (InputStream in = SdkServer.class.getResourceAsStream("/sdk-server.json")) {
			mData = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mExecutor = Executors.newFixedThreadPool(4);
		mServer.setExecutor(mExecutor);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public static SdkServer start(String serverAddress) {
		try {
			return new SdkServer(URI.create(serverAddress).getPort());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestURI().getPath().substring(1);
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			JSONObject app = mData.optJSONObject(String.valueOf(query.get("appKey")));
			JSONObject answer = new JSONObject();
			if ("getPlatformAdConfig".equals(method) || "getOnlineData".equals(method) || "redeem".equals(method)
					|| "moreGame".equals(method)) {
				if (app == null) {
					answer.put("code", 401).put("message", "应用不存在");
				} else if ("getPlatformAdConfig".equals(method)) {
					JSONObject item = new JSONObject().put("platformAdRatios", app.getJSONArray("platformAdRatios"));
					answer.put("code", 200).put("data", new JSONArray().put(item));
				} else if ("getOnlineData".equals(method)) {
					answer.put("code", 200).put("data", app.getJSONObject("online"));
				} else if ("redeem".equals(method)) {
					String code = query.get("code");
					JSONObject products = code == null ? null : app.getJSONObject("redeem").optJSONObject(code);
					synchronized (mUsedCodes) {
						if (products == null) {
							answer.put("code", 404).put("message", "兑换码不存在");
						} else if (!mUsedCodes.add(code)) {
							answer.put("code", 403).put("message", "兑换码已使用");
						} else {
							answer.put("code", 200).put("message", "兑换成功").put("data", products);
						}
					}
				} else {
					send(exchange, 200, "text/html; charset=utf-8", moreGamePage(app.getJSONArray("moreGames")));
					return;
				}
				send(exchange, 200, "application/json; charset=utf-8", answer.toString());
			} else {
				send(exchange, 404, "text/plain; charset=utf-8", "not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
		}
	}

	private static String moreGamePage(JSONArray games) throws Exception {
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>更多游戏</title></head><body><ul>\n");
		for (int i = 0; i < games.length(); i++) {
			JSONObject game = games.getJSONObject(i);
			page.append("<li><a href=\"").append(game.getString("url")).append("\">").append(game.getString("name"))
					.append("</a></li>\n");
		}
		return page.append("</ul></body></html>\n").toString();
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery == null) {
			return query;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
		exchange.close();
	}
}
