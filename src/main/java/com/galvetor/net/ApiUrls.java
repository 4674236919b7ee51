/*
 * Builds the request URLs for every call the app makes to one fixed API host. Most methods splice
 * their arguments into key/value path segments after type/N, while a few use a query string
 * instead. Only comment and event-comment text passes through encode, so every other argument is
 * inserted verbatim and must already be URL-safe. No state is kept, so any thread may call these
 * methods.
 */
package com.galvetor.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.sytavik.wbpalmstar.widgetone.uexyulele.CQApp;

public class ApiUrls {
	/**
	 * 评论内容按UTF-8编码，& # + % 等字符原样到达服务器
	 */
	private static String encode(String text){
		// URLEncoder.encode turns spaces into '+' and percent-encodes reserved characters, so "a
		// b&c" becomes "a+b%26c".
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this fallback to the raw text is not
			// expected to run.
			return text;
		}
	}
	
	/**
	 * 获得主页url地址
	 */
	public static String getHomeUrl(){
		return "http://api.server.example/index.php/Home/index/index/type/1";//获取首页
	}
	
	/**
	 * The type number selects the server action; getHomeUrl is this same URL with type 1.
	 */
	public static String getTypeUrl(int type){
		return "http://api.server.example/index.php/Home/index/index/type/" + type;
	}
	
	/**
	 * The list type is fixed at 5; page and pageCount are appended as given, with no range check.
	 */
	public static String getListUrl(int page, int pageCount){
		return "http://api.server.example/index.php/Home/index/index/type/5/page/" + page + "/pagecount/" + pageCount;
	}
	
	public static String getArticleListUrl(int page, int pageCount, int artType){
		return "http://api.server.example/index.php/Home/index/index/type/2/page/" + page + "/pagecount/" + pageCount + "/arttype/" + artType;
	}
	
	/**
	 * articleId is inserted without encoding, so a '/' inside it would split into extra path
	 * segments.
	 */
	public static String getActionUrl(int type, String articleId, int userId){
		return "http://api.server.example/index.php/Home/index/index/type/" + type + "/aid/" + articleId + "/uid/" + userId;
	}
	
	/**
	 * A query string is used here so that the free-form text can be encoded; text "hi there" ends
	 * the URL with "&text=hi+there".
	 */
	public static String getCommentUrl(int type, String articleId, int userId, String text){
		return "http://api.server.example/index.php/Home/index/index?type=" + type + "&aid=" + articleId + "&uid=" + userId + "&text=" + encode(text);
	}
	
	public static String getCouponInfoUrl(String couponId){
		return "http://api.server.example/index.php/home/coupon/couponinfo/ctid/" + couponId;
	}
	
	public static String getArticleDetailUrl(String articleId, String userId){
		return "http://api.server.example/index.php/Home/article/artinfo/id/" + articleId + "/uid/" + userId;
	}
	
	public static String getUserInfoUrl(String userType, String userPic, String userName, int userId){
		return "http://api.server.example/index.php/Home/index/index?type=13&uid=" + userId + "&uname=" + userName + "&upic=" + userPic + "&utype=" + userType;
	}
	
	/**
	 * The IMEI is read through CQApp.getInstance() on each call rather than cached.
	 */
	public static String getDeviceUrl(){//上传设备信息
		return "http://api.server.example/index.php/Home/index/index/type/3/imei/" + CQApp.getInstance().getImei();
	}
	
	public static String getEventListUrl(int eventTypeId, int page, int pageCount){//事件列表
		return "http://api.server.example/index.php/Home/index/index/type/10/etid/" + eventTypeId + "/page/" + page + "/pagecount/" + pageCount;
	}
	
	public static String getNewsActionUrl(int type, String newsId, int userId){
		return "http://api.server.example/index.php/Home/index/index/type/" + type + "/naid/" + newsId + "/uid/" + userId;
	}
	
	/**
	 * Event comments carry the news id under naid and encode their text the same way as
	 * getCommentUrl.
	 */
	public static String getNewsCommentUrl(int type, String newsId, int userId, String text){//事件评论
		return "http://api.server.example/index.php/Home/index/index?type=17&naid=" + newsId + "&uid=" + userId + "&text=" + encode(text);
	}
	
	public static String getPaperListUrl(String paperType){//期刊列表
		return "http://api.server.example/index.php/Home/index/index/type/6/papertype/" + paperType;
	}
	
	public static String getPaperInfoUrl(String paperId, String userId){//期刊信息
		return "http://api.server.example/index.php/Home/newspaper/paperinfo/id/" + paperId + "/uid/" + userId;
	}
	
	public static String getDistrictDumpUrl(){
		return "http://api.server.example/index.php/home/index/AndouDrictDump";
	}
	
	public static String getNewsListUrl(int page, int pageCount, int nid){
		return "http://api.server.example/index.php/Home/index/index/type/15/page/" + page + "/pagecount/" + pageCount + "/nid/" + nid;
	}
	
	/**
	 * UpdateManager.checkUpdate calls this with the app's version name, which is appended
	 * unencoded.
	 */
	public static String getVersionUrl(String version){//版本更新检测
		return "http://api.server.example/index.php/home/index/index?type=20&version=" + version;
	}
	
	public static String getAidTypeUrl(String aType, String aid){
		return "http://api.server.example/index.php/Home/index/index?type=25&atype=" + aType + "&aid=" + aid;
	}
	
	public static String getAboutUrl(){
		return "http://api.server.example/index.php/Home/index/aboutas";
	}
	
	/**
	 * plat is fixed at 1 and sent alongside the version and imei query values.
	 */
	public static String getUpdateCheckUrl(String version, String imei){
		return "http://api.server.example/index.php/home/index/index?type=21&plat=1&version=" + version + "&imei=" + imei;
	}
	
	public static String getSuggestUrl(){//意见反馈
		return "http://api.server.example/index.php/Home/index/suggest";
	}
}
