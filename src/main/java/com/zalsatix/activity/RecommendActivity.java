/*
 * Invite-a-friend screen with two panels. The first shows an invitation text ending in a
 * registration link that carries the user's phone. The second takes a recipient number, typed or
 * picked from contacts, and opens the SMS composer with that text. A contact pick returns through
 * onActivityResult, which routes it to respon to fill the number field.
 */
package com.zalsatix.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatix.R;
import com.zalsatix.entity.UserConfig;

public class RecommendActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView back_btn;
	private TextView main_title;

	private TextView recommend_commit;

	 private TextView recommend_cancel;
	 private TextView recommend_contact;
	 private TextView recommend_commit2;
	
	 /**
	  * This field is editable, so the SMS body is whatever the user leaves here.
	  */
	 private EditText recommend_content;
	 private EditText recommend_phone;
	
	 private LinearLayout recommend_1;
	 private LinearLayout recommend_2;

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.recommend);

		back_btn = getView(R.id.back_btn);
		main_title = getView(R.id.main_title);
		recommend_commit = getView(R.id.recommend_commit);

		recommend_cancel = getView(R.id.recommend_cancel);
		recommend_contact = getView(R.id.recommend_contact);
		recommend_commit2 = getView(R.id.recommend_commit2);

		recommend_1 = getView(R.id.recommend_1);
		recommend_2 = getView(R.id.recommend_2);
		
		recommend_content = getView(R.id.recommend_content);
		recommend_phone = getView(R.id.recommend_phone);

		back_btn.setOnClickListener(this);
		recommend_commit.setOnClickListener(this);

		 recommend_cancel.setOnClickListener(this);
		 recommend_contact.setOnClickListener(this);
		 recommend_commit2.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		main_title.setText("推荐好友");

		String shareUrl = "http://www.portal.example";
		// The link is the portal URL plus "/phone/zhuce.asp?tgid=" and the account phone. For
		// example, phone 13800001111 gives ".../phone/zhuce.asp?tgid=13800001111", appended after
		// the recommend_info string.
		String msg = getResources().getString(R.string.recommend_info) + shareUrl
				+"/phone/zhuce.asp?tgid="+ UserConfig.instance().phone;

		recommend_content.setText(msg);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 1000 with result 10001 carries the real codes as extras that default to those
		// same values, and data must be non-null there. A contact picked from recommend_contact
		// comes back as request 0 with RESULT_OK.
		if (requestCode == 1000
				&& resultCode == 10001) {

			int requestCode1 = data.getIntExtra("requestCode",
					1000);
			int resultCode1 = data.getIntExtra("resultCode",
					10001);

			respon(requestCode1, resultCode1, data);
		} else if (requestCode == 0 && resultCode == RESULT_OK) {
			respon(requestCode, resultCode, data);
		}
	}
	
	/**
	 * A resultCode of 2 takes the number from the "number" extra and ignores requestCode. Any
	 * other code falls to the requestCode switch, where only 0 reads a contact URI.
	 */
	protected void respon(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 2:
			String msg1 = data.getStringExtra("number");
			
			if (msg1 != null) {
				recommend_phone.setText(msg1);
			}
			break;

		default:
			switch (requestCode) {
			case 0:
				if (null != data) {

					Uri result = data.getData();
					// With no URI, the user gets a long toast and the field is left unchanged.
					if (result == null) {
						Log.d("TAG", "uri == null");
						Toast.makeText(
								getApplicationContext(),
								"抱歉！您当前厂家使用的ROM，不支持获取联系人!",
								Toast.LENGTH_LONG).show();
					} else {
						// The "number" column of the first row of the picked Contacts.Phones entry
						// is read; getColumnIndexOrThrow throws if that column is absent.
						Cursor c = getContentResolver().query(result, null, null, null, null);

						c.moveToFirst();// 会把光标移到第一行
						String number = c.getString(c
								.getColumnIndexOrThrow("number"));// 获取手机号码

						// An empty number still gets a toast, and the field is then set with it,
						// which clears any earlier entry.
						if (number == null) {
							Toast.makeText(getApplicationContext(),
									"抱歉！该联系人的号码为空!", Toast.LENGTH_LONG).show();
						}

						// The cursor is closed before the UI update, because the number has
						// already been copied out.
						c.close();

						recommend_phone.setText(number);
					}
				}
				break;

			default:

				break;
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;

		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.recommend_commit:
			// This only swaps panels. Sending happens from recommend_commit2.
			recommend_1.setVisibility(View.GONE);
			recommend_2.setVisibility(View.VISIBLE);
			break;
		case R.id.recommend_cancel:
			finish();
			break;
		case R.id.recommend_contact:
			// Request code 0 is the one onActivityResult accepts together with RESULT_OK.
			startActivityForResult(new Intent(Intent.ACTION_PICK, Contacts.Phones.CONTENT_URI), 0);
			break;
		case R.id.recommend_commit2:
			
			String content = recommend_content.getText().toString().trim();
			
			// This opens the SMS composer with the trimmed text as its body, addressed to the
			// number in recommend_phone.
			intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", content);
			intent.putExtra("address", recommend_phone.getText().toString().trim());
			intent.setType("vnd.android-dir/mms-sms"); 
			startActivity(intent);
			break;
		
			
		}
	}
}
