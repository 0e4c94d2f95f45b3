package com.zalsatix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
	public FragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
	}
	public Fragment getItem(int position) { return null; }
	public int getCount() { return 0; }
}
