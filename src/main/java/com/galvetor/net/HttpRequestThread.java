/*
 * Builds a URL-encoded form body from owner's name and value pairs, writes it as the body of one
 * request on a separate thread, then waits for the status. Nothing is returned to the caller. A
 * failure only prints a stack trace, and the request is not retried.
 */
package com.galvetor.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;

/**
 * POSTs owner.params form-encoded as UTF-8 to owner.url; the answer is not read further.
 */
class HttpRequestThread extends Thread {
	final HttpRequest owner;

	HttpRequestThread(HttpRequest owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair param : owner.params) {
				// Puts the separator before every pair except the first, so a=1 then b=2 gives
				// a=1&b=2. An empty params list sends an empty body.
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(owner.url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(form.toString().getBytes("UTF-8"));
			os.close();
			// This blocks until the server answers with its status line. The code it returns is
			// dropped, so a rejected post looks the same as an accepted one.
			conn.getResponseCode();
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
