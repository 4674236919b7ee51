// Stand-in for the Weibo SDK (sign-in and share): a shared web page (link, identity, title,
// description, default text and a thumbnail kept as PNG bytes).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WebpageObject {
	/** The page's link. */
	public String a;
	/** The object's identity. */
	public String c;
	/** Title. */
	public String d;
	/** Description. */
	public String e;
	/** Default text of the post. */
	public String g;
	/** The thumbnail as PNG bytes, or null. */
	public byte[] thumbData;

	/** Sets the thumbnail. */
	public void a(Bitmap bitmap) {
		if (bitmap == null) {
			thumbData = null;
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG, unlimited here; the SDK keeps JPEG thumbnails of at most 32 KB.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		thumbData = out.toByteArray();
	}
}
