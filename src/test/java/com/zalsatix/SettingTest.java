/*
 * Tests the settings screen with the account 13800138000 saved first. The backend offers an update
 * whose package is stubs/backend/files/zalsatix.apk, which the first test downloads and compares
 * byte for byte. Stopping the backend before opening leaves the update check unanswered, so the
 * mark stays hidden and the button reports the latest version. The entry buttons are checked by
 * the activities they start, and the share by its logged message.
 */
package com.zalsatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalsatix.activity.AboutActivity;
import com.zalsatix.activity.CallSetActivity;
import com.zalsatix.activity.HelpActivity;
import com.zalsatix.activity.RetakePwdActivity;
import com.zalsatix.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Settings with version, update check and download, entries and the WeChat share. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AppTestBase {

	private SettingActivity open() {
		saveUser("13800138000", "abc123");
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void updateDownloadsAndInstalls() throws Exception {
		SettingActivity s = open();
		assertEquals("1.0", ((TextView) s.findViewById(R.id.setting_version)).getText().toString());
		View mark = s.findViewById(R.id.setting_up_info);
		// The update mark turns visible once the check's answer arrives.
		waitFor(() -> mark.getVisibility() == View.VISIBLE);
		s.findViewById(R.id.setting_update).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download runs off the main thread, so the install intent is polled for.
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		Intent install = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data is a file URI, so its path is the downloaded file.
		assertArrayEquals(Files.readAllBytes(new File("stubs/backend/files/zalsatix.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void noUpdateSaysLatest() {
		server.stop();
		SettingActivity s = open();
		s.findViewById(R.id.setting_update).performClick();
		assertEquals("已经是最新版本！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, s.findViewById(R.id.setting_up_info).getVisibility());
	}

	@Test
	public void entriesOpenScreensAndShare() {
		SettingActivity s = open();
		int[] ids = { R.id.setting_help, R.id.setting_about, R.id.setting_callset, R.id.setting_retake };
		Class<?>[] screens = { HelpActivity.class, AboutActivity.class, CallSetActivity.class, RetakePwdActivity.class };
		for (int i = 0; i < ids.length; i++) {
			s.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		}
		s.findViewById(R.id.setting_recommend).performClick();
		// The share call logs its parameters under this tag; the first entry must hold the app
		// name in 【】 as title and the signup link with the user's phone.
		String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
		assertTrue(shared, shared.contains("title=【" + s.getString(R.string.app_name) + "】"));
		assertTrue(shared, shared.contains("zhuce.asp?tgid=13800138000"));
	}
}
