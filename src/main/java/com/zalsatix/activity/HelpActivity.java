/*
 * Shows help entries in an expandable list. loadData asks the server through AppActionImpl, and
 * each item of the "data" array becomes an AdBean with a title and content appended to list.
 * initAdapter then binds HelpAdapter to that list, or refreshes it if it is already bound. The
 * back button finishes the activity.
 */
package com.zalsatix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalsatix.R;
import com.zalsatix.adapter.HelpAdapter;
import com.zalsatix.entity.AdBean;
import com.zalsatix.net.AppAction;
import com.zalsatix.net.AppActionImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener, View.OnClickListener {

	private TextView back_btn;
	private TextView main_title;
	private ExpandableListView help_center;
	private HelpAdapter hadapter;
	/**
	 * HelpAdapter is built over this same list, so appending to it and calling
	 * notifyDataSetChanged updates what is shown.
	 */
	private List<AdBean> list;

	@Override
	public void initVariables() {
		super.initVariables();
		list = new ArrayList<AdBean>();
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.help);
		back_btn = getView(R.id.back_btn);
		main_title = getView(R.id.main_title);
		help_center = getView(R.id.help_center);
		// Passing null removes the default group expand indicator.
		help_center.setGroupIndicator(null);
		help_center.setOnGroupClickListener(this);
		back_btn.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		main_title.setText("帮助中心");
		getHelpInfo();
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning false leaves the click to the list, so groups expand and collapse normally.
		return false;
	}

	private void getHelpInfo() {
		AppAction app = new AppActionImpl(this);
		app.GetHelpInfo(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					int err_code = response.getInt("err_code");
					if (err_code == 0){
						JSONArray ja = response.getJSONArray("data");
						// The list is never cleared, so entries are appended to whatever it holds.
						// An item missing a key throws and stops the loop, keeping the items added
						// before it.
						for (int i = 0; i < ja.length(); i++) {
							AdBean ab = new AdBean();
							JSONObject jo = ja.getJSONObject(i);
							ab.title = jo.getString("title");
							ab.content = jo.getString("content");
							list.add(ab);
						}
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after parse errors too, so items parsed before a failure still appear; with
				// a non-zero err_code the adapter shows an empty list.
				initAdapter();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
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
	
	private void initAdapter() {
		// The adapter is created once, and later calls only tell it that the list changed.
		if (hadapter == null) {
			hadapter = new HelpAdapter(list, HelpActivity.this);
			help_center.setAdapter(hadapter);
		} else {
			hadapter.notifyDataSetChanged();
		}
	}
}
