/*
 * Follows page changes of the main ViewPager. It maps the page index to a bottom menu item through
 * MainActivity.selectMenu. Then, for any page but 0, it fetches the DialerFragment at adapter
 * position 0 and posts CLEAN to its handler. This relies on the pager having id main_fragment, a
 * FragmentPagerAdapter, and a DialerFragment at position 0.
 */
package com.zalsatix.listener;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zalsatix.R;
import com.zalsatix.activity.FragmentsAvailable;
import com.zalsatix.activity.MainActivity;
import com.zalsatix.fragment.DialerFragment;

/**
 * Keeps the bottom tab in step with the page shown (pages 0 and 4 are tab 1) and clears the
 * dialer's input when another page is selected.
 */
public class MainFragmentChangeListener implements ViewPager.OnPageChangeListener {

	private MainActivity activity;

	public MainFragmentChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
		case 4:
			activity.selectMenu(FragmentsAvailable.BOTTOM_1);
			break;
		case 1:
			activity.selectMenu(FragmentsAvailable.BOTTOM_2);
			break;
		case 2:
			activity.selectMenu(FragmentsAvailable.BOTTOM_3);
			break;
		case 3:
			activity.selectMenu(FragmentsAvailable.BOTTOM_4);
			break;
		case 5:
			activity.selectMenu(FragmentsAvailable.BOTTOM_5);
			break;
		default:
			break;
		}
		// CLEAN is sent on each selection of a page other than 0, not only when the dialer is
		// left.
		if (position != 0) {
			ViewPager pager = activity.findViewById(R.id.main_fragment);
			// The cast throws ClassCastException if the fragment at position 0 is not a
			// DialerFragment.
			DialerFragment dialer = (DialerFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
			dialer.handler.sendEmptyMessage(DialerFragment.CLEAN);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
