/*
 * Fetches a URL over HTTP and returns its body as text, or null on a non-200 status or on any
 * exception. Both public methods go through read and differ only in the string placed between
 * lines.
 */
package com.solsano.own.tools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 读取网络文本
 */
public class FileHelper {

	/**
	 * 网址的文本，各行连在一起；失败返回null
	 */
	public static String getText(String url, String charset) {
		return read(url, charset, "");
	}

	/**
	 * 网址的文本，保留换行；失败返回null
	 */
	public static String getTextByline(String url, String charset) {
		return read(url, charset, "\n");
	}

	/**
	 * Lines are joined with lineEnd only between them, so lines "a","b" give "ab" or "a\nb" with
	 * no trailing break, and an empty body gives "". Connecting and reading each time out after 10
	 * seconds.
	 */
	private static String read(String url, String charset, String lineEnd) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), charset));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				if (sb.length() > 0) {
					sb.append(lineEnd);
				}
				sb.append(line);
			}
			reader.close();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Disconnect runs on every path, including the early null returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
