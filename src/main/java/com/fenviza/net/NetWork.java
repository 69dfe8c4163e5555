/*
 * Sends blocking HTTP requests and returns the response body as a string, or null after printing
 * any exception. GET and form POST build their key=value text with encodeParams, while formUpload
 * writes text parts and then file parts as multipart. All three finish in readBody, which decodes
 * the reply and then disconnects.
 */
package com.fenviza.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 请求工具：返回响应内容，失败时返回 null。
 */
public class NetWork {

	/**
	 * Opens each multipart part and, followed by '--', ends the body, so it must not occur in any
	 * field value or in the bytes of any file.
	 */
	private static final String BOUNDARY = "----FenvizaFormBoundary7MA4YWxk";

	// GET：参数拼接在 url?k=v&... 后面
	public static String sendGetRequest(String url, Map<String, String> params, String encoding) {
		try {
			String query = encodeParams(params, encoding);
			if (query.length() > 0) {
				url += (url.contains("?") ? "&" : "?") + query;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			return readBody(conn, encoding);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// POST：application/x-www-form-urlencoded
	public static String submitPostData(Map<String, String> params, String encoding, String url) {
		try {
			byte[] body = encodeParams(params, encoding).getBytes(encoding);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
			// Sends a Content-Length equal to body.length and streams the body; writing any other
			// number of bytes makes the request fail.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return readBody(conn, encoding);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// POST：multipart/form-data，fileParams 为 表单字段名 -> 本地文件路径
	public static String formUpload(String url, Map<String, String> textParams, Map<String, String> fileParams) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			// Text fields always go before any file, and each one is encoded as UTF-8.
			for (Map.Entry<String, String> entry : textParams.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("utf-8"));
			}
			for (Map.Entry<String, String> entry : fileParams.entrySet()) {
				// Only the file's last path component is sent as the filename; a missing file
				// throws at FileInputStream, so the whole upload returns null.
				File file = new File(entry.getValue());
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
				InputStream in = new FileInputStream(file);
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				out.write("\r\n".getBytes("utf-8"));
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
			out.close();
			return readBody(conn, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String encodeParams(Map<String, String> params, String encoding) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// 调用方的值可以是 null（如未填的尺码），与 formUpload 一样按 "null" 发送
			sb.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), encoding));
		}
		return sb.toString();
	}

	private static String readBody(HttpURLConnection conn, String encoding) throws Exception {
		// A status of 400 or above makes getInputStream throw, so callers get null rather than the
		// error body. All bytes are collected before decoding, so a multi-byte character split
		// across two reads still decodes correctly.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			baos.write(buf, 0, len);
		}
		in.close();
		conn.disconnect();
		return new String(baos.toByteArray(), encoding);
	}
}
