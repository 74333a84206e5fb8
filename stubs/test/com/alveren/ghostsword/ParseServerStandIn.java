// Stand-in for the game's Parse server: a small HTTP server on the URL of the parse_server
// setting that keeps objects and files in memory and answers the Parse SDK's REST calls:
// create, fetch, update, query (equal fields in "where", "order", "limit") and file upload.
package com.alveren.ghostsword;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ParseServerStandIn implements HttpHandler {
	public final Map<String, List<JSONObject>> classes = new HashMap<String, List<JSONObject>>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final String url;
	private final HttpServer server;
	private int nextId;

	public ParseServerStandIn(String url) throws IOException {
		this.url = url;
		URI uri = URI.create(url);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext(uri.getPath(), this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized List<JSONObject> rows(String className) {
		if (!classes.containsKey(className)) {
			classes.put(className, new ArrayList<JSONObject>());
		}
		return classes.get(className);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring(URI.create(url).getPath().length()).split("/");
		byte[] body = exchange.getRequestBody().readAllBytes();
		int status = 200;
		JSONObject answer = new JSONObject();
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			String now = format.format(new Date());
			if (path[0].equals("files")) {
				files.put(path[1], body);
				answer.put("name", path[1]).put("url", url + "files/" + path[1]);
				status = 201;
			} else {
				List<JSONObject> rows = rows(path[1]);
				JSONObject in = new JSONObject(body.length == 0 ? "{}" : new String(body, StandardCharsets.UTF_8));
				if (path.length > 2) {
					JSONObject row = query(rows, new JSONObject().put("objectId", path[2]), null).optJSONObject(0);
					if (row == null) {
						status = 404;
						answer.put("code", 101).put("error", "object not found");
					} else if (exchange.getRequestMethod().equals("PUT")) {
						copy(in, row.put("updatedAt", now));
						answer.put("updatedAt", now);
					} else {
						answer = row;
					}
				} else if ("GET".equals(in.optString("_method"))) {
					// Each where value must equal the row's field as text, while Parse Server also
					// takes operators such as $gt and $in.
					JSONArray results = query(rows, new JSONObject(in.optString("where", "{}")), in.optString("order"));
					// With no limit all matches return, unlike Parse Server, which gives at most
					// 100 by default.
					int limit = in.optInt("limit", results.length());
					while (results.length() > limit) {
						results.remove(limit);
					}
					answer.put("results", results);
				} else {
					answer.put("objectId", String.valueOf(++nextId)).put("createdAt", now);
					rows.add(copy(answer, copy(in, new JSONObject()).put("updatedAt", now)));
					status = 201;
				}
			}
		} catch (JSONException e) {
			status = 400;
			answer = new JSONObject();
		}
		byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	private static JSONObject copy(JSONObject from, JSONObject to) throws JSONException {
		for (Iterator<String> keys = from.keys(); keys.hasNext();) {
			String key = keys.next();
			to.put(key, from.get(key));
		}
		return to;
	}

	private static JSONArray query(List<JSONObject> rows, JSONObject where, String order) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			boolean equal = true;
			for (Iterator<String> keys = where.keys(); keys.hasNext();) {
				String key = keys.next();
				equal &= String.valueOf(where.get(key)).equals(String.valueOf(row.opt(key)));
			}
			if (equal) {
				found.add(row);
			}
		}
		if (order != null && order.length() > 0) {
			// Only one numeric key is sorted on, while Parse Server also takes several
			// comma-separated keys and sorts text and dates.
			final String field = order.replace("-", "");
			final int sign = order.startsWith("-") ? -1 : 1;
			Collections.sort(found, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return sign * Double.compare(a.optDouble(field), b.optDouble(field));
				}
			});
		}
		return new JSONArray(found);
	}
}
