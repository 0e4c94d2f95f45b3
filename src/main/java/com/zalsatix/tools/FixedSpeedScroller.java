package com.zalsatix.tools;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {
	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}
	public void setmDuration(int duration) { }
}
