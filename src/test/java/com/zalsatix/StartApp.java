/*
 * Serves as a start command: it starts the backend on a free port, registers the device content
 * provider for the contacts and call-log authorities, opens the login screen and follows one
 * screen it forwards to. It then idles the main looper for about a second so server answers land.
 * Finally it prints each visible text and renders the window to target/screen.png, which needs the
 * native graphics mode.
 */
package com.zalsatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import device.DeviceProvider;

import com.zalsatix.activity.LoginActivity;
import com.zalsatix.entity.Configure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): runs the launcher under Robolectric against the replacement
 * backend on this machine, prints the texts the screen shows and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = new BackendServer(new File("stubs/backend"), 0).start();
		Configure.server_url = server.getBaseUrl();
		System.out.println("backend: " + Configure.server_url);
		Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(DeviceProvider.class, CallLog.AUTHORITY);
		Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent next = shadowOf(screen).getNextStartedActivity();
		// Only one forward is followed; the intent is passed on so the next screen gets its
		// extras.
		if (next != null) {
			screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		// 50 rounds of idle plus a 20 ms sleep give background answers about a second to arrive.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("screen: " + screen.getClass().getSimpleName());
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/screen.png");
		server.stop();
	}

	private static void printTexts(View view) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text prints the hint instead, or null when there is none.
			String s = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + s);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
