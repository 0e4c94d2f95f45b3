/*
 * Network settings screen with a back button and a button that opens the system Wi-Fi settings.
 */
package com.zalsatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalsatix.R;

public class NetWorkActivity extends BaseActivity implements View.OnClickListener {

	private TextView back_btn, main_title;
	private TextView network_set;

	@Override
	public void initVariables() {
		super.initVariables();
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.network);
		back_btn = getView(R.id.back_btn);
		main_title = getView(R.id.main_title);
		network_set = getView(R.id.network_set);
		back_btn.setOnClickListener(this);
		network_set.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		main_title.setText("网络设置");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.network_set:
			Intent intent = new Intent();
			// Opens the system Wi-Fi settings as a separate activity. This screen stays underneath
			// and is shown again on return.
			intent.setAction(android.provider.Settings.ACTION_WIFI_SETTINGS);
			startActivity(intent);
			break;
		case R.id.back_btn:
			finish();
			break;

		}

	}

}
