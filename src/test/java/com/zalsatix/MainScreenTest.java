/*
 * Covers MainActivity's frame: five bottom tabs over a six-page CustomViewPager, padding under the
 * status-bar tint, the back key's press-twice-to-exit and web history, the found and shop web
 * pages, the mine page's server data, its more list and auto-login links, and leaving the screen
 * before the server answers. TABS gives the tab indexes used throughout, and these differ from
 * page numbers. Tab 0 switches between pages 0 and 4, tabs 1 to 3 open pages 1 to 3, and tab 4
 * opens page 5.
 */
package com.zalsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.zalsatix.activity.BalanceActivity;
import com.zalsatix.activity.MainActivity;
import com.zalsatix.activity.SettingActivity;
import com.zalsatix.activity.WebActivity;
import com.zalsatix.entity.UserConfig;
import com.zalsatix.fragment.FoundFragment;
import com.zalsatix.fragment.ShopFragment;
import com.zalsatix.tools.MD5;
import com.zalsatix.tools.SPUtils;
import com.zalsatix.ui.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The main screen's tabs, back key, found, shop and mine pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

	/**
	 * Bottom tab ids in index order, 0 to 4.
	 */
	private static final int[] TABS = { R.id.menu_bottom_1, R.id.menu_bottom_2, R.id.menu_bottom_3,
			R.id.menu_bottom_4, R.id.menu_bottom_5 };

	/**
	 * Returns the controller rather than the activity, so a test can drive later lifecycle steps
	 * such as destroy.
	 */
	private ActivityController<MainActivity> launch() {
		saveUser("13800138000", "abc123");
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	private static CustomViewPager pager(MainActivity main) {
		return (CustomViewPager) main.findViewById(R.id.main_fragment);
	}

	/**
	 * The fragment the pager's adapter gives for page i; callers cast it to that page's type.
	 */
	private static Object page(MainActivity main, int i) {
		return ((FragmentPagerAdapter) pager(main).getAdapter()).getItem(i);
	}

	/**
	 * Asserts that only the given tab is selected; the failure message names the tab counted from
	 * 1.
	 */
	private static void assertTab(MainActivity main, int tab) {
		for (int i = 0; i < TABS.length; i++) {
			assertEquals("tab " + (i + 1), i == tab, main.findViewById(TABS[i]).isSelected());
		}
	}

	@Test
	public void tabsShowTheirPages() {
		MainActivity main = launch().get();
		assertTab(main, 0);
		// The pages start below the status-bar tint.
		View content = main.findViewById(android.R.id.content);
		// Checks that the content has top padding and that the balance view's window position lies
		// at or below it.
		int[] at = new int[2];
		main.findViewById(R.id.dialer_balance).getLocationInWindow(at);
		assertTrue(content.getPaddingTop() > 0 && at[1] >= content.getPaddingTop());
		// Pairs of tab clicked and page expected: tab 0 pressed again on page 0 goes to page 4, a
		// third press returns to 0, and tab 4 opens page 5.
		int[][] clicks = { { 1, 1 }, { 2, 2 }, { 3, 3 }, { 4, 5 }, { 0, 0 }, { 0, 4 }, { 0, 0 } };
		for (int[] c : clicks) {
			main.findViewById(TABS[c[0]]).performClick();
			assertEquals(c[1], pager(main).getCurrentItem());
			assertTab(main, c[0]);
		}
	}

	@Test
	public void pageChangeKeepsTabAndCleansDialer() {
		MainActivity main = launch().get();
		// Maps each page to its tab; pages 0 and 4 both select tab 0. Going from page 5 down to 0,
		// the dialer text is expected to be cleared on every page change except the one onto page
		// 0.
		int[] tabOfPage = { 0, 1, 2, 3, 0, 4 };
		TextView dialerText = (TextView) main.findViewById(R.id.dialerText);
		for (int p = 5; p >= 0; p--) {
			dialerText.setText("138");
			pager(main).setCurrentItem(p);
			// Idles so the pager's page-change handling has run before the check.
			shadowOf(Looper.getMainLooper()).idle();
			assertTab(main, tabOfPage[p]);
			assertEquals(p == 0 ? "138" : "", dialerText.getText().toString());
		}
	}

	@Test
	public void backAsksTwiceThenWalksWebHistory() {
		MainActivity main = launch().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.findViewById(R.id.menu_bottom_4).performClick();
		// On the mine tab the first back press is consumed: it shows the exit hint and sets
		// isExit, read by reflection; after 2 s of looper time isExit is false again and the
		// activity is still open.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue((Boolean) ReflectionHelpers.getField(main, "isExit"));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse((Boolean) ReflectionHelpers.getField(main, "isExit"));
		assertFalse(main.isFinishing());

		WebView found = ((FoundFragment) page(main, 2)).mWebView;
		WebView shop = ((ShopFragment) page(main, 5)).mWebView;
		int[] tabs = { 2, 4 };
		WebView[] views = { found, shop };
		// On each web tab a second address is loaded; back is expected to return to the first
		// address with no toast, and only a second back shows the exit hint. Idling 2 s clears
		// isExit before the next round.
		for (int i = 0; i < 2; i++) {
			main.findViewById(TABS[tabs[i]]).performClick();
			String first = views[i].getUrl();
			views[i].loadUrl("http://www.portal.example/second");
			ShadowToast.reset();
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertEquals(first, views[i].getText().toString());
			assertEquals(0, ShadowToast.shownToastCount());
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		}
	}

	@Test
	public void foundPageOpensSavedOrPortalAddress() {
		MainActivity main = launch().get();
		// With no found_url saved the found page opens the portal address; once found_url is set,
		// a newly built activity opens that address.
		assertEquals("http://www.portal.example", ((FoundFragment) page(main, 2)).mWebView.getUrl());
		UserConfig.instance().found_url = "http://www.portal.example/found";
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("http://www.portal.example/found", ((FoundFragment) page(main, 2)).mWebView.getUrl());
	}

	@Test
	public void shopPageOpensWithShopCookies() {
		// Cookies are stored as name=value pairs joined by ";" and are expected on the shop
		// domain, read back joined by "; ".
		SPUtils.put(app, "shop_cookies", "sid=shop1;uname=13800138000");
		MainActivity main = launch().get();
		main.findViewById(R.id.menu_bottom_5).performClick();
		assertEquals("http://www.shop.example", ((ShopFragment) page(main, 5)).mWebView.getText().toString());
		assertEquals("sid=shop1; uname=13800138000", CookieManager.getInstance().getCookie("http://www.shop.example"));
	}

	@Test
	public void minePageShowsInfoMoreListAndLinks() throws Exception {
		final MainActivity main = launch().get();
		main.findViewById(R.id.menu_bottom_4).performClick();
		// The phone comes from the saved config, while the nickname, commission figures and logo
		// come later from the server, hence the waits.
		assertEquals("13800138000", ((TextView) main.findViewById(R.id.user_phone)).getText().toString());
		assertTrue(shows((View) main.findViewById(R.id.qr_code).getParent(), "二维码"));
		waitFor(() -> "金牌会员".equals(((TextView) main.findViewById(R.id.user_nickname)).getText().toString()));
		assertEquals("分销佣金：12.80", ((TextView) main.findViewById(R.id.tv_fx_money)).getText().toString());
		assertEquals("店铺利润：3.50", ((TextView) main.findViewById(R.id.tv_fx_shop)).getText().toString());
		final ImageView logo = (ImageView) main.findViewById(R.id.mine_logo);
		waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);

		final ListView more = (ListView) main.findViewById(R.id.lv_more);
		// The more list is expected to get two rows from the server, and the first row's icon
		// loads after that.
		waitFor(() -> more.getChildCount() == 2);
		assertEquals("积分商城", ((TextView) more.getChildAt(0).findViewById(R.id.tv_more)).getText().toString());
		final ImageView icon = (ImageView) more.getChildAt(0).findViewById(R.id.iv_more);
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);

		// Expected auto-login token: MD5 of the phone followed by MD5 of the password plus
		// "TOKEN_SALT", here MD5("13800138000" + MD5("abc123TOKEN_SALT")).
		String token = MD5.toMD5("13800138000" + MD5.toMD5("abc123" + "TOKEN_SALT"));
		String auto = "http://portal.example/index.php?c=api&m=autologin&token=" + token + "&rurl=";
		more.performItemClick(more.getChildAt(0), 0, 0);
		assertWeb(main, auto + "http%3A%2F%2Fwww.shop.example%2Fjifen");
		// Each link is expected to open WebActivity with the auto-login URL whose rurl is the
		// URL-encoded portal query, for example c=user&m=qrcode becoming c%3Duser%26m%3Dqrcode.
		int[] links = { R.id.qr_code, R.id.ll_fx, R.id.ll_myshop, R.id.ll_take_money, R.id.ll_over_money };
		String[] rurls = { "c%3Duser%26m%3Dqrcode", "c%3Duser%26m%3Dfenxiao", "c%3Dseller%26m%3Dindex",
				"c%3Duser%26m%3Dcommission", "c%3Dseller%26m%3Dincomebilling" };
		for (int i = 0; i < links.length; i++) {
			main.findViewById(links[i]).performClick();
			assertWeb(main, auto + "http%3A%2F%2Fportal.example%2Findex.php%3F" + rurls[i]);
		}
		main.findViewById(R.id.user_balance).performClick();
		assertEquals(BalanceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.user_setting).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingBeforeThePagesGetTheirAnswersIsQuiet() throws Exception {
		// The latch makes the delayed server from answeringAfter hold every request until the
		// activity has been destroyed.
		CountDownLatch go = new CountDownLatch(1);
		HttpServer late = answeringAfter(go);
		// Blanks the hotline, so that seeing it set again shows the info reply was handled.
		UserConfig.instance().hotline = "";
		ActivityController<MainActivity> controller = launch();
		MainActivity main = controller.get();
		TextView nickname = (TextView) main.findViewById(R.id.user_nickname);
		ListView more = (ListView) main.findViewById(R.id.lv_more);
		ViewPager ads = (ViewPager) main.findViewById(R.id.viewpager);
		// Destroys the activity before releasing any reply.
		controller.pause().stop().destroy();
		go.countDown();
		// The hotline and nickname show the replies were processed; the next wait keeps running
		// the looper for another 500 ms before checking that neither adapter was set.
		waitFor(() -> "400-800-1234".equals(UserConfig.instance().hotline) && "金牌会员".equals(nickname.getText().toString()));
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		// The answers came, but the pages that had left built no ad pager and no "more" list.
		assertEquals(null, more.getAdapter());
		assertEquals(null, ads.getAdapter());
		// Stops the delayed server at once; the base class's @After stops the backend itself.
		late.stop(0);
	}

	/**
	 * Asserts that the next started activity is WebActivity and carries the given url extra.
	 */
	private static void assertWeb(MainActivity main, String url) {
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(url, next.getStringExtra("url"));
	}
}
