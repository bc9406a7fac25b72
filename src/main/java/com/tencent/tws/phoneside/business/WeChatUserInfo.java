package com.tencent.tws.phoneside.business;

/** A WeChat user's profile as the sns/userinfo endpoint gives it; privilege is the JSON array text. */
public class WeChatUserInfo {
	public String openId;
	public String nickName;
	public int sex;
	public String province;
	public String city;
	public String country;
	public String headimgurl;
	public String privilege;
	public String unionid;
}
