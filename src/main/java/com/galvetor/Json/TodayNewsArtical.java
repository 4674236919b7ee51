/*
 * Public-field holder for a news article that can travel as a Parcelable; getPicUrl prefixes
 * a_listpic with the fixed app host.
 */
package com.galvetor.Json;

import android.os.Parcel;
import android.os.Parcelable;

public class TodayNewsArtical implements Parcelable
{
	public  String a_id;
	public String a_title;
	public String a_remark;
	public String a_listpic;
	public int a_praisecount;
	public String newscontent;
	public String newsurl;
	public String getPicUrl()
	{
		return "http://app.example/"+a_listpic;
	}
	
	    /**
	     * No file descriptors are stored, so the content flags are 0.
	     */
	    @Override
	    public int describeContents()
	    {
	        return 0;
	    }
	    
	    /**
	     * Writes six strings in the order createFromParcel reads them; a_praisecount is not
	     * included, so a copy read back through CREATOR has it at 0.
	     */
	    @Override
	    public void writeToParcel(Parcel dest, int flags)
	    {
	    	dest.writeString(a_id);
	    	dest.writeString(a_title);
	    	dest.writeString(a_remark);
	    	dest.writeString(a_listpic);
	    	dest.writeString(newscontent);
	    	dest.writeString(newsurl);
	    }
	    
	    /**
	     * Rebuilds a TodayNewsArtical from a Parcel, such as the "artical" Intent extra.
	     */
	    public static final Parcelable.Creator<TodayNewsArtical> CREATOR = new Parcelable.Creator<TodayNewsArtical>()
	    {
	        @Override
	        public TodayNewsArtical createFromParcel(Parcel source)
	        {
	        	TodayNewsArtical artical=new  TodayNewsArtical();
	        	artical.a_id=source.readString();
	        	artical.a_title=source.readString();
	        	artical.a_remark=source.readString();
	        	artical.a_listpic=source.readString();
	        	artical.newscontent=source.readString();
	        	artical.newsurl=source.readString();
	            return artical;
	        }
	        
	        @Override
	        public TodayNewsArtical[] newArray(int size)
	        {
	            return null;
	        }
	    };
}
