/*
 * Drives the add-garments flow end to end under Robolectric. It shoots pictures in the camera,
 * picks them from a fake media store through the album screens, tags each one through picker
 * screens and uploads them. It also covers the refusals, back-key dialogs, and cancelled and
 * failed sends around that flow. Screens are reached by clicking views and taking each new screen
 * from shown(). Pickers are paused under and resumed by hand, with results delivered before
 * resume. Uploads are checked afterwards by reading the user's wardrobe lists back from the
 * server, and the strip's last entry is the add cell.
 */
package com.fenviza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.fenviza.activity.CameraActivity;
import com.fenviza.activity.OpenDoorActivity;
import com.fenviza.myproj.AddClothesActivity;
import com.fenviza.myproj.WardrobeStyleActivity;
import com.fenviza.photoaibum.PhotoActivity;
import com.fenviza.photoaibum.PhotoAlbumActivity;

/** Issue 14: garments are photographed or picked from the album, tagged and uploaded to the wardrobe. */
public class AddGarmentsTest extends Phone {

	/**
	 * Two shots give three strip entries, the pictures plus the add cell; a third shot, taken
	 * through the add cell's dialog, lands in the same add screen.
	 */
	@Test
	public void cameraPicturesComeIntoTheStrip() throws Exception {
		Activity main = returning(account(WOMAN));
		main.findViewById(R.id.main_mid).performClick();
		Activity camera = camera();
		shoot(camera);
		shoot(camera);
		camera.findViewById(R.id.complete_photo).performClick();
		ActivityController<? extends Activity> add = shown();
		assertEquals(AddClothesActivity.class, add.get().getClass());
		assertEquals(3, strip(add).getAdapter().getCount());
		// the shown and the other pictures' frames: an outline of its own colour around the photo
		BufferedImage on = frame(strip(add), 0), off = frame(strip(add), 1);
		// >>> 24 keeps the alpha byte of the ARGB pixel; 0 means the frame's middle is
		// transparent, so the photo shows through.
		assertEquals(0, on.getRGB(on.getWidth() / 2, on.getHeight() / 2) >>> 24);
		assertEquals(0, off.getRGB(off.getWidth() / 2, off.getHeight() / 2) >>> 24);
		// The corners belong to the outline, whose colour differs between the selected picture 0
		// and picture 1.
		assertNotEquals(on.getRGB(0, 0), off.getRGB(0, 0));

		strip(add).performItemClick(null, 2, 2); // the add cell
		((AddClothesActivity) add.get()).rice_addclothes_addbutton_Dialog.findViewById(R.id.rice_addclothes_camera_tv).performClick();
		camera = camera();
		shoot(camera);
		camera.findViewById(R.id.complete_photo).performClick();
		run(200);
		// Completing from this second camera closes it and returns to the same add screen, which
		// now holds three pictures and the add cell.
		assertTrue(camera.isFinishing());
		assertEquals(4, strip(add).getAdapter().getCount());
	}

