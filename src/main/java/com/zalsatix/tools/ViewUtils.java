package com.zalsatix.tools;

import android.app.Activity;
import android.view.View;

public class ViewUtils {

	public interface OnViewUtilsClick {
		void onClick(View v);
	}

	private Activity activity;

	private ViewUtils(Activity activity) {
		this.activity = activity;
	}

	public static ViewUtils getViewUtils(Activity activity) {
		return new ViewUtils(activity);
	}

	public void setOnclick(int id, final OnViewUtilsClick click) {
		activity.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click.onClick(v);
			}
		});
	}
}
