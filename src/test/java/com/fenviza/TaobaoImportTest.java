/*
 * Drives the app from a returning user's home, through the camera, to the add-garments screen,
 * then into the shop import and its picture list. It checks what the purchase list shows, what the
 * picture list refuses, and what the server stores after an import. The helpers must run in order:
 * addClothes takes one camera picture and returns the add screen's controller, shop opens the
 * import from the strip's add cell and waits for the purchases, picList confirms the selection,
 * and choose taps pictures. Results are read back through the wardrobe list and info requests. One
 * test adds a row to the static order table of backend.Data and removes it again in a finally
 * block.
 */
package com.fenviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.fenviza.app.Constants2;
import com.fenviza.myproj.AddClothesActivity;
import com.fenviza.myproj.ProductImageActivity;
import com.fenviza.myproj.TaoBaoPicListActivity;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.netbean.TaoBaoItemBean;

/** Issue 8: purchases from the shop (stubs/data/taobao_orders.csv) are listed, given a picture each and imported. */
public class TaobaoImportTest extends Phone {

	/**
	 * An earlier import of purchase T2015050701|I3002 is recorded before the shop opens. Of the
	 * six rows, only the second is expected to show the tb_isaddpic badge.
	 */
	@Test
	public void purchasesAreListedAfterSignInWithTheImportedBadge() throws Exception {
		int uid = account(WOMAN);
		bought(uid, "T2015050701|I3002");
		Activity shop = shop(addClothes(uid));

		ListView list = (ListView) shop.findViewById(R.id.tb_listview);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Six purchases come from the order table. aPurchaseWithoutTitleShowsNone adds a seventh
		// and so expects 7.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("http://api.example/static/taobao/i3001_1.png", ((TaoBaoItemBean) list.getAdapter().getItem(0)).getPic());
		// Both rows are built with a null convertView, so each is inflated fresh rather than
		// recycled.
		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		assertEquals("纯棉圆领短袖T恤", ((TextView) first.findViewById(R.id.product_textview)).getText().toString());
		// A row without an earlier import hides its badge as INVISIBLE, not GONE, so the badge
		// still takes its space in the row.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.tb_isaddpic).getVisibility());
		assertEquals("修身直筒牛仔裤", ((TextView) second.findViewById(R.id.product_textview)).getText().toString());
		assertEquals(View.VISIBLE, second.findViewById(R.id.tb_isaddpic).getVisibility());
	}

	/**
	 * Rows 0 and 2 are selected, giving two entries in the tb_bottom strip and two items in the
	 * picture list. Submitting while only the first item has a picture must show a toast and keep
	 * the screen open.
	 */
	@Test
	public void eachSelectedItemNeedsAPicture() throws Exception {
		Activity shop = shop(addClothes(account(WOMAN)));
		ListView list = (ListView) shop.findViewById(R.id.tb_listview);
		// The view is null and the position doubles as the id. Each tap adds that purchase to the
		// selection, as the strip's count then shows.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 2);
		assertEquals(2, ((AdapterView<?>) shop.findViewById(R.id.tb_bottom)).getAdapter().getCount());
		Activity pictures = picList(shop);
		ListView items = (ListView) pictures.findViewById(R.id.taobao_List_pic);
		assertEquals(2, items.getAdapter().getCount());
		assertEquals(3, choose(items, 1, -1).getAdapter().getCount()); // 轻便透气运动鞋 has 3 pictures

		// Only item 0 gets a picture (cell 1). Item 1 is left without one, which is the case the
		// submit rejects.
		choose(items, 0, 1);
		pictures.findViewById(R.id.tb_list_submit).performClick();
		assertEquals("列表中有图片未选", ShadowToast.getTextOfLatestToast());
		assertFalse(pictures.isFinishing());
	}

