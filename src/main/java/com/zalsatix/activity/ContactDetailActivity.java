/*
 * Shows one contact passed in the starting intent under the TAG key. initVariables reads the
 * contact and refreshes it with the content resolver. loadData lists its numbers through
 * ContactPhoneAdapter, and tapping a row dials that number back through CallManager.
 */
package com.zalsatix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsatix.R;
import com.zalsatix.adapter.ContactPhoneAdapter;
import com.zalsatix.tools.CallManager;
import com.zalsatix.tools.Contact;

public class ContactDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private TextView back_btn;
	private TextView main_title;
	private ImageView contact_icon;
	private TextView contact_name;
	private ListView contact_phone;
	private ContactPhoneAdapter cpAdapter;
	private Contact mContact;
	
	/**
	 * Also serves as the intent extra key under which callers put the Contact.
	 */
	public static final String TAG = "ContactDetailActivity";

	@Override
	public void initVariables() {
		super.initVariables();
		// The intent has to carry a Contact under TAG. refresh receives the content resolver
		// before loadData reads the name and numbers.
		mContact = (Contact)getIntent().getSerializableExtra(TAG);
		mContact.refresh(getContentResolver());
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.contact_detail);
		back_btn = getView(R.id.back_btn);
		main_title = getView(R.id.main_title);
		back_btn.setOnClickListener(this);
		contact_icon = getView(R.id.contact_icon);
		contact_name = getView(R.id.contact_name);
		contact_phone = getView(R.id.contact_phone);
		contact_phone.setOnItemClickListener(this);
	}

	@Override
	public void loadData() {
		main_title.setText("联系人详情");
		contact_name.setText(mContact.name);
		cpAdapter = new ContactPhoneAdapter(this, mContact.numerosOrAddresses);
		contact_phone.setAdapter(cpAdapter);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CallManager call = new CallManager(this);
		// The row position indexes numerosOrAddresses directly, because loadData builds the
		// adapter from that same list.
		call.DialBack(mContact.name, mContact.numerosOrAddresses.get(position));
	}
}
