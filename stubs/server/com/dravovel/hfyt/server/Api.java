// Replacement for the HitFM app server (not available): what every endpoint group shares: the
// {"rt","des","con"} envelope, picking the keys a caller parses, paging and comma lists.
package com.dravovel.hfyt.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

abstract class Api {

	static final int PER_PAGE = 20;

	final Store db;

	Api(Store db) {
		this.db = db;
	}

	/** name (the part after /api/) -> handler */
	abstract void routes(Map<String, Server.Handler> m);

	/** {"rt":rt,"des":des,"con":con} */
	static JsonObject res(String rt, String des, Object con) {
		JsonObject o = new JsonObject();
		o.addProperty("rt", rt);
		o.addProperty("des", des);
		o.add("con", json(con));
		return o;
	}

	static JsonObject ok(Object con) {
		return res("1", "成功", con);
	}

	static JsonObject ok(String des, Object con) {
		return res("1", des, con);
	}

	static JsonObject fail(String des) {
		return res("0", des, "");
	}

	static JsonElement json(Object o) {
		if (o == null) {
			return JsonNull.INSTANCE;
		}
		if (o instanceof JsonElement) {
			return (JsonElement) o;
		}
		if (o instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object x : (Collection<?>) o) {
				a.add(json(x));
			}
			return a;
		}
		return new JsonPrimitive(String.valueOf(o));
	}

	/** A copy of src holding just these keys (a missing key becomes ""). */
	static JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			JsonElement e = src.get(k);
			o.add(k, e == null || e.isJsonNull() ? new JsonPrimitive("") : e.deepCopy());
		}
		return o;
	}

	static JsonArray pickAll(Collection<JsonObject> src, String... keys) {
		JsonArray a = new JsonArray();
		for (JsonObject o : src) {
			a.add(pick(o, keys));
		}
		return a;
	}

	static List<JsonObject> objects(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		if (a != null) {
			for (JsonElement e : a) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	static String s(JsonObject o, String key) {
		return Store.str(o, key);
	}

	/**
	 * Page pageIndex (counted from first) of items, perPage a page, in the envelope with totalPage, count,
	 * currentPage (as asked) and perPage.
	 */
	static JsonObject page(List<JsonObject> items, int pageIndex, int first, int perPage) {
		int from = Math.max(0, (pageIndex - first) * perPage);
		List<JsonObject> slice = from >= items.size() ? new ArrayList<JsonObject>()
				: items.subList(from, Math.min(items.size(), from + perPage));
		JsonObject o = ok(new ArrayList<JsonObject>(slice));
		addPaging(o, items.size(), pageIndex, perPage);
		return o;
	}

	static void addPaging(JsonObject o, int count, int pageIndex, int perPage) {
		o.addProperty("totalPage", String.valueOf((count + perPage - 1) / perPage));
		o.addProperty("count", String.valueOf(count));
		o.addProperty("currentPage", String.valueOf(pageIndex));
		o.addProperty("perPage", String.valueOf(perPage));
	}

	/** The items after the one whose key equals fId ("0" or unknown = from the start), at most n. */
	static List<JsonObject> after(List<JsonObject> items, String key, String fId, int n) {
		int from = 0;
		if (!fId.isEmpty() && !"0".equals(fId)) {
			for (int i = 0; i < items.size(); i++) {
				if (fId.equals(s(items.get(i), key))) {
					from = i + 1;
				}
			}
		}
		return new ArrayList<>(items.subList(Math.min(from, items.size()), Math.min(items.size(), from + n)));
	}

	/** "a, b,c" -> [a, b, c] (trimmed, empties dropped) */
	static List<String> split(String commaList) {
		List<String> l = new ArrayList<>();
		for (String x : commaList.split(",")) {
			if (!x.trim().isEmpty()) {
				l.add(x.trim());
			}
		}
		return l;
	}

	static int num(JsonObject o, String key) {
		try {
			return Integer.parseInt(s(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The stored user with this phone or id ("" or unknown = null). */
	JsonObject user(String phoneOrId) {
		if (phoneOrId.isEmpty()) {
			return null;
		}
		JsonObject u = db.find("users", "phone", phoneOrId);
		return u != null ? u : db.find("users", "id", phoneOrId);
	}

	/** The public fields of a user (UserMode). */
	static JsonObject userMode(JsonObject u) {
		return pick(u, "id", "phone", "nickName", "icon", "name", "sex", "birthday", "address", "anchorId",
				"anchorType", "xvipId");
	}

	/** [UserMode] as log-in, register and reset return it */
	static JsonArray userList(JsonObject u) {
		JsonArray a = new JsonArray();
		a.add(userMode(u));
		return a;
	}
}
