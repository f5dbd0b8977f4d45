/*
 * Exposes ViewPager's page-change listener under a widget-package type and adds no methods.
 */
package com.gardelia.qiaoliantong.widget;

import android.support.v4.view.ViewPager;

public interface ViewPagerChangeListener extends ViewPager.OnPageChangeListener {
}
