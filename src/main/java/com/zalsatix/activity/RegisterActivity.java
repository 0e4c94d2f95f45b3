/*
 * Registers a new account in two steps on one screen. In the first step, sendVCode makes a
 * verification code, stores it with the phone number in preferences and asks the server to send
 * it. It also starts a 120 s countdown that keeps the code button disabled. initNext checks the
 * typed code against the stored value and the agreement checkbox, then switches to the password
 * panel. register() validates the passwords and calls Register. On success it saves the user
 * config and chains RegisterShop and LoginShop before opening MainActivity.
 */
package com.zalsatix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalsatix.R;
import com.zalsatix.entity.Configure;
import com.zalsatix.entity.UserConfig;
import com.zalsatix.net.AppAction;
import com.zalsatix.net.AppActionImpl;
import com.zalsatix.tools.IcallUtils;
import com.zalsatix.tools.SPUtils;
import com.zalsatix.tools.TUtils;
import com.zalsatix.tools.ViewUtils;
import com.zalsatix.tools.ViewUtils.OnViewUtilsClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {
	private Context mContext;
	private EditText edit_phone, edit_passworld,edit_repassworld,edit_key;
	private String phone,password;
	private ProgressDialog dialog;
	private UserConfig config;
	private TextView register_key;
	private LinearLayout relative_input1,relative_input2;
	private ImageView register_check;
	/**
	 * Created once in initVariables and restarted by each successful sendVCode; it owns the code
	 * button's label and clickability while running.
	 */
	private VarCodeCountDownTimer mVarCodeCountDownTimer;
	
	/**
	 * Mirrors register_check's selected state; initNext will not move to the password panel while
	 * this is false.
	 */
	private boolean ischecked = false;

	@Override
	public void initVariables() {
		super.initVariables();
		
		mContext = this;
		config = UserConfig.instance();
		
		// 120000 ms total with a tick every 1000 ms, so the label counts down from about 120
		// before onFinish restores the button.
		mVarCodeCountDownTimer = new VarCodeCountDownTimer(120000, 1000);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.register);
		edit_phone = getView(R.id.edit_phone);
		edit_passworld = getView(R.id.edit_passworld);
		edit_repassworld = getView(R.id.edit_repassworld);
		edit_key = getView(R.id.edit_key);
		register_key = getView(R.id.register_key);
		
		relative_input1 = getView(R.id.relative_input1);
		relative_input2 = getView(R.id.relative_input2);
		register_check = getView(R.id.register_check);
		
	}

	@Override
	public void loadData() {
	}

	@Override
	public void initListener() {
		super.initListener();
		
		ViewUtils.getViewUtils(this).setOnclick(R.id.back, new OnViewUtilsClick() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ViewUtils.getViewUtils(this).setOnclick(R.id.register_key, new OnViewUtilsClick() {
			
			@Override
			public void onClick(View v) {
				sendVCode();
			}
		});
		
		ViewUtils.getViewUtils(this).setOnclick(R.id.register_commit, new OnViewUtilsClick() {
			
			@Override
			public void onClick(View v) {
				register();
			}
		});
		
		
		
		ViewUtils.getViewUtils(this).setOnclick(R.id.login_next, new OnViewUtilsClick() {
			
			@Override
			public void onClick(View v) {
				initNext();
			}
		});
		
		ViewUtils.getViewUtils(this).setOnclick(R.id.register_check, new OnViewUtilsClick() {
			
			@Override
			public void onClick(View v) {
				if (!ischecked) {
					register_check.setSelected(true);
					ischecked = true;
				} else {
					register_check.setSelected(false);
					ischecked = false;
				}
			}
		});
		
		ViewUtils.getViewUtils(this).setOnclick(R.id.register_protocol, new OnViewUtilsClick() {
			
			@Override
			public void onClick(View v) {
				readRrotocol();
			}
		});
		 
	}
	
	private void readRrotocol() {
		Bundle bundle = new Bundle();
		bundle.putString("url", "http://biz.wifiportal.example/usercenter/agreement.php?act=find&agent_id=" + Configure.agent_id);
		AppManager.getAppManager().startActivity(this, WebActivity.class, bundle);
	}
	
	/**
	 * Checks run in this order: phone not empty, phone format, code not empty, code matches the
	 * saved value, agreement ticked. The first failure shows a toast and returns, leaving the
	 * first panel visible.
	 */
	private void initNext() { 
		IcallUtils.hideSoftInput(this);
		phone = edit_phone.getText().toString().trim();
		String key = edit_key.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			TUtils.showShort(mContext, "手机号码不能为空");
			return;
		}else if(!IcallUtils.isPhone(phone)){
			TUtils.showShort(mContext, "手机号码格式不正确");
			return;
		}
		
		if (IcallUtils.isNull(key)) {
			TUtils.showShort(mContext, "验证码不能为空");
			return;
		}
		// The saved value is the phone followed by the code, as written in sendVCode, so both must
		// match. If code 1234 was sent to phone P, the saved value is P+"1234", and changing the
		// phone field afterwards makes this check fail.
		String keyString = (String) SPUtils.get(getApplicationContext(), "vcode", "");
		if (!keyString.equals(phone+key)) {
			TUtils.showShort(mContext, "验证码错误");
			return;
		}
		if (!ischecked) {
			TUtils.showShort(mContext, "请同意注册协议");
			return;
		}
		
		// Hides the phone/code panel and shows the password panel; register() is reached from
		// there.
		relative_input1.setVisibility(View.GONE);
		relative_input2.setVisibility(View.VISIBLE);
		
	}
	
	private void sendVCode() {
		// Disabled first so repeated taps cannot send twice; it is re-enabled here only on
		// validation failure, otherwise only by the timer's onFinish.
		register_key.setClickable(false);
		phone = edit_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			TUtils.showShort(mContext, "手机号码不能为空");
			register_key.setClickable(true);
			return;
		}else if(!IcallUtils.isPhone(phone)){
			TUtils.showShort(mContext, "手机号码格式不正确");
			register_key.setClickable(true);
			return;
		}
		// Started before the request, so the button stays locked for the full countdown even if
		// the request fails.
		mVarCodeCountDownTimer.start();
		String rand = IcallUtils.getVCodeStr();
		// 保存vcode
		SPUtils.put(getApplicationContext(), "vcode", phone + rand);
		AppAction app = new AppActionImpl(this);
		app.VerifyCode(phone, rand, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				// Shown unless both fields parse; getInt throws when err_code is missing or not an
				// int, which skips reading err_msg and keeps this fallback.
				String errmsg = "请求失败，请稍后再试";
				try {
					response.getInt("err_code");
					errmsg = response.getString("err_msg");
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}

				TUtils.showShort(getApplicationContext(),
						errmsg);
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) { 
				TUtils.showShort(getApplicationContext(),
						"请求失败，请稍后再试");
			}
		});
	}
	
	/**
	 * Each tick writes the whole seconds left into register_key, e.g. 119500 ms shows 119.
	 */
	class VarCodeCountDownTimer extends CountDownTimer {

		public VarCodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			register_key.setText("倒计时("+millisUntilFinished / 1000+")");
		}

		@Override
		public void onFinish() {
			register_key.setText("获取验证码");
			register_key.setClickable(true);
		}

	}
	
	@Override
	protected void onDestroy() {
		if (mVarCodeCountDownTimer != null) {
			// Cancelled so pending ticks stop updating views of a destroyed activity.
			mVarCodeCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	public void register() {
		phone = edit_phone.getText().toString();
		password = edit_passworld.getText().toString();
		String repass = edit_repassworld.getText().toString();
		// Validation order: phone exactly 11 characters, password 6 to 15 characters passing
		// isPwd, then the repeat matching; each failure only shows a toast.
		if (phone.length() != 11) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6 || password.length() > 15
				|| !IcallUtils.isPwd(password)) {
			Toast.makeText(this, "请输入6-15位数字或者字母的密码", Toast.LENGTH_SHORT).show();
		} else if (!repass.equals(password)) {
			Toast.makeText(this, "密码必须一致", Toast.LENGTH_SHORT).show();
		} else {
			dialog = ProgressDialog.show(this, "提示", "正在注册");
			AppAction app = new AppActionImpl(this);
			app.Register(phone, password, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					String values = "", uid = "";
					try {
						values = response.getString("result");
						if (response.has("uid")) {
							uid = response.getString("uid");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A missing or non-numeric result becomes Integer.MIN_VALUE, which lands in
					// the default case.
					int code;
					try {
						code = Integer.valueOf(values);
					} catch (NumberFormatException e) {
						code = Integer.MIN_VALUE;
					}
					String ret = "";
					switch (code) {
					case -6:
						ret = "抱歉，该程序签名无效！";
						break;
					case -2:
						ret = "密码错误！";
						break;
					case 0:
						ret = "注册成功！";
						// Credentials and uid are saved and the user is marked logged in before
						// the shop calls, so this holds even if those calls never answer.
						config.phone = phone;
						config.password = password;
						config.uid = uid;
						config.isLogin = true;
						config.saveUserConfig(RegisterActivity.this);

						// Chain order is RegisterShop, then LoginShop, then MainActivity, and this
						// activity finishes 6 seconds after MainActivity starts.
						app.RegisterShop(phone, password,
								new Response.Listener<JSONObject>() {

									@Override
									public void onResponse(JSONObject registerResponse) {
										app.LoginShop(phone, password,
												new Response.Listener<JSONObject>() {

													@Override
													public void onResponse(
															JSONObject loginResponse) {
														if (dialog != null)
															dialog.dismiss();
														startActivity(new Intent(
																RegisterActivity.this,
																MainActivity.class));
														mhandler.postDelayed(
																new Runnable() {

																	@Override
																	public void run() {
																		try {
																			finish();
																		} catch (Exception e) {
																		}
																	}
																}, 6 * 1000);
													}
												}, null);
									}
								});
						break;
					default:
						ret = "请求失败，请联系客服！";
						break;
					}

					// Runs for every code including 0, so the progress dialog closes and the toast
					// appears as soon as Register answers, while the shop calls continue in the
					// background.
					if (dialog != null) {
						dialog.dismiss();
					}
					TUtils.showShort(getApplicationContext(), ret);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					TUtils.showShort(getApplicationContext(),
							"请求失败，请稍后再试");
					dialog.dismiss();
				}
			});
		}
	}

}
