/*
 * Backend replacement for the app (its own backend can't be had): the endpoints of notes/api.md and
 * the state they keep in memory: users and codes, profiles, sizes, city history, wardrobe items,
 * outfits and likes, manual combinations, street snaps, trips, Taobao sign-ins. Every reply is
 * computed from the request, this state and the fixed data of Data. Callers hold the Api.class lock.
 */
package backend;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {

	static final class User {
		int uid;
		String mobile, password;
		final Map<String, String> info = new LinkedHashMap<String, String>();
		final Map<String, String> size = new LinkedHashMap<String, String>();
		final List<String> cities = new ArrayList<String>();
	}

	static final class Item {
		int id, uid;
		final Map<String, String> f = new LinkedHashMap<String, String>();

		String get(String k) {
			String v = f.get(k);
			return v == null ? "" : v;
		}

		Data.Sub sub() {
			return Data.subs.get(get("subtype"));
		}
	}

	static final class Outfit {
		int id, uid, like;
		long seq;
		List<Map<String, String>> clothes = new ArrayList<Map<String, String>>();
	}

	static final class Snap {
		int id, uid;
		String pic, date;
		final Map<String, String> f = new LinkedHashMap<String, String>();
	}

	static final class Trip {
		int uid;
		String city;
		final List<Calendar> days = new ArrayList<Calendar>();
	}

	static final String OK = "操作成功";
	static final String[] PROFILE = { "nickname", "sex", "star", "blood", "complexion", "height", "weight", "styletype" };
	static final String[] SIZES = { "sg", "tz", "xw", "yw", "tw", "jk", "bc", "tc" };
	static final int PAGE_TAOBAO = 10;
	static final Set<String> USER_PATHS = new HashSet<String>(Arrays.asList("user/info", "user/size_view",
			"user/size_edit", "user/city_list", "user/city_edit", "user/wardrobe_list", "user/wardrobe_edit",
			"user/wardrobe_info", "user/wardrobe_del", "wardrobe/like", "user/wardrobe_like", "user/wardrobe_wlist",
			"user/wardrobe_glist", "user/wardrobe_wedit", "user/jiepai_edit", "user/jiepai_list",
			"user/jiepai_info", "user/jiepai_del", "chuchai/edit", "chuchai/list"));

	static final Map<String, String> codes = new HashMap<String, String>();
	static final TreeMap<Integer, User> users = new TreeMap<Integer, User>();
	static final Map<Integer, Item> items = new TreeMap<Integer, Item>();
	static final Map<Integer, Outfit> outfits = new TreeMap<Integer, Outfit>();
	static final Map<Integer, int[]> combos = new TreeMap<Integer, int[]>();
	static final Map<Integer, Integer> comboOwner = new HashMap<Integer, Integer>();
	static final Map<Integer, Snap> snaps = new TreeMap<Integer, Snap>();
	static final Map<Integer, Trip> trips = new HashMap<Integer, Trip>();
	static final Map<String, Set<String>> served = new HashMap<String, Set<String>>();
	static final Set<Integer> taobao = new HashSet<Integer>();
	static final Random random = new Random();
	static int seq, likeSeq;

	static void reset() {
		codes.clear();
		users.clear();
		items.clear();
		outfits.clear();
		combos.clear();
		comboOwner.clear();
		snaps.clear();
		trips.clear();
		served.clear();
		taobao.clear();
		seq = 0;
		likeSeq = 0;
		Backend.resetFiles();
	}

	static int next() {
		return ++seq;
	}

	// ---- replies ----

	static Map<String, Object> reply(int code, Object msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("msg", msg);
		return m;
	}

	static Map<String, Object> ok(Object msg) {
		return reply(0, msg);
	}

	static Map<String, Object> fail(int code, String msg) {
		return reply(code, msg);
	}

	static Map<String, Object> fail(String msg) {
		return reply(-1, msg);
	}

	/** Dispatches a path (without the api2/ or api3/ prefix); null for an unknown path. */
	static Object handle(String path, Backend.Req r) throws Exception {
		if (path.equals("user/regcode"))
			return sendCode(r);
		if (path.equals("user/reg"))
			return register(r);
		if (path.equals("user/login"))
			return login(r);
		if (path.equals("city/list"))
			return ok(Data.cities);
		if (path.equals("request/weather"))
			return weather(r);
		if (path.equals("request/sevend"))
			return sevenDays(r);
		if (path.equals("request/clothestype")) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("types", Data.types("male".equals(r.p("sex")) ? "male" : "female"));
			return m;
		}
		if (path.equals("version/check")) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("version", Data.version.get("version"));
			m.put("url", Data.version.get("url"));
			return ok(m);
		}
		if (path.equals("wardrobe/today"))
			return today(r);
		if (path.equals("user/wardrobe_taobaologin")) {
			taobao.add(r.i("uid", 0));
			return Backend.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>淘宝登录</title></head>"
					+ "<body><h3>淘宝账号已登录</h3><p>已授权读取已买到的宝贝，请返回继续导入。</p></body></html>");
		}
		if (path.equals("user/wardrobe_taobaoitems"))
			return taobaoItems(r);
		if (path.equals("user/wardrobe_taobaoinfo"))
			return taobaoInfo(r);

		// the rest needs a signed-up user
		User u = users.get(r.i("uid", 0));
		if (!USER_PATHS.contains(path))
			return null;
		if (u == null)
			return fail(r.i("uid", 0) == 0 ? "请先登录哦!" : "用户不存在");
		if (path.equals("user/info"))
			return r.method.equals("POST") ? updateInfo(u, r) : ok(u.info);
		if (path.equals("user/size_view"))
			return ok(u.size);
		if (path.equals("user/size_edit")) {
			for (String k : SIZES)
				if (r.p(k) != null && r.p(k).matches("\\d{1,3}"))
					u.size.put(k, String.valueOf(Integer.parseInt(r.p(k))));
			return ok(OK);
		}
		if (path.equals("user/city_list"))
			return ok(u.cities);
		if (path.equals("user/city_edit")) {
			String name = r.p("name");
			if (name == null)
				return fail("请选择城市");
			u.cities.remove(name);
			u.cities.add(0, name);
			while (u.cities.size() > 10)
				u.cities.remove(10);
			return ok(OK);
		}
		if (path.equals("user/wardrobe_list"))
			return wardrobeList(u, r);
		if (path.equals("user/wardrobe_edit"))
			return wardrobeEdit(u, r);
		if (path.equals("user/wardrobe_info")) {
			Item it = own(u, r.p("id"));
			return it == null ? fail("衣服不存在") : ok(itemInfo(it));
		}
		if (path.equals("user/wardrobe_del")) {
			Item it = own(u, r.p("id"));
			if (it == null)
				return fail("衣服不存在");
			items.remove(it.id);
			return ok("删除成功");
		}
		if (path.equals("wardrobe/like"))
			return like(u, r);
		if (path.equals("user/wardrobe_like"))
			return likedOutfits(u, r);
		if (path.equals("user/wardrobe_wlist"))
			return comboBuild(u, r);
		if (path.equals("user/wardrobe_glist"))
			return comboList(u);
		if (path.equals("user/wardrobe_wedit"))
			return comboKeep(u, r);
		if (path.equals("user/jiepai_edit"))
			return snapAdd(u, r);
		if (path.equals("user/jiepai_list"))
			return snapList(u, r);
		if (path.equals("user/jiepai_info") || path.equals("user/jiepai_del")) {
			Snap s = null;
			try {
				s = snaps.get(Integer.parseInt(r.p("id", "")));
			} catch (NumberFormatException e) {
				// no such snap
			}
			if (s == null || s.uid != u.uid)
				return fail("时拍不存在");
			if (path.equals("user/jiepai_info"))
				return ok(s.f);
			snaps.remove(s.id);
			return ok("删除成功");
		}
		if (path.equals("chuchai/edit"))
			return tripEdit(u, r);
		if (path.equals("chuchai/list"))
			return tripList(u);
		return null;
	}

	// ---- accounts and profile ----

	static Object sendCode(Backend.Req r) {
		String mobile = r.p("mobile");
		if (mobile == null || !mobile.matches("1\\d{10}"))
			return fail("请输入正确的手机号");
		if (byMobile(mobile) != null)
			return fail("该手机号已注册");
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(mobile, code);
		System.out.println("[backend] 验证码 " + mobile + ": " + code);
		return ok("验证码已发送");
	}

	static User byMobile(String mobile) {
		for (User u : users.values())
			if (u.mobile.equals(mobile))
				return u;
		return null;
	}

	static Object register(Backend.Req r) throws Exception {
		String mobile = r.p("mobile"), password = r.p("password"), nickname = r.p("nickname");
		if (mobile == null || !mobile.matches("1\\d{10}"))
			return fail("请输入正确的手机号");
		if (byMobile(mobile) != null)
			return fail("该手机号已注册");
		if (r.p("code") == null || !r.p("code").equals(codes.get(mobile)))
			return fail("验证码错误");
		if (nickname == null)
			return fail("请输入昵称");
		if (password == null || password.length() < 6)
			return fail("密码至少6位");
		codes.remove(mobile);
		User u = new User();
		u.uid = users.isEmpty() ? 1 : users.lastKey() + 1;
		u.mobile = mobile;
		u.password = hash(password);
		String[] keys = { "uid", "user_type", "nickname", "photo", "sex", "birth_year", "birth_month", "birth_day", "star",
				"blood", "lasttest_time", "height", "weight", "complexion", "styletype" };
		for (String k : keys)
			u.info.put(k, "");
		u.info.put("uid", String.valueOf(u.uid));
		u.info.put("nickname", nickname);
		u.info.put("sex", "0");
		u.info.put("styletype", "0");
		// a measurement the user has never given is "null" (the size screen reads a missing one so)
		for (String k : SIZES)
			u.size.put(k, "null");
		users.put(u.uid, u);
		return reply(u.uid, OK);
	}

	static Object login(Backend.Req r) throws Exception {
		User u = r.p("mobile") == null ? null : byMobile(r.p("mobile"));
		if (u == null || r.p("password") == null || !u.password.equals(hash(r.p("password"))))
			return fail("手机号或密码错误");
		return ok(u.info);
	}

	static String hash(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8")))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	/** POST user/info: only the fields sent; birthday Y-M-D into birth_year/month/day; multipart photo = avatar. */
	static Object updateInfo(User u, Backend.Req r) {
		for (String k : PROFILE)
			if (r.p(k) != null)
				u.info.put(k, r.p(k));
		// the sign is kept as UserInfoActivity sends it (金牛); ClothStyle adds 座 to what it loaded
		if (r.p("star") != null)
			u.info.put("star", r.p("star").replaceAll("座+$", ""));
		String b = r.p("birthday");
		if (b != null && b.matches("\\d{1,4}-\\d{1,2}-\\d{1,2}")) {
			String[] ymd = b.split("-");
			u.info.put("birth_year", String.valueOf(Integer.parseInt(ymd[0])));
			u.info.put("birth_month", String.valueOf(Integer.parseInt(ymd[1])));
			u.info.put("birth_day", String.valueOf(Integer.parseInt(ymd[2])));
		}
		byte[] photo = r.files.get("photo");
		if (photo != null)
			u.info.put("photo", Backend.store("photo", String.valueOf(u.uid), photo));
		return ok(OK);
	}

	// ---- weather ----

	/** The failure reply for a city name that is missing or in no row of the weather table; null for a city with a row. */
	static Map<String, Object> noWeather(String city) {
		if (city == null)
			return fail("请选择城市");
		return Data.cityKey(city) == null ? fail("暂无该城市的天气") : null;
	}

	static Object weather(Backend.Req r) {
		Map<String, Object> no = noWeather(r.p("city_name")); // also ShareActivity's SNS binding, posted here
		if (no != null)
			return no;
		Map<String, String> d = Data.day(r.p("city_name"), Calendar.getInstance());
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("dwendu", d.get("dwendu"));
		m.put("diwen", d.get("diwen") + "℃");
		m.put("gaowen", d.get("gaowen") + "℃");
		m.put("tianqi", d.get("tianqi"));
		m.put("fengli", d.get("fengli"));
		m.put("ziwaixian", d.get("ziwaixian"));
		m.put("pm", d.get("pm"));
		m.put("pms", d.get("pms"));
		m.put("week", d.get("week"));
		return ok(m);
	}

	static Object sevenDays(Backend.Req r) {
		Map<String, Object> no = noWeather(r.p("city_name"));
		if (no != null)
			return no;
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < 7; i++) {
			Map<String, String> d = Data.day(r.p("city_name"), c);
			d.remove("pm");
			d.remove("pms");
			m.put("data" + i, d);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return ok(m);
	}

	// ---- wardrobe ----

	static Item own(User u, String id) {
		try {
			Item it = items.get(Integer.parseInt(id));
			return it != null && it.uid == u.uid ? it : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static Map<String, String> listEntry(Item it) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("id", String.valueOf(it.id));
		m.put("uid", String.valueOf(it.uid));
		m.put("pic", it.get("pic"));
		m.put("type", it.get("type"));
		m.put("subtype", it.get("subtype"));
		m.put("subtype_name", it.sub().name);
		return m;
	}

	static Object wardrobeList(User u, Backend.Req r) {
		List<Object> list = new ArrayList<Object>();
		String type = r.p("type");
		for (Item it : items.values())
			if (it.uid == u.uid && (type == null || type.equals(it.get("type"))))
				list.add(0, listEntry(it));
		return list.isEmpty() ? fail("查询失败") : ok(list);
	}

	static Map<String, String> itemInfo(Item it) {
		Data.Sub s = it.sub();
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("id", String.valueOf(it.id));
		m.put("pic", it.get("pic"));
		m.put("type", it.get("type"));
		m.put("subtype", it.get("subtype"));
		m.put("subtype_name", s.name);
		m.put("color", it.get("color"));
		m.put("style", it.get("style"));
		m.put("price", it.get("price"));
		m.put("brand", it.get("brand"));
		m.put("islike", it.get("islike"));
		m.put("buyonlie", it.get("buyonlie"));
		m.put("element", it.get("element"));
		m.put("datafrom", it.get("datafrom"));
		m.put("datafrom_param", it.get("datafrom_param"));
		m.put("tempreature", s.temp);
		m.put("temperature_from", String.valueOf(s.lo));
		m.put("temperature_end", String.valueOf(s.hi));
		m.put("tag", "0");
		return m;
	}

	/** id 0: a new item (picture in imgFile required); otherwise edit the user's item, keeping its picture unless a new one comes. */
	static Object wardrobeEdit(User u, Backend.Req r) {
		Item it;
		boolean add = r.i("id", 0) == 0;
		if (add) {
			if (r.files.get("imgFile") == null)
				return fail("请选择衣服图片");
			it = new Item();
			it.uid = u.uid;
			it.f.put("islike", "0");
			it.f.put("buyonlie", "0");
		} else {
			it = own(u, r.p("id"));
			if (it == null)
				return fail("衣服不存在");
		}
		String subtype = r.p("subtype", add ? "" : it.get("subtype"));
		Data.Sub s = Data.subs.get(subtype);
		if (s == null)
			return fail("请选择款式");
		if (add)
			it.id = next();
		it.f.put("type", s.type);
		it.f.put("subtype", s.id);
		for (String k : new String[] { "color", "price", "brand", "style", "element", "datafrom", "datafrom_param" })
			if (r.params.containsKey(k) && !"null".equals(r.params.get(k)))
				it.f.put(k, r.params.get(k).trim());
		for (String k : new String[] { "islike", "buyonlie" })
			if (r.p(k) != null)
				it.f.put(k, "1".equals(r.p(k)) ? "1" : "0");
		byte[] pic = r.files.get("imgFile");
		if (pic != null)
			it.f.put("pic", Backend.store("item", String.valueOf(it.id), pic));
		items.put(it.id, it);
		return ok("保存成功");
	}

	// ---- outfits ----

	static Map<String, String> cloth(Item it, int istop) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("id", String.valueOf(it.id));
		m.put("pic", it.get("pic"));
		m.put("price", it.get("price"));
		m.put("type", it.get("type"));
		m.put("subtype", it.get("subtype"));
		m.put("subtype_name", it.sub().name);
		m.put("detail_url", "");
		m.put("istop", String.valueOf(istop));
		return m;
	}

	static boolean fits(Item it, int t) {
		Data.Sub s = it.sub();
		return s.lo <= t && t <= s.hi;
	}

	static int distance(Item it, int t) {
		Data.Sub s = it.sub();
		return t < s.lo ? s.lo - t : t > s.hi ? t - s.hi : 0;
	}

	/** The items of one role that fit temperature t; if none fits, those nearest to it. */
	static List<Item> candidates(List<Item> all, int role, int t) {
		List<Item> out = new ArrayList<Item>();
		int best = Integer.MAX_VALUE;
		for (Item it : all)
			if (Data.role(it.get("type")) == role)
				best = Math.min(best, distance(it, t));
		for (Item it : all)
			if (Data.role(it.get("type")) == role && distance(it, t) == best)
				out.add(it);
		return out;
	}

	static List<Item> userItems(int uid) {
		List<Item> list = new ArrayList<Item>();
		for (Item it : items.values())
			if (it.uid == uid)
				list.add(it);
		return list;
	}

	static List<Item> sampleItems(String sex) {
		List<Item> list = new ArrayList<Item>();
		for (Map<String, String> row : Data.samples) {
			if (!row.get("sex").equals(sex))
				continue;
			Item it = new Item();
			it.id = Integer.parseInt(row.get("id"));
			it.f.put("subtype", row.get("subtype"));
			it.f.put("type", it.sub().type);
			it.f.put("pic", row.get("pic"));
			list.add(it);
		}
		return list;
	}

	static String today() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR) + "-" + c.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * wardrobe/today: a top, a bottom and shoes fitting the temperature, not yet served today at that
	 * temperature, plus 1-3 extras (bags and accessories, then further tops): 4-6 items, a new match_id.
	 */
	static Object today(Backend.Req r) {
		int uid = r.i("uid", 0);
		Matcher tm = Pattern.compile("-?\\d+").matcher(r.p("temperature", "20"));
		int t = tm.find() ? Integer.parseInt(tm.group()) : 20;
		List<Item> all;
		String key;
		if (uid == 0) {
			String sex = "1".equals(r.p("sex")) ? "male" : "female";
			all = sampleItems(sex);
			key = "guest|" + sex + "|" + r.p("device_token", "");
		} else {
			if (!users.containsKey(uid))
				return fail("用户不存在");
			all = userItems(uid);
			key = String.valueOf(uid);
		}
		List<Item> tops = candidates(all, 1, t), bottoms = candidates(all, 2, t), shoes = candidates(all, 3, t);
		if (tops.isEmpty() || bottoms.isEmpty() || shoes.isEmpty())
			return fail("衣橱里还缺少" + (tops.isEmpty() ? "上装" : bottoms.isEmpty() ? "下装" : "鞋子") + "，先去添加吧");
		key += "|" + today() + "|" + t;
		Set<String> done = served.get(key);
		if (done == null)
			served.put(key, done = new HashSet<String>());
		Item[] pick = null;
		for (int i = 0; i < tops.size() && pick == null; i++)
			for (int j = 0; j < bottoms.size() && pick == null; j++)
				for (int k = 0; k < shoes.size() && pick == null; k++)
					if (!done.contains(tops.get(i).id + "," + bottoms.get(j).id + "," + shoes.get(k).id))
						pick = new Item[] { tops.get(i), bottoms.get(j), shoes.get(k) };
		if (pick == null)
			return fail(-4100, "今天的搭配已经推荐完了");
		List<Item> extras = new ArrayList<Item>();
		for (Item it : all)
			if (Data.role(it.get("type")) == 0 && fits(it, t))
				extras.add(it);
		for (Item it : tops)
			if (it != pick[0])
				extras.add(it);
		if (extras.isEmpty())
			return fail("衣橱里的衣服太少了，再添加一件包包或配饰吧");
		done.add(pick[0].id + "," + pick[1].id + "," + pick[2].id);
		Outfit o = new Outfit();
		o.id = next();
		o.uid = uid;
		for (int i = 0; i < 3; i++)
			o.clothes.add(cloth(pick[i], i + 1));
		int want = Math.min(extras.size(), 1 + done.size() % 3), start = done.size() % extras.size();
		for (int i = 0; i < want; i++)
			o.clothes.add(cloth(extras.get((start + i) % extras.size()), 0));
		outfits.put(o.id, o);
		return ok(outfitReply(o));
	}

	static Map<String, Object> outfitReply(Outfit o) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("match_id", String.valueOf(o.id));
		m.put("is_like", String.valueOf(o.like));
		m.put("clothes", o.clothes);
		return m;
	}

	/** wardrobe/like: rate an outfit (match_id, like_type) or store one made of the items in ids. */
	static Object like(User u, Backend.Req r) {
		int like = r.i("like_type", 0);
		if (like < -1 || like > 2)
			return fail("操作失败");
		if (r.p("ids") != null) {
			Outfit o = new Outfit();
			for (String id : r.p("ids").split(",")) {
				Item it = own(u, id.trim());
				if (it == null)
					return fail("衣服不存在");
				int role = Data.role(it.get("type"));
				o.clothes.add(cloth(it, role > 0 && o.clothes.size() == role - 1 ? role : 0));
			}
			o.id = next();
			o.uid = u.uid;
			o.like = like;
			o.seq = ++likeSeq;
			outfits.put(o.id, o);
			return ok("保存成功");
		}
		Outfit o = null;
		try {
			o = outfits.get(Integer.parseInt(r.p("match_id", "")));
		} catch (NumberFormatException e) {
			// no such outfit
		}
		if (o == null || o.uid != u.uid)
			return fail("搭配不存在");
		o.like = like;
		o.seq = ++likeSeq;
		return ok(OK);
	}

	/** user/wardrobe_like: liked (1) and worn (2) outfits, newest first, page by page. */
	static Object likedOutfits(User u, Backend.Req r) {
		List<Outfit> liked = new ArrayList<Outfit>();
		for (Outfit o : outfits.values())
			if (o.uid == u.uid && (o.like == 1 || o.like == 2))
				liked.add(o);
		Collections.sort(liked, new Comparator<Outfit>() {
			public int compare(Outfit a, Outfit b) {
				return Long.compare(b.seq, a.seq);
			}
		});
		int size = Math.max(1, r.i("page_num", 4)), from = (Math.max(1, r.i("page", 1)) - 1) * size;
		List<Object> page = new ArrayList<Object>();
		for (int i = from; i < liked.size() && i < from + size; i++) {
			Outfit o = liked.get(i);
			List<String> pics = new ArrayList<String>();
			for (Map<String, String> c : o.clothes)
				if (pics.size() < 6)
					pics.add(c.get("pic"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", String.valueOf(o.id));
			m.put("pic", pics);
			page.add(m);
		}
		return page.isEmpty() ? fail("没有更多搭配了") : ok(page);
	}

	/** wardrobe_wlist: candidate combinations top x bottom x shoes from str1, str2, str3 (item ids). */
	static Object comboBuild(User u, Backend.Req r) {
		List<List<Item>> parts = new ArrayList<List<Item>>();
		for (String k : new String[] { "str1", "str2", "str3" }) {
			List<Item> list = new ArrayList<Item>();
			for (String id : r.p(k, "").split(",")) {
				Item it = own(u, id.trim());
				if (it != null)
					list.add(it);
			}
			if (list.isEmpty())
				return fail("请选择上衣、下衣和鞋子");
			parts.add(list);
		}
		dropCombos(u.uid);
		for (Item a : parts.get(0))
			for (Item b : parts.get(1))
				for (Item c : parts.get(2)) {
					int id = next();
					combos.put(id, new int[] { a.id, b.id, c.id });
					comboOwner.put(id, u.uid);
				}
		return ok(OK);
	}

	static void dropCombos(int uid) {
		for (Integer id : new ArrayList<Integer>(combos.keySet()))
			if (comboOwner.get(id) == uid) {
				combos.remove(id);
				comboOwner.remove(id);
			}
	}

	static Object comboList(User u) {
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<Integer, int[]> e : combos.entrySet()) {
			if (comboOwner.get(e.getKey()) != u.uid)
				continue;
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("id", String.valueOf(e.getKey()));
			for (int i = 0; i < 3; i++) {
				Item it = items.get(e.getValue()[i]);
				m.put("pic" + (i + 1), it == null ? "" : it.get("pic"));
			}
			list.add(m);
		}
		return list.isEmpty() ? fail("暂无搭配") : ok(list);
	}

	/** wardrobe_wedit: the kept combinations (ids) become liked outfits, the rest are dropped. */
	static Object comboKeep(User u, Backend.Req r) {
		Set<Integer> ids = new HashSet<Integer>();
		for (String id : r.p("ids", "").split(","))
			if (id.trim().matches("\\d+"))
				ids.add(Integer.parseInt(id.trim()));
		for (Integer id : ids) {
			int[] c = combos.get(id);
			if (c == null || comboOwner.get(id) != u.uid)
				continue;
			Outfit o = new Outfit();
			for (int i = 0; i < 3; i++)
				if (items.containsKey(c[i]))
					o.clothes.add(cloth(items.get(c[i]), i + 1));
			o.id = next();
			o.uid = u.uid;
			o.like = 1;
			o.seq = ++likeSeq;
			outfits.put(o.id, o);
		}
		dropCombos(u.uid);
		return ok("保存成功");
	}

	// ---- street snaps ----

	static Object snapAdd(User u, Backend.Req r) {
		byte[] pic = r.files.get("imgFile");
		if (pic == null)
			return fail("请选择图片");
		Snap s = new Snap();
		s.id = next();
		s.uid = u.uid;
		s.pic = Backend.store("jiepai", String.valueOf(s.id), pic);
		Calendar c = Calendar.getInstance();
		s.date = String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		s.f.put("id", String.valueOf(s.id));
		s.f.put("pic", s.pic);
		for (String k : new String[] { "text", "temp", "weather", "city", "address" })
			s.f.put(k, r.p(k, ""));
		s.f.put("date", s.date);
		snaps.put(s.id, s);
		return ok("上传成功");
	}

	/** jiepai_list: the user's snaps newest first, page_num per page, grouped by date. */
	static Object snapList(User u, Backend.Req r) {
		List<Snap> mine = new ArrayList<Snap>();
		for (Snap s : snaps.values())
			if (s.uid == u.uid)
				mine.add(0, s);
		int size = Math.max(1, r.i("page_num", 12)), from = (Math.max(1, r.i("page", 1)) - 1) * size;
		List<Object> groups = new ArrayList<Object>();
		Map<String, Object> group = null;
		for (int i = from; i < mine.size() && i < from + size; i++) {
			Snap s = mine.get(i);
			if (group == null || !group.get("date").equals(s.date)) {
				group = new LinkedHashMap<String, Object>();
				group.put("date", s.date);
				group.put("data", new ArrayList<Object>());
				groups.add(group);
			}
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("id", String.valueOf(s.id));
			m.put("pic", s.pic);
			@SuppressWarnings("unchecked")
			List<Object> data = (List<Object>) group.get("data");
			data.add(m);
		}
		return groups.isEmpty() ? fail("没有更多时拍了") : ok(groups);
	}

	// ---- trips ----

	static Calendar date(String s) {
		if (s == null || !s.matches("\\d{4}-\\d{1,2}-\\d{1,2}"))
			return null;
		String[] p = s.split("-");
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
		return c;
	}

	static Object tripEdit(User u, Backend.Req r) {
		String city = r.p("city_name");
		Calendar from = date(r.p("start_date")), to = date(r.p("end_date"));
		if (city == null)
			return fail("请选择目的地");
		if (from == null || to == null)
			return fail("请选择出发和返回日期");
		if (to.before(from))
			return fail("返回日期不能早于出发日期");
		Trip t = new Trip();
		t.uid = u.uid;
		t.city = city;
		for (Calendar c = (Calendar) from.clone(); !c.after(to); c.add(Calendar.DAY_OF_MONTH, 1)) {
			if (t.days.size() == 30)
				return fail("行程最长30天");
			t.days.add((Calendar) c.clone());
		}
		trips.put(u.uid, t);
		return ok("行程已保存，已为您推荐搭配");
	}

	/** chuchai/list: the latest trip, a day per date with its weather and a top, bottom and shoes for it. */
	static Object tripList(User u) {
		Trip t = trips.get(u.uid);
		if (t == null)
			return fail("您还没有出差旅游行程");
		Map<String, Object> no = noWeather(t.city);
		if (no != null)
			return no;
		List<Item> all = userItems(u.uid);
		List<Object> days = new ArrayList<Object>();
		for (int d = 0; d < t.days.size(); d++) {
			Map<String, String> w = Data.day(t.city, t.days.get(d));
			int temp = Integer.parseInt(w.get("dwendu"));
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("date", w.get("date"));
			m.put("tianqi", w.get("tianqi"));
			m.put("diwen", w.get("diwen"));
			m.put("gaowen", w.get("gaowen"));
			List<Item> tops = candidates(all, 1, temp), bottoms = candidates(all, 2, temp), shoes = candidates(all, 3, temp);
			boolean none = tops.isEmpty() || bottoms.isEmpty() || shoes.isEmpty();
			m.put("pic1", none ? "" : tops.get(d % tops.size()).get("pic"));
			m.put("pic2", none ? "" : bottoms.get(d % bottoms.size()).get("pic"));
			m.put("pic3", none ? "" : shoes.get(d % shoes.size()).get("pic"));
			days.add(m);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("city_name", t.city);
		m.put("dates", days);
		return ok(m);
	}

	// ---- Taobao ----

	static boolean imported(int uid, Map<String, String> order) {
		String param = order.get("orderID") + "|" + order.get("itemID");
		for (Item it : items.values())
			if (it.uid == uid && "taobao".equals(it.get("datafrom")) && param.equals(it.get("datafrom_param")))
				return true;
		return false;
	}

	/** wardrobe_taobaoitems: the bought items, PAGE_TAOBAO a page, marking those already in the wardrobe; only after the shop sign-in. */
	static Object taobaoItems(Backend.Req r) {
		int uid = r.i("uid", 0);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		List<Object> list = new ArrayList<Object>();
		m.put("page_total", (Data.orders.size() + PAGE_TAOBAO - 1) / PAGE_TAOBAO);
		m.put("items", list);
		if (!users.containsKey(uid) || !taobao.contains(uid)) {
			m.put("page_total", 0);
			return reply(-1, m);
		}
		int from = (Math.max(1, r.i("page", 1)) - 1) * PAGE_TAOBAO;
		for (int i = from; i < Data.orders.size() && i < from + PAGE_TAOBAO; i++) {
			Map<String, String> o = Data.orders.get(i);
			Map<String, Object> it = new LinkedHashMap<String, Object>();
			it.put("orderID", o.get("orderID"));
			it.put("itemID", o.get("itemID"));
			it.put("title", o.get("title"));
			it.put("pic", o.get("images").split(";")[0]);
			it.put("is_added", imported(uid, o) ? 1 : 0);
			list.add(it);
		}
		return ok(m);
	}

	/** wardrobe_taobaoinfo: details of one bought item (orderID and itemID). */
	static Object taobaoInfo(Backend.Req r) {
		String order = r.p("orderID"), item = r.p("itemID");
		for (Map<String, String> o : Data.orders) {
			if (!o.get("itemID").equals(item) || (order != null && !o.get("orderID").equals(order)))
				continue;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("title", o.get("title"));
			List<String> images = new ArrayList<String>();
			Collections.addAll(images, o.get("images").split(";"));
			m.put("images", images);
			for (String k : new String[] { "brand", "color", "price", "style", "tag", "orderID", "itemID" })
				m.put(k, o.get(k));
			return ok(m);
		}
		Map<String, Object> none = new LinkedHashMap<String, Object>();
		none.put("error", "宝贝不存在");
		return reply(-1, none);
	}

	private Api() {
	}
}
