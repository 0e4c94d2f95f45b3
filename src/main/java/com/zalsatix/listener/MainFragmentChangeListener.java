package com.zalsatix.listener;

import android.support.v4.view.ViewPager;

import com.zalsatix.activity.MainActivity;

public class MainFragmentChangeListener implements ViewPager.OnPageChangeListener {
	public MainFragmentChangeListener(MainActivity activity) {
	}
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
	public void onPageSelected(int position) { }
	public void onPageScrollStateChanged(int state) { }
}
