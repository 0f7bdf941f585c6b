/*
 * Performs one blocking HTTP request with HttpURLConnection and returns the response body as a
 * UTF-8 string; a non-200 status or any exception gives null.
 */
package brasaria.tools.android.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class Brasaria_Go_Http {
	public Brasaria_Go_Http(Context context) {
	}

	/**
	 * Sends params (a=b&c=d) by GET or POST and returns the body, or null when the request
	 * fails. With encode, each value is URL-encoded first. timeout is in ms, 0 for 15 s.
	 */
	public String Get_HttpString(String url, String params, boolean isGet, boolean encode,
			Map<String, String> header, int timeout) {
		HttpURLConnection conn = null;
		try {
			if (encode) {
				StringBuilder sb = new StringBuilder();
				for (String pair : params.split("&")) {
					// A pair without '=' gives eq = -1, so no prefix is kept and the whole pair is
					// encoded; "a=b c" becomes "a=b+c".
					int eq = pair.indexOf('=');
					sb.append(sb.length() > 0 ? "&" : "").append(pair, 0, eq + 1)
							.append(URLEncoder.encode(pair.substring(eq + 1), "UTF-8"));
				}
				params = sb.toString();
			}
			// For GET the params ride on the query string; for POST they are written to the body
			// below.
			conn = (HttpURLConnection) new URL(isGet ? url + "?" + params : url).openConnection();
			conn.setConnectTimeout(timeout > 0 ? timeout : 15000);
			conn.setReadTimeout(timeout > 0 ? timeout : 15000);
			if (header != null) {
				for (Map.Entry<String, String> e : header.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			if (!isGet) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, including other 2xx codes, returns null without reading
			// the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on success, on the null return and on exception alike, so the connection is
			// released on every path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
