/*
 * Holds a URL and an optional callback. The ResponseHandler created in the constructor binds to
 * the creating thread's Looper, and execute starts a ServerRequestThread.
 */
package com.galvetor.net;

import android.os.Handler;

public class ServerRequest {
	String url;
	String tag;
	ResponseCallback listener;
	
    Handler handler;
	
	public ServerRequest(String url){
		this.tag = getClass().getName();
		this.handler = new ResponseHandler(this);
		this.url = url;
	}
	
	public void execute(){
		(new ServerRequestThread(this)).start();
	}
	
	public void setListener(ResponseCallback listener){
		this.listener = listener;
	}
}
