/*
 * Reports whether the installed WeChat's open API supports the ext1 function, using
 * MMOpenApiCaller and the global application context.
 */
package com.tencent.tws.phoneside.business;

import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.mmOpenApi.MMOpenApiCaller;

public class WeChatSupport {
    
  /**
   * 判断当前微信版本的open api是否支持ext1功能
   */
  public static boolean isSupportWeChat(){
		return MMOpenApiCaller.isSupportFun(GlobalObj.g_appContext, "ext1");
  }
}
