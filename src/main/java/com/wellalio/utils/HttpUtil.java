package com.wellalio.utils;

import android.content.Context;

import com.wellalio.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The older app's one way to its server: posts "command&Key=Value&..." (as the callers built it,
 * UTF-8, not encoded again) to the base address of the setting old_api_base_url and returns the
 * reply's body, or null when the server can't be reached.
 */
public class HttpUtil {
	private static String base;

	/** Reads the server's base address from the app's settings (once). */
	public static void init(Context context) {
		if (base == null) base = context.getString(R.string.old_api_base_url);
	}

	public static String queryStringForPost(String params) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(base).openConnection();
		try {
			con.setConnectTimeout(5000);
			con.setReadTimeout(15000);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();
			if (con.getResponseCode() != 200) return null;
			InputStream in = con.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) buf.write(b, 0, n);
			in.close();
			return buf.toString("UTF-8");
		} finally {
			con.disconnect();
		}
	}

	public static String queryStringForPost(HttpPost request) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}
}
