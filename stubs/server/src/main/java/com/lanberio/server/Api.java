// Stand-in for the job site's backend: the answers to each config key (see Main).
package com.lanberio.server;

import static com.lanberio.server.Main.arr;
import static com.lanberio.server.Main.array;
import static com.lanberio.server.Main.d;
import static com.lanberio.server.Main.html;
import static com.lanberio.server.Main.l;
import static com.lanberio.server.Main.now;
import static com.lanberio.server.Main.o;
import static com.lanberio.server.Main.page;
import static com.lanberio.server.Main.rows;
import static com.lanberio.server.Main.s;
import static com.lanberio.server.Main.toDouble;
import static com.lanberio.server.Main.toLong;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lanberio.server.Main.Handler;
import com.lanberio.server.Main.Out;
import com.lanberio.server.Main.Part;
import com.lanberio.server.Main.Refuse;
import com.lanberio.server.Main.Req;
import com.lanberio.server.Main.Store;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The answers of the backend stand-in, one handler per config key (see Main). */
class Api {
	final Main m;
	final Store db;
	final JsonObject data;
	final SecureRandom random = new SecureRandom();

	Api(Main m) {
		this.m = m;
		this.db = m.store;
		this.data = m.data;
	}

	void on(String key, Handler h) {
		m.routes.put(key.toLowerCase(), h);
	}

	static Refuse no(int code, String reason) {
		return new Refuse(code, reason);
	}

	void install() {
		for (String t : new String[] { "companies", "positions", "adverts", "news", "skills" })
			rows(data.getAsJsonArray(t)).forEach(r -> db.add(t, r.deepCopy()));
		users();
		jobs();
		resumes();
		circle();
		friends();
		rooms();
		hr();
		nearby();
		misc();
	}

	// ================================================================ users and accounts

	JsonObject user(long id) {
		return db.get("users", id);
	}

	JsonObject needUser(long id) {
		JsonObject u = user(id);
		if (u == null) throw no(10, "用户不存在");
		return u;
	}

	JsonObject byAccount(String account) {
		return account == null ? null : db.first("users", u -> account.equalsIgnoreCase(s(u, "username")));
	}

	/** The User bean: the row without its password, with the skill lists spelled out. */
	JsonObject userView(JsonObject u) {
		JsonObject v = u.deepCopy();
		v.remove("passwd");
		v.remove("skills");
		v.addProperty("userId", l(u, "id"));
		List<JsonObject> sk = arr(u, "skills").asList().stream().map(e -> db.get("skills", e.getAsLong())).filter(x -> x != null).toList();
		v.addProperty("skillId", sk.stream().map(x -> String.valueOf(l(x, "id"))).collect(Collectors.joining(",")));
		v.addProperty("skillName", sk.stream().map(x -> s(x, "name")).collect(Collectors.joining(",")));
		return v;
	}

	String name(JsonObject u) {
		String n = s(u, "nickName");
		return n == null || n.isEmpty() ? s(u, "username") : n;
	}

	String code() {
		return String.format("%06d", random.nextInt(1000000));
	}

	void users() {
		on("SAVEDEVICETOKEN", r -> {
			String ch = r.v("channelId");
			db.remove("devices", x -> ch != null && ch.equals(s(x, "channelId")));
			db.add("devices", o("channelId", ch, "appId", r.v("appId"), "userType", r.v("userType"), "deviceType", r.v("deviceType")));
			return null;
		});
		on("CHECKPHONE", r -> {
			if (r.v("phone") == null) throw no(1, "请输入手机号或邮箱");
			if (byAccount(r.v("phone")) != null) throw no(1, "该用户已注册");
			return null;
		});
		on("GET_CHECKCODE", r -> issueCode(r.v("email"), "register"));
		on("REGISTER", r -> {
			String account = r.v("email"), passwd = r.v("passwd");
			if (account == null || passwd == null) throw no(1, "请输入账号和密码");
			if (byAccount(account) != null) throw no(1, "该用户已注册");
			checkCode(account, "register", r.v("checkCode"));
			JsonObject u = db.add("users", o("username", account, "passwd", passwd, "nickName", "", "avatar", "", "sex", 0,
					"signature", "", "address", "", "duty", "", "birthday", "", "isIntegrity", 0, "off", 0, "zoneFlag", 0,
					"backGg", "", "type", r.v("type", "0"), "createTime", now()));
			u.addProperty("openFireId", 10000 + l(u, "id"));
			m.chatAccount(String.valueOf(l(u, "openFireId")), passwd);
			return new JsonPrimitive(l(u, "id"));
		});
		on("LOGIN", r -> {
			JsonObject u = byAccount(r.v("email"));
			if (u == null) throw no(2, "该用户不存在");
			if (!String.valueOf(r.v("passwd")).equalsIgnoreCase(s(u, "passwd"))) throw no(3, "密码错误");
			setLocation(u, r.v("local_x"), r.v("local_y"));
			u.addProperty("online", 1);
			if (r.v("channelId") != null) u.addProperty("channelId", r.v("channelId"));
			if (r.v("appUserId") != null) u.addProperty("appUserId", r.v("appUserId"));
			return userView(u);
		});
		on("LOGIN_OUT", r -> {
			needUser(r.id("userId")).addProperty("online", 0);
			return null;
		});
		on("FINDPASSWD", r -> {
			if (byAccount(r.v("email")) == null) throw no(2, "该用户不存在");
			return issueCode(r.v("email"), "passwd");
		});
		on("UPDATE_PASSWD", r -> {
			JsonObject u = byAccount(r.v("loginId"));
			if (u == null) throw no(2, "该用户不存在");
			if (r.v("passwd") == null) throw no(1, "请输入新密码");
			checkCode(r.v("loginId"), "passwd", r.v("checkCode"));
			u.addProperty("passwd", r.v("passwd"));
			m.chatAccount(String.valueOf(l(u, "openFireId")), r.v("passwd"));
			return null;
		});
		on("UPDATE_USERINFO", r -> {
			JsonObject u = needUser(r.id("userId"));
			if (r.v("nickName") == null) throw no(1, "请填写昵称");
			u.addProperty("nickName", r.v("nickName"));
			u.addProperty("sex", r.n("sex", 0));
			u.addProperty("signature", r.v("signature", ""));
			u.addProperty("birthday", r.v("birthday", ""));
			if (r.id("city") > 0) {
				u.addProperty("cityId", r.id("city"));
				u.addProperty("address", cityName(r.id("city")));
			}
			if (r.id("jobId") > 0) {
				u.addProperty("dutyId", r.id("jobId"));
				JsonObject duty = node(data.getAsJsonArray("duties"), r.id("jobId"));
				u.addProperty("duty", duty == null ? "" : s(duty, "typeName"));
			}
			u.addProperty("isIntegrity", 1);
			return userView(u);
		});
		on("UP_BITPIC", r -> {
			JsonObject u = needUser(r.id("loginId"));
			String url = m.url(m.save(file(r)));
			u.addProperty("avatar", url);
			return new JsonPrimitive(url);
		});
		on("SLIDE", r -> {
			needUser(r.id("account")).addProperty("off", r.n("off", 0));
			return null;
		});
		on("SPACE_SLIDE", r -> {
			needUser(r.id("userId")).addProperty("zoneFlag", r.n("off", 0));
			return null;
		});
		on("FEED_BACK", r -> {
			if (r.v("message") == null) throw no(1, "请填写反馈内容");
			db.add("feedback", o("userId", r.id("userId"), "message", r.v("message"), "phone", r.v("phone"), "type", r.v("type"), "createTime", now()));
			return null;
		});
	}

	/** A check code for an account (registration or password reset); it is sent back and kept for the check. */
	JsonElement issueCode(String account, String kind) {
		if (account == null) throw no(1, "请输入手机号或邮箱");
		String c = code();
		db.remove("codes", x -> account.equalsIgnoreCase(s(x, "account")) && kind.equals(s(x, "kind")));
		db.add("codes", o("account", account, "kind", kind, "code", c, "createTime", now()));
		System.out.println("check code for " + account + ": " + c);
		return new JsonPrimitive(c);
	}

	void checkCode(String account, String kind, String given) {
		JsonObject c = db.first("codes", x -> account.equalsIgnoreCase(s(x, "account")) && kind.equals(s(x, "kind")));
		if (c == null || !s(c, "code").equals(given)) throw no(4, "验证码错误");
		db.all("codes").remove(c);
	}

