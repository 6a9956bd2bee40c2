// Stands in for the backend's tender, bid, order-deposit, recharge and withdrawal endpoints (part of ZxtServer).
package zxt.server;

import static zxt.server.ZxtServer.code;
import static zxt.server.ZxtServer.fields;
import static zxt.server.ZxtServer.find;
import static zxt.server.ZxtServer.form;
import static zxt.server.ZxtServer.ok;
import static zxt.server.ZxtServer.page;
import static zxt.server.ZxtServer.row;
import static zxt.server.ZxtServer.str;
import static zxt.server.ZxtServer.urls;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Tenders start from the data file's "tenders"; orders are made when a customer chooses a bid (order state "1", bail
 * "1"), and are in force (state "2") once both sides have paid their deposit (bail "4").
 */
final class TenderEndpoints {

	private TenderEndpoints() {
	}

	static void register(ZxtServer server) {
		for (JsonElement e : server.data.getAsJsonArray("tenders")) {
			e.getAsJsonObject().addProperty("imgs", e.getAsJsonObject().get("imgs").toString());
			server.records("tenders").add(e.getAsJsonObject());
		}
		server.handlers.put("getBidList.action", (f, u) -> {
			JsonArray rows = new JsonArray();
			String target = f.getOrDefault("avo.target", "");
			for (JsonObject t : newest(server.records("tenders")))
				if (str(t, "bid_state").equals("1") && (target.isEmpty() || target.equals(str(t, "target"))))
					rows.add(tender(server, t));
			return ok(page(rows, f, 10));
		});
		server.handlers.put("getBidInfo.action", (f, u) -> {
			JsonObject t = find(server.records("tenders"), "id", f.get("avo.id"));
			if (t == null)
				return code("22");
			JsonObject d = tender(server, t);
			Map<String, String> owner = server.users.get(str(t, "account"));
			d.addProperty("content", str(t, "content"));
			d.addProperty("user_id", owner == null ? "" : owner.get("id"));
			d.add("imgs", JsonParser.parseString(str(t, "imgs")));
			return ok(d);
		});
		server.handlers.put("getBidCompListByOrderId.action", (f, u) -> {
			JsonArray rows = new JsonArray();
			for (JsonObject b : server.where("bids", "bid_id", f.get("avo.id"))) {
				Map<String, String> p = server.userById(str(b, "service_id"));
				JsonObject r = fields(b, "id", "content", "create_time");
				r.addProperty("user_id", str(b, "service_id"));
				r.addProperty("name", p.get("name"));
				r.addProperty("head_url", p.getOrDefault("head_url", ""));
				rows.add(r);
			}
			return ok(rows);
		});
		server.handlers.put("saveBidValiPhone.action", (f, u) -> {
			if (!server.loggedIn(f))
				return code("11");
			if (!f.getOrDefault("avo.phone", "").matches("\\d{11}"))
				return code("12");
			server.sendSms(f.get("avo.phone"));
			return code("0");
		});
		server.handlers.put("saveBid.action", (f, u) -> {
			String end = f.getOrDefault("avo.end_time", "");
			String error = !server.loggedIn(f) ? "19" : f.getOrDefault("avo.city", "").isEmpty() ? "11"
					: f.getOrDefault("avo.name", "").isEmpty() ? "12" : !f.getOrDefault("avo.phone", "").matches("\\d{11}") ? "13"
					: !end.matches("\\d{4}-\\d{2}-\\d{2}") || end.compareTo(today()) < 0 ? "17"
					: f.getOrDefault("avo.content", "").isEmpty() ? "18" : !f.getOrDefault("avo.code", "").equals(server.lastCode(f.get("avo.phone"))) ? "111" : null;
			if (error != null)
				return code(error);
			JsonObject t = form(f, "name", "money", "area", "content", "account");
			t.addProperty("id", server.newId());
			t.addProperty("target", f.getOrDefault("avo.type", ""));
			t.addProperty("create_time", today());
			t.addProperty("end_time", end);
			t.addProperty("bid_state", "1");
			t.addProperty("order_code", "ZB" + today().replace("-", "") + str(t, "id"));
			t.addProperty("service_id", "");
			t.addProperty("imgs", urls(f.getOrDefault("avo.url", "")));
			server.records("tenders").add(t);
			return code("0");
		});
		server.putLoggedIn("saveBidComp.action", (f, u) -> {
			Map<String, String> me = server.users.get(f.get("avo.account"));
			JsonObject t = find(server.records("tenders"), "id", f.get("avo.id"));
			if (t == null || !str(t, "bid_state").equals("1") || str(t, "end_time").compareTo(today()) < 0)
				return code("23");
			if (!me.get("type").equals(String.valueOf(Integer.parseInt(str(t, "target")) + 1)) || me.get("account").equals(str(t, "account")))
				return code("24");
			if (find(server.where("bids", "bid_id", str(t, "id")), "account", me.get("account")) != null)
				return code("25");
			server.records("bids").add(row("id", server.newId(), "bid_id", str(t, "id"), "account", me.get("account"),
					"service_id", me.get("id"), "content", f.getOrDefault("avo.content", ""), "create_time", today()));
			return code("0");
		});
		server.handlers.put("updateBidOrderCancel.action", (f, u) -> {
			JsonObject t = server.mine("tenders", f);
			if (t == null)
				return code("22");
			String state = str(t, "bid_state");
			if (!state.equals("1"))
				return code(state.equals("3") ? "25" : "24");
			if (str(t, "end_time").compareTo(today()) < 0)
				return code("23");
			t.addProperty("bid_state", "3");
			return code("0");
		});
		server.handlers.put("updateBidChoose.action", (f, u) -> {
			JsonObject t = server.mine("tenders", f), b = find(server.records("bids"), "id", f.get("avo.bid_id"));
			if (t == null)
				return code("22");
			if (!str(t, "bid_state").equals("1"))
				return code(str(t, "bid_state").equals("2") ? "25" : "23");
			if (b == null || !str(b, "bid_id").equals(str(t, "id")))
				return code("24");
			t.addProperty("bid_state", "2");
			t.addProperty("service_id", str(b, "service_id"));
			JsonObject o = fields(t, "order_code", "account", "service_id");
			o.addProperty("id", server.newId());
			o.addProperty("bid_id", str(t, "id"));
			o.addProperty("state", "1");
			o.addProperty("bail", "1");
			o.addProperty("create_time", today());
			server.records("orders").add(o);
			return code("0");
		});
		server.putLoggedIn("getUserBidList.action", (f, u) -> {
			JsonArray rows = new JsonArray();
			for (JsonObject t : newest(server.where("tenders", "account", f.get("avo.account"))))
				rows.add(tender(server, t));
			return ok(rows);
		});
		server.putLoggedIn("getServiceBidCompList.action", (f, u) -> {
			String id = server.users.get(f.get("avo.account")).get("id");
			JsonArray rows = new JsonArray();
			for (JsonObject b : newest(server.where("bids", "account", f.get("avo.account")))) {
				JsonObject r = tender(server, find(server.records("tenders"), "id", str(b, "bid_id"))), o = server.order(str(b, "bid_id"));
				// The chosen provider sees the tender still open, with the customer's choice, until the customer has
				// paid the deposit; then it is complete ("2") and he pays his own.
				if (o != null && id.equals(str(o, "service_id")) && str(o, "bail").equals("1"))
					r.addProperty("bid_state", "1");
				rows.add(r);
			}
			return ok(rows);
		});
		server.handlers.put("saveOrderBail.action", (f, u) -> {
			Map<String, String> me = server.user(f);
			JsonObject o = server.order(f.get("avo.id"));
			BigDecimal pay = number(f.get("avo.money"));
			if (me == null || o == null || pay == null)
				return code("22");
			boolean customer = me.get("account").equals(str(o, "account"));
			String bail = str(o, "bail");
			if (!customer && !me.get("id").equals(str(o, "service_id")))
				return code("22");
			if (!str(o, "state").equals("1") || bail.equals("4") || bail.equals(customer ? "2" : "3"))
				return code("23");
			BigDecimal money = new BigDecimal(me.get("money"));
			if (money.compareTo(pay) < 0)
				return code("24");
			me.put("money", money.subtract(pay).stripTrailingZeros().toPlainString());
			o.addProperty("bail", bail.equals("1") ? customer ? "2" : "3" : "4");
			if (str(o, "bail").equals("4"))
				o.addProperty("state", "2");
			return code("0");
		});
		server.handlers.put("updateUserOverOrder.action", (f, u) -> {
			Map<String, String> me = server.user(f);
			JsonObject o = server.order(f.get("avo.id"));
			if (me == null || o == null || !me.get("account").equals(str(o, "account")) || !str(o, "state").equals("2"))
				return code("23");
			o.addProperty("state", "3");
			return code("0");
		});
		server.handlers.put("saveRecharge.action", (f, u) -> {
			Map<String, String> me = server.user(f);
			BigDecimal pay = number(f.get("avo.money"));
			if (me == null || pay == null)
				return code("11");
			me.put("money", new BigDecimal(me.get("money")).add(pay).stripTrailingZeros().toPlainString());
			return ok(row("money", me.get("money")));
		});
		server.handlers.put("saveWithdraw.action", (f, u) -> {
			Map<String, String> me = server.user(f);
			BigDecimal out = number(f.get("avo.money"));
			if (me == null || out == null || f.getOrDefault("avo.name", "").isEmpty() || f.getOrDefault("avo.pay_account", "").isEmpty())
				return code("11");
			BigDecimal money = new BigDecimal(me.get("money"));
			if (money.compareTo(out) < 0)
				return code("12");
			me.put("money", money.subtract(out).stripTrailingZeros().toPlainString());
			JsonObject w = form(f, "account", "name", "pay_account", "money", "remark");
			w.addProperty("id", server.newId());
			w.addProperty("create_time", today());
			server.records("withdrawals").add(w);
			return code("0");
		});
	}

	/** A tender as the lists show it. */
	private static JsonObject tender(ZxtServer server, JsonObject t) {
		JsonObject r = fields(t, "id", "name", "money", "area", "create_time", "end_time", "target", "bid_state", "order_code", "service_id");
		r.addProperty("bc_num", String.valueOf(server.where("bids", "bid_id", str(t, "id")).size()));
		return r;
	}

	/** The records, newest first. */
	private static List<JsonObject> newest(List<JsonObject> records) {
		List<JsonObject> out = new ArrayList<JsonObject>(records);
		Collections.reverse(out);
		return out;
	}

	/** A positive amount, or null. */
	private static BigDecimal number(String text) {
		try {
			BigDecimal n = new BigDecimal(text);
			return n.signum() > 0 ? n : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String today() {
		return LocalDate.now().toString();
	}
}
