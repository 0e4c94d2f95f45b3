package com.zalsatix.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches pictures off the main thread and keeps them; the callback runs on the main thread.
 */
public class AsyncBitmapLoader {

	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Returns the kept picture at once (and hands it to the callback), else null and fetches it. */
	public Bitmap loadBitmap(String path, Context context, final ImageView imageView,
			final String url, final ImageCallBack callBack) {
		synchronized (cache) {
			Bitmap bitmap = cache.get(url);
			if (bitmap != null) {
				callBack.imageLoad(imageView, bitmap);
				return bitmap;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				if (result != null) {
					synchronized (cache) {
						cache.put(url, result);
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.imageLoad(imageView, result);
					}
				});
			}
		}).start();
		return null;
	}
}
