/*
 * Checks three utilities on the Robolectric app: Tool's escape decoding and MD5, and DBManager's
 * city table, which an add replaces and a query matches by substring.
 */
package com.fenviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.fenviza.tools.DBManager;
import com.fenviza.tools.Tool;

public class ToolsTest extends Phone {

	@Test
	public void unicodeToStringDecodesEscapesOnly() {
		assertEquals("操作成功 ok\\x", Tool.unicodeToString("\\u64cd\\u4f5c\\u6210\\u529f ok\\x"));
		assertNull(Tool.unicodeToString(null));
	}

	@Test
	public void md5IsLowercaseHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Tool.getMD5("abc"));
	}

	@Test
	public void cityTableReplacesAndMatchesSubstrings() {
		DBManager db = new DBManager(app());
		assertFalse(db.isHave());
		db.add(Arrays.asList("北京", "南京", "上海"));
		// The second add replaces the first list, so 北京 is gone and "京" matches only 南京 and 东京都,
		// in stored order.
		db.add(Arrays.asList("南京", "东京都", "上海"));
		assertTrue(db.isHave());
		assertEquals(Arrays.asList("南京", "东京都"), db.query("京"));
		// An empty query matches all three rows.
		assertEquals(3, db.query("").size());
		db.closeDB();
	}
}
