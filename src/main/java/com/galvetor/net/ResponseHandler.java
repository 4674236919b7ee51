/*
 * Runs on the handler's thread and turns each message into a ResponseCallback call on the owning
 * ServerRequest.
 */
package com.galvetor.net;

import android.os.Handler;
import android.os.Message;

class ResponseHandler extends Handler{
	
	final ServerRequest owner;
	
	ResponseHandler(ServerRequest owner){
		this.owner = owner;
	}
	
    @Override
    public void dispatchMessage(Message msg) {
    	super.dispatchMessage(msg);
    	// what 为 0 表示请求失败，否则 obj 为返回内容
    	if(msg.what == 0){
    		// The listener is read at dispatch time, so a listener set after execute still gets
    		// the reply.
    		if(owner.listener != null){
    			owner.listener.onResponse(owner.url, (byte) 0, null);
    		}
    	}else{
    		if(owner.listener != null){
    			owner.listener.onResponse(owner.url, (byte) 1, (String)msg.obj);
    		}
    	}
    }
}
