/*
 * Builds each backend address in url(), wraps it in a Volley JsonObjectRequest with caching off,
 * and adds it to one request queue shared by every instance. Calls about the signed-in account
 * read phone and password from UserConfig at call time through phone() and password(). The other
 * calls use the phone they are given. LoginShop also saves the shop's session cookie under
 * shop_cookies for ShopFragment.
 */
package com.zalsatix.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalsatix.entity.Configure;
import com.zalsatix.entity.UserConfig;
import com.zalsatix.tools.MD5;
import com.zalsatix.tools.SPUtils;
import com.zalsatix.tools.Util;

import org.json.JSONObject;

/**
 * Sends each call as a GET to Configure.server_url/<call> with its parameters, the agent id and
 * sign = md5(agent_id + phone + sign_key).
 */
public class AppActionImpl implements AppAction {

	/**
	 * Static, so every instance uses the same queue; it is only read or replaced under the class
	 * lock in the constructor.
	 */
	private static RequestQueue queue;
	private static Context queueContext;

	private Context context;
	private UserConfig config;

	public AppActionImpl(Context context) {
		// The application context is kept so the queue is tied to the app, not to one screen, and
		// the identity check below matches across activities.
		this.context = context.getApplicationContext();
		this.config = UserConfig.instance();
		synchronized (AppActionImpl.class) {
			// A queue is made the first time or when a different application context arrives; the
			// old one is stopped first so its dispatcher threads end.
			if (queue == null || queueContext != this.context) {
				if (queue != null) {
					queue.stop();
				}
				queue = Volley.newRequestQueue(this.context);
				queueContext = this.context;
			}
		}
	}

	/**
	 * Extra parameters come as name, value pairs. Names are appended raw and values URL-encoded,
	 * while the sign covers unencoded agent_id, phone and key joined with no separator. For
	 * example, url("Login", "p", "pwd", "x") gives
	 * server_url/Login?agent_id=…&phone=p&sign=md5(agent_id+"p"+key)&pwd=x.
	 */
	private String url(String action, String phone, String... params) {
		StringBuilder sb = new StringBuilder(Configure.server_url).append('/').append(action)
				.append("?agent_id=").append(Util.toURLEncoded(Configure.agent_id))
				.append("&phone=").append(Util.toURLEncoded(phone))
				.append("&sign=").append(MD5.toMD5(Configure.agent_id + phone + Configure.sign_key));
		// A name with no value is dropped: with three params, i=0 appends one pair and i=2 fails
		// 2+1<3.
		for (int i = 0; i + 1 < params.length; i += 2) {
			sb.append('&').append(params[i]).append('=').append(Util.toURLEncoded(params[i + 1]));
		}
		return sb.toString();
	}

	private void send(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// The cast selects the constructor taking a JSONObject body; null means the GET has no
		// body.
		send(new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, listener,
				errorListener));
	}

	private void send(Request<?> request) {
		// With caching off, every call reaches the server, even two identical queries in a row.
		request.setShouldCache(false);
		queue.add(request);
	}

	private String phone() {
		// A null phone becomes an empty string before it is encoded and signed.
		return config.phone == null ? "" : config.phone;
	}

	private String password() {
		return config.password == null ? "" : config.password;
	}

	@Override
	public void GetAboutInfo(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		send(url("GetAboutInfo", phone()), listener, errorListener);
	}

	@Override
	public void AccountQuery(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		send(url("AccountQuery", phone(), "pwd", password()), listener, errorListener);
	}

	@Override
	public void VerifyCode(String phone, String code, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		send(url("VerifyCode", phone, "code", code), listener, errorListener);
	}

	@Override
	public void BackPwd(String phone, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		send(url("BackPwd", phone), listener, errorListener);
	}

	@Override
	public void GetHelpInfo(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		send(url("GetHelpInfo", phone()), listener, errorListener);
	}

	@Override
	public void Login(String phone, String pwd, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		send(url("Login", phone, "pwd", pwd), listener, errorListener);
	}

	@Override
	public void LoginShop(String phone, String pwd, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// The shop's session cookie comes back in Set-Cookie; its name=value is kept for the web
		// pages, without attributes such as path.
		send(new JsonObjectRequest(Request.Method.GET, url("LoginShop", phone, "pwd", pwd),
				(JSONObject) null, listener, errorListener) {
			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				// This runs on Volley's network thread before delivery, so the cookie is stored
				// before the listener sees the answer.
				String cookies = response.headers.get("Set-Cookie");
				if (cookies != null) {
					SPUtils.put(context, "shop_cookies", cookies.split(";")[0].trim());
				}
				return super.parseNetworkResponse(response);
			}
		});
	}

	@Override
	public void OutGoingCall(String phone, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// The caller's own account and password go as phone and pwd; the number to call goes as
		// callee.
		send(url("OutGoingCall", phone(), "pwd", password(), "callee", phone), listener,
				errorListener);
	}

	@Override
	public void AccountRecharge(String phone, String card, String pwd,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The phone given is sent rather than the saved one, so any account can be credited; the
		// card password goes as cardpwd.
		send(url("AccountRecharge", phone, "card", card, "cardpwd", pwd), listener, errorListener);
	}

	@Override
	public void Register(String phone, String pwd, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		send(url("Register", phone, "pwd", pwd), listener, errorListener);
	}

	@Override
	public void RegisterShop(String phone, String pwd, Response.Listener<JSONObject> listener) {
		// With a null error listener, a failed shop registration reaches no one.
		send(url("RegisterShop", phone, "pwd", pwd), listener, null);
	}

	@Override
	public void ReTakePwd(String oldPwd, String newPwd, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Only the server is told; config.password still holds the old value after this call.
		send(url("ReTakePwd", phone(), "pwd", oldPwd, "newpwd", newPwd), listener, errorListener);
	}

	@Override
	public void retakepwdShop(String phone, String oldPwd, String newPwd) {
		// Both listeners are null, so the answer and any error are discarded.
		send(url("retakepwdShop", phone, "pwd", oldPwd, "newpwd", newPwd), null, null);
	}

	@Override
	public void UpdateVersion(String ver, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		send(url("UpdateVersion", phone(), "ver", ver), listener, errorListener);
	}

	@Override
	public void AccountInfo(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		send(url("AccountInfo", phone()), listener, errorListener);
	}

	@Override
	public void getFXinfo(String token, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		send(url("getFXinfo", phone(), "token", token), listener, errorListener);
	}

	@Override
	public void AccountMore(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		send(url("AccountMore", phone()), listener, errorListener);
	}
}
