package com.zalsatix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

import com.zalsatix.entity.Configure;
import com.zalsatix.entity.UserConfig;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** Starts the replacement backend for each test and points the app's server setting at it. */
public abstract class AppTestBase {

	protected BackendServer server;
	protected Application app;

	@Before
	public void startBackend() throws Exception {
		server = new BackendServer(new File("stubs/backend"), 0).start();
		Configure.server_url = server.getBaseUrl();
		app = RuntimeEnvironment.getApplication();
		UserConfig.instance().getUserConfig(app);
		UserConfig.instance().isupdate = false;
		UserConfig.instance().update_url = "";
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** Points the app at a server that waits for go, then answers as the backend does. */
	protected HttpServer answeringAfter(CountDownLatch go) throws Exception {
		HttpServer late = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		late.createContext("/", ex -> {
			try {
				go.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + ex.getRequestURI()).openConnection();
			byte[] body = c.getInputStream().readAllBytes();
			ex.sendResponseHeaders(c.getResponseCode(), body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		late.start();
		Configure.server_url = "http://localhost:" + late.getAddress().getPort();
		return late;
	}

	/** Saves a logged-in user as the login screen does. */
	protected void saveUser(String phone, String password) {
		UserConfig config = UserConfig.instance();
		config.phone = phone;
		config.password = password;
		config.uid = "1000";
		config.isLogin = true;
		config.saveUserConfig(app);
	}

	/** Whether a TextView in view's tree that the user can see says word. */
	protected static boolean shows(View view, String word) {
		if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
			return view.isShown();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), word)) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper until the condition holds (server answers arrive there), or fails. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
