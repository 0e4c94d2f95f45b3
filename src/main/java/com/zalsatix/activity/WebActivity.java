/*
 * In-app browser built on the Tencent X5 WebView, opening the address passed in the LOAD_URL
 * extra. Before loading, it copies the cookie string saved under "shop_cookies" into the WebView
 * cookie store for the shop host. The chrome and view clients keep the title and progress bar in
 * step with the page, send non-http links to other apps, and pass page file uploads to a system
 * chooser whose result comes back in onActivityResult. Touch and long-press listeners record the
 * last touch point and the pressed link or image, which showPop uses to place a popup. The "more"
 * button offers three actions on the current or starting address.
 */
package com.zalsatix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatix.R;
import com.zalsatix.tools.SPUtils;
import com.zalsatix.ui.MMAlert;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebActivity extends BaseActivity implements View.OnClickListener {

	private TextView web_back, main_title, web_more;
	private ProgressBar web_pg;
	private WebView mWebView;
	private RelativeLayout webtop;
	private WebSettings settings;
	private PopupWindow popwindow;

	/**
	 * Coordinates of the most recent touch inside the WebView; pointY sets where the image popup
	 * appears.
	 */
	private int pointX = 0;
	private int pointY = 0;
	/**
	 * Address of the link or image from the latest long press.
	 */
	private String selected = "";
	/**
	 * Pending upload callback, set in openFileChooser and answered then cleared in
	 * onActivityResult.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 1;

	public static final String LOAD_URL = "url";
	private String main_url = "";

	@Override
	public void initVariables() {
		super.initVariables();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// If the extras exist but lack this key, getString returns null.
			main_url = bundle.getString(LOAD_URL);
		}
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.web_view);

		webtop = this.getView(R.id.webtop);
		web_back = this.getView(R.id.web_back);
		main_title = this.getView(R.id.web_title);
		web_back.setOnClickListener(this);

		web_pg = this.getView(R.id.web_pg);
		mWebView = this.getView(R.id.webview);

		web_more = this.getView(R.id.web_more);
		web_more.setOnClickListener(this);

		initWebView();

		mWebView.loadUrl(main_url);
	}

	@SuppressLint("NewApi")
	private void initWebView() {
		// Cookies are kept as one semicolon-separated string; synCookies splits it into single
		// cookies.
		String mcookies = (String) SPUtils.get(this, "shop_cookies", "");
		synCookies("http://www.shop.example", mcookies);

		settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");

		settings.setBuiltInZoomControls(true);// 设置显示缩放按钮
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);// 使用宽视口
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(getDir("databases", MODE_PRIVATE).getPath());
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setMediaPlaybackRequiresUserGesture(false);

		String url = this.getIntent().getStringExtra(LOAD_URL);
		// The title shows the raw address until onReceivedTitle replaces it with the page title.
		main_title.setText(url);
		mWebView.loadUrl(url);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				main_title.setText(title);
			}

			public void onProgressChanged(WebView view, int progress) {
				// Activity progress runs from 0 to 10000, so page progress 45 becomes 4500.
				WebActivity.this.setProgress(progress * 100);
				// At 100 the bar hides; any lower value shows it again, so a new navigation brings
				// it back.
				if (progress == 100) {
					web_pg.setVisibility(View.GONE);
				} else {
					if (View.GONE == web_pg.getVisibility()) {
						web_pg.setVisibility(View.VISIBLE);
					}
					web_pg.setProgress(progress);
				}
				super.onProgressChanged(view, progress);
			}

			public void onHideCustomView() {
				super.onHideCustomView();
			}

			public View getVideoLoadingProgressView() {
				return super.getVideoLoadingProgressView();
			}

			// Only images are offered, and the callback is kept until the chooser returns.
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);
			}

		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView v, String url) {
				Log.e("jeter", url);
				// 非 http(s) 链接交给系统处理
				if (!url.startsWith("http")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
						// Returning true in both branches stops the WebView from trying to load a
						// scheme it cannot render.
						return true;
					} catch (Exception e) {
					}
					// No app takes the link: the page stays as it is.
					return true;
				} else {
					// False lets the WebView load http and https pages itself.
					return false;
				}
			}

		});
		// These calls run after the earlier settings, so the layout algorithm ends as
		// SINGLE_COLUMN, not NARROW_COLUMNS.
		mWebView.getSettings().setSupportZoom(true);// 对于补支持变焦WebView的页面进行变焦，默认为真。使用setBuiltInZoomControls。
		mWebView.getSettings().setBuiltInZoomControls(true);// 设置支持变焦WebView的显示放大镜按钮。
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setLoadWithOverviewMode(true);

		mWebView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				pointX = (int) event.getX();

				pointY = (int) event.getY();

				// Returning false leaves the event to the WebView, so scrolling and taps still
				// work.
				return false;
			}
		});

		mWebView.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {

				// The hit test names the element under the last touch: links are only recorded,
				// while images also open the popup.
				WebView.HitTestResult result = mWebView.getHitTestResult();
				int type = result.getType();
				switch (type) {

				case WebView.HitTestResult.ANCHOR_TYPE:
					selected = result.getExtra();
					Log.i("TAG", selected);

					break;

				case WebView.HitTestResult.IMAGE_TYPE:

					selected = result.getExtra();

					Log.i("TAG", selected);

					showPop();

					break;

				default:

					break;

				}
				// False lets the WebView's own long-press handling run as well.
				return false;
			}
		});
	}

	public void showPop() {
		// The popup shows the address of the image pressed.
		TextView image = new TextView(this);
		image.setText(selected);
		image.setBackgroundColor(0xFFFFFFFF);
		popwindow = new PopupWindow(image, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;

		int width = popwindow.getWidth();
		int height = popwindow.getHeight();

		int x = width - screenWidth + 10;
		// The popup is centred horizontally, and its y offset is the touch Y plus the title bar
		// height plus the popup height; a touch at y 300 under a 120-pixel bar puts it about 420
		// pixels down.
		popwindow.showAtLocation(mWebView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, pointY
				+ webtop.getHeight() + height);
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);
		// update applies the focus and outside-touch flags to the window that is already showing.
		popwindow.update();
		popwindow.isShowing();

	}

	@Override
	public void loadData() {

	}

	// 重新本地化Cookie
	@SuppressLint("NewApi")
	private void synCookies(String url, String cookies) {
		try {
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);

			// Session cookies are dropped before the stored ones are added, so only the saved
			// login state remains.
			cookieManager.removeSessionCookie();
			// A stored value such as "a=1;b=2" becomes two setCookie calls, "a=1" and "b=2", for
			// the same host.
			String[] cookie = cookies.split(";");
			for (String coo : cookie) {
				cookieManager.setCookie(url, coo);
			}
			// Syncing writes the cookies through, so the WebView's next requests carry them.
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_back:
			finish();
			break;
		case R.id.web_more:
			// Actions are offered only once the WebView has a non-empty current address.
			if (mWebView.getUrl() != null && !mWebView.getUrl().equals("")) {
				showPromptDialog(this, mWebView.getUrl());
			} else {
				Toast.makeText(getApplicationContext(), "暂无链接数据", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	public void showPromptDialog(Context context, final String url) {
		MMAlert.showAlert(context, "",
				context.getResources().getStringArray(R.array.dial_item), null,
				new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {

						// whichButton is the index into dial_item: 0 opens the address in an
						// outside viewer, 1 loads it again here, 2 returns to the starting
						// address; other indices do nothing.
						switch (whichButton) {
						case 0: {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							startActivity(intent);

						}
							break;
						case 1: {
							mWebView.loadUrl(url);
						}
							break;
						case 2: {
							mWebView.loadUrl(main_url);
						}
							break;
						}

					}
				});
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			// Results that arrive with no upload pending are ignored.
			if (null == mUploadMessage)
				return;
			// A cancelled chooser or missing data yields null, which tells the page no file was
			// chosen; clearing the callback lets the next chooser start fresh.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		}

	}
}
