/*
 * Fetches a URL for a ServerRequest off the calling thread and hands the outcome to that request's
 * handler as one Message. The handler's thread then reads the body from msg.obj. Before the
 * request is made, the URL is escaped byte by byte so that non-ASCII text in it can be sent.
 */
package com.galvetor.net;

import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * GETs owner.url on its own thread. The body goes to owner.handler as what 1 with obj the text;
 * any failure or a status other than 200 goes as what 0.
 */
class ServerRequestThread extends Thread {
	final ServerRequest owner;

	ServerRequestThread(ServerRequest owner) {
		this.owner = owner;
	}

	/**
	 * Characters a URL cannot carry as they are, such as a space or the Chinese of a comment, are
	 * sent percent-encoded as UTF-8.
	 */
	private static String encode(String url) {
		StringBuilder encoded = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			// Masking with 0xff turns a signed byte into 0..255. Without it, UTF-8 bytes above
			// 0x7f would be negative and would always be escaped through the wrong branch.
			int c = b & 0xff;
			// Printable ASCII passes through unchanged except quote, angle brackets, backslash,
			// caret, backtick, braces and bar. For example, a space (0x20) becomes %20. Existing %
			// signs and ? & = are kept, so a query that is already encoded is not encoded a second
			// time.
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
				encoded.append((char) c);
			} else {
				encoded.append(String.format("%%%02X", c));
			}
		}
		return encoded.toString();
	}

	@Override
	public void run() {
		// The message starts as what 0, so any path that does not reach the 200 branch reports a
		// failure.
		Message msg = owner.handler.obtainMessage(0);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(encode(owner.url)).openConnection();
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int numread;
				while ((numread = is.read(buffer)) != -1) {
					body.write(buffer, 0, numread);
				}
				is.close();
				msg.what = 1;
				msg.obj = body.toString("UTF-8");
			}
			conn.disconnect();
		} catch (IOException e) {
			Log.d(owner.tag, "请求失败:" + owner.url, e);
		}
		// Sent outside the try, so the handler gets its one message after an IOException as well
		// as after success.
		owner.handler.sendMessage(msg);
	}
}
