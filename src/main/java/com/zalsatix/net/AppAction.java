/*
 * Declares one method per backend action: info pages, balance and account queries, login and
 * registration for the call service and the shop, verification, password reset and change,
 * recharge, outgoing call and version check. Results come only through the listeners, since every
 * method returns void. RegisterShop takes no error listener, and retakepwdShop takes no listener
 * at all, so the caller never learns how those two end.
 */
package com.zalsatix.net;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The backend calls. Each answer is the server's JSON object; an error listener, where given,
 * gets a failed request.
 */
public interface AppAction {

	void GetAboutInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

	void AccountQuery(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

	void VerifyCode(String phone, String code, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener);

	void BackPwd(String phone, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener);

	void GetHelpInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

	void Login(String phone, String pwd, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener);

	void LoginShop(String phone, String pwd, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener);

	/**
	 * phone is the number to be called, not the caller's account.
	 */
	void OutGoingCall(String phone, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener);

	/**
	 * phone is the account to credit and pwd is the recharge card's password.
	 */
	void AccountRecharge(String phone, String card, String pwd,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

	void Register(String phone, String pwd, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener);

	void RegisterShop(String phone, String pwd, Response.Listener<JSONObject> listener);

	/**
	 * Changes the password of the account currently saved in the config.
	 */
	void ReTakePwd(String oldPwd, String newPwd, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener);

	void retakepwdShop(String phone, String oldPwd, String newPwd);

	void UpdateVersion(String ver, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener);

	void AccountInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

	void getFXinfo(String token, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener);

	void AccountMore(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
}
