// Stands in for the backend's tender, bid, order-deposit, recharge and withdrawal endpoints (part of ZxtServer).
package zxt.server;

import static zxt.server.ZxtServer.code;
import static zxt.server.ZxtServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The endpoints of tenders, bids, choosing a provider, deposits, recharge and withdrawal. Tenders start from the data
 * file's "tenders"; orders are made when a customer chooses a bid (order state "1", bail "1"), and are in force (state
 * "2") once both sides have paid their deposit (bail "4").
 */
final class TenderEndpoints {

	private TenderEndpoints() {
	}

	static void register(ZxtServer s) {
		for (JsonElement e : s.data.getAsJsonArray("tenders")) {
			e.getAsJsonObject().addProperty("imgs", e.getAsJsonObject().get("imgs").toString());
			s.records("tenders").add(e.getAsJsonObject());
		}
		s.handlers.put("getBidList.action", (f, u) -> {
			List<JsonObject> open = new ArrayList<JsonObject>();
			String target = f.getOrDefault("avo.target", "");
			for (JsonObject t : s.records("tenders"))
				if (str(t, "bid_state").equals("1") && (target.isEmpty() || target.equals(str(t, "target"))))
					open.add(0, t);
			int from = Math.min(open.size(), Integer.parseInt(f.getOrDefault("avo.index", "1")) * 10 - 10);
			JsonArray rows = new JsonArray();
			for (JsonObject t : open.subList(from, Math.min(open.size(), from + 10)))
				rows.add(row(s, t));
			return ok(rows);
		});
		s.handlers.put("getBidInfo.action", (f, u) -> {
			JsonObject t = find(s.records("tenders"), "id", f.get("avo.id"));
			if (t == null)
				return code("22");
			JsonObject d = row(s, t);
			Map<String, String> owner = s.users.get(str(t, "account"));
			d.addProperty("content", str(t, "content"));
			d.addProperty("user_id", owner == null ? "" : owner.get("id"));
			d.add("imgs", JsonParser.parseString(str(t, "imgs")));
			return ok(d);
		});
		s.handlers.put("getBidCompListByOrderId.action", (f, u) -> {
			JsonArray rows = new JsonArray();
			for (JsonObject b : s.records("bids"))
				if (str(b, "bid_id").equals(f.get("avo.id"))) {
					Map<String, String> p = s.userById(str(b, "service_id"));
					JsonObject r = fields(b, "id", "content", "create_time");
					r.addProperty("user_id", str(b, "service_id"));
					r.addProperty("name", p.get("name"));
					r.addProperty("head_url", p.getOrDefault("head_url", ""));
					rows.add(r);
				}
			return ok(rows);
		});
		s.handlers.put("saveBidValiPhone.action", (f, u) -> {
			if (!s.loggedIn(f))
				return code("11");
			if (!f.getOrDefault("avo.phone", "").matches("\\d{11}"))
				return code("12");
			s.sendSms(f.get("avo.phone"));
			return code("0");
		});
		s.handlers.put("saveBid.action", (f, u) -> {
			String end = f.getOrDefault("avo.end_time", "");
			String error = !s.loggedIn(f) ? "19" : f.getOrDefault("avo.city", "").isEmpty() ? "11"
					: f.getOrDefault("avo.name", "").isEmpty() ? "12" : !f.getOrDefault("avo.phone", "").matches("\\d{11}") ? "13"
					: !end.matches("\\d{4}-\\d{2}-\\d{2}") || end.compareTo(today()) < 0 ? "17"
					: f.getOrDefault("avo.content", "").isEmpty() ? "18" : !f.getOrDefault("avo.code", "").equals(s.lastCode(f.get("avo.phone"))) ? "111" : null;
			if (error != null)
				return code(error);
			JsonObject t = new JsonObject();
			t.addProperty("id", s.newId());
			for (String k : new String[] { "name", "money", "area", "content", "city", "phone", "account" })
				t.addProperty(k, f.getOrDefault("avo." + k, ""));
			t.addProperty("target", f.getOrDefault("avo.type", ""));
			t.addProperty("create_time", today());
			t.addProperty("end_time", end);
			t.addProperty("bid_state", "1");
			t.addProperty("order_code", "ZB" + today().replace("-", "") + str(t, "id"));
			t.addProperty("service_id", "");
			JsonArray imgs = new JsonArray();
			for (String url : f.getOrDefault("avo.url", "").split(","))
				if (!url.isEmpty())
					imgs.add(obj("url", url));
			t.addProperty("imgs", imgs.toString());
			s.records("tenders").add(t);
			return code("0");
		});
		s.handlers.put("saveBidComp.action", (f, u) -> {
			Map<String, String> me = me(s, f);
			JsonObject t = find(s.records("tenders"), "id", f.get("avo.id"));
			if (me == null)
				return code("10");
			if (t == null || !str(t, "bid_state").equals("1") || str(t, "end_time").compareTo(today()) < 0)
				return code("23");
			if (!me.get("type").equals(String.valueOf(Integer.parseInt(str(t, "target")) + 1)) || me.get("account").equals(str(t, "account")))
				return code("24");
			for (JsonObject b : s.records("bids"))
				if (str(b, "bid_id").equals(str(t, "id")) && str(b, "account").equals(me.get("account")))
					return code("25");
			JsonObject b = obj("id", s.newId());
			b.addProperty("bid_id", str(t, "id"));
			b.addProperty("account", me.get("account"));
			b.addProperty("service_id", me.get("id"));
			b.addProperty("content", f.getOrDefault("avo.content", ""));
			b.addProperty("create_time", today());
			s.records("bids").add(b);
			return code("0");
		});
		s.handlers.put("updateBidOrderCancel.action", (f, u) -> {
			JsonObject t = mine(s, f);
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
		s.handlers.put("updateBidChoose.action", (f, u) -> {
			JsonObject t = mine(s, f), b = find(s.records("bids"), "id", f.get("avo.bid_id"));
			if (t == null)
				return code("22");
			if (!str(t, "bid_state").equals("1"))
				return code(str(t, "bid_state").equals("2") ? "25" : "23");
			if (b == null || !str(b, "bid_id").equals(str(t, "id")))
				return code("24");
			t.addProperty("bid_state", "2");
			t.addProperty("service_id", str(b, "service_id"));
			JsonObject o = fields(t, "order_code", "account", "service_id");
			o.addProperty("id", s.newId());
			o.addProperty("bid_id", str(t, "id"));
			o.addProperty("state", "1");
			o.addProperty("bail", "1");
			o.addProperty("create_time", today());
			s.records("orders").add(o);
			return code("0");
		});
		s.handlers.put("getUserBidList.action", (f, u) -> {
			Map<String, String> me = me(s, f);
			JsonArray rows = new JsonArray();
			for (JsonObject t : s.records("tenders"))
				if (me != null && me.get("account").equals(str(t, "account")))
					rows.add(row(s, t));
			return me == null ? code("10") : ok(reverse(rows));
		});
		s.handlers.put("getServiceBidCompList.action", (f, u) -> {
			Map<String, String> me = me(s, f);
			JsonArray rows = new JsonArray();
			for (JsonObject b : s.records("bids"))
				if (me != null && me.get("account").equals(str(b, "account"))) {
					JsonObject r = row(s, find(s.records("tenders"), "id", str(b, "bid_id"))), o = order(s, str(b, "bid_id"));
					// The chosen provider sees the tender still open, with the customer's choice, until the customer has
					// paid the deposit; then it is complete ("2") and he pays his own.
					if (o != null && me.get("id").equals(str(o, "service_id")) && str(o, "bail").equals("1"))
						r.addProperty("bid_state", "1");
					rows.add(r);
				}
			return me == null ? code("10") : ok(reverse(rows));
		});
		s.handlers.put("saveOrderBail.action", (f, u) -> {
			Map<String, String> me = me(s, f);
			JsonObject o = order(s, f.get("avo.id"));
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
		s.handlers.put("updateUserOverOrder.action", (f, u) -> {
			Map<String, String> me = me(s, f);
			JsonObject o = order(s, f.get("avo.id"));
			if (me == null || o == null || !me.get("account").equals(str(o, "account")) || !str(o, "state").equals("2"))
				return code("23");
			o.addProperty("state", "3");
			return code("0");
		});
		s.handlers.put("saveRecharge.action", (f, u) -> {
			Map<String, String> me = me(s, f);
			BigDecimal pay = number(f.get("avo.money"));
			if (me == null || pay == null)
				return code("11");
			me.put("money", new BigDecimal(me.get("money")).add(pay).stripTrailingZeros().toPlainString());
			return ok(obj("money", me.get("money")));
		});
		s.handlers.put("saveWithdraw.action", (f, u) -> {
			Map<String, String> me = me(s, f);
			BigDecimal out = number(f.get("avo.money"));
			if (me == null || out == null || f.getOrDefault("avo.name", "").isEmpty() || f.getOrDefault("avo.pay_account", "").isEmpty())
				return code("11");
			BigDecimal money = new BigDecimal(me.get("money"));
			if (money.compareTo(out) < 0)
				return code("12");
			me.put("money", money.subtract(out).stripTrailingZeros().toPlainString());
			JsonObject w = obj("id", s.newId());
			for (String k : new String[] { "account", "name", "pay_account", "money", "remark" })
				w.addProperty(k, f.getOrDefault("avo." + k, ""));
			w.addProperty("create_time", today());
			s.records("withdrawals").add(w);
			return code("0");
		});
	}

	/** A tender as the lists show it. */
	private static JsonObject row(ZxtServer s, JsonObject t) {
		JsonObject r = fields(t, "id", "name", "money", "area", "create_time", "end_time", "target", "bid_state", "order_code", "service_id");
		int bids = 0;
		for (JsonObject b : s.records("bids"))
			bids += str(b, "bid_id").equals(str(t, "id")) ? 1 : 0;
		r.addProperty("bc_num", String.valueOf(bids));
		return r;
	}

	/** The order of a tender, found by the tender's id or the order's own. */
	private static JsonObject order(ZxtServer s, String id) {
		JsonObject o = find(s.records("orders"), "bid_id", id);
		return o != null ? o : find(s.records("orders"), "id", id);
	}

	/** The logged-in user's own tender named by avo.id, or null. */
	private static JsonObject mine(ZxtServer s, Map<String, String> f) {
		JsonObject t = find(s.records("tenders"), "id", f.get("avo.id"));
		return t != null && s.loggedIn(f) && f.get("avo.account").equals(str(t, "account")) ? t : null;
	}

	private static Map<String, String> me(ZxtServer s, Map<String, String> f) {
		return s.loggedIn(f) ? s.users.get(f.get("avo.account")) : null;
	}

	private static JsonObject find(List<JsonObject> list, String key, String value) {
		for (JsonObject o : list)
			if (str(o, key).equals(value))
				return o;
		return null;
	}

	private static JsonObject fields(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys)
			o.addProperty(k, str(from, k));
		return o;
	}

	private static JsonObject obj(String key, String value) {
		JsonObject o = new JsonObject();
		o.addProperty(key, value);
		return o;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	private static JsonArray reverse(JsonArray rows) {
		JsonArray r = new JsonArray();
		for (int i = rows.size() - 1; i >= 0; i--)
			r.add(rows.get(i));
		return r;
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
