/*
 * Asks whether to update and, on yes, shows an uncancelable progress dialog while a worker thread
 * downloads the URL into the app's external files directory under the URL's last path segment. The
 * worker posts each chunk's percentage, and then the outcome, to a main-looper Handler. That
 * handler moves the ProgressBar, dismisses the dialog and, only when every read and close
 * succeeded, opens the file with the package-installer MIME type. The view fields are set in
 * showDownloadDialog before the thread starts, so the posted tasks find them.
 */
package com.zalsatix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.zalsatix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers the newer version; on yes downloads its package to external storage with a progress
 * dialog and hands the file to the system installer.
 */
public class UpdateManager {

	private Context mContext;
	private String url;
	private String version;

	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	/**
	 * Tied to the main looper, so tasks posted from the download thread change views on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, String url, String version) {
		this.mContext = context;
		this.url = url;
		this.version = version;
	}

	public void checkUpdate() {
		new AlertDialog.Builder(mContext).setTitle("软件更新")
				.setMessage("当前版本V" + version + "，发现新版本，是否立即更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = v.findViewById(R.id.update_progress);
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle("正在更新").setView(v)
				.setCancelable(false).create();
		mDownloadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		File file = new File(mContext.getExternalFilesDir(null), Uri.parse(url).getLastPathSegment());
		boolean done = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int count = 0, n;
			while ((n = is.read(buf)) > 0) {
				fos.write(buf, 0, n);
				count += n;
				// Computed in long so big files can't overflow an int; 2048 of 8192 bytes gives
				// 25, and an unknown length (-1) keeps the bar at 0.
				final int progress = length > 0 ? (int) (count * 100L / length) : 0;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mProgress.setProgress(progress);
					}
				});
			}
			fos.close();
			is.close();
			done = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		final boolean ok = done;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on failure too, since the user cannot cancel the dialog.
				mDownloadDialog.dismiss();
				if (ok) {
					installApk(file);
				}
			}
		});
	}

	private void installApk(File file) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
