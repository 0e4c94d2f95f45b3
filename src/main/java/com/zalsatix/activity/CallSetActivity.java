/*
 * Lets the user pick one of three dial modes with toggle buttons that behave like a radio group.
 * loadData checks the button matching the mode that CallManager has stored. For each button that
 * becomes checked, onCheckedChanged unchecks the other two, locks the chosen one against taps and
 * saves its number (1 to 3) through CallManager.
 */
package com.zalsatix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalsatix.R;
import com.zalsatix.tools.CallManager;

public class CallSetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private TextView back_btn;
	private TextView main_title;
	private ToggleButton checked_1;
	private ToggleButton checked_2;
	private ToggleButton checked_3;

	private CallManager callManger;

	@Override
	public void initVariables() {
		super.initVariables();
		callManger = new CallManager(this);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.callset);
		back_btn = getView(R.id.back_btn);
		main_title = getView(R.id.main_title);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		checked_1 = getView(R.id.checked_1);
		checked_2 = getView(R.id.checked_2);
		checked_3 = getView(R.id.checked_3);
		checked_1.setOnCheckedChangeListener(this);
		checked_2.setOnCheckedChangeListener(this);
		checked_3.setOnCheckedChangeListener(this);
	}

	@Override
	public void loadData() {
		main_title.setText("拨打设置");
		int callmode = callManger.getCallSet();
		// A stored mode outside 1 to 3 leaves all three unchecked. Because initViews registered
		// the listener, setChecked(true) here also runs onCheckedChanged, which locks that button
		// and saves the same mode again.
		switch (callmode) {
		case 1:
			checked_1.setChecked(true);
			break;
		case 2:
			checked_2.setChecked(true);
			break;
		case 3:
			checked_3.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Uncheck events are ignored, so the setChecked(false) calls below, which call back into
		// this method with isChecked false, do nothing more.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.checked_1:
				// All three are made clickable first and then only the chosen one is disabled.
				// This keeps a tap from switching the selected mode off, so one mode always stays
				// checked after a selection.
				cleanClickable();
				checked_1.setClickable(false);
				checked_2.setChecked(false);
				checked_3.setChecked(false);
				callManger.setCallSet(1);
				break;
			case R.id.checked_2:
				cleanClickable();
				checked_1.setChecked(false);
				checked_2.setClickable(false);
				checked_3.setChecked(false);
				callManger.setCallSet(2);
				break;
			case R.id.checked_3:
				cleanClickable();
				checked_1.setChecked(false);
				checked_2.setChecked(false);
				checked_3.setClickable(false);
				callManger.setCallSet(3);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Re-enables taps on all three toggles. It runs before the newly selected one is locked again.
	 */
	public void cleanClickable() {
		checked_1.setClickable(true);
		checked_2.setClickable(true);
		checked_3.setClickable(true);
	}
}
