/*
 * Chooses between API 16 view methods and their older deprecated forms by the runtime SDK level,
 * for setting a background and removing a global layout listener.
 */
package com.gardelia.qiaoliantong.utils;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Expand the class {@link android.support.v4.view.ViewCompat}
 */
public class ViewUtils extends ViewCompat {

	/**
	 * Set the background drawable
	 * @param view {@link android.view.View}
	 * @param drawable the drawable for setting
	 */
	public static void setBackgroundCompat(View view, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= 16) {
			Api16Helper.setBackgroundApi16(view, drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Uses the view's current ViewTreeObserver; pass the same listener instance that was
	 * registered, or nothing is removed.
	 */
	public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		ViewTreeObserver observer = view.getViewTreeObserver();
		if (Build.VERSION.SDK_INT >= 16) {
			Api16Helper.removeGlobalLayoutListenerApi16(observer, listener);
		} else {
			observer.removeGlobalOnLayoutListener(listener);
		}
	}

	@TargetApi(16)
	private static class Api16Helper {
		static void setBackgroundApi16(View view, Drawable drawable) {
			view.setBackground(drawable);
		}

		static void removeGlobalLayoutListenerApi16(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
			observer.removeOnGlobalLayoutListener(listener);
		}
	}
}
