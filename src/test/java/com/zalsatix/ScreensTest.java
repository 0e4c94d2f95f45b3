/*
 * Exercises the balance, recharge, help, about and recommend screens under Robolectric, with the
 * account 13800138000 saved as logged in before each test so every screen reads it. Values such as
 * the 25.50元 balance and the card numbers come from the backend the base class starts, and server
 * answers are awaited with waitFor. Link, SMS and picker steps are checked through the intents the
 * shadow activity records.
 */
package com.zalsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalsatix.activity.AboutActivity;
import com.zalsatix.activity.BalanceActivity;
import com.zalsatix.activity.HelpActivity;
import com.zalsatix.activity.RechargeActivity;
import com.zalsatix.activity.RecommendActivity;
import com.zalsatix.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Balance, recharge, help, about and recommend by SMS. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {

	@Before
	public void login() {
		saveUser("13800138000", "abc123");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T launch(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Enters a card and submits it; returns the new dialog, or null when none came. */
	private static AlertDialog submit(RechargeActivity r, String card, String pwd) throws Exception {
		// Kept so the wait below can tell a newly shown dialog from an earlier one by identity.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) r.findViewById(R.id.recharge_num)).setText(card);
		((TextView) r.findViewById(R.id.recharge_pwd)).setText(pwd);
		r.findViewById(R.id.recharge_commit).performClick();
		// Inputs under 5 characters are refused on the screen with a toast and no request, as 1000
		// and 8888 show, so there is no dialog to wait for.
		if (card.length() < 5 || pwd.length() < 5) {
			return null;
		}
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void balanceShowsMoneyValidityAndPackage() throws Exception {
		final BalanceActivity b = launch(BalanceActivity.class);
		assertEquals("13800138000", text(b, R.id.tv_info_account));
		// Money appears with two decimals and the 元 sign once the server answer arrives.
		waitFor(() -> text(b, R.id.balance_money).equals("25.50元"));
		assertEquals("2027-12-31", text(b, R.id.balance_date));
		assertEquals("", text(b, R.id.tv_info_pack));

		saveUser("13900139000", "pkg123");
		final BalanceActivity p = launch(BalanceActivity.class);
		// Another saved user, 13900139000, holds a package card: zero money, its expiry in
		// tv_info_date and the package name shown.
		waitFor(() -> text(p, R.id.balance_money).equals("0.00元"));
		assertEquals("2027-06-30", text(p, R.id.tv_info_date));
		assertEquals("套餐卡", text(p, R.id.tv_info_pack));
	}

	@Test
	public void rechargeSucceedsClosesAndAddsToBalance() throws Exception {
		RechargeActivity r = launch(RechargeActivity.class);
		assertEquals("13800138000", text(r, R.id.recharge_phone));
		AlertDialog d = submit(r, "100001", "888888");
		assertEquals("提交成功正在处理中，请在2分钟以后查询余额！", message(d));
		assertFalse(r.isFinishing());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the button click posted, after which the screen is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(r.isFinishing());
		final BalanceActivity b = launch(BalanceActivity.class);
		// Card 100001 adds 50: 25.50 before, 75.50 after.
		waitFor(() -> text(b, R.id.balance_money).equals("75.50元"));
	}

	@Test
	public void rechargeRejectsShortInputAndShowsServerAnswers() throws Exception {
		RechargeActivity r = launch(RechargeActivity.class);
		submit(r, "1000", "888888");
		assertEquals("请输入正确的充值卡号", ShadowToast.getTextOfLatestToast());
		submit(r, "100001", "8888");
		assertEquals("请输入正确的充值卡密", ShadowToast.getTextOfLatestToast());
		// Neither rejected submit opened any alert dialog.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		assertEquals("充值卡号或者密码错误！", message(submit(r, "999999", "888888")));
		// The same card 100002 is accepted once and refused as used on the second submit.
		assertEquals("提交成功正在处理中，请在2分钟以后查询余额！", message(submit(r, "100002", "666666")));
		assertEquals("充值卡无效或已被使用！", message(submit(r, "100002", "666666")));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Closing a failure dialog leaves the screen open, unlike the success dialog.
		assertFalse(r.isFinishing());
	}

	@Test
	public void rechargeLinksOpenWebPages() {
		RechargeActivity r = launch(RechargeActivity.class);
		r.findViewById(R.id.recharge_flow).performClick();
		Intent flow = shadowOf(r).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), flow.getComponent().getClassName());
		assertEquals("http://flow.example/wx/app", flow.getStringExtra("url"));
		r.findViewById(R.id.recharge_bill).performClick();
		Intent bill = shadowOf(r).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), bill.getComponent().getClassName());
		assertEquals("http://www.portal.example/phone/product_show.asp?id=247", bill.getStringExtra("url"));
	}

	@Test
	public void helpListsNumberedEntriesThatOpenToTheirText() throws Exception {
		HelpActivity h = launch(HelpActivity.class);
		final ExpandableListView list = (ExpandableListView) h.findViewById(R.id.help_center);
		// The adapter is set once the help entries arrive from the server.
		waitFor(() -> list.getExpandableListAdapter() != null);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		list.expandGroup(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Three rows show: the two numbered group headers and the single text of the expanded
		// second group.
		assertEquals(3, list.getChildCount());
		assertEquals("1、如何拨打电话", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("2、如何充值", ((TextView) list.getChildAt(1)).getText().toString());
		assertEquals("在充值中心输入充值卡号和密码即可充值。", ((TextView) list.getChildAt(2)).getText().toString());
	}

	@Test
	public void aboutShowsVersionAndText() throws Exception {
		final AboutActivity a = launch(AboutActivity.class);
		assertEquals("版本：V1.0", text(a, R.id.about_version));
		waitFor(() -> text(a, R.id.about_text).equals("回拨电话客户端：拨号、通讯录、通话记录、账户与充值。"));
	}

	@Test
	public void recommendSendsSignupLinkBySms() {
		RecommendActivity r = launch(RecommendActivity.class);
		// The message is the recommend text followed by a signup link carrying the user's phone as
		// tgid.
		String msg = r.getString(R.string.recommend_info)
				+ "http://www.portal.example/phone/zhuce.asp?tgid=13800138000";
		assertEquals(msg, text(r, R.id.recommend_content));
		assertEquals(View.GONE, r.findViewById(R.id.recommend_2).getVisibility());
		r.findViewById(R.id.recommend_commit).performClick();
		assertEquals(View.GONE, r.findViewById(R.id.recommend_1).getVisibility());
		assertEquals(View.VISIBLE, r.findViewById(R.id.recommend_2).getVisibility());

		// Feeds a result straight into the screen as if a number had been chosen, without going
		// through a started activity.
		r.onActivityResult(1000, 10001, new Intent().putExtra("resultCode", 2).putExtra("number", "13700137000"));
		assertEquals("13700137000", text(r, R.id.recommend_phone));

		// The contact button opens the phone's picker; the row picked there gives the number.
		r.findViewById(R.id.recommend_contact).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(r).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList("number"));
		row.setResults(new Object[][] { { "13600136000" } });
		Uri picked = Uri.parse("content://contacts/phones/1");
		// Registers the one-row cursor for the picked URI so the screen's query of it returns
		// 13600136000.
		shadowOf(r.getContentResolver()).setCursor(picked, row);
		// Delivers the picker's result to the screen as the system would, matched to the request
		// it started.
		shadowOf(r).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("13600136000", text(r, R.id.recommend_phone));

		r.findViewById(R.id.recommend_commit2).performClick();
		// The send button starts an SMS view intent carrying the message as sms_body and the
		// picked number as address.
		Intent sms = shadowOf(r).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(msg, sms.getStringExtra("sms_body"));
		assertEquals("13600136000", sms.getStringExtra("address"));
	}
}
