/*
 * Settings screen that reads the installed version name, shows it and asks the server through
 * AppAction.UpdateVersion whether a newer build exists. A reply with code 1 stores the download
 * address in the shared UserConfig singleton and reveals an update hint. Row taps are routed by
 * onClick to other screens, a WeChat share, UpdateManager or logout. The update row reads only the
 * flags the asynchronous reply sets, so until that reply arrives it reports the app as current,
 * unless an earlier reply already set them on the singleton.
 */
package com.zalsatix.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalsatix.R;
import com.zalsatix.entity.UserConfig;
import com.zalsatix.net.AppAction;
import com.zalsatix.net.AppActionImpl;
import com.zalsatix.tools.SPUtils;
import com.zalsatix.tools.TUtils;
import com.zalsatix.ui.UpdateManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView back_btn, main_title, tv_setting_exit, setting_version,
			setting_up_info;
	private RelativeLayout setting_recommend, setting_retake, setting_help,
			setting_about, setting_exit, setting_update, setting_callset;
	/**
	 * Version name read in loadData, or an empty string when the package lookup fails; it is sent
	 * to the server check and handed to UpdateManager.
	 */
	private String vString;
	private UserConfig config;

	@Override
	public void initVariables() {
		super.initVariables();
		// Shared singleton: the update flags written in getUpdateInfo are seen by any other code
		// that reads UserConfig.instance().
		config = UserConfig.instance();
		// ShareSDK must be initialised before shareWeChat asks it for the WeChat platform.
		ShareSDK.initSDK(this);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.setting);

		back_btn = this.getView(R.id.back_btn);
		main_title = this.getView(R.id.main_title);
		setting_recommend = this.getView(R.id.setting_recommend);
		setting_retake = this.getView(R.id.setting_retake);
		setting_help = this.getView(R.id.setting_help);
		setting_update = this.getView(R.id.setting_update);
		setting_about = this.getView(R.id.setting_about);
		setting_exit = this.getView(R.id.setting_exit);
		setting_callset = this.getView(R.id.setting_callset);
		tv_setting_exit = this.getView(R.id.tv_setting_exit);
		setting_version = this.getView(R.id.setting_version);
		setting_up_info = this.getView(R.id.setting_up_info);

		back_btn.setOnClickListener(this);
		setting_recommend.setOnClickListener(this);
		setting_retake.setOnClickListener(this);
		setting_help.setOnClickListener(this);
		setting_update.setOnClickListener(this);
		tv_setting_exit.setOnClickListener(this);
		setting_about.setOnClickListener(this);
		setting_exit.setOnClickListener(this);
		setting_callset.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		main_title.setText("设置");
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			vString = info.versionName;
		} catch (NameNotFoundException e) {
			// Falling back to an empty string keeps the label and the update request supplied with
			// a value.
			vString = "";
		}
		setting_version.setText(vString);
		// The request is asynchronous, so its outcome only reaches config and setting_up_info
		// later, in the response callback.
		getUpdateInfo(vString);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_recommend:
			shareWeChat();
			break;
		case R.id.setting_retake:
			AppManager.getAppManager().startActivity(this,
					RetakePwdActivity.class);
			break;
		case R.id.setting_help:
			AppManager.getAppManager().startActivity(this, HelpActivity.class);
			break;
		case R.id.setting_callset:
			AppManager.getAppManager().startActivity(this,
					CallSetActivity.class);
			break;
		case R.id.setting_update:
			// Both checks must pass: the server reported an update and supplied a non-empty
			// download address.
			if (config.isupdate && config.update_url.length() > 0) {
				UpdateManager updateManager = new UpdateManager(this,
						config.update_url, this.vString);
				updateManager.checkUpdate();
			} else {
				TUtils.showShort(this, "已经是最新版本！");
			}
			break;
		case R.id.setting_about:
			AppManager.getAppManager().startActivity(this, AboutActivity.class);
			break;
		case R.id.setting_exit:
		case R.id.tv_setting_exit:
			// Clears the cookie string that WebActivity copies into its WebView, so later pages
			// load without this session.
			SPUtils.put(this, "shop_cookies", "");
			UserConfig.instance().exit(this);
			// Finishes the main screen through its static instance as well as this one, so logout
			// leaves neither open.
			MainActivity.instance().finish();
			finish();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void getUpdateInfo(String ver) {
		AppAction app = new AppActionImpl(this);
		app.UpdateVersion(ver, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// Only code 1 means an update is available; any other code leaves config
					// untouched, and a missing key ends in the catch below.
					int code = response.getInt("code");
					if (code == 1) {
						config.isupdate = true;
						config.update_url = response.getString("url");
						setting_up_info.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	/**
	 * 分享到微信好友
	 */
	private void shareWeChat() {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setTitle("【" + getString(R.string.app_name) + "】");
		// The current user's phone from UserConfig becomes the tgid query value, so each user
		// shares a link carrying their own number.
		String url = "http://www.shop.example/phone/zhuce.asp?tgid=" + UserConfig.instance().phone;
		sp.setTitleUrl(url);// 微信分享URL
		sp.setText(getResources().getString(R.string.recommend_info) + url);
		sp.setImageUrl("http://t.cn/RHnOfLT");
		sp.setUrl(url);
		// A web-page share makes WeChat build a link card from the title, text, image and url set
		// above.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onCancel(Platform arg0, int arg1) {
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
			}

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
			}
		});
		wechat.share(sp);
	}

}
