/*
 * Hosts the app's main screen: six fragments in a paged view, five bottom-menu buttons that switch
 * pages, and a back key that walks web history before exiting. onCreate's order matters.
 * initVariables sets the static instance and fills the fragment list. The views are then looked
 * up, followed by initListener, loadData (which builds the page adapter from that list), flush
 * (which relies on instance), and finally the call-log observer that reports to the history
 * fragment. mHandler is the message hub other code reaches through instance(): it forwards network
 * state to the dialer fragment, shows or hides the bottom menu, and closes the double-press exit
 * window.
 */
package com.zalsatix.activity;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalsatix.R;
import com.zalsatix.adapter.FragmentAdapter;
import com.zalsatix.entity.UserConfig;
import com.zalsatix.fragment.ContactFragment;
import com.zalsatix.fragment.DialerFragment;
import com.zalsatix.fragment.FoundFragment;
import com.zalsatix.fragment.HistoryFragment;
import com.zalsatix.fragment.MineFragment;
import com.zalsatix.fragment.ShopFragment;
import com.zalsatix.listener.MainFragmentChangeListener;
import com.zalsatix.net.LoadPhone;
import com.zalsatix.observer.CallLogObserver;
import com.zalsatix.tools.CallsLogUtils;
import com.zalsatix.tools.NetWorkUtils;
import com.zalsatix.tools.SystemBarTintManager;
import com.zalsatix.ui.CustomViewPager;
import com.zalsatix.ui.UpdateManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
	/**
	 * Message codes for mHandler. The numpad pair toggles the bottom menu, and EXIT_INFO closes
	 * the exit window.
	 */
	public static final int SHOW_NUMPAD = 1098;
	public static final int DISMISS_NUMPAD = 1099;
	public static final int EXIT_INFO = 1010;

	/**
	 * Set to the newest MainActivity in initVariables and not reset in this class. isInstanciated
	 * reports whether one has been created.
	 */
	private static MainActivity instance;
	/** Fragments **/
	private DialerFragment f1;
	private ContactFragment f2;
	private FoundFragment f3;
	private MineFragment f4;
	private HistoryFragment f5;
	private ShopFragment f6;
	

	private RelativeLayout menu_bottom_1, menu_bottom_2, menu_bottom_3, menu_bottom_4, menu_bottom_5;

	public static MainActivity instance() {
		return instance;
	}

	public static final boolean isInstanciated() {
		return instance != null;
	}

	/**
	 * Only on KitKat and later: makes the status bar translucent and tints it with the app colour
	 * through SystemBarTintManager.
	 */
	private void initSystemBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			// 创建状态栏的管理实例
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// 激活状态栏设置
			tintManager.setStatusBarTintEnabled(true);
			// 设置一个颜色给系统栏
			tintManager.setStatusBarTintResource(R.color.main_app_color);

		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets the translucent-status bit and AND with its complement clears it, leaving
			// the other window flags unchanged.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private LinearLayout menu_bottom;

	/**
	 * The list order fixes the page indices: 0 dialer, 1 contacts, 2 found, 3 mine, 4 history, 5
	 * shop. Clearing first keeps a repeated call from appending a second set.
	 */
	public void initVariables() {
		instance = this;

		try {
			list_fragment.clear();

			f1 = new DialerFragment();
			f2 = new ContactFragment();
			f3 = new FoundFragment();
			f4 = new MineFragment();
			f5 = new HistoryFragment();
			f6 = new ShopFragment();

			list_fragment.add(f1);
			list_fragment.add(f2);
			list_fragment.add(f3);
			list_fragment.add(f4);
			list_fragment.add(f5);
			list_fragment.add(f6);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private ImageView image_1;
	private CustomViewPager main_fragment;
	private FragmentAdapter fadapter;
	private List<Fragment> list_fragment = new ArrayList<Fragment>();

	private CallLogObserver callLogObserver;
	/**
	 * Drives the BOTTOM_1 toggle between the dialer and history pages.
	 */
	private boolean showCallHistory = false;
	/**
	 * True for two seconds after the first back press; a second press within that window exits.
	 */
	private boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed in every case, because flag stays true and super.onKeyDown
			// is not called for it. A web page with history steps back instead of counting toward
			// exit.
			if (HttpBackListener()) {
				if (!isExit) {
					isExit = true;
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					Message msg = new Message();
					msg.what = EXIT_INFO;
					// EXIT_INFO arrives after 2000 ms and sets isExit back to false.
					mHandler.sendMessageDelayed(msg, 2000);
				} else {
					finish();
					// System.exit ends the whole process after finishing, not just this activity.
					System.exit(0);
				}
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Returns true only when the current page has no web history left to go back through, or is
	 * not one of the web pages 2 and 5.
	 */
	private boolean HttpBackListener() {
		boolean backTrue = false;
		if (main_fragment.getCurrentItem() == 2) {// 发现
			// Page 2 goes back through the fragment's own goBack, page 5 directly through its
			// WebView.
			if (f3.mWebView.canGoBack()) {
				f3.goBack();
			} else {
				backTrue = true;
			}
		} else if (main_fragment.getCurrentItem() == 5) {// 商城
			if (f6.mWebView.canGoBack()) {
				f6.mWebView.goBack();
			} else {
				backTrue = true;
			}
		} else {
			backTrue = true;
		}
		return backTrue;
	}

	@Override
	protected void onDestroy() {
		try {
			// After this the list is null; mHandler's network cases catch the resulting exception.
			getContentResolver().unregisterContentObserver(callLogObserver);
			CallsLogUtils.instance().clear();
			if (list_fragment != null) {
				list_fragment.clear();
				list_fragment = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initSystemBar();
		// This must come before loadData, which builds the adapter from the list filled here. It
		// must also come before flush, which reaches mHandler through instance.
		initVariables();

		/** 初始底部UI **/
		menu_bottom_1 = findViewById(R.id.menu_bottom_1);
		menu_bottom_2 = findViewById(R.id.menu_bottom_2);
		menu_bottom_3 = findViewById(R.id.menu_bottom_3);
		menu_bottom_4 = findViewById(R.id.menu_bottom_4);
		menu_bottom_5 = findViewById(R.id.menu_bottom_5);

		main_fragment = findViewById(R.id.main_fragment);

		image_1 = findViewById(R.id.image_1);
		menu_bottom = findViewById(R.id.menu_bottom);

		/** 初始事件状态 **/
		initListener();

		loadData();

		flush();
		new LoadPhone(this);
		// The observer gets the history fragment f5 created in initVariables. It is registered on
		// the call-log URI with descendants included, so any call-log change notifies it until
		// onDestroy unregisters it.
		callLogObserver = new CallLogObserver(this, f5);
		getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
	}

	public void initListener() {

		menu_bottom_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeFragment(FragmentsAvailable.BOTTOM_1);
			}
		});
		menu_bottom_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeFragment(FragmentsAvailable.BOTTOM_2);
			}
		});
		menu_bottom_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeFragment(FragmentsAvailable.BOTTOM_3);
			}
		});
		menu_bottom_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeFragment(FragmentsAvailable.BOTTOM_4);
			}
		});
		menu_bottom_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeFragment(FragmentsAvailable.BOTTOM_5);
			}
		});
		main_fragment.setOnPageChangeListener(new MainFragmentChangeListener(this));
	}

	public void loadData() {
		fadapter = new FragmentAdapter(getSupportFragmentManager(), list_fragment);
		main_fragment.setAdapter(fadapter);
		// A limit of 5 with six pages keeps every page alive once created. The fragments' web
		// views and handlers that this class reaches into therefore persist across page switches.
		main_fragment.setOffscreenPageLimit(5);
		main_fragment.setCurrentItem(0);
		selectMenu(FragmentsAvailable.BOTTOM_1);

		/** 判断如果需要进行升级 **/
		UserConfig config = UserConfig.instance();
		if (config.isupdate && config.update_url.length() > 0) { // is update
			String vString = "";
			try {
				vString = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			UpdateManager updateManager = new UpdateManager(MainActivity.this, config.update_url, vString);
			updateManager.checkUpdate();
		}
	}

	/**
	 * Highlights the tapped menu item and moves the pager without a scroll animation. BOTTOM_1
	 * toggles on showCallHistory: at start it is false, so the first tap opens page 4 and sets it
	 * true, and the next tap returns to page 0. Tapping any other item sets it true, so a later
	 * BOTTOM_1 tap opens page 0.
	 */
	public void ChangeFragment(FragmentsAvailable menuToSelect) {

		selectMenu(menuToSelect);
		DialerFragment fragment = (DialerFragment) list_fragment.get(0);
		switch (menuToSelect) {
		case BOTTOM_1:
			if (showCallHistory) {
				main_fragment.setCurrentItem(0, false);
				showCallHistory = false;
			} else {
				main_fragment.setCurrentItem(4, false);
				showCallHistory = true;
			}

			break;
		case BOTTOM_2:
			ContactFragment fragment2 = (ContactFragment) list_fragment.get(1);
			// The contacts page is told to refresh only when arriving from another page, not on a
			// repeated tap.
			if (main_fragment.getCurrentItem() != 1) {

				if (fragment2 != null) {
					fragment2.handler.sendEmptyMessage(ContactFragment.FRESH);
				}
			}
			main_fragment.setCurrentItem(1, false);
			showCallHistory = true;
			break;

		case BOTTOM_3:
			main_fragment.setCurrentItem(2, false);
			showCallHistory = true;
			break;

		case BOTTOM_4:
			main_fragment.setCurrentItem(3, false);
			showCallHistory = true;
			break;
		case BOTTOM_5:
			// BOTTOM_5 maps to page 5, skipping page 4, which only the BOTTOM_1 toggle reaches.
			main_fragment.setCurrentItem(5, false);
			showCallHistory = true;
			break;
		default:
			break;
		}
	}

	public void selectMenu(FragmentsAvailable menuToSelect) {
		resetSelection();
		switch (menuToSelect) {
		case BOTTOM_1:
			menu_bottom_1.setSelected(true);
			break;
		case BOTTOM_2:
			menu_bottom_2.setSelected(true);
			break;
		case BOTTOM_3:
			menu_bottom_3.setSelected(true);
			break;
		case BOTTOM_4:
			menu_bottom_4.setSelected(true);
			break;
		case BOTTOM_5:
			menu_bottom_5.setSelected(true);
			break;

		default:
			break;
		}
	}

	private void resetSelection() {
		menu_bottom_1.setSelected(false);
		menu_bottom_2.setSelected(false);
		menu_bottom_3.setSelected(false);
		menu_bottom_4.setSelected(false);
		menu_bottom_5.setSelected(false);
		// Also restores the default background of image_1, which no branch of selectMenu changes
		// afterwards.
		image_1.setBackgroundResource(R.drawable.bottom_bg_1);
	}

	private void flush() { // 刷新
		// The message is queued on the main thread, so the dialer fragment receives the network
		// state only after onCreate returns and the handler runs.
		if (!NetWorkUtils.isNetWorkAvailable(instance)) {
			instance().mHandler.sendEmptyMessage(DialerFragment.NETWORK_ERROR); // 网络不可用
		} else {
			instance().mHandler.sendEmptyMessage(DialerFragment.NETWORK_AVAILABLE); // 网络可用
		}

	}

	/**
	 * NETWORK_ERROR and NETWORK_AVAILABLE pass the network state on to the dialer page. SHOW_NUMPAD
	 * and DISMISS_NUMPAD show or hide the bottom menu, and EXIT_INFO ends the back-press window.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DialerFragment.NETWORK_AVAILABLE:
				try {
					// Forwards to the dialer fragment's own handler. After onDestroy the list is
					// null, and the exception is ignored here.
					DialerFragment dialer = (DialerFragment) list_fragment.get(0);
					dialer.handler.sendEmptyMessage(DialerFragment.NETWORK_AVAILABLE);
				} catch (Exception e) {
				}
				break;
			case DialerFragment.NETWORK_ERROR:
				try {
					DialerFragment dialer = (DialerFragment) list_fragment.get(0);
					dialer.handler.sendEmptyMessage(DialerFragment.NETWORK_ERROR);
				} catch (Exception e) {
				}
				break;
			case SHOW_NUMPAD:
				menu_bottom.setVisibility(View.VISIBLE);
				break;
			case DISMISS_NUMPAD:
				menu_bottom.setVisibility(View.GONE);
				break;
			case EXIT_INFO:
				// Re-arms the exit prompt so the next back press shows the toast again.
				isExit = false;
				break;
			}
		}
	};

}
