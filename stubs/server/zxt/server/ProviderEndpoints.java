// Stands in for the backend's designer, foreman, supervisor, follow, application and my-case endpoints
// (part of ZxtServer).
package zxt.server;

import static zxt.server.ZxtServer.code;
import static zxt.server.ZxtServer.fields;
import static zxt.server.ZxtServer.form;
import static zxt.server.ZxtServer.ok;
import static zxt.server.ZxtServer.page;
import static zxt.server.ZxtServer.row;
import static zxt.server.ZxtServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Comparator;
import java.util.Map;

final class ProviderEndpoints {

	private ProviderEndpoints() {
	}

	static void register(ZxtServer server) {
		seed(server);
		list(server, "getSjsList.action", "4");
		list(server, "getGzList.action", "2");
		list(server, "getJlList.action", "3");
		for (String name : new String[] { "getSjsById.action", "getGzById.action", "getJlById.action" })
			server.handlers.put(name, (f, u) -> {
				Map<String, String> p = server.userById(f.get("avo.id"));
				if (p == null)
					return code("22");
				JsonObject o = profile(server, p);
				o.add("cases", cases(server, p.get("account")));
				return ok(o);
			});
		server.handlers.put("getCommentList.action", (f, u) -> {
			JsonObject o = row("result", "0");
			o.add("data", comments(server, f.get("avo.id")));
			return o;
		});
		server.handlers.put("saveFollow.action", (f, u) -> {
			if (!server.loggedIn(f) || server.userById(f.get("avo.id")) == null)
				return code("11");
			if (server.mine("follows", f) != null)
				return code("22");
			server.records("follows").add(form(f, "account", "id"));
			return code("0");
		});
		server.handlers.put("delFollow.action", (f, u) -> code(server.records("follows").remove(server.mine("follows", f)) ? "0" : "22"));
		server.putLoggedIn("getMyFollowList.action", (f, u) -> {
			JsonArray data = new JsonArray();
			for (JsonObject r : server.where("follows", "account", f.get("avo.account")))
				data.add(fields(server.userById(str(r, "id")), "name", "id", "type", "head_url"));
			return ok(data);
		});
		apply(server, "saveSjsCheck.action", "1");
		apply(server, "saveGzCheck.action", "2");
		apply(server, "saveJlCheck.action", "3");
		server.putLoggedIn("getMyCaseList.action", (f, u) -> ok(cases(server, f.get("avo.account"))));
		server.handlers.put("saveMyCase.action", (f, u) -> {
			JsonArray imgs = JsonParser.parseString(f.getOrDefault("avo.imgs", "{}")).getAsJsonObject().getAsJsonArray("imgs");
			if (!server.loggedIn(f) || empty(f.get("avo.title")) || empty(f.get("avo.area")) || imgs == null || imgs.isEmpty())
				return code("11");
			JsonObject c = form(f, "account", "title", "style", "area");
			c.addProperty("id", server.newId());
			c.addProperty("img_url", imgs.get(0).getAsJsonObject().get("url").getAsString());
			c.addProperty("imgs", imgs.toString());
			server.records("provider_cases").add(c);
			return code("0");
		});
		server.handlers.put("getMyCaseById.action", (f, u) -> {
			JsonObject c = server.mine("provider_cases", f), data = new JsonObject();
			if (c == null)
				return code("22");
			data.add("imgs", JsonParser.parseString(c.get("imgs").getAsString()));
			return ok(data);
		});
		server.handlers.put("delMyCase.action",
				(f, u) -> code(server.records("provider_cases").remove(server.mine("provider_cases", f)) ? "0" : "22"));
	}

