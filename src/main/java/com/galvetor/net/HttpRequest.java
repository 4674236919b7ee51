/*
 * Collects a URL and form parameters, then hands itself to a new HttpRequestThread when execute is
 * called.
 */
package com.galvetor.net;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequest{
	String url;
	List<NameValuePair> params;
	
	public HttpRequest(String url){
		this.url = url;
		params = new ArrayList<NameValuePair>();
	}
	
	public void execute(){
		(new HttpRequestThread(this)).start();
	}
	
	/**
	 * Pairs keep insertion order, and a repeated key is kept as a separate entry.
	 */
	public void addParam(String key, String value){
		this.params.add(new BasicNameValuePair(key,  value));
	}
}
