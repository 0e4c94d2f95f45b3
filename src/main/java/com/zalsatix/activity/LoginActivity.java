/*
 * Logs a user in by phone and password and hands over to the main screen. On creation it loads the
 * saved UserConfig and skips straight to MainActivity when the saved state says logged in.
 * Otherwise the login button runs login(), which sends the credentials and maps the server's
 * result code to a message. On success it saves the credentials to UserConfig and performs a
 * second shop login before opening MainActivity. The other two buttons open the password-recovery
 * and registration screens, and loadData may start an update check.
 */
package com.zalsatix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalsatix.R;
import com.zalsatix.entity.UserConfig;
import com.zalsatix.net.AppAction;
import com.zalsatix.net.AppActionImpl;
import com.zalsatix.tools.IcallUtils;
import com.zalsatix.tools.NetWorkUtils;
import com.zalsatix.tools.TUtils;
import com.zalsatix.tools.ViewUtils;
import com.zalsatix.ui.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	/**
	 * Shared settings singleton. It is filled from storage in initVariables and written back after
	 * a successful login.
	 */
	private UserConfig config;

	private String phone;
	private String password;

	private EditText edit_phone, edit_password;
	private ProgressDialog dialog;

	@Override
	public void initVariables() {
		super.initVariables();
		// The launcher: a saved, logged-in user goes straight to the main screen.
		config = UserConfig.instance();
		config.getUserConfig(this);
		if (config.isLogin) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	@Override
	public void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.login);
		edit_phone = getView(R.id.edit_phone);
		edit_password = getView(R.id.edit_password);

	}

	@Override
	public void initListener() {
		super.initListener();
		ViewUtils.getViewUtils(this).setOnclick(R.id.login_commit, new ViewUtils.OnViewUtilsClick() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		ViewUtils.getViewUtils(this).setOnclick(R.id.login_miss, new ViewUtils.OnViewUtilsClick() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().startActivity(LoginActivity.this, ForgetActivity.class);
			}
		});
		ViewUtils.getViewUtils(this).setOnclick(R.id.login_register, new ViewUtils.OnViewUtilsClick() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().startActivity(LoginActivity.this, RegisterActivity.class);
			}
		});
	}

	@Override
	public void loadData() {
		// The check runs only when the update flag is set and the update URL is non-empty. If the
		// package lookup fails, the version string stays empty and the check still runs.
		if (config.isupdate && config.update_url.length() > 0) { // is update
			String vString = "";
			try {
				vString = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {

			}
			UpdateManager updateManager = new UpdateManager(LoginActivity.this, config.update_url, vString);
			updateManager.checkUpdate();
		}
	}

	public void login() {
		IcallUtils.hideSoftInput(LoginActivity.this);
		phone = edit_phone.getText().toString();
		password = edit_password.getText().toString();

		// Only the length is checked: "1381234567" (10 characters) is rejected, while any
		// 11-character text is sent. The password is sent as typed.
		if (phone.length() != 11) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is kept in a field so each response and error path below can dismiss it.
			dialog = ProgressDialog.show(this, "提示", "正在登录");

			final AppAction app = new AppActionImpl(this);
			app.Login(phone, password, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					String message;
					int code;

					Log.e("quill", response.toString());

					String result = "";
					String uid = "";
					try {
						result = response.getString("result");
						// uid is optional. Without it, the empty string is what gets saved as
						// config.uid on success.
						if (response.has("uid")) {
							uid = response.getString("uid");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Result codes: -1 unregistered, -2 wrong password, 0 success; any other value,
					// or none, shows the generic failure text.
					try {
						// A missing "result" leaves result as "", which fails to parse and becomes
						// Integer.MIN_VALUE, so it falls to the default case.
						code = Integer.valueOf(result);
					} catch (NumberFormatException e) {
						code = Integer.MIN_VALUE;
					}
					switch (code) {
					case -1:
						message = "账号未注册";
						if (dialog != null) {
							dialog.dismiss();
						}
						break;
					case -2:
						message = "密码错误！";
						if (dialog != null) {
							dialog.dismiss();
						}
						break;
					case 0:
						message = "登录成功！";
						// The credentials and isLogin are saved before the shop login starts. They
						// stay saved even if the shop request fails, so the next launch goes
						// straight to MainActivity through initVariables.
						config.phone = phone;
						config.password = password;
						config.uid = uid;
						config.isLogin = true;
						config.saveUserConfig(LoginActivity.this);

						// On success the progress dialog stays up until the shop login responds or
						// fails; the other codes dismiss it at once.
						app.LoginShop(phone, password, new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								if (dialog != null) {
									dialog.dismiss();
								}
								startActivity(new Intent(LoginActivity.this, MainActivity.class));
								// LoginActivity stays open for 6000 ms after MainActivity starts
								// and is then finished. Any exception from finish is swallowed.
								mhandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										try {
											finish();
										} catch (Exception e) {
										}
									}
								}, 6000);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if (dialog != null) {
									dialog.dismiss();
								}
								TUtils.showShort(LoginActivity.this, "请求失败，请稍后再试");
							}
						});
						break;
					default:
						message = "请求失败，请联系客服！";
						if (dialog != null) {
							dialog.dismiss();
						}
						break;
					}
					// display message
					TUtils.showShort(getApplicationContext(), message);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (dialog != null) {
						dialog.dismiss();
					}
					// The error text depends on whether a network is available at the moment the
					// request fails.
					if (NetWorkUtils.isNetWorkAvailable(LoginActivity.this)) {
						TUtils.showShort(LoginActivity.this, "请求失败，请稍后再试");
					} else {
						TUtils.showShort(LoginActivity.this, "请求失败，请检查网络");
					}
				}
			});
		}

	}

}
