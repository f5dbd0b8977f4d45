/*
 * Wraps findViewById with an unchecked cast to the caller's view type.
 */
package com.gardelia.qiaoliantong.utils;

import android.view.View;

public class ViewFinder {
	public static <T extends View> T findView(View v, int id) {
		return (T) v.findViewById(id);
	}
}
