package com.zalsatix.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class AsyncBitmapLoader {
	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}
	public Bitmap loadBitmap(String path, Context context, ImageView imageView, String url, ImageCallBack callBack) { return null; }
}
