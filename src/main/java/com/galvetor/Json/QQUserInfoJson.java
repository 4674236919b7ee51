/*
 * Public-field holder for a user profile: ret and msg give a status code and message, and the rest
 * hold nickname, gender, location, avatar URLs and VIP values.
 */
package com.galvetor.Json;

public class QQUserInfoJson
{
	public int ret;
    public int is_lost;
    public String msg;
    public String nickname;
    public String gender;
    public String province;
    public String city;
    public String figureurl;
    public String figureurl_1;
    public String figureurl_2;
    public String figureurl_qq_1;
    public String figureurl_qq_2;
    public String is_yellow_vip;
    public String vip;
    public String yellow_vip_level;
    public String level;
    public String is_yellow_year_vip;
}
