// Stand-in for the sign-in SDK's fast-login data: only a field type of request_global here.
package oicq.wlogin_sdk.request;

public class WFastLoginInfo {
}