	Part file(Req r) {
		if (r.files.isEmpty()) throw no(1, "没有上传文件");
		return r.files.get(0);
	}

	// ================================================================ places, trees, ranges

	/** The node with this id in a tree of {id, typeName, childs}. */
	static JsonObject node(JsonArray tree, long id) {
		for (JsonObject n : rows(tree)) {
			if (l(n, "id") == id) return n;
			JsonObject c = node(n.getAsJsonArray("childs"), id);
			if (c != null) return c;
		}
		return null;
	}

	/** True if id is the node or one of its ancestors in the tree. */
	static boolean under(JsonArray tree, long id, long filter) {
		if (id == filter) return true;
		for (JsonObject n : rows(tree))
			if (l(n, "id") == filter) return node(n.getAsJsonArray("childs"), id) != null;
			else if (under(n.getAsJsonArray("childs"), id, filter)) return true;
		return false;
	}

	String cityName(long id) {
		for (JsonObject reg : rows(data.getAsJsonArray("regions"))) {
			if (l(reg, "id") == id) return s(reg, "regionName");
			for (JsonObject c : rows(reg.getAsJsonArray("citys")))
				if (l(c, "id") == id) return s(c, "cityName");
		}
		return "";
	}

	/** A city filter: the city itself or its region. */
	boolean inCity(long cityId, long filter) {
		if (filter <= 0 || cityId == filter) return true;
		for (JsonObject reg : rows(data.getAsJsonArray("regions")))
			if (l(reg, "id") == filter) return rows(reg.getAsJsonArray("citys")).stream().anyMatch(c -> l(c, "id") == cityId);
		return false;
	}

	/** The range a salary or age text names: "3000-5000", "5000以上", "2000以下", "25"; null for text like 面议. */
	static double[] range(String s) {
		if (s == null) return null;
		Matcher mt = Pattern.compile("\\d+(\\.\\d+)?").matcher(s);
		List<Double> n = new ArrayList<>();
		while (mt.find()) n.add(Double.parseDouble(mt.group()) * (s.contains("万") ? 10000 : s.matches(".*\\d[kK].*") ? 1000 : 1));
		if (n.isEmpty()) return null;
		if (n.size() >= 2) return new double[] { n.get(0), n.get(1) };
		if (s.contains("以上") || s.contains("+")) return new double[] { n.get(0), Double.MAX_VALUE };
		if (s.contains("以下")) return new double[] { 0, n.get(0) };
		return new double[] { n.get(0), n.get(0) };
	}

	static boolean inRange(String filter, String value) {
		if (filter == null || filter.equals("0") || filter.equals("不限")) return true;
		double[] f = range(filter), v = range(value);
		if (f == null || v == null) return filter.equals(value);
		return v[0] <= f[1] && v[1] >= f[0];
	}

	/** Longitude and latitude from the two values the app sends in either order (in China the longitude is the larger). */
	static double[] lngLat(String x, String y) {
		double a = toDouble(Main.norm(x)), b = toDouble(Main.norm(y));
		if (Double.isNaN(a) || Double.isNaN(b) || (a == 0 && b == 0)) return null;
		return a >= b ? new double[] { a, b } : new double[] { b, a };
	}

	void setLocation(JsonObject u, String x, String y) {
		double[] p = lngLat(x, y);
		if (p == null) return;
		u.addProperty("local_X", p[0]);
		u.addProperty("local_Y", p[1]);
	}

