/*
 * Public-field holder for an event that Android can pass between components as a Parcelable;
 * getPicUrl prefixes e_pic with the fixed app host.
 */
package com.galvetor.Json;

import android.os.Parcel;
import android.os.Parcelable;

public class Event implements Parcelable
{
	public String e_id;
	public String e_pic;
	public String e_url;
	public String e_title;
	public String e_remark;
	public String e_starttime;
	public String e_endtime;
	public String e_address;
	public String getPicUrl()
	{
		return "http://app.example/"+e_pic;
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
	     * Writes all eight strings in a fixed order that createFromParcel must read back in
	     * exactly the same order, so adding or moving a field means changing both.
	     */
	    @Override
	    public void writeToParcel(Parcel dest, int flags)
	    {
	    	dest.writeString(e_id);
	    	dest.writeString(e_pic);
	    	dest.writeString(e_url);
	    	dest.writeString(e_title);
	    	dest.writeString(e_remark);
	    	dest.writeString(e_starttime);
	    	dest.writeString(e_endtime);
	    	dest.writeString(e_address);
	    }
	    
	    /**
	     * Framework entry point for reading an Event back out of a Parcel, such as an Intent
	     * extra.
	     */
	    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>()
	    {
	        @Override
	        public Event createFromParcel(Parcel source)
	        {
	        	Event artical=new  Event();
	        	artical.e_id=source.readString();
	        	artical.e_pic=source.readString();
	        	artical.e_url=source.readString();
	        	artical.e_title=source.readString();
	        	artical.e_remark=source.readString();
	        	artical.e_starttime=source.readString();
	        	artical.e_endtime=source.readString();
	        	artical.e_address=source.readString();
	            return artical;
	        }
	        
	        @Override
	        public Event[] newArray(int size)
	        {
	            return null;
	        }
	    };
}
