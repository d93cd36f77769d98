/*
 * Blocking HTTP helpers. GET and POST send a form-encoded Map and return the body only on status
 * 200, otherwise null. A gzip decoder turns bytes into text. A file download writes into the app's
 * files directory while updating a ProgressDialog. GET and POST build the same key=value pairs
 * joined by &, URL-encoding keys and values as UTF-8. The network methods block on I/O, so callers
 * run them off the main thread.
 */
package com.rh.app.util;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtil {

	/**
	 * Reads one byte per call until the end of the stream, then decodes all bytes with the
	 * platform default charset.
	 */
	private static String readStreamToString(InputStream stream) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int i = -1;
		while ((i = stream.read()) != -1) {
			byteArrayOutputStream.write(i);
		}
		return byteArrayOutputStream.toString();
	}

	@SuppressWarnings("rawtypes")
	public static String httpGet(String path, Map params) throws IOException {
		HttpURLConnection httpURLConnection = null;
		StringBuilder stringBuilder = new StringBuilder(path);
		// With params {a=1, b=x y} the URL becomes path?a=1&b=x+y. For an empty map nothing
		// follows the ?, so the deleteCharAt below removes the ? itself and the URL is just path.
		// Pair order follows the map's iteration order.
		if (params != null) {
			stringBuilder.append("?");
			Set set = params.entrySet();
			Iterator iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				stringBuilder.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"));
				stringBuilder.append("=");
				stringBuilder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				stringBuilder.append("&");
			}
			// Removes the trailing & left by the last pair.
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}
		URL url = new URL(stringBuilder.toString());
		httpURLConnection = (HttpURLConnection) url.openConnection();
		// Five seconds each to connect and to read; a timeout surfaces as an IOException.
		httpURLConnection.setConnectTimeout(5000);
		httpURLConnection.setReadTimeout(5000);
		httpURLConnection.setRequestMethod("GET");
		// Reading the code sends the request. Any status other than 200, other 2xx codes included,
		// leaves the result null.
		int responseCode = httpURLConnection.getResponseCode();
		String result = null;
		if (responseCode == HttpURLConnection.HTTP_OK) {
			InputStream inputStream = httpURLConnection.getInputStream();
			result = readStreamToString(inputStream);
			inputStream.close();
		}
		httpURLConnection.disconnect();
		return result;
	}

	@SuppressWarnings("rawtypes")
	public static String httpPost(String path, Map params) throws IOException {
		HttpURLConnection httpURLConnection = null;
		StringBuilder stringBuilder = new StringBuilder();
		// The empty-map check matters here: with no pairs the builder is empty and
		// deleteCharAt(-1) would throw, so the body is sent empty instead.
		if (params != null && !params.isEmpty()) {
			Set set = params.entrySet();
			Iterator iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				stringBuilder.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"));
				stringBuilder.append("=");
				stringBuilder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				stringBuilder.append("&");
			}
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}
		// The URL-encoded form is plain ASCII, so the byte count matches the Content-Length
		// header.
		byte[] data = stringBuilder.toString().getBytes();
		URL url = new URL(path);
		httpURLConnection = (HttpURLConnection) url.openConnection();
		// Three-second timeouts, shorter than the five seconds in httpGet.
		httpURLConnection.setConnectTimeout(3000);
		httpURLConnection.setReadTimeout(3000);
		httpURLConnection.setRequestMethod("POST");
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
		// The body must be written before getResponseCode, because reading the code completes the
		// request.
		OutputStream os = httpURLConnection.getOutputStream();
		os.write(data);
		os.close();
		int responseCode = httpURLConnection.getResponseCode();
		String result = null;
		if (responseCode == HttpURLConnection.HTTP_OK) {
			InputStream inputStream = httpURLConnection.getInputStream();
			result = readStreamToString(inputStream);
			inputStream.close();
		}
		httpURLConnection.disconnect();
		return result;
	}

	public static String gunzipToString(byte[] data) throws IOException {
		// Null input returns null. Data without a gzip header makes the GZIPInputStream
		// constructor throw an IOException.
		if (data != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			GZIPInputStream ungzip = new GZIPInputStream(in);
			byte[] buffer = new byte[256];
			int n;
			while ((n = ungzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			ungzip.close();
			return out.toString();
		}
		return null;
	}

	/**
	 * Saves the body of url as savePath under getFilesDir() of the dialog's context and reports
	 * progress in whole kilobytes. Any failure is rethrown unchecked through sneakyThrow.
	 */
	public static void downloadFile(String url, String savePath, ProgressDialog progressDialog) {
		FileOutputStream fileOutputStream = null;
		InputStream inputStream = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);

			HttpEntity entity = null;
			HttpResponse httpResponse;
			httpResponse = httpClient.execute(httpGet);
			entity = httpResponse.getEntity();
			entity.getContentLength();
			inputStream = entity.getContent();

			if (inputStream != null) {
				File file = new File(progressDialog.getContext().getFilesDir(), savePath);
				// An existing file is deleted first. Otherwise mkdirs creates savePath and its
				// parents as directories, and delete removes the last one so that only the parent
				// directories remain for the new file.
				if (file.exists()) {
					file.delete();
				} else {
					file.mkdirs();
					file.delete();
				}
				fileOutputStream = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int i = 0;
				int downLoadFileSize = 0;
				// Reads up to 1024 bytes per pass; after 2,560 bytes in all, the integer division
				// sets the progress to 2.
				while ((i = inputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, i);

					// Progress is reported in kilobytes
					downLoadFileSize += i;
					progressDialog.setProgress(downLoadFileSize / 1024);
				}

			}
			fileOutputStream.flush();
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		} catch (Throwable throwable) {
			// Lets checked exceptions such as IOException escape without a throws clause; the
			// throw keyword only satisfies the compiler, since sneakyThrow never returns.
			throw sneakyThrow(throwable);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException ignored) {
				// the download has already succeeded or failed
			}
		}
	}

	// Rethrows any exception, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
		throw (T) thrown;
	}
}