	static double km(double[] a, JsonObject row) {
		double lng = d(row, "local_X"), lat = d(row, "local_Y");
		if (a == null || Double.isNaN(lng) || Double.isNaN(lat)) return Double.MAX_VALUE;
		double r = Math.PI / 180, dLat = (lat - a[1]) * r, dLng = (lng - a[0]) * r;
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(a[1] * r) * Math.cos(lat * r) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	static float round(double v, int digits) {
		double k = Math.pow(10, digits);
		return (float) (Math.round(v * k) / k);
	}

	// ================================================================ jobs and companies

	JsonObject company(long id) {
		return db.get("companies", id);
	}

	String compTypeName(JsonObject c) {
		return rows(data.getAsJsonArray("compTypes")).stream().filter(t -> l(t, "id") == l(c, "compTypeId"))
				.map(t -> s(t, "name")).findFirst().orElse("");
	}

	/** The company ratings as the app shows them: head counts and average scores from the reviews. */
	void ratings(JsonObject v, JsonObject c) {
		List<JsonArray> rev = arr(c, "reviews").asList().stream().map(JsonElement::getAsJsonArray).toList();
		String[] dims = { "growth", "atmosphere", "environment", "pressure", "future" };
		double all = 0;
		for (int i = 0; i < dims.length; i++) {
			int k = i;
			double avg = rev.stream().mapToDouble(a -> a.get(k).getAsDouble()).average().orElse(0);
			all += avg;
			v.addProperty(dims[i], round(avg, 1));
			v.addProperty(dims[i] + "Size", rev.size());
		}
		v.addProperty("totalCount", rev.size());
		v.addProperty("totalNmuber", round(all / dims.length, 1));
	}

	String fuli(JsonObject c) {
		return arr(c, "fuli").asList().stream().map(JsonElement::getAsString).collect(Collectors.joining(","));
	}

	/**
	 * findjob.Company (inside PositionDetail); its Date fields are left out. Company and CompDetail carry
	 * local_X as the latitude and local_Y as the longitude (the bean's comments; the screens open the map
	 * with them as compLat, compLong), the reverse of CompanyMaps and of data.json.
	 */
	JsonObject companyView(JsonObject c) {
		JsonObject v = o("id", l(c, "id"), "isIntegrity", 1, "email", s(c, "email"), "companyName", s(c, "companyName"),
				"compTypeName", compTypeName(c), "signature", s(c, "signature"), "avatar", m.url(s(c, "logo")), "phone", s(c, "phone"),
				"fax", s(c, "fax"), "address", s(c, "address"), "local_X", s(c, "local_Y"), "local_Y", s(c, "local_X"),
				"webSite", s(c, "webSite"), "fuli", fuli(c), "onLineState", 2);
		ratings(v, c);
		return v;
	}

	JsonObject compDetailView(JsonObject c) {
		JsonObject hr = c.getAsJsonObject("hr");
		JsonObject v = o("id", l(c, "id"), "loginId", s(c, "email"), "avatar", m.url(s(c, "logo")), "onLine", 0, "address", s(c, "address"),
				"compName", s(c, "companyName"), "signature", s(c, "signature"), "phone", s(c, "phone"), "email", s(c, "email"),
				"compTypeId", String.valueOf(l(c, "compTypeId")), "compTypeName", compTypeName(c), "webSite", s(c, "webSite"),
				"fax", s(c, "fax"), "isIntegrity", 1, "openFireId", l(hr, "openFireId"), "mobile", s(hr, "phone"),
				"local_X", s(c, "local_Y"), "local_Y", s(c, "local_X"), "compSize", s(c, "compSize"), "fuli", fuli(c), "fuliName", fuli(c));
		ratings(v, c);
		return v;
	}

	boolean applied(long userId, long posId) {
		return db.first("applies", a -> l(a, "userId") == userId && l(a, "positionId") == posId) != null;
	}

	boolean favourite(long userId, long posId) {
		return db.first("favs", a -> l(a, "userId") == userId && l(a, "positionId") == posId) != null;
	}

	/** CompPosition, with isApply/isFavourite for the asking user. */
	JsonObject posView(JsonObject p, long userId) {
		JsonObject c = company(l(p, "companyId"));
		JsonObject type = node(data.getAsJsonArray("jobTypes"), l(p, "positionType"));
		JsonObject v = p.deepCopy();
		v.remove("inviteAfterDays");
		v.remove("cityId");
		v.addProperty("isApply", applied(userId, l(p, "id")) ? 1 : 0);
		v.addProperty("isFavourite", favourite(userId, l(p, "id")) ? 1 : 0);
		v.addProperty("compName", s(c, "companyName"));
		v.addProperty("typeName", type == null ? "" : s(type, "typeName"));
		v.addProperty("renew", 0);
		return v;
	}

	JsonObject position(long id) {
		JsonObject p = db.get("positions", id);
		if (p == null) throw no(20, "该职位不存在");
		return p;
	}

	/** PositionResume rows of a table of {userId, positionId, createTime}, newest first. */
	JsonArray positionResumes(String table, long userId, String key, int pageNo, int pageSize) {
		List<JsonObject> l = db.q(table).filter(a -> l(a, "userId") == userId).map(a -> {
			JsonObject p = db.get("positions", l(a, "positionId"));
			return o("id", l(a, "id"), "positionId", l(a, "positionId"), "jobName", s(p, "title", ""),
					"companyName", s(company(l(p, "companyId")), "companyName", ""), "createTime", s(a, "createTime"));
		}).filter(x -> key == null || s(x, "jobName").contains(key) || s(x, "companyName").contains(key))
				.sorted(Comparator.comparing((JsonObject x) -> l(x, "id")).reversed()).toList();
		return array(page(l, pageNo, pageSize));
	}

	void jobs() {
		on("GET_REGIONS", r -> {
			JsonArray hot = array(data.getAsJsonArray("hotCitys").asList().stream()
					.map(e -> o("id", e.getAsLong(), "cityName", cityName(e.getAsLong()))));
			JsonArray all = data.getAsJsonArray("regions").deepCopy();
			// the app reads a region's cities as Region beans too and shows them by regionName (CitysListAdapter)
			rows(all).forEach(g -> rows(arr(g, "citys")).forEach(c -> c.addProperty("regionName", s(c, "cityName"))));
			return o("hotsCitys", hot, "allCitys", all);
		});
		on("GET_JOBTYPE", r -> {
			JsonArray all = data.getAsJsonArray("jobTypes").deepCopy();
			rows(all).forEach(t -> rows(arr(t, "childs")).forEach(c -> arr(c, "childs")));
			JsonArray hot = array(data.getAsJsonArray("hotJobTypes").asList().stream()
					.map(e -> o("id", e.getAsLong(), "typeName", s(node(all, e.getAsLong()), "typeName"))));
			return o("allJobTypes", all, "hotJobTypes", hot);
		});
		on("GET_COMPTYPES", r -> o("compTypes", data.getAsJsonArray("compTypes")));
		on("SEARCH_JOB", r -> {
			String key = r.v("jobName");
			long city = r.id("address"), type = r.id("posiType");
			int compType = r.n("compType", 0), workType = r.n("workType", 0);
			List<JsonObject> l = db.q("positions").filter(p -> l(p, "status") == 0)
					.filter(p -> inCity(l(p, "cityId"), city))
					.filter(p -> type <= 0 || under(data.getAsJsonArray("jobTypes"), l(p, "positionType"), type))
					.filter(p -> compType <= 0 || l(company(l(p, "companyId")), "compTypeId") == compType)
					.filter(p -> workType <= 0 || l(p, "type") == workType)
					.filter(p -> inRange(r.v("salar"), s(p, "salar")))
					.filter(p -> key == null || s(p, "title").contains(key) || s(company(l(p, "companyId")), "companyName").contains(key))
					.sorted(Comparator.comparing((JsonObject p) -> s(p, "createTime")).reversed()).toList();
			return array(page(l, r.n("pageNo", 1), r.n("pageSize", 10)).map(p -> posView(p, 0)));
		});
		on("GET_POSITIONS", r -> array(db.q("positions").filter(p -> l(p, "status") == 0)
				.sorted(Comparator.comparing((JsonObject p) -> l(p, "viewCount")).reversed())
				.limit(r.segId(0) > 0 ? r.segId(0) : 10).map(p -> posView(p, 0))));
		on("JOB_DETAIL", r -> {
			JsonObject p = position(r.segId(1));
			p.addProperty("viewCount", l(p, "viewCount") + 1);
			return o("company", companyView(company(l(p, "companyId"))), "position", posView(p, r.segId(0)));
		});
		on("APPLY_JOB", r -> {
			JsonObject p = position(r.segId(0));
			JsonObject u = needUser(r.segId(1));
			if (l(p, "status") != 0) throw no(21, "该职位已停止招聘");
			if (applied(l(u, "id"), l(p, "id"))) throw no(22, "您已申请过该职位");
			JsonObject a = db.add("applies", o("userId", l(u, "id"), "positionId", l(p, "id"), "createTime", now()));
			hrAnswer(u, p);
			return new JsonPrimitive(l(a, "id"));
		});
		on("SAVE_FAVOURITE", r -> {
			JsonObject p = position(r.segId(0));
			JsonObject u = needUser(r.segId(1));
			if (favourite(l(u, "id"), l(p, "id"))) throw no(23, "您已收藏过该职位");
			return new JsonPrimitive(l(db.add("favs", o("userId", l(u, "id"), "positionId", l(p, "id"), "createTime", now())), "id"));
		});
		on("MY_FAVLIST", r -> positionResumes("favs", r.segId(0), null, r.segN(1, 1), r.segN(2, 10)));
		on("CANCEL_FAVOURITE", r -> {
			if (db.remove("favs", f -> l(f, "id") == r.segId(0)) == 0) throw no(24, "该收藏不存在");
			return null;
		});
		on("APPLY_RECODER", r -> positionResumes("applies", r.id("userId"), r.v("searchKey"), r.n("pageNo", 1), r.n("pageSize", 10)));
		on("DELETE_APPLY", r -> {
			Set<Long> ids = Stream.of(r.v("ids", "").split(",")).map(Main::toLong).collect(Collectors.toSet());
			if (db.remove("applies", a -> ids.contains(l(a, "id"))) == 0) throw no(25, "该投递记录不存在");
			return null;
		});
		on("COMPANY_MAPS", r -> {
			double[] at = lngLat(r.v("local_X"), r.v("local_Y"));
			int compType = r.n("compType", 0);
			String key = r.v("companyName");
			return array(db.q("companies").filter(c -> compType <= 0 || l(c, "compTypeId") == compType)
					.filter(c -> key == null || s(c, "companyName").contains(key))
					.sorted(Comparator.comparingDouble(c -> km(at, c)))
					.map(c -> o("compId", l(c, "id"), "companyName", s(c, "companyName"), "address", s(c, "address"),
							"local_X", d(c, "local_X"), "local_Y", d(c, "local_Y"))));
		});
		on("POSITION_LIST", r -> {
			int status = r.n("status", 0);
			List<JsonObject> l = db.q("positions").filter(p -> l(p, "companyId") == r.id("compId") && l(p, "status") == status)
					.sorted(Comparator.comparing((JsonObject p) -> s(p, "createTime")).reversed()).toList();
			return array(page(l, r.n("pageNo", 1), r.n("pageSize", 10)).map(p -> posView(p, 0)));
		});
		on("COMP_DETAIL", r -> {
			JsonObject c = company(r.segId(0));
			if (c == null) throw no(26, "该公司不存在");
			return compDetailView(c);
		});
		on("PUT_SUBSCRIBE", r -> {
			JsonObject u = needUser(r.id("userId"));
			if (r.v("email") == null) throw no(1, "请填写接收邮箱");
			db.remove("subs", x -> l(x, "userId") == l(u, "id"));
			db.add("subs", o("userId", l(u, "id"), "address", r.id("address"), "posiType", r.id("posiType"), "compType", r.n("compType", 0),
					"workType", r.n("workType", 0), "salar", r.v("salar"), "timeType", r.n("timeType", 1), "email", r.v("email"), "createTime", now()));
			return null;
		});
		on("GET_ADVIMG", r -> array(db.q("adverts").filter(a -> String.valueOf(l(a, "type")).equals(r.v("type", "1"))
				&& String.valueOf(l(a, "busType")).equals(r.v("busType", "0")))
				.map(a -> o("id", l(a, "id"), "compId", l(a, "compId"), "filePath", m.url(s(a, "pic"))))));
	}

	/**
	 * What the company's HR does with an application: reads the résumé (a "who viewed me" entry) when the
	 * user has one and shows it, and, for positions the HR invites to (inviteAfterDays in data.json), sends
	 * an interview invitation for that many days later at 10:00.
	 */
	void hrAnswer(JsonObject u, JsonObject p) {
		JsonObject c = company(l(p, "companyId"));
		JsonObject hr = c.getAsJsonObject("hr");
		if (resumeOf(l(u, "id")) != null && l(u, "off") == 0)
			db.add("views", o("userId", l(u, "id"), "compId", l(c, "id"), "companyName", s(c, "companyName"), "isNew", 1, "createTime", now()));
		if (!p.has("inviteAfterDays")) return;
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, (int) l(p, "inviteAfterDays"));
		String when = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 10:00";
		JsonObject type = node(data.getAsJsonArray("jobTypes"), l(p, "positionType"));
		db.add("hrnews", o("userId", l(u, "id"), "companyId", l(c, "id"), "companyName", s(c, "companyName"),
				"title", "面试邀请：" + s(p, "title"), "typeName", type == null ? "" : s(type, "typeName"), "positionName", s(p, "title"),
				"positionId", l(p, "id"), "salar", s(p, "salar"), "address", s(c, "address"), "phone", s(hr, "phone"),
				"nickName", s(hr, "nickName"), "hrAvatar", m.url(s(hr, "avatar")), "hrOpenFireId", l(hr, "openFireId"),
				"intervieTime", when, "isNew", 1, "confirm", 0, "createTime", now()));
	}

