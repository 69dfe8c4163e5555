/*
 * Tests NetWork's GET, POST and multipart calls against the backend these tests run with.
 * register() signs up once through the SMS and register endpoints, and every later test uses the
 * user id it stores. The GET test reads back the nickname set at sign-up. The multipart test
 * uploads a small file and fetches it again by the URL the list returns. A request to a closed
 * port checks that a failed GET gives null.
 */
package com.fenviza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import backend.Backend;

import com.fenviza.net.Config;
import com.fenviza.net.NetWork;

/** NetWork's GET, POST and multipart against the backend replacement: params and files arrive, the body comes back. */
public class NetWorkTest extends Phone {

	/**
	 * A fixed number, used both for the SMS request and for Backend.smsCode, so the code read back
	 * belongs to the request just made.
	 */
	static final String PHONE = "13900000001";
	/**
	 * Zero until register() succeeds. It is static because JUnit builds a new instance per test,
	 * and this way the account made before the first test serves all later ones.
	 */
	static int uid;

	@Before
	public void register() throws Exception {
		// Every test after the first reuses the account, so the same mobile is not registered
		// again.
		if (uid != 0) return;
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("mobile", PHONE);
		// A code of 0 means the message was sent; the code itself is then read from Backend rather
		// than from a phone.
		assertEquals(0, new JSONObject(NetWork.submitPostData(data, "utf-8", Config.BASEURL_SENDMESSAGE)).getInt("code"));
		// The same map is filled further, so the register post still carries mobile along with
		// code, nickname and password.
		data.put("code", Backend.smsCode(PHONE));
		data.put("nickname", "小红");
		data.put("password", "secret1");
		JSONObject reg = new JSONObject(NetWork.submitPostData(data, "utf-8", Config.BASEURL_REGISTER));
		assertEquals("操作成功", reg.getString("msg"));
		// The register reply puts the new user id in its code field, next to the success msg.
		uid = reg.getInt("code");
	}

	@Test
	public void getSendsParamsAndReturnsBody() throws Exception {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("uid", uid + "");
		JSONObject info = new JSONObject(NetWork.sendGetRequest(Config.BASEURL_GETUSERINFO2, data, "utf-8"));
		// The nickname given at sign-up comes back under msg, which shows the uid parameter
		// reached the server.
		assertEquals("小红", info.getJSONObject("msg").getString("nickname"));
	}

	@Test
	public void multipartUploadsTextAndFile() throws Exception {
		// The zero byte in the middle checks that the file part travels as raw bytes, not as text.
		byte[] picture = { 1, 2, 3, 4, 5, 0, 9 };
		File file = File.createTempFile("pic", ".jpg");
		Files.write(file.toPath(), picture);
		HashMap<String, String> text = new HashMap<String, String>();
		text.put("uid", uid + "");
		text.put("subtype", "1041");
		text.put("brand", "某牌");
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("imgFile", file.getPath());
		// Text fields and files go in separate maps; each file is keyed by its form field name and
		// given as a path on disk.
		assertEquals(0, new JSONObject(NetWork.formUpload(Config.BASEURL_UPDRESS2, text, files)).getInt("code"));

		HashMap<String, String> data = new HashMap<String, String>();
		data.put("uid", uid + "");
		data.put("type", "104");
		// The list for the user's type is fetched, and its first entry is taken as the garment
		// just uploaded.
		JSONArray list = new JSONObject(NetWork.sendGetRequest(Config.BASEURL_GETLIST, data, "utf-8")).getJSONArray("msg");
		InputStream in = new URL(list.getJSONObject(0).getString("pic")).openStream();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		// Reads one byte at a time until read returns -1 at end of stream.
		for (int b; (b = in.read()) != -1;) got.write(b);
		// The served picture must equal the written bytes exactly, so the stored file is
		// unchanged.
		assertArrayEquals(picture, got.toByteArray());
	}

	@Test
	public void failedRequestGivesNull() {
		// Nothing listens on port 1 of the loopback address, and sendGetRequest reports the failed
		// connection by returning null instead of throwing.
		assertNull(NetWork.sendGetRequest("http://127.0.0.1:1/none", new HashMap<String, String>(), "utf-8"));
	}
}
