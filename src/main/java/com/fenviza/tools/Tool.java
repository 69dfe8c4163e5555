package com.fenviza.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.view.View;

import com.fenviza.myproj.WardrobeStyleActivity;

public final class Tool {

	/**
	 * Matches a literal backslash, a u and exactly four hex digits; group 1 holds the digits.
	 */
	private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	// 把服务器文字里的 \\uXXXX 转成汉字，其余原样保留
	public static String unicodeToString(String str) {
		if (str == null) {
			return null;
		}
		Matcher matcher = UNICODE.matcher(str);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			char ch = (char) Integer.parseInt(matcher.group(1), 16);
			// quoteReplacement stops a decoded backslash or dollar sign from being read as a group
			// reference by appendReplacement.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(ch)));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	public static String getMD5(String str) {
		return WardrobeStyleActivity.getMD5(str);
	}

	// 新手引导的图片和位置：up==1 取控件顶部，up==2 取控件底部
	public static String guidePoints(int[] picResIds, int up, View... anchors) {
		JSONArray list = new JSONArray();
		for (int id : picResIds) {
			list.put(id);
		}
		JSONArray points = new JSONArray();
		try {
			for (View view : anchors) {
				int[] location = new int[2];
				// Screen coordinates, so the anchors must already be laid out for the values to
				// mean anything.
				view.getLocationOnScreen(location);
				JSONObject obj = new JSONObject();
				// Every point shares the same array of picture ids.
				obj.put("list", list);
				obj.put("x", location[0]);
				// With up equal to 2, the view's height is added so y is the bottom edge; any
				// other value keeps the top edge.
				obj.put("y", up == 2 ? location[1] + view.getHeight() : location[1]);
				obj.put("up", up);
				points.put(obj);
			}
		} catch (JSONException e) {
			// On a JSON error, the points built so far are still returned.
			e.printStackTrace();
		}
		return points.toString();
	}
}