	// ================================================================ résumés and skills

	JsonObject resumeOf(long userId) {
		return db.first("resumes", x -> l(x, "userId") == userId);
	}

	static final String[] RESUME_FIELDS = { "trueName", "degree", "salar", "ifEntry", "phone", "email", "careerObjective",
			"expirenceTime", "expirence", "education", "sex", "city", "careerObject", "type", "tech" };

	/** Stores the non-empty fields of a résumé form; the target position id is kept as careerObject with its name. */
	void fillResume(JsonObject res, Req r) {
		for (String f : RESUME_FIELDS)
			if (r.v(f) != null) res.addProperty(f, r.v(f));
		String target = r.v("careerObjective", r.v("careerObject"));
		if (target != null && toLong(target) > 0) {
			res.addProperty("careerObject", toLong(target));
			res.addProperty("careerObjective", toLong(target));
			JsonObject t = node(data.getAsJsonArray("jobTypes"), toLong(target));
			res.addProperty("dutyName", t == null ? "" : s(t, "typeName"));
		}
		if (r.v("ifEntry") != null) res.addProperty("ifEntry", toLong(r.v("ifEntry")));
		if (r.v("city") != null) res.addProperty("cityName", cityName(toLong(r.v("city"))));
	}

	JsonObject resumeView(JsonObject res) {
		JsonObject v = res.deepCopy();
		JsonObject u = user(l(res, "userId"));
		v.addProperty("resumeId", l(res, "id"));
		if (!res.has("sex")) v.addProperty("sex", l(u, "sex"));
		if (age(u) >= 0) v.addProperty("age", age(u));
		return v;
	}

	void resumes() {
		on("MY_RESUME", r -> {
			JsonObject res = resumeOf(r.segId(0));
			return res == null ? null : resumeView(res);
		});
		on("ADD_RESUMEBASE", r -> {
			JsonObject u = needUser(r.id("userId"));
			JsonObject res = resumeOf(l(u, "id"));
			if (res == null) res = db.add("resumes", o("userId", l(u, "id"), "ifEntry", 0, "createTime", now()));
			fillResume(res, r);
			return resumeView(res);
		});
		on("UPDATE_RESUME", r -> {
			JsonObject res = db.get("resumes", r.id("resumeId"));
			if (res == null || l(res, "userId") != r.id("userId")) throw no(30, "简历不存在");
			fillResume(res, r);
			return resumeView(res);
		});
		on("IMPORT_RESUME", r -> {
			throw no(31, "暂不支持从该网站导入简历");
		});
		on("UP_RESUMEPHOTO", r -> {
			JsonObject res = resumeOf(r.id("userId"));
			if (res == null) throw no(30, "请先填写简历");
			String url = m.url(m.save(file(r)));
			res.addProperty("photoPath", url);
			return new JsonPrimitive(url);
		});
		on("GET_EXPIRENCE", r -> o("expirence", array(data.getAsJsonArray("expirences").asList().stream().map(e -> o("name", e)))));
		on("GET_DEGREE", r -> o("degree", array(data.getAsJsonArray("degrees").asList().stream().map(e -> o("name", e)))));
		on("GET_DUTY", r -> {
			JsonArray all = data.getAsJsonArray("duties").deepCopy();
			rows(all).forEach(t -> {
				t.addProperty("parentId", 0);
				rows(arr(t, "childs")).forEach(c -> {
					c.addProperty("parentId", l(t, "id"));
					arr(c, "childs");
				});
			});
			return o("dutys", all);
		});
		on("GET_SKILLS", r -> o("skills", array(db.q("skills").map(x -> o("id", l(x, "id"), "name", s(x, "name"))))));
		on("ADD_SKILL", r -> {
			JsonObject u = needUser(toLong(r.v("userId")));
			String name = r.v("name");
			if (name == null) throw no(1, "请填写技能名称");
			JsonObject sk = db.first("skills", x -> name.equals(s(x, "name")));
			if (sk == null) sk = db.add("skills", o("name", name, "userId", l(u, "id")));
			JsonArray mine = arr(u, "skills");
			if (!mine.contains(new JsonPrimitive(l(sk, "id")))) mine.add(l(sk, "id"));
			return o("id", l(sk, "id"), "name", name);
		});
		on("DELL_SKILL", r -> {
			JsonObject u = needUser(r.id("userId"));
			if (!arr(u, "skills").remove(new JsonPrimitive(r.id("stillId")))) throw no(32, "该技能不存在");
			return null;
		});
		on("UP_SKILLS", r -> {
			JsonObject u = needUser(toLong(r.v("userId")));
			JsonArray ids = new JsonArray();
			for (String x : r.v("skills", "").split(","))
				if (db.get("skills", toLong(x)) != null && !ids.contains(new JsonPrimitive(toLong(x)))) ids.add(toLong(x));
			u.add("skills", ids);
			return userView(u);
		});
		on("WHO_VIEW", r -> array(page(db.q("views").filter(v -> l(v, "userId") == r.id("userId"))
				.sorted(Comparator.comparing((JsonObject v) -> l(v, "id")).reversed()).toList(), r.n("pageNo", 1), r.n("pageSize", 10))
				.map(v -> o("compId", l(v, "compId"), "companyName", s(v, "companyName"), "createTime", s(v, "createTime")))));
		on("GET_COUNTRESUMEVIEW", r -> o("newsSize", unreadViews(r.segId(0))));
		on("CLEAR_RESUMEHRNEWS", r -> {
			db.q("views").filter(v -> l(v, "userId") == r.id("userId")).forEach(v -> v.addProperty("isNew", 0));
			return null;
		});
		on("COUNT_PERSONNEWS", r -> {
			Out out = new Out();
			out.top = o("hrNewsSize", unreadHr(r.segId(0)), "whoViewSize", unreadViews(r.segId(0)));
			out.result = out.top.deepCopy();
			return out;
		});
	}

	long unreadViews(long userId) {
		return db.q("views").filter(v -> l(v, "userId") == userId && l(v, "isNew") == 1).count();
	}

	long unreadHr(long userId) {
		return db.q("hrnews").filter(v -> l(v, "userId") == userId && l(v, "isNew") == 1).count();
	}

	// ================================================================ friend circle and job news

	boolean isFriend(long a, long b) {
		return db.first("friends", f -> l(f, "userId") == a && l(f, "friendId") == b) != null;
	}

	/** The name a viewer sees for a user: the viewer's remark, else the nickname. */
	String shownName(long viewer, JsonObject u) {
		JsonObject f = db.first("friends", x -> l(x, "userId") == viewer && l(x, "friendId") == l(u, "id"));
		String remark = s(f, "remark");
		return remark == null || remark.isEmpty() ? name(u) : remark;
	}

	JsonObject jobNews(long id) {
		return db.get("news", id);
	}

	/** UserNews: a post with its pictures, likes and comments as a viewer sees it. */
	JsonObject postView(JsonObject p, long viewer) {
		JsonObject u = user(l(p, "userId"));
		long newsId = l(p, "id");
		JsonArray pics = arr(p, "pics");
		JsonArray zans = array(db.q("zans").filter(z -> l(z, "newsId") == newsId).map(z -> {
			JsonObject zu = user(l(z, "userId"));
			return o("userId", l(zu, "id"), "nickName", name(zu), "icoPath", s(zu, "avatar"), "sex", l(zu, "sex"));
		}));
		JsonArray comments = array(db.q("comments").filter(c -> l(c, "newsId") == newsId).map(this::commentView));
		return o("newsId", newsId, "userId", l(u, "id"), "nickName", name(u), "remark", shownName(viewer, u), "avatar", s(u, "avatar"),
				"sex", l(u, "sex"), "detail", s(p, "detail"), "createTime", s(p, "createTime"), "address", s(p, "address"),
				"picPath", pics.isEmpty() ? "" : s(pics.get(0).getAsJsonObject(), "picPath"), "pics", pics, "zans", zans,
				"comments", comments, "forwordId", l(p, "forwordId"), "forword", p.get("forword"));
	}

