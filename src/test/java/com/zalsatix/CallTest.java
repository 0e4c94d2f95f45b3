/*
 * Checks call placement: the dialer's call button, the OutCallActivity callback screen and its
 * replies from the backend started by AppTestBase, CallManager's three call modes, and the
 * CallSetActivity toggles. Each test first saves a logged-in user, because the call screen and
 * main screen are built expecting one. Server replies are posted to the main looper, so the tests
 * poll with waitFor or advance looper time with idleFor.
 */
package com.zalsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalsatix.activity.CallSetActivity;
import com.zalsatix.activity.MainActivity;
import com.zalsatix.activity.OutCallActivity;
import com.zalsatix.tools.CallManager;
import com.zalsatix.tools.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Placing a call by the chosen mode, the callback screen, the call settings. */
@RunWith(RobolectricTestRunner.class)
public class CallTest extends AppTestBase {

	/**
	 * Builds and fully sets up OutCallActivity straight from an intent carrying the name and phone
	 * extras, without going through the dialer.
	 */
	private OutCallActivity outCall(String phone) {
		Intent intent = new Intent(app, OutCallActivity.class).putExtra("name", "Ann").putExtra("phone", phone);
		return Robolectric.buildActivity(OutCallActivity.class, intent).setup().get();
	}

	/**
	 * Reads the call screen's status line, which waitFor polls until the server's reply has been
	 * applied.
	 */
	private static String state(Activity a) {
		return ((TextView) a.findViewById(R.id.call_state)).getText().toString();
	}

	@Test
	public void callButtonCallsBackThroughServer() throws Exception {
		saveUser("13800138000", "abc123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.dialer_call).performClick();
		// With the dialer text still empty, pressing call is expected to start nothing.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		for (int id : new int[] { R.id.Digit1, R.id.Digit2, R.id.Digit3 }) {
			main.findViewById(id).performClick();
		}
		main.findViewById(R.id.dialer_call).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(OutCallActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("123", intent.getStringExtra("name"));
		// The phone extra holds a dash and a space; the screen is expected to keep only digits,
		// turning "10-086 12" into "1008612".
		OutCallActivity call = Robolectric.buildActivity(OutCallActivity.class, intent.putExtra("phone", "10-086 12")).setup().get();
		assertEquals("1008612", ((TextView) call.findViewById(R.id.call_num)).getText().toString());
		waitFor(() -> state(call).equals("呼叫成功,正在回拨中，请等待..."));
		// After a successful callback the number and the name are expected under the callphone and
		// callname keys.
		assertEquals("1008612", SPUtils.get(app, "callphone", ""));
		assertEquals("123", SPUtils.get(app, "callname", ""));
		// Idling 17 s leaves the screen open and one more second closes it, which pins the
		// auto-close to between 17 and 18 s after success.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
		assertFalse(call.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(call.isFinishing());
		OutCallActivity hangup = outCall("10086");
		hangup.findViewById(R.id.outcall_hangup).performClick();
		assertTrue(hangup.isFinishing());
	}

	@Test
	public void callbackFailuresShowTheirMessage() throws Exception {
		saveUser("13900139000", "pkg123");
		// With this user the callback is expected to fail for lack of balance, close within 8 s
		// and store no callphone.
		OutCallActivity noBalance = outCall("10086");
		waitFor(() -> state(noBalance).equals("呼叫失败\n您余额不足，请充值!"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertTrue(noBalance.isFinishing());
		assertEquals("", SPUtils.get(app, "callphone", ""));
		// Stopping the backend makes the next request fail to connect, which the screen is
		// expected to report as a network error.
		server.stop();
		OutCallActivity offline = outCall("10086");
		waitFor(() -> state(offline).equals("呼叫错误,请检查网络!"));
	}

	@Test
	public void dialBackFollowsTheMode() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CallManager manager = new CallManager(activity);
		// With nothing saved the mode is 1, which dials back through OutCallActivity and passes
		// the name and phone on.
		assertEquals(1, manager.getCallSet());
		manager.DialBack("Ann", "10086");
		Intent back = shadowOf(activity).getNextStartedActivity();
		assertEquals(OutCallActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("Ann", back.getStringExtra("name"));
		assertEquals("10086", back.getStringExtra("phone"));
		// Mode 2 starts ACTION_CALL on a tel: URI directly.
		manager.setCallSet(2);
		manager.DialBack("Ann", "10086");
		Intent direct = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, direct.getAction());
		assertEquals("tel:10086", direct.getDataString());
		// Mode 3 asks every time through a dialog: item 0 picks the callback screen, item 1 the
		// direct call.
		manager.setCallSet(3);
		manager.DialBack("Ann", "10086");
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		assertEquals(OutCallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		manager.DialBack("Ann", "10086");
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		assertEquals(Intent.ACTION_CALL, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void callSetTicksOneModeAndKeepsIt() {
		// Saving mode 2 before the screen opens checks that CallSetActivity ticks the stored mode.
		new CallManager(app).setCallSet(2);
		CallSetActivity set = Robolectric.buildActivity(CallSetActivity.class).setup().get();
		ToggleButton one = set.findViewById(R.id.checked_1), two = set.findViewById(R.id.checked_2), three = set.findViewById(R.id.checked_3);
		assertTrue(two.isChecked());
		// Ticking the third mode is expected to untick the other two and persist 3, read back
		// through a new CallManager.
		three.performClick();
		assertTrue(three.isChecked());
		assertFalse(one.isChecked() || two.isChecked());
		assertEquals(3, new CallManager(app).getCallSet());
	}
}
