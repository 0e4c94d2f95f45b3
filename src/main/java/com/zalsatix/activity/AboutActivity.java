/*
 * Shows an about screen: loadData sets the title and the installed version name, then asks the
 * server for the about text through AppActionImpl and puts it into about_text when err_code is 0.
 * The back button finishes the activity. loadData writes to views that initViews looks up, so it
 * has to run after initViews.
 */
package com.zalsatix.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalsatix.R;
import com.zalsatix.net.AppAction;
import com.zalsatix.net.AppActionImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView back_btn;
	private TextView main_title;
	private TextView about_text;
	private TextView about_version;

	@Override
	public void initVariables() {
		super.initVariables();
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.about_us);
		back_btn = getView(R.id.back_btn);
		main_title = getView(R.id.main_title);
		about_text = getView(R.id.about_text);
		about_version = getView(R.id.about_version);
		back_btn.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		main_title.setText("关于我们");
		// If the package lookup fails, vString stays empty and the label ends in just "V".
		String vString = "";
		try {
			vString = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		about_version.setText("版本："+"V"+vString);
		getAboutInfo();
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
	 * 关于我们
	 */
	private void getAboutInfo() {
		AppAction app = new AppActionImpl(this);
		app.GetAboutInfo(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Any other err_code leaves about_text at its layout default, and a missing
					// key throws a JSONException that is only logged.
					int err_code = response.getInt("err_code");
					if (err_code == 0) {
						String data = response.getString("data");
						about_text.setText(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// Network errors are ignored, so the text view keeps whatever the layout gave it.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
