// Stands in for the backend's order, review and work-log endpoints (part of ZxtServer).
package zxt.server;

import static zxt.server.ZxtServer.code;
import static zxt.server.ZxtServer.fields;
import static zxt.server.ZxtServer.find;
import static zxt.server.ZxtServer.ok;
import static zxt.server.ZxtServer.row;
import static zxt.server.ZxtServer.str;
import static zxt.server.ZxtServer.urls;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class OrderEndpoints {

	private OrderEndpoints() {
	}

	static void register(ZxtServer server) {
		list(server, "getMyOrderList.action", "123456");
		list(server, "getMyOrderGetOn.action", "2");
		list(server, "getMyOrderComment.action", "3");
		list(server, "getMyOrderCancel.action", "6");
		// Shared with the tender screens, which send the tender id: an order is found by its id or its tender's.
		server.putLoggedIn("getOrderInfo.action", (f, u) -> {
			JsonObject o = server.order(f.get("avo.id")), t = tender(server, o);
			if (o == null)
				return code("22");
			Map<String, String> p = server.userById(str(o, "service_id"));
			JsonObject d = fields(t, "name", "content", "area", "create_time", "end_time");
			d.addProperty("s_name", p.get("name"));
			d.addProperty("s_id", p.get("id"));
			d.addProperty("s_head_url", p.getOrDefault("head_url", ""));
			d.addProperty("s_type", p.get("type"));
			d.addProperty("state", str(o, "state"));
			d.addProperty("bail", str(o, "bail"));
			d.addProperty("bc_num", String.valueOf(server.where("bids", "bid_id", str(t, "id")).size()));
			JsonObject r = find(server.records("reviews"), "order_id", str(o, "id"));
			d.addProperty("assess_content", r == null ? "" : str(r, "content"));
			d.add("imgs", JsonParser.parseString(t.has("imgs") ? str(t, "imgs") : "[]"));
			return ok(d);
		});
		server.putLoggedIn("saveOrderComment.action", (f, u) -> {
			JsonObject o = server.order(f.get("avo.id"));
			if (o == null || !str(o, "account").equals(f.get("avo.account")))
				return code("22");
			if (!str(o, "state").equals("3"))
				return code("23");
			if (find(server.records("reviews"), "order_id", str(o, "id")) != null)
				return code("24");
			JsonObject r = record(server, f, str(o, "id"));
			for (String k : new String[] { "score", "quality", "charge", "period", "attitude", "timely" })
				r.addProperty(k, f.get("avo." + k));
			server.records("reviews").add(r);
			return code("0");
		});
		server.putLoggedIn("saveOrderLog.action", (f, u) -> {
			JsonObject o = server.order(f.get("avo.id"));
			if (o == null || !party(server, o, f))
				return code("22");
			JsonObject l = record(server, f, str(o, "id"));
			l.addProperty("imgs", urls(f.getOrDefault("avo.imgs", "")));
			server.records("logs").add(l);
			return code("0");
		});
		server.putLoggedIn("getOrderLog.action", (f, u) -> {
			JsonObject o = server.order(f.get("avo.id"));
			if (o == null || !party(server, o, f))
				return code("22");
			JsonArray rows = new JsonArray();
			for (JsonObject l : server.where("logs", "order_id", str(o, "id"))) {
				Map<String, String> w = server.users.get(str(l, "account"));
				JsonObject row = fields(l, "id", "content", "create_time");
				row.addProperty("name", w.get("name"));
				row.addProperty("head_url", w.getOrDefault("head_url", ""));
				row.addProperty("type", w.get("type"));
				row.add("imgs", JsonParser.parseString(str(l, "imgs")));
				rows.add(row);
			}
			return ok(rows);
		});
	}

	/** The user's orders, as customer or provider, in the given states. */
	private static void list(ZxtServer server, String name, String states) {
		server.putLoggedIn(name, (f, u) -> {
			JsonArray rows = new JsonArray();
			for (JsonObject o : server.records("orders"))
				if (party(server, o, f) && states.contains(str(o, "state"))) {
					Map<String, String> p = server.userById(str(o, "service_id"));
					JsonObject row = fields(o, "id", "order_code", "state");
					row.addProperty("service_name", p.get("name"));
					row.addProperty("service_type", p.get("type"));
					row.addProperty("money", str(tender(server, o), "money"));
					rows.add(row);
				}
			return ok(rows);
		});
	}

	/** The tender of the order (an empty record when there is none). */
	private static JsonObject tender(ZxtServer server, JsonObject o) {
		JsonObject t = o == null ? null : find(server.records("tenders"), "id", str(o, "bid_id"));
		return t == null ? new JsonObject() : t;
	}

	/** Whether the form's account is the order's customer or its provider. */
	private static boolean party(ZxtServer server, JsonObject o, Map<String, String> f) {
		return str(o, "account").equals(f.get("avo.account")) || str(o, "service_id").equals(server.users.get(f.get("avo.account")).get("id"));
	}

	/** A new review or log of the form's account: id, order_id, account, content, create_time. */
	private static JsonObject record(ZxtServer server, Map<String, String> f, String order) {
		return row("id", server.newId(), "order_id", order, "account", f.get("avo.account"), "content", f.get("avo.content"),
				"create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}
}
