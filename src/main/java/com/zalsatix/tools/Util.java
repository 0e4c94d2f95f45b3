package com.zalsatix.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Util {

	/** UTF-8 URL encoding; "" when the text can't be encoded. */
	public static String toURLEncoded(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}
}
