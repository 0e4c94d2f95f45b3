package com.zalsatix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The index bar: "#" and A to Z top to bottom in 27 equal strips, the letters that have contacts
 * in dark and the others in light grey.
 */
public class ContactView extends View {
	public String str = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private Map<String, Integer> map = new HashMap<String, Integer>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Marks the letters that are keys of map. */
	public void setData(Map<String, Integer> map) {
		this.map = map;
		invalidate();
	}

	/** Keeps the height a multiple of 27, so the drawn strips are the ones ContactFragment's touch reads. */
	@Override
	public void layout(int l, int t, int r, int b) {
		super.layout(l, t, r, b - (b - t) % 27);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float strip = getHeight() / 27f;
		paint.setTextSize(Math.min(strip * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < 27; i++) {
			String key = str.substring(i, i + 1);
			paint.setColor(map.containsKey(key) ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xBB, 0xBB, 0xBB));
			canvas.drawText(key, getWidth() / 2f, strip * (i + 0.8f), paint);
		}
	}
}
