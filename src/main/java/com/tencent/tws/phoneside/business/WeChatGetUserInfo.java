/*
 * Fetches a WeChat user's profile over HTTPS and turns the JSON reply into a WeChatUserInfo.
 * getWeChatUserInfo first calls gotoGetWechatUserInfo, which builds the userinfo request URL from
 * the token's access token and open id, runs a blocking GET and reads the body into a string;
 * constructUserInfo then parses that string. Network, read and JSON failures are logged and end in
 * a null result, not an exception, so callers must check for null. The call blocks the current
 * thread for up to the 15-second connect and read timeouts.
 */
package com.tencent.tws.phoneside.business;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.tws.util.HttpUtil;
import com.tencent.tws.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qrom.component.log.QRomLog;

public class WeChatGetUserInfo
{
    private final String TAG = getClass().getSimpleName();

    public static final String IPAD_USERAGENT =
            "Mozilla/5.0 (iPad; U; CPU OS 5_1 like Mac OS X) AppleWebKit/531.21.10"
                    + " (KHTML, like Gecko) Version/4.0.4 Mobile/7B367 Safari/531.21.10";

    //获取微信用户信息
    public WeChatUserInfo getWeChatUserInfo(WeChatAccessTokenInfo oInfo)
    {
        QRomLog.d(TAG,
                "getWeChatUserInfo, current thread id is : " + Thread.currentThread().getId());
        WeChatUserInfo weChatUserInfo = null;

        // Null when the request failed; constructUserInfo treats null and empty text alike and
        // returns null.
        String result = gotoGetWechatUserInfo(oInfo);

        QRomLog.d(TAG, "getWeChatUserInfo end");

        try
        {
            weChatUserInfo = constructUserInfo(result);
            if (weChatUserInfo != null)
            {
                return weChatUserInfo;
            }
            else
            {
                QRomLog.e(TAG, "getWeChatUserInfo, weChatUserInfo is null");
                return null;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            QRomLog.e(TAG, "getWeChatUserInfo, constructUserInfo err : " + e.getMessage());
        }
        // Reached only after a JSONException, when weChatUserInfo is still null.
        return weChatUserInfo;
    }

    private WeChatUserInfo constructUserInfo(String userInfoString) throws JSONException
    {
        if (TextUtils.isEmpty(userInfoString))
        {
            QRomLog.e(TAG, "constructUserInfo failed: userInfoString is empty.");
            return null;
        }
        JSONObject mJsonObject = new JSONObject(userInfoString);
        // getString, getInt and getJSONArray throw JSONException when a key is missing, so a reply
        // lacking any one field, such as unionid, fails the whole parse and getWeChatUserInfo
        // returns null.
        String openId = mJsonObject.getString("openid");
        String nickName = mJsonObject.getString("nickname");
        int sex = mJsonObject.getInt("sex");
        String province = mJsonObject.getString("province");
        String city = mJsonObject.getString("city");
        String country = mJsonObject.getString("country");
        String headimgurl = mJsonObject.getString("headimgurl");
        JSONArray privilegeArray = mJsonObject.getJSONArray("privilege");
        String unionid = mJsonObject.getString("unionid");

        // Builds a log line only; the returned object is filled separately below.
        String result = String.format(
                "openid: %s\nnickname: %s\nsex: %d\n"
                        + "province: %s\ncity: %s\ncountry: %s\nheadimgurl:%s\nunionid : %s",
                (null == openId) ? "null" : openId, (null == nickName) ? "null" : nickName, sex,
                (null == province) ? "null" : province, (null == city) ? "null" : city,
                (null == country) ? "null" : country, (null == headimgurl) ? "null" : headimgurl,
                (null == unionid) ? "null" : unionid);

        QRomLog.d(TAG, result);

        WeChatUserInfo weChatUserInfo = new WeChatUserInfo();
        weChatUserInfo.openId = openId;
        weChatUserInfo.nickName = nickName;
        weChatUserInfo.sex = sex;
        weChatUserInfo.province = province;
        weChatUserInfo.city = city;
        weChatUserInfo.country = country;
        weChatUserInfo.headimgurl = headimgurl;
        // The privilege list is kept as its JSON text, for example ["a","b"], not as separate
        // values.
        weChatUserInfo.privilege = privilegeArray.toString();
        weChatUserInfo.unionid = unionid;

        return weChatUserInfo;
    }

    private final String GET_METHOD = "GET";

    /**
     * Milliseconds, so 15 seconds to connect and another 15 for each blocking read.
     */
    private final int CONNECT_TIMEOUT = 15000;

    private final int READ_TIMEOUT = 15000;

    private String gotoGetWechatUserInfo(WeChatAccessTokenInfo oInfo)
    {
        StringBuffer accessTokenBuffer = new StringBuffer();
        StringBuffer openIdBuffer = new StringBuffer();
        accessTokenBuffer.append(oInfo.accessToken());
        openIdBuffer.append(oInfo.openId());
        // Both values are joined into the query string as they are, without URL encoding.
        String strRenewTokenUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="
                + accessTokenBuffer.toString() + "&openid=" + openIdBuffer.toString();

        URL url = null;
        HttpURLConnection oCon = null;
        try
        {
            // The address is passed through HttpUtil.serverUrl before use; a malformed result ends
            // the request with null.
            url = new URL(HttpUtil.serverUrl(strRenewTokenUrl));
        }
        catch (MalformedURLException ex)
        {
            Log.e(TAG, "gotoGetWechatUserInfo,Url invalid", ex);
            return null;
        }

        try
        {
            oCon = (HttpURLConnection) url.openConnection();
        }
        catch (IOException ex)
        {
            Log.e(TAG, "GetRespFromRefreshAccessTokenUrl,urlconnection exception", ex);
            return null;
        }

        try
        {
            oCon.setRequestMethod(GET_METHOD);
        }
        catch (ProtocolException ex)
        {
            Log.e(TAG, "Set GET_METHOD FAIL", ex);
            return null;
        }

        oCon.setUseCaches(false);
        oCon.setConnectTimeout(CONNECT_TIMEOUT);
        oCon.setReadTimeout(READ_TIMEOUT);

        try
        {
            oCon.connect();
        }
        catch (IOException ex)
        {
            Log.e(TAG, "gotoGetWechatUserInfo,Connect Refresh token fail");
            return null;
        }

        InputStream oIn = null;
        try
        {
            // An HTTP error status usually surfaces here as an IOException, so error replies yield
            // null instead of a body.
            oIn = oCon.getInputStream();
        }
        catch (IOException ex)
        {
            Log.e(TAG, "GetRespFromRefreshAccessTokenUrl,get inputstream fail");
            release(oIn, oCon);
            return null;
        }

        int nContentLength = oCon.getContentLength();
        boolean bHasContentLength = true;
        // -1 means the server sent no length; the buffer then gets 5120 bytes and reading stops
        // once it is full, so at most 5120 bytes are kept.
        if (nContentLength == -1)
        {
            bHasContentLength = false;
            nContentLength = 5 * 1024;
        }

        // Bytes go straight into the backing array from buffer(), so the buffer's own length stays
        // unchanged and nOffset alone records how much is filled.
        ByteArrayBuffer oByteArrBuf = new ByteArrayBuffer(nContentLength);
        int nOffset = 0;
        int nCntBytesToRead = nContentLength - nOffset;
        int nBytesReaded = 0;
        // Reads until the buffer is full or the stream ends; for a length of 300, a read of 200
        // leaves 100 to read, a read of 100 reaches 300 and the loop stops.
        do
        {
            try
            {
                nBytesReaded = oIn.read(oByteArrBuf.buffer(), nOffset, nCntBytesToRead);
            }
            catch (IOException ex)
            {
                Log.e(TAG, "GetRespFromRefreshAccessTokenUrl,Reads byte from inputstream err");
                release(oIn, oCon);
                return null;
            }

            // A -1 read adds nothing to the offset and ends the loop on the next check.
            if (nBytesReaded != -1)
            {
                nOffset += nBytesReaded;
            }
            nCntBytesToRead = nContentLength - nOffset;
        } while (nOffset < nContentLength && nBytesReaded != -1);

        QRomLog.d(TAG, "gotoGetWechatUserInfo, nOffset is : " + nOffset + ", nContentLength is : "
                + nContentLength + ", bHasContentLength is : " + bHasContentLength);
        // A short body is an error only when the length was announced; for example 250 of 300
        // bytes returns null, while an unannounced body of any size up to the cap is accepted.
        if (bHasContentLength && (nOffset != nContentLength))
        {
            Log.e(TAG, "GetRespFromRefreshAccessTokenUrl,cant read full msg from http, err");
            release(oIn, oCon);
            return null;
        }
        // Only the bytes read are decoded, not the unfilled tail of the backing array.
        String strResp = new String(oByteArrBuf.buffer(), 0, nOffset);
        release(oIn, oCon);
        return strResp;
    }

    /**
     * Closes the stream first, then disconnects; used on every path after the connection was
     * opened and reading began.
     */
    private void release(InputStream oIn, HttpURLConnection oCon)
    {
        StreamUtil.closeInputStream(oIn);
        oCon.disconnect();
    }
}