	/**
	 * Two JPEGs in one folder of a fake media store; both are picked from the album grid and
	 * travel back through two screens into the strip.
	 */
	@Test
	public void albumPicturesReturnThroughTheAlbumScreen() throws Exception {
		ActivityController<? extends Activity> add = addClothes(1);
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		String[] photos = { picture(new File(dir, "a.jpg")), picture(new File(dir, "b.jpg")) };
		Gallery.paths = photos;
		// The provider's query reads Gallery.paths on each call; it is registered under the media
		// authority.
		Robolectric.setupContentProvider(Gallery.class, "media");

		strip(add).performItemClick(null, 1, 1);
		((AddClothesActivity) add.get()).rice_addclothes_addbutton_Dialog.findViewById(R.id.rice_addclothes_gallery_tv).performClick();
		Activity albums = shown().get();
		assertEquals(PhotoAlbumActivity.class, albums.getClass());
		GridView folders = (GridView) albums.findViewById(R.id.album_gridview);
		// Both photos share one folder, so a single album entry is expected.
		assertEquals(1, folders.getAdapter().getCount());
		folders.performItemClick(null, 0, 0);
		Activity pick = shown().get();
		assertEquals(PhotoActivity.class, pick.getClass());
		GridView grid = (GridView) pick.findViewById(R.id.photo_gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		pick.findViewById(R.id.btn_sure).performClick();
		// Results are handed back by hand: first from the picker to the album screen, then from
		// the album screen to the add screen.
		until(pick::isFinishing);
		result(albums, pick);
		result(add.get(), albums);

		AdapterView<?> strip = strip(add);
		// One camera picture, the two album pictures and the add cell.
		assertEquals(4, strip.getAdapter().getCount());
		for (int i = 1; i <= 2; i++) {
			String path = (String) strip.getAdapter().getItem(i);
			// Album pictures arrive as new, non-empty files under a tianqiimages path, not as the
			// DCIM paths.
			assertTrue(path, path.contains("tianqiimages") && new File(path).length() > 0);
		}
	}

	/**
	 * Tags two pictures differently, ticks the love box for the first and the net-shopping box for
	 * the second, and completes. Each garment is then read back from its server category list, 104
	 * for the top and 105 for the bottom, and its fields and uploaded picture bytes are compared.
	 */
	@Test
	public void taggedPicturesAreUploadedIntoTheirCategories() throws Exception {
		int uid = account(WOMAN);
		Activity main = returning(uid);
		main.findViewById(R.id.main_wardrobe).performClick();
		run(1500);
		main.findViewById(R.id.main_mid).performClick();
		ActivityController<? extends Activity> add = cameraToAdd(2);
		String top = (String) strip(add).getAdapter().getItem(0), bottom = (String) strip(add).getAdapter().getItem(1);

		tag(add, R.id.ward_shangyi, 0, R.id.hei, R.id.xiuxian, "99", "优品"); // T恤 1041
		// Ticked while picture 0 is selected, so only the top gets islike 1.
		add.get().findViewById(R.id.rice_addclothes_lovecb).performClick();
		strip(add).performItemClick(null, 1, 1);
		tag(add, R.id.ward_xiazhuang, 1, R.id.baise, R.id.shangwu, "199", "花间"); // 牛仔裤 1052
		// Ticked while picture 1 is selected, so only the bottom gets buyonlie 1.
		add.get().findViewById(R.id.rice_addclothes_netshoppingcb).performClick();
		add.get().findViewById(R.id.rice_addclothes_completeRe).performClick();
		until(add.get()::isFinishing);
		run(1500);

		assertTrue(add.get().isFinishing());
		JSONObject t = info(uid, wardrobeList(uid, "104"), top), b = info(uid, wardrobeList(uid, "105"), bottom);
		assertEquals("1041", t.getString("subtype"));
		assertEquals("黑色", t.getString("color"));
		assertEquals("文艺复古", t.getString("style"));
		assertEquals("99", t.getString("price"));
		assertEquals("优品", t.getString("brand"));
		assertEquals("1", t.getString("islike"));
		assertEquals("0", t.getString("buyonlie"));
		assertEquals("1052", b.getString("subtype"));
		assertEquals("白色", b.getString("color"));
		assertEquals("通勤名媛", b.getString("style"));
		assertEquals("199", b.getString("price"));
		assertEquals("0", b.getString("islike"));
		assertEquals("1", b.getString("buyonlie"));

		// The wardrobe grid shows one garment, both before and after switching with re_xiazhuang.
		GridView grid = (GridView) main.findViewById(R.id.ftragment2_grid);
		assertEquals(1, grid.getAdapter().getCount());
		main.findViewById(R.id.re_xiazhuang).performClick();
		run(1500);
		assertEquals(1, grid.getAdapter().getCount());
	}

	/**
	 * Long-pressing picture 0 and retaking it replaces that entry in place; long-pressing the
	 * other picture and confirming removes it, which leaves the retaken picture and the add cell.
	 */
	@Test
	public void longPressRetakesOrRemovesAPicture() throws Exception {
		ActivityController<? extends Activity> add = addClothes(2);
		AddClothesActivity screen = (AddClothesActivity) add.get();
		AdapterView<?> strip = strip(add);
		String second = (String) strip.getAdapter().getItem(1);

		strip.getOnItemLongClickListener().onItemLongClick(strip, null, 0, 0);
		screen.add_dialog.findViewById(R.id.add_camera).performClick();
		Activity camera = camera();
		camera.findViewById(R.id.camera_ftake).performClick(); // shoot
		camera.findViewById(R.id.camera_ftake).performClick(); // 确定
		run(200);
		String retaken = (String) strip.getAdapter().getItem(0);
		// Still two pictures and the add cell: the retake put a new file at entry 0.
		assertEquals(3, strip.getAdapter().getCount());
		assertTrue(new File(retaken).exists());

		strip.getOnItemLongClickListener().onItemLongClick(strip, null, 1, 1);
		screen.add_dialog.findViewById(R.id.add_del).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确认要删除该张图片？", shadowOf(confirm).getMessage().toString());
		// In this dialog the negative button is the one that deletes.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		run(100);
		assertEquals(2, strip.getAdapter().getCount());
		assertEquals(retaken, strip.getAdapter().getItem(0));
		assertNotEquals(second, strip.getAdapter().getItem(0));
	}

	/** The code's toasts: 完成 in the camera with nothing saved, a tenth picture, and a picture without a subtype. */
	@Test
	public void missingOrTooManyPicturesAndMissingSubtypeAreRefused() throws Exception {
		int uid = account(WOMAN);
		returning(uid).findViewById(R.id.main_mid).performClick();
		Activity camera = camera();
		camera.findViewById(R.id.complete_photo).performClick();
		assertEquals("您还未保存照片", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 9; i++) {
			shoot(camera);
		}
		// Nine shots fill the limit, so a tenth shutter press is refused.
		camera.findViewById(R.id.camera_ftake).performClick();
		assertEquals("最多选择9张照片", ShadowToast.getTextOfLatestToast());

		camera.findViewById(R.id.complete_photo).performClick();
		ActivityController<? extends Activity> add = shown();
		// No picture was tagged, so completing is refused and nothing reaches category 104.
		add.get().findViewById(R.id.rice_addclothes_completeRe).performClick();
		run(1000);
		assertEquals("列表中有图片必选属性没有添加完整", ShadowToast.getTextOfLatestToast());
		assertEquals(0, wardrobeList(uid, "104").length());
	}

	/** Back asks before leaving and the screen stays until 确定; 完成 with every picture removed sends nothing. */
	@Test
	public void backAsksBeforeLeavingAndAnEmptiedStripIsNotSent() throws Exception {
		ActivityController<? extends Activity> add = addClothes(1);
		pressBack(add.get());
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("衣服还没有保存，确定要退出吗？", shadowOf(ask).getMessage().toString());
		assertFalse(add.get().isFinishing());
		// The positive button keeps the screen; the negative one, used at the end of this test,
		// leaves it.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 取消
		run(100);

		AdapterView<?> strip = strip(add);
		// Removing the only picture leaves the strip with nothing to send.
		strip.getOnItemLongClickListener().onItemLongClick(strip, null, 0, 0);
		((AddClothesActivity) add.get()).add_dialog.findViewById(R.id.add_del).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		run(100);
		assertEquals(1, strip.getAdapter().getCount()); // only the add cell
		add.get().findViewById(R.id.rice_addclothes_completeRe).performClick();
		run(200);
		// The latest dialog is still the closed delete confirmation, so no progress dialog was
		// opened.
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no spinner
		assertFalse(add.get().isFinishing());

		pressBack(add.get());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定
		run(100);
		assertTrue(add.get().isFinishing());
	}

	/** A batch cancelled with back on its spinner keeps what was sent; 完成 again sends all the rest and closes. */
	@Test
	public void aCancelledBatchCanBeSentAgain() throws Exception {
		int uid = account(WOMAN);
		ActivityController<? extends Activity> add = addClothes(uid, 3);
		for (int i = 0; i < 3; i++) {
			// Each picture is selected and tagged in turn, all into category 104.
			strip(add).performItemClick(null, i, i);
			tag(add, R.id.ward_shangyi, 0, R.id.hei, R.id.xiuxian, "99", "优品");
		}
		// the last picture stays selected
		CountDownLatch held = slowNetwork();
		add.get().findViewById(R.id.rice_addclothes_completeRe).performClick();
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		pressBack(spinner);
		assertFalse(spinner.isShowing());
		held.countDown();
		settle();
		assertEquals(1, wardrobeList(uid, "104").length()); // the picture on its way when cancelled
		// The sent picture has left the strip: the two unsent pictures and the add cell remain.
		assertEquals(3, strip(add).getAdapter().getCount());

		add.get().findViewById(R.id.rice_addclothes_completeRe).performClick();
		until(add.get()::isFinishing);
		assertTrue(add.get().isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Three garments arrive in total: the one sent earlier and the two sent now.
		assertEquals(3, wardrobeList(uid, "104").length());
	}

	/** A failed upload (no network; the server refusing an empty picture file) says so and closes its spinner; 完成 then sends again. */
	@Test
	public void aFailedUploadCanBeSentAgain() throws Exception {
		final int uid = account(WOMAN);
		final ActivityController<? extends Activity> add = addClothes(uid, 1);
		tag(add, R.id.ward_shangyi, 0, R.id.hei, R.id.xiuxian, "99", "优品");
		// The completion runs with no network: the upload fails and its spinner closes.
		offline(() -> {
			add.get().findViewById(R.id.rice_addclothes_completeRe).performClick();
			settle();
		});
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		File picture = new File((String) strip(add).getAdapter().getItem(0));
		byte[] photo = Files.readAllBytes(picture.toPath());
		// The picture's bytes are kept so that the same file can be restored for the last send.
		Files.write(picture.toPath(), new byte[0]);
		add.get().findViewById(R.id.rice_addclothes_completeRe).performClick();
		settle();
		assertEquals("请选择衣服图片", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Neither failed attempt stored a garment.
		assertEquals(0, wardrobeList(uid, "104").length());

		Files.write(picture.toPath(), photo);
		add.get().findViewById(R.id.rice_addclothes_completeRe).performClick();
		until(add.get()::isFinishing);
		assertTrue(add.get().isFinishing());
		assertEquals(1, wardrobeList(uid, "104").length());
	}

	/** The kinds picker left before its catalog arrived shows the catalog when the user comes back. */
	@Test
	public void kindsArrivingWhileThePickerIsLeftShowOnReturn() throws Exception {
		ActivityController<? extends Activity> add = addClothes(1);
		add.get().findViewById(R.id.rice_addclothes_styletv).performClick();
		add.pause();
		// The add screen is paused as it would be under the picker, and the intent it started is
		// then taken from the app's shadow.
		Intent open = shadowOf(app()).getNextStartedActivity();
		assertEquals(WardrobeStyleActivity.class.getName(), open.getComponent().getClassName());
		// shown and left at once (the looper has not run yet), before the catalog comes
		ActivityController<WardrobeStyleActivity> kinds = Robolectric.buildActivity(WardrobeStyleActivity.class, open).create().start()
				.postCreate(null).resume();
		// Built by hand rather than through open(), so the picker can be paused before the looper
		// runs and the catalog arrives.
		kinds.pause();
		// The catalog's arrival shows up in the secondcache preferences under female.
		until(() -> app().getSharedPreferences("secondcache", 0).contains("female")); // the catalog came
		run(500);
		// Resuming after the catalog arrived must fill the frame.
		kinds.resume();
		final ViewGroup frame = (ViewGroup) kinds.get().findViewById(R.id.frame_content_clothes);
		until(() -> frame.getChildCount() > 0);
		assertTrue(frame.getChildCount() > 0);
		// Destroyed so that the hand-built activity does not outlive the test.
		kinds.pause().stop().destroy();
	}

	/** The preview keeps the back camera's own sizes when none of them is 3:5 (the camera's are 4:3). */
	@Test
	public void cameraWithoutA3to5SizeKeepsItsOwnSizes() throws Exception {
		returning(account(WOMAN)).findViewById(R.id.main_mid).performClick();
		Activity camera = camera();
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.camera_suf);
		for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
			// 480 x 800 reduces to 3:5, and none of the camera's 4:3 sizes has that ratio.
			c.surfaceChanged(surface.getHolder(), PixelFormat.RGBA_8888, 480, 800);
		}
		// The activity's camera field is read by reflection.
		Camera back = ReflectionHelpers.getField(camera, "camera");
		shadowOf(back).invokeAutoFocusCallback(true, back); // focused: the sizes are applied
		Camera.Parameters p = back.getParameters();
		// 640 x 480 and 1280 x 960 are both 4:3 and stay as they were.
		assertEquals("640x480", p.getPreviewSize().width + "x" + p.getPreviewSize().height);
		assertEquals("1280x960", p.getPictureSize().width + "x" + p.getPictureSize().height);
	}

	// ---- helpers ----

	/** A returning woman's add-garments screen with n camera pictures in its strip. */
	private ActivityController<? extends Activity> addClothes(int n) throws Exception {
		return addClothes(account(WOMAN), n);
	}

	/** The add-garments screen of the returning user uid, with n camera pictures in its strip. */
	private ActivityController<? extends Activity> addClothes(int uid, int n) throws Exception {
		// Clicking main_mid leads through the door screen to the camera, which cameraToAdd then
		// drives.
		returning(uid).findViewById(R.id.main_mid).performClick();
		return cameraToAdd(n);
	}

	/**
	 * Shoots n pictures, presses complete and returns the add screen, which holds n pictures plus
	 * the add cell.
	 */
	private ActivityController<? extends Activity> cameraToAdd(int n) throws Exception {
		Activity camera = camera();
		for (int i = 0; i < n; i++) {
			shoot(camera);
		}
		camera.findViewById(R.id.complete_photo).performClick();
		return shown();
	}

	/** Lets the door animation open and returns the camera, its preview surface created. */
	private Activity camera() throws Exception {
		// Two screens start in order: the door screen first, then the camera.
		assertEquals(OpenDoorActivity.class, shown().get().getClass());
		Activity camera = shown().get();
		assertEquals(CameraActivity.class, camera.getClass());
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.camera_suf);
		// Iterates over a copy, so a callback that adds or removes callbacks cannot disturb the
		// loop.
		for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
			c.surfaceCreated(surface.getHolder());
		}
		return camera;
	}

	/** Takes a picture and saves it, waiting for the save; then a second passes, as for a hand (pictures are named by the clock's second). */
	private static void shoot(final Activity camera) throws Exception {
		camera.findViewById(R.id.camera_ftake).performClick();
		camera.findViewById(R.id.camera_ftake_save).performClick();
		until(() -> camera.findViewById(R.id.camera_save_bottom2).getVisibility() != View.VISIBLE);
		Thread.sleep(1000);
	}

	/** Sets the selected picture's subtype (tab, cell), colour, style, price and brand through the pickers. */
	private void tag(ActivityController<? extends Activity> add, int tab, int cell, int colour, int style, String price, String brand)
			throws Exception {
		// Waits for the kinds screen to fill its frame before choosing a tab.
		final Activity kinds = open(add, R.id.rice_addclothes_styletv);
		until(() -> ((ViewGroup) kinds.findViewById(R.id.frame_content_clothes)).getChildCount() > 0);
		kinds.findViewById(tab).performClick();
		run(200);
		ViewGroup frame = (ViewGroup) kinds.findViewById(R.id.frame_content_clothes);
		// Of the frame's children only the visible one belongs to the chosen tab; the cell is
		// clicked through the view its grid's adapter builds.
		for (int c = 0; c < frame.getChildCount(); c++) {
			if (frame.getChildAt(c).getVisibility() == View.VISIBLE) {
				GridView grid = (GridView) frame.getChildAt(c).findViewById(R.id.fragment_clothes_classification);
				grid.getAdapter().getView(cell, null, grid).findViewById(R.id.photo).performClick();
			}
		}
		// Each picker is closed with back, which delivers its result and resumes the add screen
		// before the next picker opens.
		back(add, kinds);
		Activity colours = open(add, R.id.rice_addclothes_colorRl);
		colours.findViewById(colour).performClick();
		back(add, colours);
		Activity styles = open(add, R.id.rice_addclothes_ustyletv);
		styles.findViewById(style).performClick();
		back(add, styles);
		((EditText) add.get().findViewById(R.id.rice_addclothes_pricetv)).setText(price);
		((EditText) add.get().findViewById(R.id.rice_addclothes_brandtv)).setText(brand);
	}

	/** Taps a view that opens a picker: the screen pauses under it. */
	private Activity open(ActivityController<? extends Activity> screen, int view) throws Exception {
		screen.get().findViewById(view).performClick();
		// The add screen pauses as the framework would when the picker covers it, and shown() then
		// yields the picker.
		screen.pause();
		return shown().get();
	}

	/** The picker closed: its result reaches the screen, which resumes. */
	private static void back(ActivityController<? extends Activity> screen, Activity picker) {
		// The result arrives before resume, the order in which Android delivers onActivityResult.
		result(screen.get(), picker);
		screen.resume();
	}

	/**
	 * Requires that the picker has finished itself, then gives the caller the picker's request
	 * intent, result code and result data.
	 */
	private static void result(Activity caller, Activity picker) {
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The back key, pressed and released, on a screen or a dialog. */
	private static void pressBack(Window.Callback target) {
		// Both the press and the release are sent, because Activity and Dialog act on the back
		// key's release by default; Window.Callback covers both of them.
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * The horizontal picture strip, whose last entry is the add cell in these tests.
	 */
	private static AdapterView<?> strip(ActivityController<? extends Activity> add) {
		return (AdapterView<?>) add.get().findViewById(R.id.addclothes_HorizontalListView2);
	}

	/** The frame the strip lays over picture i. */
	private static BufferedImage frame(AdapterView<?> strip, int i) throws Exception {
		// Traces the cell image's background to the resource it was made from and decodes that raw
		// image, so the tests check real pixels.
		Drawable frame = strip.getAdapter().getView(i, null, strip).findViewById(R.id.img_list_item2).getBackground();
		return ImageIO.read(app().getResources().openRawResource(shadowOf(frame).getCreatedFromResId()));
	}

	/** A photo on the SD card (a JPEG of 120 x 160). */
	private static String picture(File file) throws Exception {
		// Writes a new, blank image of that size and returns its absolute path for the media store
		// rows.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(120, 160, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file.getAbsolutePath();
	}

	/** The one garment of the list: its details, after checking the server serves the picture that was uploaded. */
	private static JSONObject info(int uid, JSONArray list, String file) throws Exception {
		// Expects exactly one garment in the list, looks up its details by id, and compares the
		// bytes served at its pic URL with the local file.
		assertEquals(1, list.length());
		JSONObject info = wardrobeInfo(uid, list.getJSONObject(0).getString("id"));
		InputStream in = new URL(info.getString("pic")).openStream();
		assertArrayEquals(Files.readAllBytes(new File(file).toPath()), in.readAllBytes());
		in.close();
		return info;
	}

	/** The device's media store: the images at paths. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test before any query; query reads it on each call.
		 */
		static String[] paths;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores uri, selection, arguments and order, so every query returns all the paths.
			// Each row holds the id i + 1 (counting from 1) and then the path, so the projection
			// must name two columns in that order, or addRow throws.
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < paths.length; i++) {
				c.addRow(new Object[] { i + 1, paths[i] });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri is reported as a JPEG.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes change nothing: insert returns null, and delete and update report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
