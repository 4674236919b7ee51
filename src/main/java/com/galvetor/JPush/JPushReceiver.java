/*
 * Handles JPush SDK broadcasts. Registration is ignored, and custom messages and received
 * notifications are only logged. An opened notification may start a detail screen: when
 * guard.isStarted() is false, the extra JSON is parsed into a JPushMsg, whose type picks the
 * screen. Its id and url, plus the notification title and alert text, fill the object put in the
 * Intent. A type outside the four constants, or a payload that maps to null, starts nothing.
 */
package com.galvetor.JPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.json.mapper.JsonMapper;
import com.galvetor.Json.Event;
import com.galvetor.Json.JPushMsg;
import com.galvetor.Json.PaperArtical;
import com.galvetor.Json.TodayNewsArtical;
import com.galvetor.ui.activity.ArticalDetailActivity;
import com.galvetor.ui.activity.CouponDetailActivity;
import com.galvetor.ui.activity.EventDetailActivity;

import org.sytavik.wbpalmstar.widgetone.uexyulele.AppStatus;

public class JPushReceiver extends BroadcastReceiver
{
	/**
	 * Checked on each opened notification; while isStarted() returns true, no activity is launched
	 * from here.
	 */
	private AppStatus guard=new AppStatus();
	@Override
	public void onReceive(Context context, Intent arg1)
	{
		Bundle bundle = arg1.getExtras();  
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(arg1.getAction())) {   
		 
		} 
		else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(arg1.getAction())) {  
		        System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));  
		        // 自定义消息不会展示在通知栏，完全要开发者写代码去处理  
		    } 
		else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(arg1.getAction())) {  
		        System.out.println("收到了通知");  
		        // 在这里可以做些统计，或者做些其他工作  
		    } 
		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(arg1.getAction())) {  
		 
		      System.out.println("用户点击打开了通知"); 
		     
		      if(!guard.isStarted())
		      {
			        String jpushExtra= bundle.getString(JPushInterface.EXTRA_EXTRA);
			        JPushMsg jpmsg= new JsonMapper().fromJson(jpushExtra,JPushMsg.class);
			        if(null!=jpmsg)
			        {	System.out.println("获取到了通知:"+jpushExtra);
				        //打开自定义的Activity  
			        	String tilte=bundle.getString(JPushInterface.EXTRA_TITLE);
			        	String msg=bundle.getString(JPushInterface.EXTRA_ALERT);
			        	// Type "1" builds a TodayNewsArtical from the payload id and url and the
			        	// notification title and alert, passed under key "artical".
			        	if(JPushMsg.id_artical.equals(jpmsg.type))
			        	{
				        	TodayNewsArtical artical=new TodayNewsArtical();
				        	artical.a_id=jpmsg.id;
				        	artical.a_title=tilte;
				        	artical.newsurl=jpmsg.url;
				        	artical.a_remark=msg;
				        	Intent newintent=new Intent(context, ArticalDetailActivity.class);
				        	newintent.putExtra("artical",artical);
				        	// A receiver's context is not an Activity, so starting an activity
				        	// from it needs FLAG_ACTIVITY_NEW_TASK; every branch sets it.
				        	newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        	context.startActivity(newintent);
				        	
			        	}
			        	else if(JPushMsg.id_coupon.equals(jpmsg.type))
			        	{
			        		//活动
		        			
				        	Event event=new Event();
				        	event.e_id=jpmsg.id;
				        	event.e_title=tilte;
				        	event.e_url=jpmsg.url;
				        	
				        	// Type "2" (id_coupon) opens EventDetailActivity with an Event under
				        	// key "event"; only its id, title and url are set.
				        	Intent newintent=new Intent(context, EventDetailActivity.class);
							newintent.putExtra("event",event);
							newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(newintent);
			        	}
			        	else if(JPushMsg.id_discount.equals(jpmsg.type))
			        	{
			        		// Type "4" (id_discount) passes only the id string, under "ct_id".
			        		Intent newintent=new Intent(context, CouponDetailActivity.class);
			        		newintent.putExtra("ct_id",jpmsg.id);
				        	newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        	context.startActivity(newintent);
			        	}
			        	else if(JPushMsg.id_paper.equals(jpmsg.type))
			        	{
			        		// Type "3" reuses ArticalDetailActivity and key "artical", but sends a
			        		// PaperArtical that carries no url.
			        		PaperArtical artical=new PaperArtical();
				        	artical.na_id=jpmsg.id;
				        	artical.na_title=tilte;
				        	artical.na_remark=msg;
				        	Intent newintent=new Intent(context, ArticalDetailActivity.class);
				        	newintent.putExtra("artical",artical);
				        	newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        	context.startActivity(newintent);
			        	}
			        	
			        } 
		      }
		} 
		 

	}

}
