// Stands in for the backend's account and personal-centre endpoints (part of ZxtServer).
package zxt.server;

import static zxt.server.ZxtServer.code;
import static zxt.server.ZxtServer.fields;
import static zxt.server.ZxtServer.form;
import static zxt.server.ZxtServer.ok;
import static zxt.server.ZxtServer.row;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class AccountEndpoints {

	private AccountEndpoints() {
	}

	static void register(ZxtServer server) {
		// "phone:code" of each code used or replaced by a newer one: such a code has expired
		Set<String> spent = ConcurrentHashMap.newKeySet();
		// password reset tokens by account, given for a verified code and taken by updateNewPwd
		Map<String, String> resets = new ConcurrentHashMap<String, String>();
		server.handlers.put("getVersion.action", (f, u) -> ok(server.data.get("version")));
		server.handlers.put("sendRegCode.action", (f, u) -> code(!acc(f).matches("\\d{11}") ? "11"
				: server.users.containsKey(acc(f)) ? "21" : send(server, spent, acc(f))));
		server.handlers.put("userReg.action", (f, u) -> {
			String c = server.users.containsKey(acc(f)) ? "21" : check(server, spent, f);
			if (c.equals("0"))
				server.addUser(acc(f), f.get("avo.password"), "1");
			return code(c);
		});
		server.handlers.put("userLogin.action", (f, u) -> {
			Map<String, String> user = server.users.get(acc(f));
			return user == null ? code("21") : user.get("password").equals(f.get("avo.password")) ? login(server, user) : code("12");
		});
		server.handlers.put("sendLoginCode.action",
				(f, u) -> described(server.users.containsKey(acc(f)) ? send(server, spent, acc(f)) : "21"));
		server.handlers.put("userCodeLogin.action", (f, u) -> {
			String c = server.users.containsKey(acc(f)) ? check(server, spent, f) : "21";
			return c.equals("0") ? login(server, server.users.get(acc(f))) : described(c);
		});
		server.handlers.put("sendFindPwdCode.action",
				(f, u) -> code(server.users.containsKey(acc(f)) ? send(server, spent, acc(f)) : "21"));
		server.handlers.put("checkFindPwdCode.action", (f, u) -> {
			String c = server.users.containsKey(acc(f)) ? check(server, spent, f) : "10";
			if (!c.equals("0"))
				return described(c);
			String token = UUID.randomUUID().toString();
			resets.put(acc(f), token);
			return ok(row("session", token));
		});
		server.handlers.put("updateNewPwd.action", (f, u) -> {
			if (f.get("user_session") == null || !f.get("user_session").equals(resets.get(acc(f))))
				return described("43");
			if (f.getOrDefault("avo.password", "").isEmpty())
				return described("12");
			resets.remove(acc(f));
			server.users.get(acc(f)).put("password", f.get("avo.password"));
			return code("0");
		});
		server.putLoggedIn("getMyNum.action", (f, u) -> {
			String gz = String.valueOf(server.where("follows", "account", acc(f)).size());
			String sc = String.valueOf(server.where("collects", "account", acc(f)).size());
			return ok(row("gz_num", gz, "sc_num", sc, "money", server.users.get(acc(f)).get("money")));
		});
		server.handlers.put("saveFeedback.action", (f, u) -> {
			if (!server.loggedIn(f) || f.getOrDefault("avo.content", "").length() < 20)
				return code("11");
			server.records("feedback").add(form(f, "account", "content"));
			return code("0");
		});
		server.handlers.put("updatePwd.action", (f, u) -> {
			if (!server.loggedIn(f) || f.getOrDefault("avo.password", "").isEmpty())
				return code("11");
			server.users.get(acc(f)).put("password", f.get("avo.password"));
			return code("0");
		});
		server.putLoggedIn("updateUserInfo.action", (f, u) -> {
			Map<String, String> user = server.users.get(acc(f));
			String name = f.getOrDefault("avo.name", "");
			if (name.isEmpty() || server.users.values().stream().anyMatch(o -> o != user && name.equals(o.get("name"))))
				return code("22");
			for (String k : new String[] { "name", "head_url", "sex", "sign" })
				if (f.get("avo." + k) != null)
					user.put(k, f.get("avo." + k));
			return code("0");
		});
	}

	private static String acc(Map<String, String> form) {
		return form.getOrDefault("avo.account", "");
	}

	/** Sends a new code to the phone; the one sent before expires. */
	private static String send(ZxtServer server, Set<String> spent, String phone) {
		spent.add(phone + ":" + server.lastCode(phone));
		spent.remove(phone + ":" + server.sendSms(phone));
		return "0";
	}

	/** "0" for the phone's current code, which is used up by this; "42" for an expired one, else "43". */
	private static String check(ZxtServer server, Set<String> spent, Map<String, String> form) {
		String key = acc(form) + ":" + form.get("avo.code");
		if (form.get("avo.code") != null && form.get("avo.code").equals(server.lastCode(acc(form))) && spent.add(key))
			return "0";
		return spent.contains(key) ? "42" : "43";
	}

	/** A new session for the user, with the fields the login screens store. */
	private static JsonObject login(ZxtServer server, Map<String, String> user) {
		JsonObject data = fields(user, "account", "name", "sex", "sign", "type", "head_url", "id", "rong_token");
		data.addProperty("user_session", server.login(user.get("account")));
		return ok(data);
	}

	/** A failure whose code the screen reads from "description". */
	private static JsonObject described(String c) {
		JsonObject o = code(c);
		o.addProperty("description", c);
		return o;
	}
}
