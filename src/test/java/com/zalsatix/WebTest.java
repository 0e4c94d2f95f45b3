package com.zalsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zalsatix.activity.WebActivity;
import com.zalsatix.tools.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The web screen. */
@RunWith(RobolectricTestRunner.class)
public class WebTest extends AppTestBase {

	private static final String URL = "http://www.shop.example/goods?id=7";

	private WebActivity open(String url) {
		saveUser("13800138000", "abc123");
		Intent intent = new Intent(app, WebActivity.class);
		if (url != null) {
			intent.putExtra(WebActivity.LOAD_URL, url);
		}
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	private static void choose(WebActivity web, int item) {
		web.findViewById(R.id.web_more).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void loadsAddressWithCookiesAndMoreMenu() {
		SPUtils.put(app, "shop_cookies", "sid=web2;uname=13800138000");
		WebActivity web = open(URL);
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertEquals(URL, view.getUrl());
		assertEquals(URL, ((TextView) web.findViewById(R.id.web_title)).getText().toString());
		assertEquals("sid=web2; uname=13800138000", CookieManager.getInstance().getCookie("http://www.shop.example"));
		assertEquals(View.GONE, web.findViewById(R.id.web_pg).getVisibility());

		String second = "http://www.shop.example/cart";
		view.loadUrl(second);
		choose(web, 0);
		Intent browser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(second, browser.getDataString());
		web.findViewById(R.id.web_pg).setVisibility(View.VISIBLE);
		choose(web, 1);
		assertEquals(second, view.getUrl());
		assertEquals(View.GONE, web.findViewById(R.id.web_pg).getVisibility());
		choose(web, 2);
		assertEquals(URL, view.getText().toString());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void imagePopupShows() {
		WebActivity web = open(URL);
		web.showPop();
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void noAddressAndOtherSchemes() {
		WebActivity web = open(null);
		web.findViewById(R.id.web_more).performClick();
		assertEquals("暂无链接数据", ShadowToast.getTextOfLatestToast());

		WebView view = (WebView) web.findViewById(R.id.webview);
		WebViewClient client = ReflectionHelpers.getField(view, "viewClient");
		assertTrue(client.shouldOverrideUrlLoading(view, "tel:4008001234"));
		assertEquals("tel:4008001234", shadowOf(web).getNextStartedActivity().getDataString());
		assertFalse(client.shouldOverrideUrlLoading(view, URL));
		assertEquals(null, shadowOf(web).getNextStartedActivity());
	}
}
