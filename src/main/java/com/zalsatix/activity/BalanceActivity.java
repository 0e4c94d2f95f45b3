/*
 * Shows the account balance. loadData writes the stored phone number and a "connecting"
 * placeholder, then query asks the server through AppActionImpl. The response updates both the
 * shared UserConfig singleton and the screen, so UserConfig also serves as a cache of the last
 * balance and validity date.
 */
package com.zalsatix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalsatix.R;
import com.zalsatix.entity.UserConfig;
import com.zalsatix.net.AppAction;
import com.zalsatix.net.AppActionImpl;
import com.zalsatix.tools.IcallUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends BaseActivity implements View.OnClickListener {

	private TextView back_btn;
	private TextView main_title;
	private TextView tv_info_account;
	private TextView balance_money;
	private TextView tv_info_date;
	private TextView tv_info_pack;
	private TextView balance_date;

	/**
	 * Shared singleton; its phone is shown, and its balance and validate fields are read as
	 * fallbacks and written back after each query.
	 */
	private UserConfig config;

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.balance);
		config = UserConfig.instance();
		back_btn = getView(R.id.back_btn);
		main_title = getView(R.id.main_title);
		tv_info_account = getView(R.id.tv_info_account);
		balance_money = getView(R.id.balance_money);
		tv_info_date = getView(R.id.tv_info_date);
		tv_info_pack = getView(R.id.tv_info_pack);
		balance_date = getView(R.id.balance_date);
		back_btn.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		main_title.setText("余额查询");
		tv_info_account.setText(config.phone);
		balance_money.setText("连接中");
		query();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 余额查询
	 */
	private void query() {
		AppAction app = new AppActionImpl(this);
		app.AccountQuery(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				// Starting from the cached values means a parse failure still shows the last known
				// balance and date instead of nothing.
				String balance = config.balance;
				String validate = config.validate;

				try {
					// If "balance" is missing, the JSONException skips the rest of the try, so
					// both balance and validate keep their cached values.
					balance = response.getString("balance");
					balance = IcallUtils.getTuoPointStr(balance);
					validate = response.getString("validate");
					if (response.has("package")) {
						JSONArray ja = response.getJSONArray("package");
						// Only the first package entry is shown. An empty array throws here, but
						// the balance and validate values already parsed above are still kept and
						// written out below.
						JSONObject jo = ja.getJSONObject(0);
						String exp_time = jo.getString("exp_time");
						tv_info_date.setText(exp_time);
						tv_info_pack.setText("套餐卡");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Written back after the try, so the cache ends up holding whatever parsed and
				// falls back to the prior values for the rest.
				config.balance = balance;
				config.validate = validate;
				balance_money.setText(config.balance + "元");
				balance_date.setText(config.validate);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the cache is left untouched and only the balance text shows
				// the failure message.
				balance_money.setText("请求失败，请稍后再试");
			}
		});
	}
}
