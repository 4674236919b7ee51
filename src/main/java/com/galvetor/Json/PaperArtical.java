/*
 * Public-field holder for a paper article that can travel as a Parcelable; getPicUrl prefixes
 * na_listpic with the fixed app host.
 */
package com.galvetor.Json;

import android.os.Parcel;
import android.os.Parcelable;

public class PaperArtical implements Parcelable
{
	public String na_id;
	public String na_title;
	public String na_remark;
	public String na_listpic;
	public String na_praisecount;
	
	public String getPicUrl()
	{
		return "http://app.example/"+na_listpic;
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
	     * Writes the five strings in the order createFromParcel reads them; both must change
	     * together when a field is added.
	     */
	    @Override
	    public void writeToParcel(Parcel dest, int flags)
	    {
	    	dest.writeString(na_id);
	    	dest.writeString(na_title);
	    	dest.writeString(na_remark);
	    	dest.writeString(na_listpic);
	    	dest.writeString(na_praisecount);
	    }
	    
	    /**
	     * Rebuilds a PaperArtical from a Parcel, such as the "artical" Intent extra.
	     */
	    public static final Parcelable.Creator<PaperArtical> CREATOR = new Parcelable.Creator<PaperArtical>()
	    {
	        @Override
	        public PaperArtical createFromParcel(Parcel source)
	        {
	        	PaperArtical artical=new  PaperArtical();
	        	artical.na_id=source.readString();
	        	artical.na_title=source.readString();
	        	artical.na_remark=source.readString();
	        	artical.na_listpic=source.readString();
	        	artical.na_praisecount=source.readString();
	            return artical;
	        }
	        
	        @Override
	        public PaperArtical[] newArray(int size)
	        {
	            return null;
	        }
	    };
}
