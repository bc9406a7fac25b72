/*
 * Turns a WeChat open platform error body into a read-only pair of error code and message.
 * parseFrom is the only way to build one, since the constructor is private. It returns null when
 * the text is not a JSON object, or when it lacks an int errcode or a string errmsg.
 */
package com.tencent.tws.phoneside.business;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WeChatOpenPlatformErrRsp {
  private static final String TAG = WeChatOpenPlatformErrRsp.class.getName();
  
  /**
   * Codes a caller can compare against errCode(); parseFrom itself accepts any integer and does
   * not check for these values.
   */
  public static final int ERR_CODE_UNKNOW_ACCESSTOKEN = 40001;
  public static final int ERR_CODE_INVALID_APPID = 40013;
  public static final int ERR_CODE_INVALID_ACCESSTOKEN = 40014;
  public static final int ERR_CODE_INVALID_REFRESH_TOKEN = 40030;
  public static final int ERR_CODE_EXPIRE_ACCESSTOKEN = 42001;
  public static final int ERR_CODE_EXPIRE_RTOKEN = 42002;
  
  public static WeChatOpenPlatformErrRsp parseFrom(String strResp){
    JSONObject oJsonObject = null;
    try {
      // nextValue can yield a non-object, such as an array or a bare string; the cast then throws
      // ClassCastException, which is caught here so the caller gets null instead of an exception.
      oJsonObject = (JSONObject) new JSONTokener(strResp).nextValue();
    } catch (JSONException | ClassCastException e1) {
      Log.e(TAG, "parse resp to json fail");
      return null;
    }
    
    try {
      // Both keys are required: a missing key, or an errcode that cannot be read as an int, throws
      // JSONException and the method returns null.
      int nErrCode = oJsonObject.getInt("errcode");
      String strErrMsg = oJsonObject.getString("errmsg");
      
      return new WeChatOpenPlatformErrRsp(nErrCode, strErrMsg);
      
    } catch (JSONException e) {
      Log.e(TAG, "Json struct not compatible,fail");
      return null;
    }
  }
  
  public int errCode(){
    return m_nErrCode;
  }
  
  public String errMsg(){
    return m_strErrMsg;
  }
  
  private int m_nErrCode;
  private String m_strErrMsg;
  
  private WeChatOpenPlatformErrRsp(int nErrCode, String strErrMsg){
    m_nErrCode = nErrCode;
    m_strErrMsg = strErrMsg;
  }
}