	/** Registers the seeded providers as users and their cases as records. */
	private static void seed(ZxtServer server) {
		for (JsonElement e : server.data.getAsJsonArray("providers")) {
			JsonObject p = e.getAsJsonObject();
			Map<String, String> user = server.addUser(p.get("account").getAsString(), p.get("password").getAsString(),
					p.get("type").getAsString());
			p.entrySet().forEach(f -> user.put(f.getKey(), f.getValue().getAsString()));
		}
		for (JsonElement e : server.data.getAsJsonArray("provider_cases")) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			c.addProperty("id", server.newId());
			c.addProperty("imgs", "[{\"url\":" + c.get("img_url") + ",\"content\":" + c.get("title") + ",\"position\":\"\"}]");
			server.records("provider_cases").add(c);
		}
	}

	/**
	 * Providers of one user type, 10 a page, filtered by name, area, style and fee, sorted by
	 * order_by: "1" rating, "2" cases, "3" work years for foremen and fee for the others, "5" fee.
	 */
	private static void list(ZxtServer server, String name, String type) {
		server.handlers.put(name, (f, u) -> {
			String by = f.getOrDefault("avo.order_by", "1"), lo = f.get("avo.money_start"), hi = f.get("avo.money_end");
			String key = by.equals("1") ? "star" : by.equals("2") ? "case_num"
					: by.equals("3") && type.equals("2") ? "work_year" : "fee";
			return ok(page(server.users.values().stream()
					.filter(p -> type.equals(p.get("type"))
							&& (empty(f.get("avo.search")) || p.get("name").contains(f.get("avo.search")))
							&& matches(f, "avo.city_id", p.get("city_id")) && matches(f, "avo.style", p.get("style"))
							&& (empty(lo) || num(p.get("fee")) >= num(lo)) && (empty(hi) || num(p.get("fee")) <= num(hi)))
					.sorted(Comparator.comparingDouble((Map<String, String> p) -> key.equals("case_num")
							? -cases(server, p.get("account")).size() : -num(p.get(key)))
							.thenComparing(p -> p.get("id")))
					.map(p -> profile(server, p)).collect(JsonArray::new, JsonArray::add, JsonArray::addAll), f, 10));
		});
	}

	/** A provider as the lists and profiles read it; "money" is a designer's fee, else the balance (shown as deposit). */
	private static JsonObject profile(ZxtServer server, Map<String, String> p) {
		JsonObject o = fields(p, "id", "account", "name", "head_url", "order_num", "work_year", "star", "style", "info",
				"user_assess", "integral");
		o.addProperty("money", p.getOrDefault(p.get("type").equals("4") ? "fee" : "money", ""));
		o.addProperty("case_num", String.valueOf(cases(server, p.get("account")).size()));
		o.addProperty("comment_num", String.valueOf(comments(server, p.get("id")).size()));
		return o;
	}

	/** The cases of an account: id, title, img_url. */
	private static JsonArray cases(ZxtServer server, String account) {
		JsonArray a = new JsonArray();
		for (JsonObject c : server.where("provider_cases", "account", account))
			a.add(fields(c, "id", "title", "img_url"));
		return a;
	}

	/** The seeded comments on a provider. */
	private static JsonArray comments(ZxtServer server, String id) {
		JsonArray a = new JsonArray();
		for (JsonElement c : server.data.getAsJsonArray("provider_comments"))
			if (c.getAsJsonObject().get("service_id").getAsString().equals(id))
				a.add(c);
		return a;
	}

	/**
	 * Applications: role "1" designer, "2" foreman, "3" supervisor, kept in the user's shenhe. A user who is no
	 * customer gets 23, or 30 from the foreman screen, which tests no 23.
	 */
	private static void apply(ZxtServer server, String name, String role) {
		server.handlers.put(name, (f, u) -> {
			Map<String, String> user = server.user(f);
			if (user == null)
				return code("30");
			if (empty(f.get("avo.name")) || f.getOrDefault("avo.id_card", "").length() != 18 || empty(f.get("avo.work_year"))
					|| role.equals("1") && empty(f.get("avo.style")))
				return code("11");
			if (!user.get("type").equals("1"))
				return code(role.equals("2") ? "30" : "23");
			if (!empty(user.get("shenhe")))
				return code("22");
			user.put("shenhe", role);
			return code("0");
		});
	}

	private static boolean matches(Map<String, String> f, String field, String value) {
		return empty(f.get(field)) || f.get(field).equals(value);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
