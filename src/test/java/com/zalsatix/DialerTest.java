/*
 * Exercises the dialer tab of MainActivity: keypad typing and erasing, the button that hides and
 * shows the keypad, the balance and rotating ads loaded from the backend, the ad and recharge
 * links, and the no-network banner leading to NetWorkActivity and then the Wi-Fi settings. The
 * user is saved before the activity is built, because the screen reads it during setup. Waits go
 * through the main looper, where server replies are delivered.
 */
package com.zalsatix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsatix.activity.MainActivity;
import com.zalsatix.activity.NetWorkActivity;
import com.zalsatix.activity.RechargeActivity;
import com.zalsatix.activity.WebActivity;
import com.zalsatix.entity.UserConfig;
import com.zalsatix.fragment.DialerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The dial pad, the dialer's info and ads, the no-network banner and screen. */
@RunWith(RobolectricTestRunner.class)
public class DialerTest extends AppTestBase {

	/**
	 * Saves the credentials first so that MainActivity starts logged in.
	 */
	private MainActivity launch() {
		saveUser("13800138000", "abc123");
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void dialPadTypesErasesAndHides() throws Exception {
		MainActivity main = launch();
		// Digit00 adds one 0 here, giving "138*0#"; once text is typed the bottom menu is expected
		// to hide.
		for (int id : new int[] { R.id.Digit1, R.id.Digit3, R.id.Digit8, R.id.DigitStar, R.id.Digit00, R.id.DigitHash }) {
			main.findViewById(id).performClick();
		}
		waitFor(() -> true);
		TextView text = main.findViewById(R.id.dialerText);
		assertEquals("138*0#", text.getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.menu_bottom).getVisibility());
		main.findViewById(R.id.Erase).performClick();
		assertEquals("138*0", text.getText().toString());
		// control_numpad toggles the keypad; while the keypad is hidden its icon is expected to
		// come from dialer_up.
		main.findViewById(R.id.control_numpad).performClick();
		waitFor(() -> true);
		assertEquals(View.GONE, main.findViewById(R.id.dialer_numpad).getVisibility());
		assertEquals(R.drawable.dialer_up, shadowOf(main.<ImageView>findViewById(R.id.control_numpad).getDrawable()).getCreatedFromResId());
		main.findViewById(R.id.control_numpad).performClick();
		waitFor(() -> true);
		assertEquals(View.VISIBLE, main.findViewById(R.id.dialer_numpad).getVisibility());
		// Five erases remove the five characters left, after which the bottom menu is expected to
		// come back.
		for (int i = 0; i < 5; i++) {
			main.findViewById(R.id.Erase).performClick();
		}
		waitFor(() -> true);
		assertEquals("", text.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_bottom).getVisibility());
	}

	@Test
	public void infoShowsBalanceAdsAndLinks() throws Exception {
		saveUser("13800138000", "abc123");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		TextView balance = main.findViewById(R.id.dialer_balance);
		ViewPager pager = main.findViewById(R.id.viewpager);
		// Waits for both the balance text and the ad adapter, since each arrives in its own server
		// reply.
		waitFor(() -> "25.50元".equals(balance.getText().toString()) && pager.getAdapter() != null);
		// viewGroup is expected to hold one child per ad, two here.
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.viewGroup)).getChildCount());
		assertEquals("400-800-1234", UserConfig.instance().hotline);
		// Each DialerFragment.TIME of looper time is expected to move the pager one step, from
		// item 1 to 2 and back to 1.
		assertEquals(1, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DialerFragment.TIME));
		assertEquals(2, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DialerFragment.TIME));
		assertEquals(1, pager.getCurrentItem());
		ImageView ad = null;
		// The page on screen is the child whose left edge equals the pager's scroll offset.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				ad = (ImageView) pager.getChildAt(i);
			}
		}
		ImageView shown = ad;
		// The ad image loads later, so the test waits for a drawable before clicking; the click
		// opens WebActivity with that ad's link.
		waitFor(() -> shown.getDrawable() != null);
		shown.performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.shop.example/ad1", web.getStringExtra("url"));
		main.findViewById(R.id.dialer_recharge).performClick();
		assertEquals(RechargeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Once the screen is gone the ads stop turning.
		controller.pause().stop().destroy();
		// Records the page before idling, so any move after destroy would show the rotation still
		// running.
		int page = pager.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DialerFragment.TIME));
		assertEquals(page, pager.getCurrentItem());
	}

	@Test
	public void noNetworkBannerOpensWifiSettings() throws Exception {
		// Clearing the active network makes the app see no connection when it starts.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity main = launch();
		// The banner is shown by posted work, so the test waits for it instead of checking at
		// once.
		waitFor(() -> main.findViewById(R.id.network_state).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.network_state).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NetWorkActivity.class.getName(), next.getComponent().getClassName());
		NetWorkActivity network = Robolectric.buildActivity(NetWorkActivity.class, next).setup().get();
		// NetWorkActivity's button is expected to open the system Wi-Fi settings.
		network.findViewById(R.id.network_set).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(network).getNextStartedActivity().getAction());
	}
}
