// Stands in for the backend's order, review and work-log endpoints (part of ZxtServer).
package zxt.server;

import static zxt.server.ZxtServer.code;
import static zxt.server.ZxtServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** The endpoints of orders, reviews and work logs. */
final class OrderEndpoints {

	private OrderEndpoints() {
	}

	static void register(ZxtServer server) {
		list(server, "getMyOrderList.action", "123456");
		list(server, "getMyOrderGetOn.action", "2");
		list(server, "getMyOrderComment.action", "3");
		list(server, "getMyOrderCancel.action", "6");
		// Shared with the tender screens, which send the tender id: an order is found by its id or its tender's.
		put(server, "getOrderInfo.action", (f, u) -> {
			JsonObject o = order(server, f.get("avo.id")), t = tender(server, o);
			if (o == null)
				return code("22");
			Map<String, String> p = server.userById(s(o, "service_id"));
			JsonObject d = new JsonObject();
			d.addProperty("s_name", p.get("name"));
			d.addProperty("s_id", p.get("id"));
			d.addProperty("s_head_url", p.getOrDefault("head_url", ""));
			d.addProperty("s_type", p.get("type"));
			for (String k : new String[] { "state", "bail" })
				d.addProperty(k, s(o, k));
			for (String k : new String[] { "name", "content", "area", "create_time", "end_time" })
				d.addProperty(k, s(t, k));
			d.addProperty("bc_num", String.valueOf(server.records("bids").stream().filter(b -> s(b, "bid_id").equals(s(t, "id"))).count()));
			JsonObject r = server.records("reviews").stream().filter(v -> s(v, "order_id").equals(s(o, "id"))).findFirst().orElse(null);
			d.addProperty("assess_content", r == null ? "" : s(r, "content"));
			d.add("imgs", JsonParser.parseString(t.has("imgs") ? s(t, "imgs") : "[]"));
			return ok(d);
		});
		put(server, "saveOrderComment.action", (f, u) -> {
			JsonObject o = order(server, f.get("avo.id"));
			if (o == null || !s(o, "account").equals(f.get("avo.account")))
				return code("22");
			if (!s(o, "state").equals("3"))
				return code("23");
			if (server.records("reviews").stream().anyMatch(v -> s(v, "order_id").equals(s(o, "id"))))
				return code("24");
			JsonObject r = record(server, f, s(o, "id"));
			for (String k : new String[] { "score", "quality", "charge", "period", "attitude", "timely" })
				r.addProperty(k, f.get("avo." + k));
			server.records("reviews").add(r);
			return code("0");
		});
		put(server, "saveOrderLog.action", (f, u) -> {
			JsonObject o = order(server, f.get("avo.id"));
			if (o == null || !party(server, o, f))
				return code("22");
			JsonObject l = record(server, f, s(o, "id"));
			JsonArray imgs = new JsonArray();
			for (String url : f.getOrDefault("avo.imgs", "").split(","))
				if (!url.isEmpty()) {
					JsonObject i = new JsonObject();
					i.addProperty("url", url);
					imgs.add(i);
				}
			l.addProperty("imgs", imgs.toString());
			server.records("logs").add(l);
			return code("0");
		});
		put(server, "getOrderLog.action", (f, u) -> {
			JsonObject o = order(server, f.get("avo.id"));
			if (o == null || !party(server, o, f))
				return code("22");
			JsonArray rows = new JsonArray();
			for (JsonObject l : server.records("logs"))
				if (s(l, "order_id").equals(s(o, "id"))) {
					Map<String, String> w = server.users.get(s(l, "account"));
					JsonObject row = new JsonObject();
					for (String k : new String[] { "id", "content", "create_time" })
						row.addProperty(k, s(l, k));
					row.addProperty("name", w.get("name"));
					row.addProperty("head_url", w.getOrDefault("head_url", ""));
					row.addProperty("type", w.get("type"));
					row.add("imgs", JsonParser.parseString(s(l, "imgs")));
					rows.add(row);
				}
			return ok(rows);
		});
	}

	/** The user's orders, as customer or provider, in the given states. */
	private static void list(ZxtServer server, String name, String states) {
		put(server, name, (f, u) -> {
			JsonArray rows = new JsonArray();
			for (JsonObject o : server.records("orders"))
				if (party(server, o, f) && states.contains(s(o, "state"))) {
					Map<String, String> p = server.userById(s(o, "service_id"));
					JsonObject row = new JsonObject();
					for (String k : new String[] { "id", "order_code", "state" })
						row.addProperty(k, s(o, k));
					row.addProperty("service_name", p.get("name"));
					row.addProperty("service_type", p.get("type"));
					row.addProperty("money", s(tender(server, o), "money"));
					rows.add(row);
				}
			return ok(rows);
		});
	}

	/** Registers an endpoint that answers code 10 unless the session is the account's current one. */
	private static void put(ZxtServer server, String name, ZxtServer.Handler h) {
		server.handlers.put(name, (f, u) -> server.loggedIn(f) ? h.handle(f, u) : code("10"));
	}

	private static JsonObject order(ZxtServer server, String id) {
		return server.records("orders").stream().filter(o -> s(o, "id").equals(id) || s(o, "bid_id").equals(id)).findFirst().orElse(null);
	}

	private static JsonObject tender(ZxtServer server, JsonObject o) {
		return server.records("tenders").stream().filter(t -> o != null && s(t, "id").equals(s(o, "bid_id"))).findFirst().orElse(new JsonObject());
	}

	/** Whether the form's account is the order's customer or its provider. */
	private static boolean party(ZxtServer server, JsonObject o, Map<String, String> f) {
		return s(o, "account").equals(f.get("avo.account")) || s(o, "service_id").equals(server.users.get(f.get("avo.account")).get("id"));
	}

	/** A new review or log of the form's account: id, order_id, account, content, create_time. */
	private static JsonObject record(ZxtServer server, Map<String, String> f, String order) {
		JsonObject r = new JsonObject();
		r.addProperty("id", server.newId());
		r.addProperty("order_id", order);
		r.addProperty("account", f.get("avo.account"));
		r.addProperty("content", f.get("avo.content"));
		r.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		return r;
	}

	private static String s(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}
}
