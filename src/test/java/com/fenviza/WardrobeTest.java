/*
 * Exercises the wardrobe tab on the main screen. Garments are put on the server directly through
 * the upload request, and the tab's grid is checked per category: after a broadcast, after a
 * deletion from the photo screen, and after an edit. The wardrobe helper opens the tab and waits
 * for both of its loads before a test reads the grid. editFirst, save and result carry an edit
 * from the grid through the pickers back to the server's info. One test holds responses with a
 * latch from slowNetwork to switch tabs mid-load, and another runs steps offline to reach the
 * error paths of the old upload screen.
 */
package com.fenviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;


import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.fenviza.activity.UpDataPhoto;
import com.fenviza.activity.UpLoadActivity;
import com.fenviza.entity.Wardrobe_list;
import com.fenviza.myproj.ChooseColor;
import com.fenviza.myproj.ChooseGalleryActivity;
import com.fenviza.myproj.NewpLoadActivity;
import com.fenviza.myproj.WardrobeStyleActivity;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;

/** Issue 7: the wardrobe tab browses the user's garments by category; a garment is viewed, deleted and edited. */
public class WardrobeTest extends Phone {

	@Test
	public void browseShowsTheCategoryAndReloadsOnBroadcast() throws Exception {
		int uid = account(WOMAN);
		garment(uid, "1041");
		Activity main = wardrobe(uid);
		GridView grid = (GridView) main.findViewById(R.id.ftragment2_grid);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(wardrobeList(uid, "104").getJSONObject(0).getString("pic"), ((Wardrobe_list) grid.getAdapter().getItem(0)).getPic());

		// The re_xiezi tab has no garments, so its load answers with the 没有更多内容 toast.
		main.findViewById(R.id.re_xiezi).performClick();
		until(() -> "没有更多内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("没有更多内容", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.re_shangzhuang).performClick();
		// A second top is added on the server behind the app's back. Only the broadcast makes the
		// grid reload, and then it shows two.
		garment(uid, "1042");
		app().sendBroadcast(new Intent("cn.dress.action.shuayigui"));
		until(() -> grid.getAdapter().getCount() == 2);
		assertEquals(2, grid.getAdapter().getCount());
	}

	/** Deleting the only top empties its tab; the bottoms' tab, seen before, still shows its garment. */
	@Test
	public void viewAndDeleteRemovesTheGarment() throws Exception {
		int uid = account(WOMAN);
		garment(uid, "1041");
		garment(uid, "1052");
		Activity main = wardrobe(uid);
		GridView grid = (GridView) main.findViewById(R.id.ftragment2_grid);
		// The bottoms' tab is loaded first so that, after the deletion, switching back to it shows
		// its garment without a new wait.
		main.findViewById(R.id.re_xiazhuang).performClick();
		until(() -> grid.getAdapter().getCount() == 1);
		main.findViewById(R.id.re_shangzhuang).performClick();
		run(100);
		String id = ((Wardrobe_list) grid.getAdapter().getItem(0)).getId();

		grid.performItemClick(null, 0, 0);
		UpDataPhoto photo = (UpDataPhoto) shown().get();
		assertEquals(id, photo.getIntent().getStringExtra("id"));
		photo.findViewById(R.id.photo_del).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// On this dialog the negative button is the one that carries out the deletion.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		until(() -> photo.isFinishing() && grid.getAdapter().getCount() == 0);

		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(photo.isFinishing());
		assertEquals(0, wardrobeList(uid, "104").length());
		assertEquals(0, grid.getAdapter().getCount());
		// Returning to bottoms shows the grid again with its one garment, with no wait in between.
		main.findViewById(R.id.re_xiazhuang).performClick();
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(1, grid.getAdapter().getCount());
	}

	/** A man (no skirt tab) turns his top into shoes: the server keeps the new tags and the shoes tab shows it. */
	@Test
	public void editChangesTagsAndMovesTheGarmentToItsTab() throws Exception {
		// A copy of WOMAN with index 1 set to "1", so the shared WOMAN array stays unchanged for
		// other tests.
		String[] man = WOMAN.clone();
		man[1] = "1";
		int uid = account(man);
		garment(uid, "51");
		garment(uid, "22");
		Activity main = wardrobe(uid);
		// For this account the skirt tab is GONE.
		assertEquals(View.GONE, main.findViewById(R.id.re_qunzi).getVisibility());
		GridView grid = (GridView) main.findViewById(R.id.ftragment2_grid);
		main.findViewById(R.id.re_xiezi).performClick();
		until(() -> grid.getAdapter().getCount() == 1);
		assertEquals(1, grid.getAdapter().getCount());
		main.findViewById(R.id.re_shangzhuang).performClick();
		run(100);
		String id = ((Wardrobe_list) grid.getAdapter().getItem(0)).getId();

		NewpLoadActivity edit = editFirst(grid);

		edit.findViewById(R.id.newload_styletv).performClick();
		WardrobeStyleActivity kinds = (WardrobeStyleActivity) shown().get();
		until(() -> ((ViewGroup) kinds.findViewById(R.id.frame_content_clothes)).getChildCount() > 0);
		// Turns to the shoes page of the picker. After the pause, cell 1 of the visible grid is
		// the subtype 22.
		kinds.findViewById(R.id.ward_xiezi).performClick();
		run(200);
		shownSubtypes(kinds, 1).performClick(); // 皮鞋 22
		assertTrue(kinds.isFinishing());

		edit.findViewById(R.id.newload_colorRl).performClick();
		ChooseColor colours = (ChooseColor) shown().get();
		colours.findViewById(R.id.hei).performClick();
		// The colour picker's result must be handed to the edit screen by hand. The same goes for
		// the style picker below.
		result(edit, colours);

		edit.findViewById(R.id.newload_ustyletv).performClick();
		ChooseGalleryActivity styles = (ChooseGalleryActivity) shown().get();
		styles.findViewById(R.id.shangwu).performClick();
		result(edit, styles);

		((EditText) edit.findViewById(R.id.newload_pricetv)).setText("399");
		((EditText) edit.findViewById(R.id.newload_brandtv)).setText("步行者");
		JSONObject info = save(edit, uid, id);
		// The server derives type "2" from subtype 22.
		assertEquals("2", info.getString("type"));
		assertEquals("22", info.getString("subtype"));
		assertEquals("黑色", info.getString("color"));
		assertEquals("商务", info.getString("style"));
		assertEquals("399", info.getString("price"));
		assertEquals("步行者", info.getString("brand"));

		// The shoes tab now holds the original shoes and the edited top.
		main.findViewById(R.id.re_xiezi).performClick();
		until(() -> grid.getAdapter().getCount() == 2);
		assertEquals(2, grid.getAdapter().getCount());
	}

	/** Tops asked for before the user turns to the bottoms' tab land in the tops' tab, not the bottoms'. */
	@Test
	public void switchingTabsWhileLoadingKeepsEachCategoryInItsTab() throws Exception {
		int uid = account(WOMAN);
		garment(uid, "1041");
		garment(uid, "1052");
		Activity main = returning(uid);
		// Pending loads finish before the latch is set, so only the requests of the tab switches
		// are held.
		settle();
		CountDownLatch held = slowNetwork();
		main.findViewById(R.id.main_wardrobe).performClick();
		run(200);
		// The switch to bottoms happens while the tops request is still held. After release, the
		// grid must show only the bottom.
		main.findViewById(R.id.re_xiazhuang).performClick();
		held.countDown();
		settle();
		GridView grid = (GridView) main.findViewById(R.id.ftragment2_grid);
		assertEquals("[1052]", subtypes(grid));

		held = slowNetwork();
		// The tops are requested again, still held. The grid is read before the answer, and must
		// already show the top from the first load rather than the bottom.
		main.findViewById(R.id.re_shangzhuang).performClick();
		run(100);
		String tops = subtypes(grid); // before the tab's own refresh answers
		held.countDown();
		settle();
		assertEquals("[1041]", tops);
	}

	/** Clearing a garment's price, brand and label and saving clears them on the server. */
	@Test
	public void editClearsPriceBrandAndLabel() throws Exception {
		int uid = account(WOMAN);
		// The extra key-value pairs reach the upload through params(more).
		garment(uid, "1041", "price", "199", "brand", "优衣库", "element", "条纹");
		Activity main = wardrobe(uid);
		GridView grid = (GridView) main.findViewById(R.id.ftragment2_grid);
		String id = ((Wardrobe_list) grid.getAdapter().getItem(0)).getId();
		NewpLoadActivity edit = editFirst(grid);
		EditText brand = (EditText) edit.findViewById(R.id.newload_brandtv);
		assertEquals("优衣库", brand.getText().toString());

		((EditText) edit.findViewById(R.id.newload_pricetv)).setText("");
		brand.setText("");
		((EditText) edit.findViewById(R.id.newload_labeltv)).setText("");
		JSONObject info = save(edit, uid, id);
		// Empty fields are stored as empty strings rather than left at their old values.
		assertEquals("", info.getString("price"));
		assertEquals("", info.getString("brand"));
		assertEquals("", info.getString("element"));
	}

	/** The old upload screen opens; a failed upload (no network, refused) can be sent again; a garment it cannot load closes it. */
	@Test
	public void oldUploadScreenSendsAgainAfterAFailure() throws Exception {
		int uid = account(WOMAN);
		returning(uid);
		settle();
		// A template intent. Each launch copies it with new Intent(open) and adds its own id, so
		// the template keeps no id.
		Intent open = new Intent(app(), UpLoadActivity.class).putExtra("imageURL", picture().getAbsolutePath()).putExtra("select", 0);
		Activity upload = launch(new Intent(open).putExtra("id", "0"));
		// With the network off, the upload fails with 请检查网络 and the screen stays open, ready to
		// send again.
		offline(() -> {
			upload.findViewById(R.id.home_title_right).performClick();
			settle();
		});
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		upload.findViewById(R.id.home_title_right).performClick(); // no subtype chosen: 1040
		settle();
		assertEquals("请选择款式", ShadowToast.getTextOfLatestToast());
		((AdapterView<?>) upload.findViewById(R.id.upload_second)).performItemClick(null, 1, 1); // 1041
		upload.findViewById(R.id.home_title_right).performClick();
		settle();
		assertEquals("上传图片成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(upload.isFinishing());
		JSONArray tops = wardrobeList(uid, "104");
		assertEquals(1, tops.length());
		assertEquals("1041", tops.getJSONObject(0).getString("subtype"));

		// An edit of an existing garment opened offline cannot load it and finishes itself, with
		// the same toast.
		offline(() -> {
			Activity edit = launch(new Intent(open).putExtra("id", tops.getJSONObject(0).getString("id")));
			settle();
			assertTrue(edit.isFinishing());
		});
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	/** The returning user's main screen with the wardrobe tab shown and loaded. */
	private static Activity wardrobe(int uid) throws Exception {
		Activity main = returning(uid);
		main.findViewById(R.id.main_wardrobe).performClick();
		run(200);
		// Waits for at least one garment, so the tab must not be empty.
		until(() -> ((GridView) main.findViewById(R.id.ftragment2_grid)).getAdapter().getCount() > 0);
		run(1000); // the page's first load and its resume's refresh both answer
		return main;
	}

	/** Adds a garment of the subtype with a picture on the server, as an upload does (more: further key, value pairs). */
	private static void garment(int uid, String subtype, String... more) throws Exception {
		// The fixed keys are put after params(more), so they override any uid, id, subtype, color
		// or style passed in more.
		HashMap<String, String> text = params(more);
		text.put("uid", uid + "");
		text.put("id", "0");
		text.put("subtype", subtype);
		text.put("color", "白色");
		text.put("style", "休闲");
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("imgFile", picture().getAbsolutePath());
		// The upload must answer with code 0.
		assertEquals(0, new JSONObject(NetWork.formUpload(Config.BASEURL_UPDRESS2, text, files)).getInt("code"));
	}

	/** Opens the edit screen of the grid's first garment: a tap, its details loaded, 编辑. */
	private NewpLoadActivity editFirst(GridView grid) throws Exception {
		grid.performItemClick(null, 0, 0);
		Activity photo = shown().get();
		// photo_updata is tapped only after the loading dialog closes. A dialog must have been
		// shown by then.
		until(() -> !ShadowDialog.getLatestDialog().isShowing()); // 正在加载...
		photo.findViewById(R.id.photo_updata).performClick();
		return (NewpLoadActivity) shown().get();
	}

	/** Saves the edit screen and returns the garment's details on the server. */
	private static JSONObject save(NewpLoadActivity edit, int uid, String id) throws Exception {
		edit.findViewById(R.id.newload_completeRe).performClick();
		// The edit screen finishes once the save answers. Its toast must say the save succeeded
		// before the server's info is read.
		until(edit::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		return wardrobeInfo(uid, id);
	}

	/** The subtypes of the garments the grid shows. */
	private static String subtypes(GridView grid) {
		// Joined as a list string such as "[1041]" for comparison.
		List<String> subtypes = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			subtypes.add(((Wardrobe_list) grid.getAdapter().getItem(i)).getSubtype());
		}
		return subtypes.toString();
	}


	/** The picture of subtype cell i in the subtype grid now shown. */
	private static View shownSubtypes(Activity kinds, int i) {
		ViewGroup frame = (ViewGroup) kinds.findViewById(R.id.frame_content_clothes);
		// Children are scanned from the last, so the topmost visible page is used when several
		// pages stay in the frame.
		for (int c = frame.getChildCount() - 1; c >= 0; c--) {
			View page = frame.getChildAt(c);
			if (page.getVisibility() == View.VISIBLE) {
				GridView grid = (GridView) page.findViewById(R.id.fragment_clothes_classification);
				return grid.getAdapter().getView(i, null, grid).findViewById(R.id.photo);
			}
		}
		throw new AssertionError("no subtype grid shown");
	}

	/** Hands the result a picker set back to the screen that started it. */
	private static void result(Activity caller, Activity picker) {
		assertTrue(picker.isFinishing());
		// The picker's own starting intent serves as the request that Robolectric matches against
		// the caller's pending startActivityForResult. The caller then receives the picker's
		// result code and data.
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}
}
