/*
 * Holds app-wide settings as public static strings that any code can read or change.
 */
package com.zalsatix.entity;

public class Configure {
	public static String sign_key="YOUR_SIGN_KEY"; //签名key
	public static String agent_id="184";//渠道id
	public static String vcode_time="2";//发送短信间隔
	public static String server_url="http://localhost:8080";//接口地址
}
