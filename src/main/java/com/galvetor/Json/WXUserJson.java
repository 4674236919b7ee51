/*
 * Gson fills these public fields by name from the profile JSON; any key that is missing leaves its
 * field null.
 */
package com.galvetor.Json;

public class WXUserJson
{
	// 用户openid
	public String openid;
	public String nickname;
	// 用户头像地址
	public String headimgurl;
}
