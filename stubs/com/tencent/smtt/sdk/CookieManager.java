/*
 * Stand-in for the X5 browser SDK's CookieManager: cookies kept in memory per host, as
 * "name=value" pairs joined by "; ".
 */
package com.tencent.smtt.sdk;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class CookieManager {

	private static CookieManager instance;
	private final Map<String, Map<String, String>> cookies = new LinkedHashMap<String, Map<String, String>>();
	private boolean accept = true;

	public static synchronized CookieManager getInstance() {
		if (instance == null) {
			instance = new CookieManager();
		}
		return instance;
	}

	public void setAcceptCookie(boolean accept) {
		this.accept = accept;
	}

	/** The stand-in keeps no expiry, so every cookie lives for the session. */
	public void removeSessionCookie() {
		cookies.clear();
	}

	public void setCookie(String url, String value) {
		String host = Uri.parse(url).getHost();
		String pair = value.split(";")[0].trim();
		int eq = pair.indexOf('=');
		if (!accept || host == null || eq <= 0) {
			return;
		}
		Map<String, String> map = cookies.get(host);
		if (map == null) {
			map = new LinkedHashMap<String, String>();
			cookies.put(host, map);
		}
		map.put(pair.substring(0, eq), pair.substring(eq + 1));
	}

	public String getCookie(String url) {
		Map<String, String> map = cookies.get(Uri.parse(url).getHost());
		if (map == null || map.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