	JsonObject commentView(JsonObject c) {
		JsonObject cu = user(l(c, "userId"));
		return o("id", l(c, "id"), "userId", l(cu, "id"), "nickName", name(cu), "icoPath", s(cu, "avatar"), "sex", l(cu, "sex"),
				"comment", s(c, "comment"), "parentId", String.valueOf(l(c, "parentId")), "toUid", c.get("toUid"), "toUname", s(c, "toUname"),
				"createTime", s(c, "createTime"));
	}

	/** Posts a viewer may see: their own, their friends', and (for the open feed) those of users whose circle is open. */
	boolean visible(JsonObject p, long viewer, boolean friendsOnly) {
		long author = l(p, "userId");
		if (author == viewer || isFriend(viewer, author)) return true;
		return !friendsOnly && l(user(author), "zoneFlag") == 0;
	}

	List<JsonObject> newest(Stream<JsonObject> s) {
		return s.sorted(Comparator.comparing((JsonObject p) -> l(p, "id")).reversed()).toList();
	}

	long unreadNotices(long userId) {
		return db.q("notices").filter(n -> l(n, "userId") == userId && l(n, "read") == 0).count();
	}

	void notice(long to, long from, long newsId, String kind) {
		if (to != from && to > 0) db.add("notices", o("userId", to, "fromUserId", from, "newsId", newsId, "kind", kind, "read", 0, "createTime", now()));
	}

	/** FriendMarket: a user, the count of unread notices (as text) and a page of posts. */
	JsonObject market(JsonObject u, List<JsonObject> posts, long viewer, int pageNo, int pageSize) {
		return o("user", userView(u), "totalNews", String.valueOf(unreadNotices(viewer)),
				"news", array(page(posts, pageNo, pageSize).map(p -> postView(p, viewer))));
	}

	JsonObject post(long id) {
		JsonObject p = db.get("posts", id);
		if (p == null) throw no(40, "该动态不存在");
		return p;
	}

	JsonObject pic(Part part) throws Exception {
		String name = m.save(part);
		JsonObject x = db.add("postPics", o("icoPath", m.url(m.thumb(name)), "picPath", m.url(name)));
		return o("picId", l(x, "id"), "icoPath", s(x, "icoPath"), "picPath", s(x, "picPath"));
	}

