/*
 * Sends a GET to the given URL and returns the whole response body decoded as UTF-8. Any
 * IOException, including a malformed URL, is printed and yields the empty string, so a failure
 * looks the same as an empty body.
 */
package com.fenviza.net;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class GetHttp {
	public static String GetHttp(String Url) {
		String str = "";
		try {
			URL url = new URL(Url);
			HttpURLConnection http_conn = (HttpURLConnection) url.openConnection();
			BufferedInputStream bis = new BufferedInputStream(
					http_conn.getInputStream());

			ByteArrayBuffer baf = new ByteArrayBuffer(50);

			int current = 0;
			// Reads one byte per call, and the buffered stream keeps this from reaching the
			// connection every time.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			// convert the contents to a string
			str = EncodingUtils.getString(baf.toByteArray(), "UTF-8");
		} catch (IOException e) {

			e.printStackTrace();
		}
		return str;
	}
}
