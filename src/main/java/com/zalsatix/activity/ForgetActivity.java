/*
 * Recovers a password by phone number. sendVCode checks the number, starts a 120-second countdown
 * that disables the code button, and creates a code with IcallUtils. It saves the phone plus that
 * code under "vcode" with SPUtils and asks the server to send the code. reSetPsw later compares
 * the entered phone and code with that stored value and, if they match, requests the password and
 * shows it in a toast. onDestroy cancels the countdown so it stops updating the button.
 */
package com.zalsatix.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalsatix.R;
import com.zalsatix.net.AppAction;
import com.zalsatix.net.AppActionImpl;
import com.zalsatix.tools.IcallUtils;
import com.zalsatix.tools.Misc;
import com.zalsatix.tools.SPUtils;
import com.zalsatix.tools.TUtils;
import com.zalsatix.tools.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends BaseActivity {
	
	private Context mContext;
	
	private String phone;
	private EditText edit_phone;
	private EditText edit_code;
	private TextView login_code;

	private VarCodeCountDownTimer mVarCodeCountDownTimer;

	public static final int SEND_O = 0;
	public static final int SEND_E = 1;

	@Override
	public void initVariables() {
		super.initVariables();
		mContext = this;
		//120s倒计时
		mVarCodeCountDownTimer = new VarCodeCountDownTimer(120000, 1000);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.forget);
		edit_phone = getView(R.id.edit_phone);
		edit_code = getView(R.id.edit_code);
	}

	@Override
	public void loadData() {
	}
	
	@Override
	public void initListener() {
		super.initListener();
		// login_code is looked up here rather than in initViews, and both sendVCode and the timer
		// use it, so they depend on initListener having run.
		login_code = getView(R.id.login_code);
		ViewUtils.getViewUtils(this).setOnclick(R.id.login_code, new ViewUtils.OnViewUtilsClick(){
			@Override
			public void onClick(View v) {
				sendVCode();
			}
		});
		ViewUtils.getViewUtils(this).setOnclick(R.id.back, new ViewUtils.OnViewUtilsClick(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewUtils.getViewUtils(this).setOnclick(R.id.login_new, new ViewUtils.OnViewUtilsClick(){
			@Override
			public void onClick(View v) {
				reSetPsw();
			}
		});
	}
	
	/**
	 * 发送验证码
	 */
	private void sendVCode() {
		phone = edit_phone.getText().toString().trim();
		//1.手机非空
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_LONG).show();
		} else if (!IcallUtils.isPhone(phone)) {//2.手机格式
			Toast.makeText(mContext, "手机号码格式不正确", Toast.LENGTH_LONG).show();
		} else {
			login_code.setClickable(false);
			// The timer starts before the request is sent, so the button stays locked for the full
			// 120 s even if the request fails.
			mVarCodeCountDownTimer.start();
			String vcode = IcallUtils.getVCodeStr();
			// Stored as one string, the phone followed by the code: phone 13800000000 with code
			// 5678 becomes 138000000005678, and reSetPsw rebuilds the same string to compare.
			SPUtils.put(getApplicationContext(), "vcode", phone + vcode);
			AppAction app = new AppActionImpl(this);
			app.VerifyCode(phone, vcode, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					String err_msg = "请求失败，请稍后再试";
					try {
						// err_code is read only so that a missing key throws and keeps the default
						// message; its value decides nothing.
						response.getInt("err_code");
						err_msg = response.getString("err_msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}catch(Exception e){
					}
					TUtils.showShort(getApplicationContext(), err_msg);
				}
			}, new Response.ErrorListener() {
				// Network errors show no message, and the countdown keeps running.
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		}
	}
	
	/**
	 * 重置密码
	 */
	private void reSetPsw(){
		String phone = edit_phone.getText().toString().trim();
		String vercode = edit_code.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_LONG).show();
		} else if (!IcallUtils.isPhone(phone)) {
			Toast.makeText(mContext, "手机号码格式不正确", Toast.LENGTH_LONG).show();
		} else if(IcallUtils.isNull(vercode)){
			Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_LONG).show();
		}else if(!(phone + vercode).equals(SPUtils.get(getApplicationContext(), "vcode", ""))){
			Toast.makeText(mContext, "验证码错误", Toast.LENGTH_LONG).show();
		}else{
			AppAction app = new AppActionImpl(this);
			app.BackPwd(phone, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					int result = -1;
					String pwd = "请求失败，请稍后再试";
					try {
						// A missing or non-numeric result leaves result at -1 and pwd at the
						// default failure text. If result parses to 0 but "pwd" is missing, the
						// toast shows the password prefix followed by that default text.
						result = Integer.valueOf(response.getString("result"));
						pwd = response.getString("pwd");
						// The server's pwd is passed through Misc.cryptDataByPwd before it is
						// shown.
						pwd = Misc.cryptDataByPwd(pwd);
					} catch (JSONException | NumberFormatException e) {
						e.printStackTrace();
					}
					if(result==0){
						TUtils.showShort(getApplicationContext(), "你的密码是："+pwd);
					}else{
						TUtils.showShort(getApplicationContext(), pwd);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from running against the button after the activity
		// is destroyed.
		if (mVarCodeCountDownTimer != null) {
			mVarCodeCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Countdown for the code button: each second it shows the seconds left, and at the end it
	 * restores the label and makes the button tappable again.
	 */
	class VarCodeCountDownTimer extends CountDownTimer {
		public VarCodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division rounds down: with 119600 ms left the button shows 119.
			login_code.setText("倒计时(" + millisUntilFinished / 1000 + ")");
		}

		@Override
		public void onFinish() {
			login_code.setText("获取验证码");
			login_code.setClickable(true);
		}
	}
}
