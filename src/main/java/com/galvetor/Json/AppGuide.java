/*
 * Keeps guide picture data as a JSON string in preferences. saveGuideJson stores the raw text, and
 * iniGuide later parses it into a temporary AppGuide and copies its guides and severurl into this
 * instance, so saved data is seen only after iniGuide runs.
 */
package com.galvetor.Json;

import com.json.mapper.JsonMapper;

import org.sytavik.wbpalmstar.widgetone.uexyulele.PrefsHelper;

public class AppGuide
{	
	public class GuidePic
	{
		public String g_id;
		public String g_url;
	}
	  private PrefsHelper myPreference = new PrefsHelper();
	  private String pre_name="appguide";
	  private String pre_key="appguidejson";
	  private String severurl;
	 private GuidePic[] guides;
	 public GuidePic[] getGuidePics()
	 {
		 // Until iniGuide loads something, this returns an empty array, so callers can loop
		 // without a null check.
		 if(guides==null)
		 {
			 return new GuidePic[]{};
		 }
		 else
		 {
			 return guides;
		 }
		
	 }
	 
	 public String getServerUrl()
	 {
		 return severurl;
	 }
	 
	 public void iniGuide()
	 {
		 String json=myPreference.getString(pre_name, pre_key);
		 JsonMapper jsonMapper = new JsonMapper();
		 AppGuide appguide=jsonMapper.fromJson(json, AppGuide.class);
		 if(appguide!=null)
		 {
			guides=appguide.guides;
			severurl=appguide.severurl;
		 }
	 }
	 
	 public void saveGuideJson(String json)
      {
    	  myPreference.putString(pre_name, pre_key, json) ;
      }
	
}
