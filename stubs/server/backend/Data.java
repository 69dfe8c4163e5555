/*
 * Backend replacement for the app (its own backend can't be had): the fixed data that no user action
 * creates, read from the plain files in stubs/data (cities, weather table, clothing catalog, sample
 * wardrobe, Taobao orders, version record), and the weather computed from the weather table.
 */
package backend;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Data {

	/** One subtype of the catalog, with its type. */
	static final class Sub {
		String sex, type, typeName, id, name, temp, pic;
		int role, lo, hi;
	}

	static File dir;
	static final List<String> cities = new ArrayList<String>();
	static final Map<String, String[]> weather = new LinkedHashMap<String, String[]>();
	static final Map<String, Sub> subs = new LinkedHashMap<String, Sub>();
	static final Map<String, Integer> roles = new HashMap<String, Integer>();
	static final List<Map<String, String>> samples = new ArrayList<Map<String, String>>();
	static final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
	static Map<String, String> version;

	static void load(File d) throws IOException {
		dir = d;
		for (Map<String, String> r : csv("cities.csv"))
			cities.add(r.get("name"));
		for (Map<String, String> r : csv("weather.csv")) {
			String[] row = new String[14];
			String[] keys = { "aqi", "skies", "jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec" };
			for (int i = 0; i < keys.length; i++)
				row[i] = r.get(keys[i]);
			weather.put(r.get("city"), row);
		}
		for (Map<String, String> r : csv("catalog.csv")) {
			Sub s = new Sub();
			s.sex = r.get("sex");
			s.type = r.get("type");
			s.typeName = r.get("type_name");
			s.role = Integer.parseInt(r.get("role"));
			s.id = r.get("subtype");
			s.name = r.get("name");
			s.temp = r.get("temp");
			s.pic = r.get("pic");
			int[] range = range(s.temp);
			s.lo = range[0];
			s.hi = range[1];
			subs.put(s.id, s);
			roles.put(s.type, s.role);
		}
		samples.addAll(csv("sample_wardrobe.csv"));
		orders.addAll(csv("taobao_orders.csv"));
		version = csv("version.csv").get(0);
	}

	static int[] range(String t) {
		int i = t.indexOf('~', 1);
		return new int[] { Integer.parseInt(t.substring(0, i).trim()), Integer.parseInt(t.substring(i + 1).trim()) };
	}

	static String read(String name) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(new File(dir, name)), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null)
				sb.append(line).append('\n');
		} finally {
			in.close();
		}
		return sb.toString();
	}

	/** Rows of a CSV file: "#" lines are comments, the first other line names the columns. */
	static List<Map<String, String>> csv(String name) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		String[] head = null;
		for (String line : read(name).split("\n")) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			String[] cells = line.split(",", -1);
			if (head == null) {
				head = cells;
				continue;
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < head.length; i++)
				row.put(head[i].trim(), i < cells.length ? cells[i].trim() : "");
			rows.add(row);
		}
		return rows;
	}

	/** Role of a category code: 1 top, 2 bottom, 3 shoes, 0 extra, -1 none. */
	static int role(String type) {
		Integer r = roles.get(type);
		return r == null ? -1 : r;
	}

	/** request/clothestype: the types of one sex in file order, each with its subtypes. */
	static List<Map<String, Object>> types(String sex) {
		Map<String, Map<String, Object>> types = new LinkedHashMap<String, Map<String, Object>>();
		for (Sub s : subs.values()) {
			if (!s.sex.equals(sex))
				continue;
			Map<String, Object> t = types.get(s.type);
			if (t == null) {
				t = new LinkedHashMap<String, Object>();
				t.put("id", s.type);
				t.put("name", s.typeName);
				t.put("sub_types", new ArrayList<Object>());
				types.put(s.type, t);
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", s.id);
			m.put("name", s.name);
			m.put("pic", s.pic);
			m.put("tempreature", s.temp);
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) t.get("sub_types");
			list.add(m);
		}
		return new ArrayList<Map<String, Object>>(types.values());
	}

	// ---- weather ----

	/** The weather table key for a city name as the app sends it (北京市.海淀区, 北京市, 北京); null for a name in no row. */
	static String cityKey(String name) {
		String n = name == null ? "" : name.trim();
		int dot = n.indexOf('.');
		if (dot >= 0)
			n = n.substring(0, dot);
		if (n.length() > 2 && (n.endsWith("市") || n.endsWith("区") || n.endsWith("县")))
			n = n.substring(0, n.length() - 1);
		if (weather.containsKey(n))
			return n;
		for (String k : weather.keySet())
			if (n.contains(k))
				return k;
		return null;
	}

	static int hash(String s) {
		int h = s.hashCode() * 0x9E3779B1;
		h ^= h >>> 15;
		return h & 0x7fffffff;
	}

	/** One day's weather of a city: date (M/d), week, dwendu, diwen, gaowen, tianqi, fengxiang, fengli, ziwaixian, pm, pms. */
	static Map<String, String> day(String city, Calendar c) {
		String key = cityKey(city);
		String[] row = weather.get(key);
		String seed = key + c.get(Calendar.YEAR) + "-" + c.get(Calendar.DAY_OF_YEAR);
		int[] base = range(row[2 + c.get(Calendar.MONTH)]);
		int lo = base[0] + hash(seed + "lo") % 7 - 3;
		int hi = Math.max(lo + 3, base[1] + hash(seed + "hi") % 7 - 3);
		String[] skies = row[1].split("\\|");
		String sky = skies[hash(seed + "sky") % skies.length];
		if (sky.contains("雪") && hi > 3)
			sky = "小雨";
		else if (sky.contains("雨") && hi < 0)
			sky = "小雪";
		String[] dirs = { "北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风" };
		String[] forces = { "微风", "3-4级", "4-5级" };
		String uv = sky.contains("雨") || sky.contains("雪") || sky.contains("阴") ? "最弱"
				: sky.startsWith("晴") && hi >= 28 ? "强" : hi >= 20 ? "中等" : "弱";
		int pm = Integer.parseInt(row[0]) * (60 + hash(seed + "pm") % 81) / 100;
		String pms = pm <= 50 ? "优" : pm <= 100 ? "良" : pm <= 150 ? "轻度污染" : pm <= 200 ? "中度污染" : "重度污染";
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("date", (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH));
		m.put("week", String.valueOf(c.get(Calendar.DAY_OF_WEEK) - 1));
		m.put("dwendu", String.valueOf(Math.round(lo + (hi - lo) * 0.6f)));
		m.put("diwen", String.valueOf(lo));
		m.put("gaowen", String.valueOf(hi));
		m.put("tianqi", sky);
		m.put("fengxiang", dirs[hash(seed + "dir") % dirs.length]);
		m.put("fengli", forces[hash(seed + "force") % forces.length]);
		m.put("ziwaixian", uv);
		m.put("pm", String.valueOf(pm));
		m.put("pms", pms);
		return m;
	}

	private Data() {
	}
}