	/**
	 * One purchase is imported with one of its pictures, next to the camera picture. The camera
	 * picture is then dropped, and the saved top must carry the shop's source, order and item,
	 * brand, colour and price, plus the exact picture bytes.
	 */
	@Test
	public void importedPicturesAreUploadedAsTaobaoGarments() throws Exception {
		int uid = account(WOMAN);
		ActivityController<? extends Activity> add = addClothes(uid);
		Activity shop = shop(add);
		((ListView) shop.findViewById(R.id.tb_listview)).performItemClick(null, 0, 0);
		Activity pictures = picList(shop);
		ListView items = (ListView) pictures.findViewById(R.id.taobao_List_pic);
		// The key is read from the grid adapter at position 1, the same cell that choose tapped.
		final String chosen = (String) choose(items, 0, 1).getAdapter().getItem(1);
		// Submitting only after the chosen picture is in the image loader's disk cache means the
		// picture has been fetched for display first.
		until(() -> Constants2.imageLoader.getDiskCache().get(chosen) != null); // the picture shows
		pictures.findViewById(R.id.tb_list_submit).performClick();
		run(200);
		// One submit finishes both the picture list and the shop, leaving the add screen on top.
		assertTrue(pictures.isFinishing() && shop.isFinishing());
		AdapterView<?> strip = (AdapterView<?>) add.get().findViewById(R.id.addclothes_HorizontalListView2);
		// There are three strip entries: the imported picture at 0, the camera picture at 1 (see
		// the next comments), and the add cell last, which shop taps as count - 1.
		assertEquals(3, strip.getAdapter().getCount());
		// The entry is a local file path. Its bytes are compared with the server's picture at the
		// end.
		String picture = (String) strip.getAdapter().getItem(0);

		subtype(add, 0); // T恤
		strip.getOnItemClickListener().onItemClick(strip, null, 1, 1); // the camera picture has no shop order
		assertEquals("", ((TextView) add.get().findViewById(R.id.datafrom_param)).getText().toString());
		// The imported picture is selected again before the camera picture at position 1 is
		// long-pressed and deleted.
		strip.getOnItemClickListener().onItemClick(strip, null, 0, 0);
		strip.getOnItemLongClickListener().onItemLongClick(strip, null, 1, 1); // drop the camera picture
		((AddClothesActivity) add.get()).add_dialog.findViewById(R.id.add_del).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Gives the deletion time to settle before saving.
		run(100);
		add.get().findViewById(R.id.rice_addclothes_completeRe).performClick();
		until(add.get()::isFinishing);

		// "104" is the tops' list, as in WardrobeTest. A single entry shows that only the imported
		// garment was saved and the dropped camera picture was not.
		JSONArray tops = wardrobeList(uid, "104");
		assertEquals(1, tops.length());
		JSONObject info = wardrobeInfo(uid, tops.getJSONObject(0).getString("id"));
		// The shop's data travel with the garment: source "taobao", the orderID|itemID pair of the
		// first purchase, brand, colour, price, and the buyonlie field set to "1".
		assertEquals("taobao", info.getString("datafrom"));
		assertEquals("T2015050701|I3001", info.getString("datafrom_param"));
		assertEquals("优品", info.getString("brand"));
		assertEquals("白色", info.getString("color"));
		assertEquals("59.00", info.getString("price"));
		assertEquals("1", info.getString("buyonlie"));
		// The picture the server keeps must match the local strip file byte for byte.
		InputStream in = new URL(info.getString("pic")).openStream();
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(picture).toPath()), in.readAllBytes()));
		in.close();
	}

	/** A purchase the shop sends without a title ("null") shows no title, also on a row that showed another purchase. */
	@Test
	public void aPurchaseWithoutTitleShowsNone() throws Exception {
		// Reached by reflection. The list is static and shared by every test, which is why the
		// added row is removed in finally even when an assertion fails.
		List<Map<String, String>> orders = ReflectionHelpers.getStaticField(Class.forName("backend.Data"), "orders");
		// Copying the first order keeps every other field filled. Only orderID, itemID and title
		// change, and the title becomes the literal text "null", not a Java null.
		Map<String, String> untitled = new LinkedHashMap<String, String>(orders.get(0));
		untitled.put("orderID", "T2015010101");
		untitled.put("itemID", "I3099");
		untitled.put("title", "null");
		orders.add(untitled);
		try {
			ListView list = (ListView) shop(addClothes(account(WOMAN))).findViewById(R.id.tb_listview);
			// Seven rows: the six stock orders plus the added one, which the list shows last, at
			// index 6.
			assertEquals(7, list.getAdapter().getCount());
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("纯棉圆领短袖T恤", ((TextView) row.findViewById(R.id.product_textview)).getText().toString());
			// The row built for position 0 is passed as convertView. The adapter must therefore
			// clear the earlier title instead of leaving 纯棉圆领短袖T恤 in place.
			row = list.getAdapter().getView(6, row, list); // the row scrolled out comes back for the last purchase
			assertEquals("", ((TextView) row.findViewById(R.id.product_textview)).getText().toString());
		} finally {
			orders.remove(untitled);
		}
	}

	// ---- helpers ----

	/** The add-garments screen of a returning user, reached through the camera with one picture. */
	private ActivityController<? extends Activity> addClothes(int uid) throws Exception {
		// main_mid leads first to the door screen and then to the camera, so the first shown()
		// only passes the door.
		returning(uid).findViewById(R.id.main_mid).performClick();
		shown(); // the door opens
		Activity camera = shown().get();
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.camera_suf);
		// Robolectric's fake surface holder calls no callbacks by itself, so surfaceCreated is
		// called here by hand. The loop runs over a copy, so a callback that changes the holder's
		// list cannot break the iteration.
		for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
			c.surfaceCreated(surface.getHolder());
		}
		camera.findViewById(R.id.camera_ftake).performClick();
		camera.findViewById(R.id.camera_ftake_save).performClick();
		// complete_photo is tapped only once camera_save_bottom2 has stopped being visible after
		// the save.
		until(() -> camera.findViewById(R.id.camera_save_bottom2).getVisibility() != View.VISIBLE);
		camera.findViewById(R.id.complete_photo).performClick();
		// Returns the controller rather than the activity, so later steps can pause and resume the
		// add screen (see subtype).
		return shown();
	}

	/** 导入 from the add cell's dialog; the shop's sign-in page loads in the web view, and the purchases arrive. */
	private Activity shop(ActivityController<? extends Activity> add) throws Exception {
		AdapterView<?> strip = (AdapterView<?>) add.get().findViewById(R.id.addclothes_HorizontalListView2);
		// The strip's last cell is the add cell. Its tap opens rice_addclothes_addbutton_Dialog,
		// whose import text leads to the shop.
		strip.performItemClick(null, strip.getAdapter().getCount() - 1, 0);
		((AddClothesActivity) add.get()).rice_addclothes_addbutton_Dialog.findViewById(R.id.rice_addclothes_import_tv).performClick();
		Activity shop = shown().get();
		assertEquals(ProductImageActivity.class, shop.getClass());
		// The shop screen must be started with the int extra "main" set to 2. The default 0 would
		// fail the check.
		assertEquals(2, shop.getIntent().getIntExtra("main", 0));
		WebView web = (WebView) shop.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// Robolectric's WebView fetches nothing, so the sign-in URL is opened here to send the
		// request to the server, and onPageFinished is then called by hand.
		new URL(url).openStream().close(); // the web view loads the page
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		final ListView list = (ListView) shop.findViewById(R.id.tb_listview);
		// The purchases arrive asynchronously. The shop is returned only once the list has at
		// least one row.
		until(() -> list.getAdapter().getCount() > 0);
		return shop;
	}

	/** 确定 in the shop: the details arrive and the picture list opens. */
	private Activity picList(Activity shop) throws Exception {
		// tb_sure confirms the selection. The next screen shown must be the picture list.
		shop.findViewById(R.id.tb_sure).performClick();
		Activity pictures = shown().get();
		assertEquals(TaoBaoPicListActivity.class, pictures.getClass());
		return pictures;
	}

	/** Taps picture p of item i in the picture list (none when p is -1); returns the item's picture grid. */
	private static GridView choose(ListView items, int i, int p) throws Exception {
		// The pause lets the list lay out its rows. getChildAt only sees attached rows, so i must
		// be an index of a row on screen.
		run(100);
		GridView grid = (GridView) items.getChildAt(i).findViewById(R.id.tb_pic_gridview);
		if (p >= 0) {
			// p serves as both the position and the id of the tapped cell.
			grid.performItemClick(grid.getChildAt(p), p, p);
		}
		return grid;
	}

	/** Picks subtype cell of the first (top) tab for the selected picture: the screen pauses under the picker and resumes. */
	private void subtype(ActivityController<? extends Activity> add, int cell) throws Exception {
		// The add screen is paused while the picker opens over it and resumed after the picker
		// finishes, the order the lifecycle takes when one screen covers another.
		add.get().findViewById(R.id.rice_addclothes_styletv).performClick();
		add.pause();
		final Activity kinds = shown().get();
		// The classification fragment fills frame_content_clothes asynchronously. The grid is read
		// only once the frame has a child.
		until(() -> ((ViewGroup) kinds.findViewById(R.id.frame_content_clothes)).getChildCount() > 0);
		GridView grid = (GridView) kinds.findViewById(R.id.fragment_clothes_classification);
		// The cell is built fresh with a null convertView, and its photo view takes the click that
		// picks the subtype and finishes the picker.
		grid.getAdapter().getView(cell, null, grid).findViewById(R.id.photo).performClick();
		assertTrue(kinds.isFinishing());
		add.resume();
	}

	/** An earlier import: a garment from the given purchase (orderID|itemID) in the user's wardrobe. */
	private static void bought(int uid, String param) throws Exception {
		// Posts straight to the upload request, without the app: id "0" as for a new upload,
		// subtype 1052, source "taobao" and the given orderID|itemID. The server must answer with
		// code 0.
		File pic = File.createTempFile("bought", ".jpg");
		Files.write(pic.toPath(), new byte[] { 1, 2, 3 });
		HashMap<String, String> text = new HashMap<String, String>();
		text.put("uid", uid + "");
		text.put("id", "0");
		text.put("subtype", "1052");
		text.put("datafrom", "taobao");
		text.put("datafrom_param", param);
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("imgFile", pic.getAbsolutePath());
		assertEquals(0, new JSONObject(NetWork.formUpload(Config.BASEURL_UPDRESS2, text, files)).getInt("code"));
	}
}
