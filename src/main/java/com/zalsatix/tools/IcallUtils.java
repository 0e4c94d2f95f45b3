package com.zalsatix.tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;
import java.util.Random;

public class IcallUtils {

	/** An 11-digit mobile number starting with 1. */
	public static boolean isPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** Letters and digits only. */
	public static boolean isPwd(String pwd) {
		return pwd != null && pwd.matches("[A-Za-z0-9]+");
	}

	public static boolean isNull(String str) {
		return Util.isNull(str);
	}

	/** A random four-digit code. */
	public static String getVCodeStr() {
		return String.valueOf(1000 + new Random().nextInt(9000));
	}

	/** The amount with two decimals; the text as given when it is no number. */
	public static String getTuoPointStr(String str) {
		try {
			return new BigDecimal(str.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return str;
		}
	}

	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Screen width and height in pixels. */
	public static int[] getpx(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
