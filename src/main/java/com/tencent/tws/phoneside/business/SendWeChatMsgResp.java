/*
 * Parses a JSON reply carrying an errcode and an errmsg into an immutable result that exposes both
 * values. The static constants are errcode values that callers can compare against errCode().
 */
package com.tencent.tws.phoneside.business;

import android.util.Log;

import com.qq.TRom.SendMsgRsp;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SendWeChatMsgResp {
    public static int SEND_SUC = 0;
    public static int FAIL_WITH_INVALID_ATOKEN = 40014;
    public static int FAIL_WITH_EXPIRE_ATOKEN = 42001;
    public static int FAIL_WITH_INVALID_CREDENTIAL = 40001;
    public static int FAIL_WITH_INPUT_PARAMS_ERROR = 60000;
    public static int FAIL_WITH_SYSTEM_ERROR = 60001;
    public static int FAIL_WITH_ILLEGAL_OPENID_OR_ACCESSTOKEN = 60002;
    public static int FAIL_WITH_AUTHORITY_ERROR = 60003;
    public static int FAIL_WITH_REQUEST_TOO_MUCH = 60004;
    public static int FAIL_WITH_SOME_USERS_FAIL= 60005; 

    private int m_nErrCode;
    private String m_strErrMsg;
    
    private static final String TAG = SendMsgRsp.class.getName();
    
    /**
     * Returns null instead of throwing when the text is not JSON or its top-level value is not an
     * object (the cast fails for arrays or plain strings). It also returns null when errcode or
     * errmsg is missing, or when errcode cannot be read as an int. Example:
     * {"errcode":40014,"errmsg":"x"} gives errCode() 40014.
     */
    public static SendWeChatMsgResp parseFrom(String strResp)
    {
        JSONObject oJsonObject = null;       
        
        try
        {
            oJsonObject = (JSONObject)new JSONTokener(strResp).nextValue();  
            
        }
        catch (JSONException | ClassCastException ex) {
            Log.e(TAG, "parse resp to json fail");
            return null;
        }
                
        try
        {
            int nErrCode = oJsonObject.getInt("errcode");
            String strErrMsg = oJsonObject.getString("errmsg");

            return new SendWeChatMsgResp(nErrCode, strErrMsg);
         
        }  
        catch(JSONException ex){
            Log.e(TAG, "get field from json fail, ex is: " + ex.getMessage());
            return null;
        }
        
    }
    
    private SendWeChatMsgResp(int nErrCode, String strErrMsg){
        m_nErrCode = nErrCode;
        m_strErrMsg = strErrMsg;
    }
    
    public int errCode(){
        return m_nErrCode;
    }
    
    public String ErrMsg(){
        return m_strErrMsg;
    }
    
}
