/*
 * Checks the sizes tab of the main screen. Values posted to the server appear in its grid, and a
 * tapped cell is edited with the shared slider. Leaving the tab saves the values back, or shows a
 * login toast for a guest. Another test saves the page as an image and shares it. The helpers find
 * the tab's page, tap on-screen cells and drag the slider with real touch events.
 */
package com.fenviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.fenviza.activity.MainActivity;
import com.fenviza.activity.ShareMySizeActivity;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;

/** Issue 9: my size (Main3Fragment, the ruler tab) and sharing it (ShareMySizeActivity). */
public class MySizeTest extends Phone {

	@Test
	public void sizesLoadEditAndAreSavedWhenLeavingTheTab() throws Exception {
		int uid = account(WOMAN);
		HashMap<String, String> sizes = new HashMap<String, String>();
		sizes.put("uid", uid + "");
		sizes.put("sg", "165");
		sizes.put("tz", "52");
		sizes.put("tw", "92");
		// Only sg, tz and tw are posted. In the grid, cell 0 shows sg, cell 1 shows tw and cell 2
		// shows tz.
		NetWork.submitPostData(sizes, "utf-8", Config.BASEURL_UPMYSIZE);

		Activity main = returning(uid);
		main.findViewById(R.id.main_ruler).performClick();
		settle();
		GridView grid = (GridView) main.findViewById(R.id.updata_gridview);
		assertEquals("165", cell(grid, 0));
		assertEquals("92", cell(grid, 1));
		assertEquals("52", cell(grid, 2));
		// 胸围 the server never had: the code's default, as for 身高 and 体重
		assertEquals("60", cell(grid, 6));

		TextView value = (TextView) main.findViewById(R.id.updata_weight);
		SeekBar slider = (SeekBar) main.findViewById(R.id.famale_updata_seekbar);
		// Cell 2's 52 puts the slider at 17, an offset of 35 on this cell's scale, so dragging to
		// 63 must read 98.
		tap(grid, 2);
		assertEquals(17, slider.getProgress());
		assertEquals("52", value.getText().toString());
		slide(slider, 63);
		assertEquals("98", value.getText().toString());
		// the shorter scale of the next cell moves the slider, not the measurement
		tap(grid, 6);
		// Cell 6 has a maximum of 60 and reads 60, and progress 25 gives 85, an offset of 60 on
		// this scale.
		assertEquals(60, slider.getMax());
		assertEquals("60", value.getText().toString());
		slide(slider, 25);
		assertEquals("85", value.getText().toString());

		// Going home is what saves: the server must then hold xw 85, tz 98 and the untouched sg
		// 165.
		main.findViewById(R.id.main_home).performClick();
		settle();
		sizes.clear();
		sizes.put("uid", uid + "");
		JSONObject saved = new JSONObject(NetWork.sendGetRequest(Config.BASEURL_DOWNMYSIZE, sizes, "utf-8")).getJSONObject("msg");
		assertEquals("85", saved.getString("xw"));
		assertEquals("165", saved.getString("sg"));
		assertEquals("98", saved.getString("tz"));

		main = returning(uid);
		main.findViewById(R.id.main_ruler).performClick();
		settle();
		assertEquals("85", cell((GridView) main.findViewById(R.id.updata_gridview), 6));
	}

	@Test
	public void titleButtonSavesTheScreenAndEachPlatformShares() throws Exception {
		Activity main = returning(account(WOMAN));
		main.findViewById(R.id.main_ruler).performClick();
		settle();
		// the phone's external storage: mySizePic is fixed when MainActivity is first loaded in this JVM,
		// while Robolectric gives each test a new storage folder
		new File(MainActivity.mySizePic).getParentFile().mkdirs();
		new File(MainActivity.mySizePic).delete();
		// page() climbs up to the tab's root so that the click reaches this page's own title
		// button.
		page(main.findViewById(R.id.updata_gridview)).findViewById(R.id.home_title_right).performClick();
		assertTrue(new File(MainActivity.mySizePic).length() > 0);
		Activity share = next();
		assertEquals(ShareMySizeActivity.class, share.getClass());

		share.findViewById(R.id.share_weixin1).performClick();
		run(200);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.share_qq1).performClick();
		run(200);
		share.findViewById(R.id.share_down1).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void guestGetsTheLoginToastInsteadOfASave() throws Exception {
		Activity main = guest();
		settle();
		main.findViewById(R.id.main_ruler).performClick();
		settle();
		GridView grid = (GridView) main.findViewById(R.id.updata_gridview);
		tap(grid, 0);
		slide((SeekBar) main.findViewById(R.id.famale_updata_seekbar), 30);
		// Toasts are reset so the assertion can only see the one raised by leaving the tab.
		ShadowToast.reset();
		main.findViewById(R.id.main_home).performClick();
		settle();
		assertEquals("请先登录哦!", ShadowToast.getTextOfLatestToast());
	}

	/** The root of the tab page that holds the view. */
	private static View page(View v) {
		// Climbs parents until the next one is frame_content, so v must lie inside that container.
		while (((View) v.getParent()).getId() != R.id.frame_content) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** A tap on the cell the grid shows at that position. */
	private static void tap(GridView grid, int position) {
		// getChildAt counts from the first visible position, so the cell must be on screen, and
		// assertNotNull fails if it is not.
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		assertNotNull(cell);
		grid.performItemClick(cell, position, position);
	}

	/** The user drags the slider to the progress. */
	private static void slide(SeekBar slider, int progress) {
		// x sits progress/max of the way across the track inside the padding; width 300, padding
		// 10 on each side, max 100 and progress 25 give 10 + 280 × 0.25 = 80.
		float x = slider.getPaddingLeft() + (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight()) * progress / (float) slider.getMax();
		long t = SystemClock.uptimeMillis();
		// A down and then an up 100 ms later, at the same point and at mid-height, let the SeekBar
		// set its progress the way a real tap would.
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f, 0));
	}

	private static String cell(GridView grid, int position) {
		// Cells are indexed on screen as in tap(), so a cell scrolled out of view gives null here.
		View v = grid.getChildAt(position - grid.getFirstVisiblePosition());
		return ((TextView) v.findViewById(R.id.item_num)).getText().toString();
	}
}
