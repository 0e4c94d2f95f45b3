package com.zalsatix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.zalsatix.entity.AdBean;

import java.util.List;

public class ViewPageAdapter extends PagerAdapter {
	public ViewPageAdapter(List<View> views, List<AdBean> ads, Context context) {
	}
	public int getCount() { return 0; }
	public boolean isViewFromObject(View view, Object object) { return view == object; }
}
