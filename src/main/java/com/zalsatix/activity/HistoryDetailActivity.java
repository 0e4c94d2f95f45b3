/*
 * Shows one call-history entry passed in by the starting intent: the name and number at the top, a
 * list built from the bean's list below, and buttons to dial back or add the number to contacts.
 * initVariables must run before loadData, which reads the bean. initViews must run before loadData
 * and before any click, because both use the views it looks up.
 */
package com.zalsatix.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatix.R;
import com.zalsatix.adapter.HistoryDetailAdapter;
import com.zalsatix.tools.CallManager;
import com.zalsatix.tools.ContactBean;

public class HistoryDetailActivity extends BaseActivity implements View.OnClickListener {

	private HistoryDetailAdapter hAdapter;

	private TextView back_btn, main_title;
	private TextView detail_name, detail_phone;
	private ImageView detail_logo, detail_call;
	private TextView add_new_contact, add_old_contact;
	private RelativeLayout no_contact;

	private ListView detailList;

	/**
	 * Bean read from the intent extra "mContactBean". The dial and add-contact handlers read it
	 * directly.
	 */
	private ContactBean mContactBean;
	/**
	 * Request codes passed to startActivityForResult by the add-new-contact and
	 * add-existing-contact actions.
	 */
	public static final int ADD_NEW_CONTACT = 35;
	public static final int ADD_OLD_CONTACT = 36;

	@Override
	public void initVariables() {
		super.initVariables();
		// Bundle.get returns null for a missing key. That leaves mContactBean null, and loadData
		// then skips filling the screen.
		mContactBean = (ContactBean) getIntent().getExtras().get("mContactBean");
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.history_detail);
		back_btn = getView(R.id.back_btn);
		main_title = getView(R.id.main_title);
		back_btn.setOnClickListener(this);

		detail_name = getView(R.id.detail_name);
		detail_phone = getView(R.id.detail_phone);
		detail_logo = getView(R.id.detail_logo);
		detail_call = getView(R.id.detail_call);
		detailList = getView(R.id.detailList);
		no_contact = getView(R.id.no_contact);
		add_new_contact = getView(R.id.add_new_contact);
		add_old_contact = getView(R.id.add_old_contact);
		detail_call.setOnClickListener(this);
		add_new_contact.setOnClickListener(this);
		add_old_contact.setOnClickListener(this);

	}

	@Override
	public void loadData() {
		main_title.setText("通话详情");
		if (mContactBean != null) {
			detail_name.setText(mContactBean.contactName);
			detail_phone.setText(mContactBean.contactNumber);
			hAdapter = new HistoryDetailAdapter(this.getApplicationContext(), mContactBean.list);
			detailList.setAdapter(hAdapter);
			// The no-contact panel stays visible only when the name and number are the same
			// string, for example name "10086" with number "10086"; any differing name hides it.
			if (!mContactBean.contactName.equals(mContactBean.contactNumber)) {
				no_contact.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.detail_call:
			CallManager cManager = new CallManager(HistoryDetailActivity.this);
			cManager.DialBack(mContactBean.contactName, mContactBean.contactNumber);
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.add_new_contact:
			Intent addIntent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(
					Uri.parse("content://com.android.contacts"), "contacts"));
			// Each setType call replaces the previous type and clears the data URI given to the
			// constructor. The intent therefore goes out with only the raw_contact directory type.
			addIntent.setType("vnd.android.cursor.dir/person");
			addIntent.setType("vnd.android.cursor.dir/contact");
			addIntent.setType("vnd.android.cursor.dir/raw_contact");
			addIntent.putExtra("phone", mContactBean.contactNumber);
			startActivityForResult(addIntent, ADD_NEW_CONTACT);
			break;
		case R.id.add_old_contact:
			final Intent oldContactIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			oldContactIntent.setType("vnd.android.cursor.item/contact");
			oldContactIntent.putExtra("phone", mContactBean.contactNumber);
			// Marks the inserted number with the work phone type.
			oldContactIntent.putExtra("phone_type", Phone.TYPE_WORK);
			// If no app can handle insert-or-edit, the click does nothing.
			if (oldContactIntent.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(oldContactIntent, ADD_OLD_CONTACT);
			}
			break;
		default:
			break;
		}
	}

}
