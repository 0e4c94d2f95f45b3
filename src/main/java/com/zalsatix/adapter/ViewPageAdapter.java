/*
 * Feeds the ad carousel: each page is one of the given image views, filled in the background with
 * the picture at its ad's content address. Both lists must be non-empty. The modulo in
 * instantiateItem maps every position onto an ad.
 */
package com.zalsatix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalsatix.entity.AdBean;
import com.zalsatix.tools.AsyncBitmapLoader;

import java.util.List;

/**
 * The ad pager over n+2 views: page p shows ad p-1, page 0 the last ad and page n+1 the first.
 */
public class ViewPageAdapter extends PagerAdapter {

	private List<View> views;
	private List<AdBean> ads;
	private Context context;
	private AsyncBitmapLoader bitmaploader = new AsyncBitmapLoader();

	public ViewPageAdapter(List<View> views, List<AdBean> ads, Context context) {
		this.views = views;
		this.ads = ads;
		this.context = context;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = (ImageView) views.get(position);
		// With 3 ads, position 0 gives (0+2)%3 = 2, the last ad; position 1 gives 0; position 4
		// gives (4+2)%3 = 0, the first ad. An empty ads list makes the modulo throw.
		AdBean ad = ads.get((position + ads.size() - 1) % ads.size());
		// loadBitmap does not read its first argument. The callback runs later on the main thread,
		// and a null bitmap from a failed fetch leaves the view's current image.
		bitmaploader.loadBitmap("", context, view, ad.content, new AsyncBitmapLoader.ImageCallBack() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		// The view joins the container here and leaves it in destroyItem. The returned view is the
		// key that isViewFromObject compares by identity.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
