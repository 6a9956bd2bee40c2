// Stands in for the backend's area, gallery, case, knowledge, favourite, budget and company endpoints
// (part of ZxtServer).
package zxt.server;

import static zxt.server.ZxtServer.code;
import static zxt.server.ZxtServer.fields;
import static zxt.server.ZxtServer.find;
import static zxt.server.ZxtServer.ok;
import static zxt.server.ZxtServer.page;
import static zxt.server.ZxtServer.row;
import static zxt.server.ZxtServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CatalogueEndpoints {

	/** Rows per page of the case list and the picture list; the knowledge list pages by 10, as its screen expects. */
	private static final int PAGE = 4;

	private CatalogueEndpoints() {
	}

	static void register(ZxtServer server) {
		server.handlers.put("getAreaList.action", (f, u) -> ok(server.data.get("areas")));
		server.handlers.put("getInfoCaseList.action", (f, u) -> ok(page(pick(server.data.getAsJsonArray("cases"),
				"id", "name", "img_url", "style", "love"), f, PAGE)));
		server.handlers.put("getInfoImgList.action", (f, u) -> {
			// Each picture of the gallery is a picture of a case, sent with the id of its case.
			JsonArray all = new JsonArray();
			for (JsonElement c : server.data.getAsJsonArray("cases"))
				for (JsonElement img : c.getAsJsonObject().getAsJsonArray("imgs"))
					all.add(row("id", c.getAsJsonObject().get("id").getAsString(), "url", img.getAsJsonObject().get("url").getAsString()));
			return ok(page(all, f, PAGE));
		});
		server.handlers.put("getInfoCaseById.action", (f, u) -> {
			JsonObject c = find(server.data.getAsJsonArray("cases"), "id", f.get("avo.id"));
			if (c == null)
				return code("22");
			JsonObject d = row("name", c.get("name").getAsString());
			d.add("imgs", c.get("imgs"));
			return ok(d);
		});
		server.handlers.put("saveCaseLove.action", (f, u) -> {
			JsonObject c = find(server.data.getAsJsonArray("cases"), "id", f.get("avo.id"));
			if (!server.loggedIn(f) || c == null)
				return code(c == null ? "22" : "10");
			synchronized (c) {
				c.addProperty("love", String.valueOf(c.get("love").getAsInt() + 1));
			}
			return code("0");
		});
		server.handlers.put("saveCaseCollect.action", (f, u) -> code(collect(server, f, "cases", false)));
		server.handlers.put("delCaseCollect.action", (f, u) -> code(collect(server, f, "cases", true)));
		server.putLoggedIn("getMyCollectCase.action", (f, u) -> {
			JsonArray out = new JsonArray();
			for (JsonObject c : collected(server, f, "cases"))
				out.add(row("id", c.get("id").getAsString(), "title", c.get("name").getAsString(), "img_url", c.get("img_url").getAsString()));
			return ok(out);
		});
		server.handlers.put("getZxzsTypeList.action", (f, u) -> ok(server.data.get("knowledge_types")));
		server.handlers.put("getZxzsList.action", (f, u) -> {
			JsonArray all = new JsonArray();
			for (JsonElement a : server.data.getAsJsonArray("articles"))
				if (a.getAsJsonObject().get("type_id").getAsString().equals(f.get("avo.type_id")))
					all.add(a);
			return ok(page(pick(all, "title", "id", "first_content", "icon_url"), f, 10));
		});
		server.handlers.put("getZxzsById.action", (f, u) -> {
			JsonObject a = find(server.data.getAsJsonArray("articles"), "id", f.get("avo.id"));
			if (a == null)
				return row("code", "22", "description", "文章不存在");
			return ok(fields(a, "first_content", "content", "title"));
		});
		server.handlers.put("saveZxzsCollect.action", (f, u) -> code(collect(server, f, "articles", false)));
		server.handlers.put("delZxzsCollect.action", (f, u) -> row("result", collect(server, f, "articles", true)));
		server.putLoggedIn("getMyCollectZxzs.action", (f, u) -> {
			JsonArray out = new JsonArray();
			for (JsonObject a : collected(server, f, "articles"))
				out.add(fields(a, "first_content", "id", "title", "icon_url"));
			return ok(out);
		});
		server.handlers.put("getBudgetList.action", (f, u) -> ok(pick(server.data.getAsJsonArray("budgets"), "id", "name")));
		server.handlers.put("getBudgetItemList.action", (f, u) -> {
			JsonObject b = find(server.data.getAsJsonArray("budgets"), "id", f.get("avo.id"));
			return b == null ? code("22") : ok(b.get("items"));
		});
		server.handlers.put("getCompanyList.action", (f, u) -> ok(server.data.get("companies")));
	}

	/**
	 * Adds (or removes) the catalogue entry avo.id of this kind ("cases", "articles") to the favourites of
	 * avo.account, kept in records("collects"): "10" when not logged in, "22" when there is no such entry or no
	 * such favourite to remove, else "0". Adding one twice keeps one.
	 */
	private static String collect(ZxtServer server, Map<String, String> f, String kind, boolean remove) {
		if (!server.loggedIn(f))
			return "10";
		JsonObject fav = row("account", f.get("avo.account"), "kind", kind, "id", f.get("avo.id"));
		List<JsonObject> all = server.records("collects");
		synchronized (all) {
			if (find(server.data.getAsJsonArray(kind), "id", f.get("avo.id")) == null || remove && !all.remove(fav))
				return "22";
			if (!remove && !all.contains(fav))
				all.add(fav);
			return "0";
		}
	}

	/** The catalogue entries of this kind among the favourites of avo.account. */
	private static List<JsonObject> collected(ZxtServer server, Map<String, String> f, String kind) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject fav : server.where("collects", "account", f.get("avo.account")))
			if (str(fav, "kind").equals(kind))
				out.add(find(server.data.getAsJsonArray(kind), "id", str(fav, "id")));
		return out;
	}

	/** Copies of the entries with just these fields. */
	private static JsonArray pick(JsonArray all, String... keys) {
		JsonArray out = new JsonArray();
		for (JsonElement e : all)
			out.add(fields(e.getAsJsonObject(), keys));
		return out;
	}
}
