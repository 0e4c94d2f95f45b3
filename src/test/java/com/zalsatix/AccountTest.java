/*
 * Drives the login, registration, forgotten-password, change-password and logout screens under
 * Robolectric against the backend the base class starts, relying on its stored account 13800138000
 * with password abc123. Input is typed and buttons are clicked directly. Anything that waits on a
 * server answer goes through waitFor, which idles the main looper until a toast, dialog or started
 * activity shows up. Verification codes are read back from the value the app stores under vcode,
 * and some tests point the app at a server from answering that returns fixed JSON.
 */
package com.zalsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalsatix.activity.ForgetActivity;
import com.zalsatix.activity.LoginActivity;
import com.zalsatix.activity.MainActivity;
import com.zalsatix.activity.RegisterActivity;
import com.zalsatix.activity.RetakePwdActivity;
import com.zalsatix.activity.SettingActivity;
import com.zalsatix.activity.WebActivity;
import com.zalsatix.entity.Configure;
import com.zalsatix.entity.UserConfig;
import com.zalsatix.net.AppActionImpl;
import com.zalsatix.tools.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** Log in, register, forgotten password, change password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void waitToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void waitStarted(Activity a, Class<?> cls) throws Exception {
		// Peeks first so waiting does not consume the intent, then takes it, so a later call only
		// sees activities started afterwards.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(cls.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private static String dialogText() {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// An empty string before any dialog exists keeps the waitFor conditions false instead of
		// throwing.
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	private String sentCode() {
		// The stored value is the phone followed by the code, as 137001370001234 for 13700137000
		// and 1234, so callers take substring(11) to drop the 11-digit number.
		return (String) SPUtils.get(app, "vcode", "");
	}

	/**
	 * Returns without waiting; each caller waits for the toast or started activity it expects.
	 */
	private LoginActivity login(String phone, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.edit_phone, phone);
		type(a, R.id.edit_password, pwd);
		click(a, R.id.login_commit);
		return a;
	}

	@Test
	public void logIn() throws Exception {
		LoginActivity a = login("13800138000", "abc123");
		waitStarted(a, MainActivity.class);
		// A successful login also leaves a shop session cookie of the form shop_session= followed
		// by word characters.
		assertTrue(((String) SPUtils.get(app, "shop_cookies", "")).matches("shop_session=\\w+"));
		UserConfig.instance().getUserConfig(app);
		assertTrue(UserConfig.instance().isLogin);
		assertEquals("abc123", UserConfig.instance().password);
	}

	@Test
	public void register() throws Exception {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.edit_phone, "13700137000");
		click(a, R.id.register_key);
		waitToast("验证码已发送");
		assertTrue(((TextView) a.findViewById(R.id.register_key)).getText().toString().startsWith("倒计时("));
		type(a, R.id.edit_key, sentCode().substring(11));
		// Ticks the agreement box; without it the next step is refused with the please-agree toast
		// checked in errorsTheScreensTellApart.
		click(a, R.id.register_check);
		assertTrue(a.findViewById(R.id.register_check).isSelected());
		click(a, R.id.login_next);
		assertEquals(View.VISIBLE, a.findViewById(R.id.relative_input2).getVisibility());
		type(a, R.id.edit_passworld, "new123");
		type(a, R.id.edit_repassworld, "new12");
		click(a, R.id.register_commit);
		// The mismatch is caught on the screen itself, so the toast is there without waiting.
		assertEquals("密码必须一致", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edit_repassworld, "new123");
		click(a, R.id.register_commit);
		waitStarted(a, MainActivity.class);
		assertTrue(((String) SPUtils.get(app, "shop_cookies", "")).startsWith("shop_session="));
		click(a, R.id.register_protocol);
		// waitStarted already took the MainActivity intent, so the next one is the agreement page.
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").contains("agreement.php"));
	}

	@Test
	public void forgottenPassword() throws Exception {
		ForgetActivity a = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		type(a, R.id.edit_phone, "13800138000");
		type(a, R.id.edit_code, "vcode");
		click(a, R.id.login_new);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		click(a, R.id.login_code);
		waitToast("验证码已发送");
		type(a, R.id.edit_code, sentCode().substring(11));
		type(a, R.id.edit_phone, "13900139000");
		click(a, R.id.login_new);
		// The sent code is tied to its phone, so the right code with another number still fails.
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edit_phone, "13800138000");
		click(a, R.id.login_new);
		waitToast("你的密码是：abc123");
	}

	@Test
	public void codeButtonComesBackAfterTheScreenWasLeft() {
		ActivityController<?>[] screens = { Robolectric.buildActivity(RegisterActivity.class).setup(),
				Robolectric.buildActivity(ForgetActivity.class).setup() };
		int[] buttons = { R.id.register_key, R.id.login_code };
		for (int i = 0; i < screens.length; i++) {
			Activity a = (Activity) screens[i].get();
			type(a, R.id.edit_phone, "13800138000");
			click(a, buttons[i]);
			screens[i].pause().stop();
			ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
			screens[i].restart().resume();
			assertEquals("获取验证码", ((TextView) a.findViewById(buttons[i])).getText().toString());
			assertTrue(a.findViewById(buttons[i]).isClickable());
		}
	}

	@Test
	public void changePassword() throws Exception {
		saveUser("13800138000", "abc123");
		RetakePwdActivity a = Robolectric.buildActivity(RetakePwdActivity.class).setup().get();
		type(a, R.id.et_old_pwd, "abc123");
		type(a, R.id.et_new_pwd, "xyz789");
		click(a, R.id.retake_commit);
		waitFor(() -> dialogText().startsWith("修改密码成功"));
		UserConfig.instance().getUserConfig(app);
		assertEquals("xyz789", UserConfig.instance().password);
		String[] shop = new String[1];
		// Retries the shop login until it accepts the new password; shop[0] is cleared each round
		// so the inner wait sees only that round's answer.
		waitFor(() -> {
			shop[0] = null;
			new AppActionImpl(app).LoginShop("13800138000", "xyz789", r -> shop[0] = r.optString("result"), null);
			waitFor(() -> shop[0] != null);
			return "0".equals(shop[0]);
		});
	}

	@Test
	public void logOut() throws Exception {
		saveUser("13800138000", "abc123");
		SPUtils.put(app, "shop_cookies", "shop_session=1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(s, R.id.setting_exit);
		assertTrue(main.isFinishing());
		assertTrue(s.isFinishing());
		// The default x would come back for a missing key, so an empty string shows the cookie was
		// stored as empty.
		assertEquals("", SPUtils.get(app, "shop_cookies", "x"));
		UserConfig.instance().getUserConfig(app);
		assertFalse(UserConfig.instance().isLogin);
	}

	@Test
	public void errorsTheScreensTellApart() throws Exception {
		saveUser("13800138000", "abc123");
		RetakePwdActivity t = Robolectric.buildActivity(RetakePwdActivity.class).setup().get();
		type(t, R.id.et_old_pwd, "abc123");
		// Three characters with a hyphen, outside the 6 to 15 letters-or-digits rule the toast
		// states.
		type(t, R.id.et_new_pwd, "x-1");
		click(t, R.id.retake_commit);
		assertEquals("请输入6-15位数字或者字母的密码", ShadowToast.getTextOfLatestToast());
		type(t, R.id.et_old_pwd, "bad999");
		type(t, R.id.et_new_pwd, "xyz789");
		click(t, R.id.retake_commit);
		waitFor(() -> dialogText().equals("原密码错误！请重新输入!"));
		UserConfig.instance().exit(app);

		// Ten digits, rejected on the screen without a request.
		login("1380013800", "abc123");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		login("13600136000", "abc123");
		waitToast("账号未注册");
		login("13800138000", "wrong1");
		waitToast("密码错误！");

		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(r, R.id.edit_phone, "13700137000");
		// Seeds the stored code directly as phone plus 1234, so no send round trip is needed.
		SPUtils.put(app, "vcode", "137001370001234");
		type(r, R.id.edit_key, "4321");
		click(r, R.id.login_next);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(r, R.id.edit_key, "1234");
		click(r, R.id.login_next);
		assertEquals("请同意注册协议", ShadowToast.getTextOfLatestToast());

		ForgetActivity f = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		type(f, R.id.edit_phone, "13800138000");
		type(f, R.id.edit_code, "0000");
		click(f, R.id.login_new);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		// With the backend stopped the request cannot connect and the generic failure toast
		// appears.
		server.stop();
		login("13800138000", "abc123");
		waitToast("请求失败，请稍后再试");
	}

	/** Points the app at a server that answers each call named with its JSON, any other with 404. */
	private static HttpServer answering(String... callsAndJson) throws Exception {
		// Port 0 lets the system pick a free port; this server takes over Configure.server_url
		// while the base class's backend keeps running until @After.
		HttpServer fake = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		fake.createContext("/", ex -> {
			byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
			int status = 404;
			// Arguments come as path and JSON pairs; a later pair for the same path wins, and any
			// unmatched path gets 404 with body {}.
			for (int i = 0; i < callsAndJson.length; i += 2) {
				if (ex.getRequestURI().getPath().equals("/" + callsAndJson[i])) {
					body = callsAndJson[i + 1].getBytes(StandardCharsets.UTF_8);
					status = 200;
				}
			}
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		fake.start();
		Configure.server_url = "http://localhost:" + fake.getAddress().getPort();
		return fake;
	}

	@Test
	public void answersWithoutResultAndShopLoginFailureAreReported() throws Exception {
		// Answers of {} carry no result field, which both login and register report with the
		// contact-support failure toast.
		HttpServer fake = answering("Login", "{}", "Register", "{}");
		login("13800138000", "abc123");
		waitToast("请求失败，请联系客服！");
		ShadowToast.reset();
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(r, R.id.edit_phone, "13700137000");
		type(r, R.id.edit_passworld, "new123");
		type(r, R.id.edit_repassworld, "new123");
		click(r, R.id.register_commit);
		waitToast("请求失败，请联系客服！");
		fake.stop(0);

		// Login now succeeds but there is no shop login path, so that call gets 404; the failure
		// toast must appear and the latest dialog must no longer be showing.
		fake = answering("Login", "{\"result\":\"0\",\"uid\":\"1000\"}");
		login("13800138000", "abc123");
		waitToast("请求失败，请稍后再试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		fake.stop(0);
	}
}
