/*
 * Holds the fields of a JSON token response. parseFrom reads five keys and splits the scope string
 * on commas into an array. The constructor stores its arguments unchanged. The getters return
 * fields directly, and the setters replace them, so an instance can change after parsing. Being
 * Serializable, it can be written with Java serialization.
 */
package com.tencent.tws.phoneside.business;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WeChatAccessTokenInfo implements Serializable {

	private static final String TAG = WeChatAccessTokenInfo.class.getName();
	
	private String m_strAccessToken;
	private int    m_nExpireIn;
	private String m_strRefreshToken;
	private String m_strOpenId;
	private String[] m_oArrScope;
	
	
	/**
	 * Returns null when the text does not parse, is not an object, or a key is missing or has the
	 * wrong type, never a partial object.
	 */
	public static WeChatAccessTokenInfo parseFrom(String strResp) {
		JSONObject oJsonObject = null;
		
		try {
			// nextValue returns whatever top-level value the text has. An array or a string fails
			// the cast and is caught like a syntax error.
			oJsonObject = (JSONObject)new JSONTokener(strResp).nextValue();
		} catch (JSONException | ClassCastException ex) {
			Log.e(TAG, "parse resp to json fail");
			return null;
		}
		
		try {
			String strAccessToken = oJsonObject.getString("access_token");
			// Android's JSONObject.getInt also accepts a numeric string such as "7200" and
			// truncates decimals, so 7200.9 becomes 7200.
			int    nExpireIn      = oJsonObject.getInt("expires_in");
			String strRefreshToken= oJsonObject.getString("refresh_token");
			String strOpenId      = oJsonObject.getString("openid");
			String strScope       = oJsonObject.getString("scope");
			// For example, "a,b" becomes ["a","b"] and "a,b," becomes ["a","b"] because trailing
			// empty parts are dropped. An empty scope becomes [""].
			String[] oArrScope    = strScope.split(",");
			
			return new WeChatAccessTokenInfo(strAccessToken, nExpireIn, strRefreshToken, strOpenId, oArrScope);
		} catch (JSONException ex) {
			Log.e(TAG, "Json struct not compatible,fail");
			return null;
		}
	}
	
	public WeChatAccessTokenInfo(String strAccessToken, int nExpireIn, String strRefreshToken, String strOpenId, String[] oArrScope) {
		this.m_strAccessToken  = strAccessToken;
		this.m_nExpireIn       = nExpireIn;
		this.m_strRefreshToken = strRefreshToken;
		this.m_strOpenId       = strOpenId;
		
		this.m_oArrScope       = oArrScope;
	}
	
	/**
	 * Lists every field except the scope array, including the token values in plain text.
	 */
	public String infoDescription() {
		String strDescription = null;
		
		strDescription =   "m_strAccessToken: " + m_strAccessToken + ", ";
		strDescription += "m_nExpireIn: " + String.valueOf(m_nExpireIn) + ", ";
		strDescription += "m_strRefreshToken: " + m_strRefreshToken + ", ";
		strDescription += "m_strOpenId: " + m_strOpenId;
		
		return strDescription;
	}
	
	public String accessToken() {
		return this.m_strAccessToken;
	}
	
	public int expireIn() {
		return this.m_nExpireIn;
	}
	
	public String refreshToken() {
		return this.m_strRefreshToken;
	}
	
	public String openId() {
		return this.m_strOpenId;
	}
	
	/**
	 * Returns the stored array itself, so a caller's changes to it also change this object.
	 */
	public String[] arrOfScope() {
		return this.m_oArrScope;
	}
	
	public void setM_strAccessToken(String m_strAccessToken) {
		this.m_strAccessToken = m_strAccessToken;
	}

	public void setM_nExpireIn(int m_nExpireIn) {
		this.m_nExpireIn = m_nExpireIn;
	}

	public void setM_strRefreshToken(String m_strRefreshToken) {
		this.m_strRefreshToken = m_strRefreshToken;
	}

	public void setM_strOpenId(String m_strOpenId) {
		this.m_strOpenId = m_strOpenId;
	}

	public void setM_oArrScope(String[] m_oArrScope) {
		this.m_oArrScope = m_oArrScope;
	}

	
}
