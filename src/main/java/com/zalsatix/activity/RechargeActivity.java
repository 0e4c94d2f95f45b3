/*
 * Top-up screen where the user enters a card number and password. These are checked locally and
 * sent with the account phone through AppAction, and the numeric result code is shown in a confirm
 * dialog. Two rows open WebActivity on fixed URLs through AppManager, and the back button hides
 * the keyboard before closing. Only a result of 0 closes the screen, and only once its dialog is
 * dismissed.
 */
package com.zalsatix.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalsatix.R;
import com.zalsatix.entity.UserConfig;
import com.zalsatix.net.AppAction;
import com.zalsatix.net.AppActionImpl;
import com.zalsatix.tools.IcallUtils;
import com.zalsatix.tools.TUtils;
import com.zalsatix.ui.DialogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值中心
 */
public class RechargeActivity extends BaseActivity implements
		View.OnClickListener {

	private UserConfig mConfig;

	private TextView back_btn;
	private TextView main_title;

	private TextView recharge_commit;

	private EditText recharge_phone;
	private EditText recharge_num;
	private EditText recharge_pwd;

	private RelativeLayout recharge_flow;
	private RelativeLayout recharge_bill;

	private DialogManager dm;
	/**
	 * Holds the latest result dialog; each response replaces it.
	 */
	private Dialog dialog;

	/**
	 * recharge fills phone, id and pwd from UserConfig and the two input fields just before
	 * sending.
	 */
	private String phone;
	private String id;
	private String pwd;

	@Override
	public void initVariables() {
		super.initVariables();

		mConfig = UserConfig.instance();
		dm = new DialogManager(this);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.recharge);

		back_btn = getView(R.id.back_btn);
		main_title = getView(R.id.main_title);
		recharge_commit = getView(R.id.recharge_commit);

		back_btn.setOnClickListener(this);
		recharge_commit.setOnClickListener(this);

		recharge_num = getView(R.id.recharge_num);
		recharge_pwd = getView(R.id.recharge_pwd);
		recharge_phone = getView(R.id.recharge_phone);

		recharge_flow = getView(R.id.recharge_flow);
		recharge_flow.setOnClickListener(this);
		recharge_bill = getView(R.id.recharge_bill);
		recharge_bill.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		main_title.setText("充值中心");
		// This only displays the account phone; recharge reads UserConfig again rather than this
		// field.
		recharge_phone.setText(mConfig.phone);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// The keyboard is hidden first so it does not stay up after the screen closes.
			IcallUtils.hideSoftInput(this);
			finish();
			break;
		case R.id.recharge_flow:
			Bundle bundle = new Bundle();
			// Both web rows pass their page to WebActivity under the "url" key.
			bundle.putString("url", "http://flow.example/wx/app");
			AppManager.getAppManager().startActivity(this, WebActivity.class,
					bundle);
			break;
		case R.id.recharge_bill:
			Bundle b = new Bundle();
			b.putString("url",
					"http://www.portal.example/phone/product_show.asp?id=247");
			AppManager.getAppManager().startActivity(this, WebActivity.class,
					b);
			break;
		case R.id.recharge_commit:
			recharge();
			break;

		default:
			break;
		}
	}

	/** 充值 */
	private void recharge() {
		IcallUtils.hideSoftInput(this);
		phone = UserConfig.instance().phone;
		id = recharge_num.getText().toString().trim();
		pwd = recharge_pwd.getText().toString().trim();

		// Checks run in order: the account phone must pass IcallUtils.isPhone, then the card
		// number and password must each be at least 5 characters after trimming, so "1234" is
		// rejected. The first failure shows a toast and stops.
		if (!IcallUtils.isPhone(phone)) {
			Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT)
					.show();
		} else if (id.length() < 5) {
			Toast.makeText(getApplicationContext(), "请输入正确的充值卡号",
					Toast.LENGTH_SHORT).show();
		} else if (pwd.length() < 5) {
			Toast.makeText(getApplicationContext(), "请输入正确的充值卡密",
					Toast.LENGTH_SHORT).show();
		} else {
			// The request is built with the application context rather than the activity.
			AppAction action = new AppActionImpl(getApplicationContext());

			action.AccountRecharge(phone, id, pwd,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {

							Log.e("ecall", response.toString());

							// A missing or non-integer "result" leaves state at -1. That value has
							// no case, so it shows the default "try later" dialog.
							int state = -1;

							try {
								state = response.getInt("result");
							} catch (JSONException e1) {
								e1.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Codes -2 and 1 show the same "card invalid or used" text. Every
							// failure leaves the screen open for another try.
							switch (state) {
							case -9:
								dialog = dm.createDialogForConfirm("充值卡号或者密码错误！");
								dialog.show();
								break;
							case -7:
								dialog = dm.createDialogForConfirm("充值密码格式错误！");
								dialog.show();
								break;
							case -6:
								dialog = dm.createDialogForConfirm("充值卡号格式错误！");
								dialog.show();
								break;
							case -5:
								dialog = dm.createDialogForConfirm("充值金额错误！");
								dialog.show();
								break;
							case -4:
								dialog = dm.createDialogForConfirm("充值卡已过期！");
								dialog.show();
								break;
							case -3:
								dialog = dm.createDialogForConfirm("充值账号错误！");
								dialog.show();
								break;
							case -2:
								dialog = dm.createDialogForConfirm("充值卡无效或已被使用！");
								dialog.show();
								break;
							case 0:
								dialog = dm.createDialogForConfirm("提交成功正在处理中，请在2分钟以后查询余额！");
								// The screen closes only when this success dialog is dismissed.
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {

										finish();
									}
								});
								dialog.show();
								break;
							case 1:
								dialog = dm.createDialogForConfirm("充值卡无效或已被使用！");
								dialog.show();
								break;
							case 3:
								dialog = dm.createDialogForConfirm("充值失败");
								dialog.show();
								break;

							default:
								dialog = dm.createDialogForConfirm("提交请求失败，请稍后再试！");
								dialog.show();
								break;
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							// Transport failures get a short toast and no dialog; the inputs stay
							// as entered.
							TUtils.showShort(getApplicationContext(),
									"请求失败，请稍后再试");
						}

					});
		}
	}
}
