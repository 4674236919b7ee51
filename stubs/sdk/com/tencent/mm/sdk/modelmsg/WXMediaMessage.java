// Stand-in for the WeChat SDK (sign-in and share): a message to share (title, description,
// thumbnail and the shared object).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** What a message carries, such as a web page. */
	public interface IMediaObject {
	}
}
