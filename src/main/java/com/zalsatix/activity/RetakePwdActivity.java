/*
 * Changes the logged-in user's password. onClick validates the old and new password and checks the
 * network, then retakepwd calls ReTakePwd. The numeric result code is mapped to a confirm dialog.
 * On code 0 the new password is saved to the user config, retakepwdShop is called, and the
 * activity finishes shortly after the success dialog is dismissed.
 */
package com.zalsatix.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalsatix.R;
import com.zalsatix.entity.UserConfig;
import com.zalsatix.net.AppAction;
import com.zalsatix.net.AppActionImpl;
import com.zalsatix.tools.IcallUtils;
import com.zalsatix.tools.NetWorkUtils;
import com.zalsatix.ui.DialogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RetakePwdActivity extends BaseActivity implements View.OnClickListener {
	private TextView back_btn, main_title, retake_commit;
	private EditText et_old_pwd, et_new_pwd;

	private DialogManager dm;
	/**
	 * Holds the most recently created confirm dialog; each response replaces it.
	 */
	private Dialog dialog;
	private UserConfig config;

	@Override
	public void initVariables() {
		super.initVariables();
		
		dm = new DialogManager(this);
		config = UserConfig.instance();
		
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.retakepwd);
		back_btn = getView(R.id.back_btn);
		main_title = getView(R.id.main_title);

		retake_commit = getView(R.id.retake_commit);
		et_old_pwd = getView(R.id.et_old_pwd);
		et_new_pwd = getView(R.id.et_new_pwd);

		back_btn.setOnClickListener(this);
		retake_commit.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		main_title.setText("修改密码");
	}

	@Override
	public void onClick(View v) {

		// Only back_btn and retake_commit get this listener in initViews.
		switch (v.getId()) {
		case R.id.retake_commit:
			IcallUtils.hideSoftInput(this);
			String oldpassword = et_old_pwd.getText().toString().trim();
			final String newPassword = et_new_pwd.getText().toString().trim();
			// Checks in order: old password not empty, new password 6 to 15 characters passing
			// isPwd, network available. The first failure shows a toast and sends nothing.
			if (IcallUtils.isNull(oldpassword)) {
				Toast.makeText(getApplicationContext(), "请输入原密码", Toast.LENGTH_SHORT).show();
				break;
			} else if (newPassword.length() < 6 || newPassword.length() > 15
					|| !IcallUtils.isPwd(newPassword)) {
				Toast.makeText(getApplicationContext(), "请输入6-15位数字或者字母的密码",
						Toast.LENGTH_SHORT).show();
				break;
			} else if (!NetWorkUtils.isNetWorkAvailable(RetakePwdActivity.this)) {
				Toast.makeText(getApplicationContext(), "网络连接失败，请检查网络",
						Toast.LENGTH_SHORT).show();
				break;
			} else {
				retakepwd(oldpassword, newPassword);
			}
			break;

		case R.id.back_btn:
			IcallUtils.hideSoftInput(this);
			finish();
			break;
		}

	}

	private void retakepwd(String oldPwd, final String newPwd) {
		AppAction app = new AppActionImpl(this);

		app.ReTakePwd(oldPwd, newPwd, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					String values = response.getString("result");
					// A non-numeric result throws NumberFormatException, which the generic
					// Exception handler below turns into the network-failure dialog.
					int code = Integer.valueOf(values);
					switch (code) {
					case -10:
						dialog = dm.createDialogForConfirm("后台程序错误,请联系客服人员!");
						dialog.show();
						break;
					case -6:
						dialog = dm.createDialogForConfirm("Sign错误,请联系客服人员!");
						dialog.show();
						break;
					case -4:
						dialog = dm.createDialogForConfirm("密码修改失败");
						dialog.show();
						break;
					case -3:
						dialog = dm.createDialogForConfirm("参数错误！请联系客服人员!");
						dialog.show();
						break;
					case -2:
						dialog = dm.createDialogForConfirm("原密码错误！请重新输入!");
						dialog.show();
						break;
					case 0:
						// only store the new password once the server accepted it
						config.password = newPwd;
						config.saveUserConfig(RetakePwdActivity.this);

						// Passed no callback, so its outcome never reaches the user; the local
						// config already holds the new password.
						app.retakepwdShop(config.phone, oldPwd, newPwd);

						dialog = dm.createDialogForConfirm("修改密码成功，您的密码是："
								+ et_new_pwd.getText().toString() + "请牢记!");
						// Finishing waits for the user to close the success dialog, then 500 ms
						// more, so the message stays readable.
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								mhandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										finish();
									}
								}, 500);
							}
						});
						dialog.show();

						break;

					// Any unlisted code, including unknown positive values, shows the same message
					// as a network failure.
					default:
						dialog = dm
								.createDialogForConfirm("联网失败，请检查您的网络信号！");
						dialog.show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialog = dm.createDialogForConfirm("联网失败，请检查您的网络信号！");
					dialog.show();
				} catch (Exception e) {
					dialog = dm.createDialogForConfirm("联网失败，请检查您的网络信号！");
					dialog.show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog = dm.createDialogForConfirm("联网失败，请检查您的网络信号！");
				dialog.show();
			}
		});
	}
	
}
