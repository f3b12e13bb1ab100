/*
 * Stand-in for the Torvaria marketing and tracking server: a small HTTP server on a loopback port.
 * POST nms/mobile/1/registerAndroid.jssp stores the registration or location that it gets and
 * answers "Success", or "Error=3" without a registration token and "Error=4" for an integration
 * key that the server was not started with. GET r/?id=... records the tracking hit.
 */
package com.torvaria.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TorvariaServer {
	/** Each stored registration or location, as its posted fields. */
	public final List<Map<String, String>> stored = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** The id of each tracking hit. */
	public final List<String> hits = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer server;
	private final String integrationKey;

	/** Starts the server on the loopback port given, or on a free one for 0. */
	public TorvariaServer(int port, String integrationKey) throws IOException {
		this.integrationKey = integrationKey;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/nms/mobile/1/registerAndroid.jssp", exchange -> register(exchange));
		server.createContext("/r/", exchange -> {
			hits.add(parse(exchange.getRequestURI().getRawQuery()).get("id"));
			answer(exchange, "");
		});
		server.start();
	}

	/** The server's address, for the marketing and tracking hosts. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void register(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			body.write(buffer, 0, n);
		Map<String, String> fields = parse(body.toString("UTF-8"));

		String token = fields.get("registrationToken");
		if (token == null || token.isEmpty()) {
			answer(exchange, "Error=3");
		} else if (!integrationKey.equals(fields.get("mobileAppUuid"))) {
			answer(exchange, "Error=4");
		} else {
			stored.add(fields);
			answer(exchange, "Success");
		}
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				fields.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
