/*
 * Keeps the user's session and profile in one shared instance and copies part of it to and from
 * the default SharedPreferences. getUserConfig loads eight values, saveUserConfig writes the same
 * eight keys back, and exit clears the session both in memory and on disk. Fields such as balance,
 * packages and hotline live only in memory and are not stored by these methods. Keys come from
 * string resources, so each method needs a Context and does nothing when it is null.
 */
package com.zalsatix.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalsatix.R;

public class UserConfig {
	public boolean isLogin = false;
	public String phone, password, packages, validate = "", balance = "",
			uid, nickname, icon, packages_time;
	public String found_url="", sound="";

	// 程序更新
	public boolean isupdate = false;
	public String update_url = "";
	// 客服
	public String hotline = "";

	// 获取实例
	private static UserConfig instance = null;

	private UserConfig() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static UserConfig instance() {
		if (null == instance) {
			instance = new UserConfig();
		}
		return instance;
	}

	// 加载本地存储的用户信息
	public void getUserConfig(Context context) {
		if (null != context) {
			SharedPreferences share = PreferenceManager
					.getDefaultSharedPreferences(context);
			// Missing keys fall back to false or an empty string, so a first launch reads as
			// logged out with empty fields.
			this.isLogin = share.getBoolean(
					context.getString(R.string.icallstorage_login), false);
			this.phone = share
					.getString(context.getString(R.string.icallstorage_pho), "");
			this.password = share
					.getString(context.getString(R.string.icallstorage_pwd), "");
			this.uid = share
					.getString(context.getString(R.string.icallstorage_uid), "");
			this.icon = share.getString(
					context.getString(R.string.icallstorage_icon), "");
			this.nickname = share
					.getString(context.getString(R.string.icallstorage_nickname), 
							"");
			this.found_url=share.getString(context.getString(R.string.icallstorage_found_url), "");
			this.sound=share.getString(context.getString(R.string.icallstorage_sound_url), "");
			
		}
	}

	// 保存用户信息到本地
	public void saveUserConfig(Context context) {
		if (null != context) {
			SharedPreferences share = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = share.edit();
			// Fields are written as they stand; putString with a null value removes the key, so a
			// later getUserConfig reads it back as an empty string.
			editor.putBoolean(context.getString(R.string.icallstorage_login),
					this.isLogin);
			editor.putString(context.getString(R.string.icallstorage_pho),
					this.phone);
			editor.putString(context.getString(R.string.icallstorage_pwd),
					this.password);
			editor.putString(context.getString(R.string.icallstorage_uid),
					this.uid);
			editor.putString(context.getString(R.string.icallstorage_icon),
					this.icon);
			editor.putString(context.getString(R.string.icallstorage_nickname),
					this.nickname);
			editor.putString(context.getString(R.string.icallstorage_found_url), this.found_url);
			editor.putString(context.getString(R.string.icallstorage_sound_url), this.sound);
			
			
			// commit writes synchronously and blocks the calling thread until the store is
			// updated; its boolean result is not checked.
			editor.commit();

		}
	}

	// 退出
	public void exit(Context context) {
		if (null != context) {
			SharedPreferences share = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = share.edit();
			// The in-memory fields are cleared first so that the editor calls below store the
			// cleared values.
			this.isLogin = false;
			this.phone = "";
			this.password = "";
			this.uid = "";

			editor.putBoolean(context.getString(R.string.icallstorage_login),
					this.isLogin);
			editor.putString(context.getString(R.string.icallstorage_pho),
					this.phone);
			editor.putString(context.getString(R.string.icallstorage_pwd),
					this.password);
			editor.putString(context.getString(R.string.icallstorage_uid),
					this.uid);
			// Icon and nickname are cleared only on disk; the in-memory values stay until
			// getUserConfig reloads them. found_url and sound are left unchanged both in memory
			// and on disk.
			editor.putString(context.getString(R.string.icallstorage_icon),
					"");
			editor.putString(context.getString(R.string.icallstorage_nickname),
					"");
			editor.commit();
		}
	}
}