	String newsPage(JsonObject n, String extra) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ html(s(n, "title")) + "</title></head><body><h3>" + html(s(n, "title")) + "</h3><p style=\"color:#888\">"
				+ html(s(n, "createTime")) + " · " + newsComments(l(n, "id")) + "条评论" + extra + "</p><img style=\"max-width:100%\" src=\""
				+ m.url(s(n, "pic")) + "\"/>" + s(n, "content") + "</body></html>";
	}

	long newsComments(long newsId) {
		return db.q("newsComments").filter(c -> l(c, "newsId") == newsId).count();
	}

	void circle() {
		on("FRIEND_CUPS", r -> {
			JsonObject u = byAccount(r.v("account"));
			if (u == null) throw no(10, "用户不存在");
			boolean friendsOnly = r.n("type", 0) == 0;
			long me = l(u, "id");
			return market(u, newest(db.q("posts").filter(p -> visible(p, me, friendsOnly))), me, r.n("pageNo", 1), r.n("pageSize", 10));
		});
		on("INDI_CENTER", r -> {
			JsonObject u = needUser(r.id("userId"));
			return market(u, newest(db.q("posts").filter(p -> l(p, "userId") == l(u, "id"))), l(u, "id"), r.n("pageNo", 1), r.n("pageSize", 10));
		});
		on("NEWSDETAIL", r -> o("news", postView(post(r.segId(0)), 0)));
		on("ADD_NEWS", r -> {
			JsonObject u = needUser(r.id("userId"));
			String text = r.v("content", r.v("detail"));
			if (text == null && r.files.isEmpty()) throw no(1, "请填写内容");
			JsonArray pics = new JsonArray();
			for (Part f : r.files) pics.add(pic(f));
			return new JsonPrimitive(l(db.add("posts", o("userId", l(u, "id"), "detail", text == null ? "" : text, "address", r.v("address", ""),
					"pics", pics, "forwordId", 0, "createTime", now())), "id"));
		});
		on("NEWS_SHARE", r -> {
			JsonObject u = needUser(r.id("userId"));
			JsonObject n = jobNews(r.id("newsId"));
			if (n == null) throw no(41, "该资讯不存在");
			String picPath = r.v("picPath", m.url(s(n, "pic")));
			JsonObject share = o("id", l(n, "id"), "newsId", l(n, "id"), "detail", s(n, "title"), "picPath", picPath,
					"pics", List.of(o("icoPath", picPath, "picPath", picPath)), "createTime", s(n, "createTime"));
			return new JsonPrimitive(l(db.add("posts", o("userId", l(u, "id"), "detail", r.v("content", ""), "address", "",
					"pics", new JsonArray(), "forwordId", l(n, "id"), "forword", share, "type", r.n("type", 1), "createTime", now())), "id"));
		});
		on("DELETE_NEWS", r -> {
			long id = l(post(r.segId(0)), "id");
			db.remove("posts", p -> l(p, "id") == id);
			for (String t : new String[] { "comments", "zans", "notices" }) db.remove(t, x -> l(x, "newsId") == id);
			return null;
		});
		on("NEWS_COMMENT", r -> {
			JsonObject u = needUser(r.id("userId"));
			JsonObject p = post(r.id("newsId"));
			if (r.v("comment") == null) throw no(1, "请填写评论内容");
			JsonObject c = o("newsId", l(p, "id"), "userId", l(u, "id"), "comment", r.v("comment"), "parentId", r.id("parentId"), "createTime", now());
			JsonObject parent = r.id("parentId") > 0 ? db.get("comments", r.id("parentId")) : null;
			if (parent != null) {
				c.addProperty("toUid", l(parent, "userId"));
				c.addProperty("toUname", name(user(l(parent, "userId"))));
				if (l(parent, "userId") != l(p, "userId")) notice(l(parent, "userId"), l(u, "id"), l(p, "id"), "reply");
			}
			db.add("comments", c);
			notice(l(p, "userId"), l(u, "id"), l(p, "id"), "comment");
			return commentView(c);
		});
		on("DELETE_COMMENT", r -> {
			if (db.remove("comments", c -> l(c, "id") == r.id("commentId")) == 0) throw no(42, "该评论不存在");
			return null;
		});
		on("NEWS_ZAN", r -> {
			JsonObject u = needUser(r.id("userId"));
			if (r.v("newsId") == null) throw no(1, "缺少动态");
			JsonObject p = post(r.id("newsId"));
			Predicate<JsonObject> mine = z -> l(z, "newsId") == l(p, "id") && l(z, "userId") == l(u, "id");
			if (r.n("operate", 0) == 1) db.remove("zans", mine);
			else if (db.first("zans", mine) == null) {
				db.add("zans", o("newsId", l(p, "id"), "userId", l(u, "id")));
				notice(l(p, "userId"), l(u, "id"), l(p, "id"), "zan");
			}
			return new JsonPrimitive(db.q("zans").filter(z -> l(z, "newsId") == l(p, "id")).count());
		});
		on("UP_PIC", r -> {
			JsonObject u = needUser(r.id("loginId"));
			String url = m.url(m.save(file(r)));
			u.addProperty("backGg", url);
			return new JsonPrimitive(url);
		});
		on("GET_NEWSSIZE", r -> o("noticeNewsSize", unreadNotices(r.segId(0))));
		on("GET_NOTICENEWS", r -> {
			JsonObject u = needUser(r.id("userId"));
			Set<Long> ids = db.q("notices").filter(n -> l(n, "userId") == l(u, "id") && l(n, "read") == 0)
					.map(n -> l(n, "newsId")).collect(Collectors.toCollection(LinkedHashSet::new));
			return market(u, newest(db.q("posts").filter(p -> ids.contains(l(p, "id")))), l(u, "id"), r.n("pageNo", 1), r.n("pageSize", 10));
		});
		on("CLEAR_NEWSSTATUS", r -> {
			db.q("notices").filter(n -> l(n, "userId") == r.id("userId")).forEach(n -> n.addProperty("read", 1));
			return null;
		});
		on("FAMOUS_USER", r -> {
			Comparator<JsonObject> byLikes = Comparator.comparingLong(u -> db.q("zans").filter(z -> l(db.get("posts", l(z, "newsId")), "userId") == l(u, "id")).count());
			Comparator<JsonObject> byPosts = Comparator.comparingLong(u -> db.q("posts").filter(p -> l(p, "userId") == l(u, "id")).count());
			List<JsonObject> l = db.q("users").sorted(byLikes.thenComparing(byPosts).reversed()).toList();
			return array(page(l, r.n("pageNo", 1), r.n("pageSize", 10)).map(u -> friendView(u, 0)));
		});
		on("JOBNEWS_TYPE", r -> array(rows(data.getAsJsonArray("newsTypes")).stream()
				.map(t -> o("id", l(t, "id"), "name", s(t, "name"), "typeName", s(t, "name")))));
		on("JOB_NEWS", r -> {
			long type = r.segId(0);
			List<JsonObject> l = db.q("news").filter(n -> type <= 0 || l(n, "typeId") == type)
					.sorted(Comparator.comparing((JsonObject n) -> s(n, "createTime")).reversed()).toList();
			return array(page(l, r.segN(1, 1), r.segN(2, 10)).map(n -> o("id", l(n, "id"), "title", s(n, "title"),
					"picPath", m.url(s(n, "pic")), "createTime", s(n, "createTime"), "count", newsComments(l(n, "id")))));
		});
		on("NEWS_DETAIL", r -> {
			JsonObject n = jobNews(r.segId(0));
			if (n == null) throw no(41, "该资讯不存在");
			if (r.glued || r.accept.contains("xhtml")) return Out.raw("text/html; charset=UTF-8", newsPage(n, ""));
			return o("id", l(n, "id"), "title", s(n, "title"), "count", newsComments(l(n, "id")), "picPath", m.url(s(n, "pic")),
					"createTime", s(n, "createTime"), "content", s(n, "content"));
		});
		on("GET_FORWARD", r -> {
			JsonObject n = jobNews(r.segId(0));
			if (n == null) throw no(41, "该资讯不存在");
			long forwards = db.q("posts").filter(p -> l(p, "forwordId") == l(n, "id")).count();
			if (r.accept.contains("xhtml")) return Out.raw("text/html; charset=UTF-8", newsPage(n, " · " + forwards + "次转发"));
			return o("id", l(n, "id"), "title", s(n, "title"), "picPath", m.url(s(n, "pic")), "createTime", s(n, "createTime"),
					"content", s(n, "content"), "count", newsComments(l(n, "id")), "forwardCount", forwards);
		});
		on("JOBNEWS_COMMENT", r -> {
			JsonObject u = needUser(r.id("userId"));
			JsonObject n = jobNews(r.id("newsId"));
			if (n == null) throw no(41, "该资讯不存在");
			if (r.v("content") == null) throw no(1, "请填写评论内容");
			db.add("newsComments", o("newsId", l(n, "id"), "userId", l(u, "id"), "content", r.v("content"), "type", r.n("type", 0), "createTime", now()));
			return new JsonPrimitive(newsComments(l(n, "id")));
		});
		on("GETNEWS_COMMENT", r -> {
			JsonObject n = jobNews(r.segId(0));
			if (n == null) throw no(41, "该资讯不存在");
			List<JsonObject> l = newest(db.q("newsComments").filter(c -> l(c, "newsId") == l(n, "id")));
			return o("title", s(n, "title"), "count", l.size(), "createTime", s(n, "createTime"),
					"comments", array(page(l, r.segN(1, 1), r.segN(2, 10)).map(c -> {
						JsonObject cu = user(l(c, "userId"));
						return o("userPic", s(cu, "avatar"), "nikeName", name(cu), "content", s(c, "content"), "createTime", s(c, "createTime"),
								"cityName", s(cu, "address"), "sex", l(cu, "sex"), "type", l(c, "type"));
					})));
		});
	}

	// ================================================================ friends and 1:1 chat

	/** UserFriend as a viewer sees a user (isDelete 1 for a friend). */
	JsonObject friendView(JsonObject u, long viewer) {
		JsonObject f = db.first("friends", x -> l(x, "userId") == viewer && l(x, "friendId") == l(u, "id"));
		return o("friendId", l(u, "id"), "name", name(u), "remark", s(f, "remark", ""), "cityName", s(u, "address"),
				"signature", s(u, "signature"), "sex", l(u, "sex"), "backBg", s(u, "backGg"), "duty", s(u, "duty"), "avatar", s(u, "avatar"),
				"isDelete", f == null ? 0 : 1, "openFireId", l(u, "openFireId"));
	}

	/** PeopleNearbyInfo: the public profile and the album (pictures of the user's posts). */
	JsonObject profile(JsonObject u) {
		JsonArray pics = array(newest(db.q("posts").filter(p -> l(p, "userId") == l(u, "id"))).stream()
				.flatMap(p -> rows(arr(p, "pics")).stream()).map(x -> o("picPath", s(x, "picPath"), "icoPath", s(x, "icoPath"))));
		return o("user", userView(u), "pics", pics);
	}

	void friends() {
		on("JOB_FRIEND_CONNECT", r -> {
			JsonObject u = byAccount(r.v("account"));
			if (u == null) throw no(10, "用户不存在");
			return array(db.q("friends").filter(f -> l(f, "userId") == l(u, "id")).map(f -> friendView(user(l(f, "friendId")), l(u, "id"))));
		});
		on("GETUSERINFO", r -> profile(needUser(r.segId(0))));
		on("GETUSER", r -> profile(needUser(r.segId(0))));
		on("SEARCH_FRIENDS", r -> {
			String key = r.seg(0);
			if (key == null) throw no(1, "请输入搜索内容");
			return array(db.q("users").filter(u -> l(u, "id") != r.segId(1))
					.filter(u -> s(u, "username").contains(key) || name(u).contains(key))
					.map(u -> o("userId", l(u, "id"), "name", name(u), "avatar", s(u, "avatar"), "sex", l(u, "sex"),
							"signature", s(u, "signature"), "cityName", s(u, "address"), "duty", s(u, "duty"))));
		});
		on("TOTALK", r -> {
			JsonObject from = needUser(r.id("fromUserId")), to = needUser(r.id("toUserId"));
			if (r.v("actionType") != null) {
				db.add("messages", o("fromUserId", l(from, "id"), "toUserId", l(to, "id"), "message", r.v("message", ""),
						"actionType", r.n("actionType", 0), "createTime", now()));
				return null;
			}
			if (l(from, "id") == l(to, "id")) throw no(50, "不能添加自己为好友");
			if (isFriend(l(from, "id"), l(to, "id"))) throw no(51, "你们已经是好友了");
			db.remove("requests", q -> l(q, "fromUserId") == l(from, "id") && l(q, "toUserId") == l(to, "id"));
			db.add("requests", o("fromUserId", l(from, "id"), "toUserId", l(to, "id"), "message", r.v("message", ""), "state", 0, "createTime", now()));
			return null;
		});
		on("ADDFRIEND", r -> {
			JsonObject u = needUser(r.id("userId")), f = needUser(r.id("friendId"));
			long a = l(u, "id"), b = l(f, "id");
			if (a == b) throw no(50, "不能添加自己为好友");
			if (!isFriend(a, b)) db.add("friends", o("userId", a, "friendId", b, "remark", "", "createTime", now()));
			if (!isFriend(b, a)) db.add("friends", o("userId", b, "friendId", a, "remark", "", "createTime", now()));
			db.q("requests").filter(q -> (l(q, "fromUserId") == b && l(q, "toUserId") == a) || (l(q, "fromUserId") == a && l(q, "toUserId") == b))
					.forEach(q -> q.addProperty("state", 1));
			return profile(f);
		});
		on("DEL_FRIEND", r -> {
			long a = r.id("userId"), b = r.id("friendId");
			if (!isFriend(a, b)) throw no(52, "你们还不是好友");
			db.remove("friends", f -> (l(f, "userId") == a && l(f, "friendId") == b) || (l(f, "userId") == b && l(f, "friendId") == a));
			return null;
		});
		on("UP_REMARK", r -> {
			long a = r.id("userId"), b = r.id("friendId");
			JsonObject f = db.first("friends", x -> l(x, "userId") == a && l(x, "friendId") == b);
			if (f == null) throw no(52, "你们还不是好友");
			f.addProperty("remark", r.v("remark", ""));
			return null;
		});
		on("USERREPORT", r -> {
			needUser(r.id("reportUserId"));
			db.add("reports", o("userId", r.id("userId"), "reportUserId", r.id("reportUserId"), "reason", r.v("reason", ""), "createTime", now()));
			return null;
		});
		on("TO_CHAT", r -> {
			db.add("messages", o("fromUserId", r.id("fromUserId"), "toUserId", r.id("toUserId"), "message", r.v("message", ""),
					"type", r.n("type", 1), "msgType", r.n("msgType", 0), "toUserType", r.n("toUserType", 0), "offline", 1, "createTime", now()));
			return null;
		});
		on("TALK", r -> {
			needUser(r.id("toUserId"));
			db.add("messages", o("fromUserId", r.id("formUserId"), "toUserId", r.id("toUserId"), "message", r.v("message", ""), "createTime", now()));
			return null;
		});
		on("UPMEDIAFILE", r -> {
			needUser(r.id("loginId"));
			return o("filePath", m.url(m.save(file(r))), "type", r.n("type", 1));
		});
	}

	// ================================================================ chat rooms

	JsonObject room(String roomId) {
		JsonObject x = roomId == null ? null : db.first("rooms", g -> roomId.equals(s(g, "roomId")));
		if (x == null) throw no(60, "该群组不存在");
		return x;
	}

	boolean member(JsonObject room, long userId) {
		return db.first("members", x -> s(x, "roomId").equals(s(room, "roomId")) && l(x, "userId") == userId) != null;
	}

	/** ChatGroup, with its owner's name, picture and chat id. */
	JsonObject roomView(JsonObject g) {
		JsonObject owner = user(l(g, "userId"));
		JsonObject v = g.deepCopy();
		v.remove("id");
		v.addProperty("nickName", name(owner));
		v.addProperty("avatar", s(owner, "avatar"));
		v.addProperty("openFireId", String.valueOf(l(owner, "openFireId")));
		v.addProperty("sex", l(owner, "sex"));
		return v;
	}

	JsonObject memberView(JsonObject g, JsonObject u) {
		return o("id", l(u, "id"), "userId", l(u, "id"), "roomId", s(g, "roomId"), "nickName", name(u), "icoPath", s(u, "avatar"),
				"sex", l(u, "sex"), "signature", s(u, "signature"), "openFireId", String.valueOf(l(u, "openFireId")));
	}

	List<JsonObject> membersOf(JsonObject g) {
		return db.q("members").filter(x -> s(x, "roomId").equals(s(g, "roomId"))).map(x -> user(l(x, "userId"))).toList();
	}

	JsonObject owned(Req r) {
		JsonObject g = room(r.v("roomId"));
		if (l(g, "userId") != r.id("userId")) throw no(61, "只有群主可以操作");
		return g;
	}

	void rooms() {
		on("GET_ROOMID", r -> {
			while (true) {
				String id = "g" + Long.toString(System.currentTimeMillis(), 36) + random.nextInt(1000);
				if (db.first("rooms", g -> id.equals(s(g, "roomId"))) == null) return new JsonPrimitive(id);
			}
		});
		on("ADD_ROOM", r -> {
			JsonObject u = needUser(r.id("userId"));
			String roomId = r.v("roomId"), name = r.v("name");
			if (roomId == null || name == null) throw no(1, "请填写群名称");
			if (db.first("rooms", g -> roomId.equals(s(g, "roomId"))) != null) throw no(62, "该群组已存在");
			JsonObject g = db.add("rooms", o("roomId", roomId, "name", name, "describle", r.v("description", ""), "cityId", r.id("cityId"),
					"cityName", cityName(r.id("cityId")), "maxUsers", data.get("roomMaxUsers").getAsInt(), "userId", l(u, "id"),
					"icoPath", r.files.isEmpty() ? "" : m.url(m.save(r.files.get(0))), "createTime", now()));
			db.add("members", o("roomId", roomId, "userId", l(u, "id")));
			return roomView(g);
		});
		on("ROOM_LIST", r -> {
			JsonObject u = needUser(r.id("userId"));
			long me = l(u, "id");
			List<JsonObject> all = db.q("rooms").toList();
			return o("myRooms", array(all.stream().filter(g -> l(g, "userId") == me).map(this::roomView)),
					"joinRooms", array(all.stream().filter(g -> l(g, "userId") != me && member(g, me)).map(this::roomView)),
					"suggesRooms", array(all.stream().filter(g -> !member(g, me))
							.sorted(Comparator.comparing((JsonObject g) -> l(g, "cityId") != l(u, "cityId"))).limit(10).map(this::roomView)));
		});
		on("SEARCH_ROOM", r -> {
			String key = r.v("key");
			List<JsonObject> l = db.q("rooms").filter(g -> inCity(l(g, "cityId"), r.id("cityId")))
					.filter(g -> key == null || s(g, "name").contains(key) || s(g, "roomId").equals(key)).toList();
			return o("rooms", array(page(l, r.n("pageNo", 1), r.n("pageSize", 10)).map(this::roomView)));
		});
		on("ROOM_DETAIL", r -> {
			JsonObject g = room(r.seg(0));
			return o("room", roomView(g), "pics", array(db.q("roomPics").filter(p -> s(p, "roomId").equals(s(g, "roomId")))
					.map(p -> o("picId", l(p, "id"), "picPath", s(p, "picPath"), "icoPath", s(p, "icoPath")))),
					"memberList", array(membersOf(g).stream().map(u -> o("openFireId", String.valueOf(l(u, "openFireId")), "icoPath", s(u, "avatar"), "sex", l(u, "sex")))));
		});
		on("APPLY_ROOM", r -> {
			JsonObject g = room(r.v("roomId"));
			JsonObject u = needUser(r.id("fromUserId"));
			if (member(g, l(u, "id"))) throw no(63, "你已经是群成员了");
			db.add("roomApplies", o("roomId", s(g, "roomId"), "fromUserId", l(u, "id"), "toUserId", l(g, "userId"), "message", r.v("message", ""), "createTime", now()));
			return null;
		});
		on("ADD_MEMBERS", r -> {
			JsonObject g = room(r.v("roomId"));
			JsonObject u = needUser(r.id("memberId"));
			if (member(g, l(u, "id"))) throw no(63, "已经是群成员了");
			if (membersOf(g).size() >= l(g, "maxUsers")) throw no(64, "群成员已满");
			db.add("members", o("roomId", s(g, "roomId"), "userId", l(u, "id")));
			db.remove("roomApplies", x -> s(x, "roomId").equals(s(g, "roomId")) && l(x, "fromUserId") == l(u, "id"));
			return null;
		});
		on("UP_ROOM", r -> {
			JsonObject g = owned(r);
			if (r.v("description") != null) g.addProperty("describle", r.v("description"));
			if (r.id("cityId") > 0) {
				g.addProperty("cityId", r.id("cityId"));
				g.addProperty("cityName", cityName(r.id("cityId")));
			}
			if (!r.files.isEmpty()) g.addProperty("icoPath", m.url(m.save(r.files.get(0))));
			return roomView(g);
		});
		on("QUIT_ROOM", r -> {
			JsonObject g = room(r.v("roomId"));
			if (l(g, "userId") == r.id("userId")) throw no(65, "群主不能退出，请解散该群");
			if (db.remove("members", x -> s(x, "roomId").equals(s(g, "roomId")) && l(x, "userId") == r.id("userId")) == 0) throw no(66, "你不是群成员");
			return null;
		});
		on("DELETE_ROOM", r -> {
			String id = s(owned(r), "roomId");
			for (String t : new String[] { "rooms", "members", "roomPics", "roomApplies" }) db.remove(t, x -> id.equals(s(x, "roomId")));
			return null;
		});
		on("UP_ROOMPIC", r -> {
			JsonObject g = room(r.v("roomId"));
			if (!member(g, r.id("userId"))) throw no(66, "你不是群成员");
			String name = m.save(file(r));
			JsonObject p = db.add("roomPics", o("roomId", s(g, "roomId"), "userId", r.id("userId"), "picPath", m.url(name), "icoPath", m.url(m.thumb(name))));
			return o("picId", l(p, "id"), "picPath", s(p, "picPath"), "icoPath", s(p, "icoPath"));
		});
		on("DEL_ROOMPICS", r -> {
			JsonObject g = room(r.v("roomId"));
			JsonObject p = db.first("roomPics", x -> l(x, "id") == r.id("picId") && s(x, "roomId").equals(s(g, "roomId")));
			if (p == null) throw no(67, "该图片不存在");
			if (l(p, "userId") != r.id("userId") && l(g, "userId") != r.id("userId")) throw no(61, "只有群主或上传者可以删除");
			db.all("roomPics").remove(p);
			return null;
		});
		on("GET_MEMBERS", r -> {
			JsonObject g = room(r.v("roomId"));
			List<JsonObject> others = membersOf(g).stream().filter(u -> l(u, "id") != l(g, "userId")).toList();
			return o("room", memberView(g, user(l(g, "userId"))),
					"memberList", array(page(others, r.n("pageNo", 1), r.n("pageSize", 200)).map(u -> memberView(g, u))));
		});
	}

	// ================================================================ HR messages

	JsonObject hrNews(Req r) {
		JsonObject n = db.get("hrnews", r.id("newsId"));
		if (n == null || l(n, "userId") != r.id("userId")) throw no(70, "该消息不存在");
		return n;
	}

	JsonArray hrList(long userId, int status, int pageNo, int pageSize) {
		return array(page(newest(db.q("hrnews").filter(n -> l(n, "userId") == userId)
				.filter(n -> status == 0 || (status == 1) == (l(n, "confirm") == 0))), pageNo, pageSize));
	}

	void hr() {
		on("HR_NEWS", r -> r.seg(0) != null ? hrList(r.segId(0), 0, 1, 0)
				: hrList(r.id("userId"), r.n("status", 0), r.n("pageNo", 1), r.n("pageSize", 10)));
		on("VERIFY_NEWS", r -> {
			JsonObject n = hrNews(r);
			if (l(n, "confirm") != 0) throw no(71, "该邀请已处理");
			n.addProperty("confirm", 1);
			n.addProperty("isNew", 0);
			if (r.v("interTime") != null) n.addProperty("intervieTime", r.v("interTime"));
			return null;
		});
		on("REFUSE", r -> {
			JsonObject n = hrNews(r);
			if (l(n, "confirm") != 0) throw no(71, "该邀请已处理");
			n.addProperty("confirm", 2);
			n.addProperty("isNew", 0);
			return null;
		});
		on("DELETE_HRNEWS", r -> {
			if (db.remove("hrnews", n -> l(n, "id") == r.segId(0)) == 0) throw no(70, "该消息不存在");
			return null;
		});
		on("GET_COUNTHRNEWS", r -> o("newsSize", unreadHr(r.segId(0))));
		on("CLEAR_COUNTHRNEWS", r -> {
			hrNews(r).addProperty("isNew", 0);
			return null;
		});
	}

	// ================================================================ people nearby, shake, recommendations

	JsonObject nearView(JsonObject u, double[] at) {
		double km = km(at, u);
		return o("userId", l(u, "id"), "name", name(u), "avatar", s(u, "avatar"), "sex", l(u, "sex"), "signature", s(u, "signature"),
				"duty", s(u, "duty"), "km", km == Double.MAX_VALUE ? null : round(km, 2));
	}

	static int age(JsonObject u) {
		String b = s(u, "birthday", "");
		return b.matches("\\d{4}.*") ? Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(b.substring(0, 4)) : -1;
	}

	void nearby() {
		on("NEAR_FRIENDS", r -> {
			JsonObject u = needUser(r.id("userId"));
			setLocation(u, r.v("local_X"), r.v("local_Y"));
			double[] at = lngLat(r.v("local_X"), r.v("local_Y"));
			int sex = r.n("sex", 0);
			List<JsonObject> l = db.q("users").filter(x -> l(x, "id") != l(u, "id") && x.has("local_X"))
					.filter(x -> sex <= 0 || l(x, "sex") == sex).sorted(Comparator.comparingDouble(x -> km(at, x))).toList();
			return array(page(l, r.n("pageNo", 1), r.n("pageSize", 10)).map(x -> nearView(x, at)));
		});
		on("YAO_YAO", r -> {
			JsonObject u = needUser(r.id("userId"));
			setLocation(u, r.v("local_X"), r.v("local_Y"));
			double[] at = lngLat(r.v("local_X"), r.v("local_Y"));
			long t = System.currentTimeMillis();
			u.addProperty("shakeTime", t);
			int sex = r.n("sex", 0);
			double[] ages = "0".equals(r.v("age")) ? null : range(r.v("age"));
			long tech = r.id("tech"), city = r.id("address");
			long window = Long.parseLong(m.props.getProperty("shake.window.seconds", "600")) * 1000;
			return array(db.q("users").filter(x -> l(x, "id") != l(u, "id") && t - l(x, "shakeTime") <= window)
					.filter(x -> sex != 1 && sex != 2 || l(x, "sex") == sex)
					.filter(x -> ages == null || (age(x) >= ages[0] && age(x) <= ages[1]))
					.filter(x -> tech <= 0 || under(data.getAsJsonArray("duties"), l(x, "dutyId"), tech))
					.filter(x -> inCity(l(x, "cityId"), city))
					.sorted(Comparator.comparingDouble(x -> km(at, x))).map(x -> nearView(x, at)));
		});
		on("GET_RECOMMEND", r -> {
			JsonObject u = needUser(toLong(r.v("userId")));
			setLocation(u, r.v("local_X"), r.v("local_Y"));
			double[] at = lngLat(r.v("local_X"), r.v("local_Y"));
			List<JsonObject> l = db.q("users").filter(x -> l(x, "id") != l(u, "id") && !isFriend(l(u, "id"), l(x, "id")))
					.sorted(Comparator.comparing((JsonObject x) -> l(x, "dutyId") != l(u, "dutyId") || l(u, "dutyId") == 0)
							.thenComparingDouble(x -> km(at, x))).toList();
			return array(page(l, r.n("pageNo", 1), r.n("pageSize", 10)).map(x -> nearView(x, at)));
		});
	}

	// ================================================================ version, bus route page

	/** One end of a BUS_LINE route, "latlng:<lat>,<lng>|name:<name>": {lng, lat} and the name. */
	static Object[] routeEnd(String v) {
		double[] at = null;
		String name = "";
		for (String part : String.valueOf(v).split("\\|")) {
			if (part.startsWith("latlng:") && part.contains(",")) {
				String[] ll = part.substring(7).split(",");
				at = new double[] { toDouble(ll[1]), toDouble(ll[0]) };
			} else if (part.startsWith("name:")) name = part.substring(5);
		}
		return new Object[] { at, name };
	}

	void misc() {
		on("BUS_LINE", r -> {
			Object[] from = routeEnd(r.v("origin")), to = routeEnd(r.v("destination"));
			double[] b = (double[]) to[0];
			double km = b == null ? Double.MAX_VALUE : km((double[]) from[0], o("local_X", b[0], "local_Y", b[1]));
			return Out.raw("text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
					+ "content=\"width=device-width\"><title>公交路线</title></head><body><h3>公交路线</h3><p>起点：" + html((String) from[1])
					+ "</p><p>终点：" + html((String) to[1]) + "</p><p>城市：" + html(r.v("region", "")) + "</p><p>"
					+ (km == Double.MAX_VALUE ? "无法确定两地位置" : "两地直线距离约 " + round(km, 1) + " 公里") + "</p></body></html>");
		});
		JsonObject v = data.getAsJsonObject("version");
		on("GET_VERSION", r -> o("versionNo", s(v, "versionNo"), "url", m.url(s(v, "apk")), "description", s(v, "description")));
		on("UPDATE_DOWNLOAD", r -> Out.raw("text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><update><version>"
				+ html(s(v, "versionNo")) + "</version><url>" + html(m.url(s(v, "apk"))) + "</url><description>" + html(s(v, "description"))
				+ "</description></update>"));
	}
}
