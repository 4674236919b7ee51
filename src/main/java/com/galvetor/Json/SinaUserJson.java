/*
 * Holds a user's numeric id, idstr, screen_name, name and avatar address.
 */
package com.galvetor.Json;

public class SinaUserJson
{
	// 用户UID
    public long id;
    public String idstr;
    public String screen_name;
    public String name;
    // 用户头像地址
    public String profile_image_url;
}
