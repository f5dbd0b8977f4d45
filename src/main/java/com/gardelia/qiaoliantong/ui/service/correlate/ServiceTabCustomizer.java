/*
 * Replaces each tab's content in a TabLayout with an inflated custom view whose label comes from
 * the general_service_tab_text array. All the work happens in the constructor, so the tabs must
 * already be added when it is built; tabs added later are not customized.
 */
package com.gardelia.qiaoliantong.ui.service.correlate;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.utils.DensityUtils;

public class ServiceTabCustomizer {

    private Context context;
    private TabLayout tabLayout;


    public ServiceTabCustomizer(Context context, TabLayout tabLayout) {
        this.context = context;
        this.tabLayout = tabLayout;
        populateTabs();
    }

    /**
     * 遍历所有 tab
     * 设置 customView
     */
    private void populateTabs() {
        int count = tabLayout.getTabCount();
        String[] tabTextArray = context.getResources().getStringArray(R.array.general_service_tab_text);
        // Each tab is half the screen width: for example, a 1080px screen gives 540.
        int tabWidth = (int) (DensityUtils.getScreenWidth(context) * 0.5);
        // A weight of 1.0 shares any leftover space. This single params object is reused for every
        // tab view.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Tabs that already have a custom view are skipped, so running this again does not
            // replace them.
            if (tab.getCustomView() == null) {
                View view = LayoutInflater.from(context).inflate(R.layout.my_view_service_tab, null);
                TextView tvTab = view.findViewById(R.id.tvServiceTab);
                // The string array needs at least as many entries as there are tabs, or this index
                // goes out of bounds.
                tvTab.setText(tabTextArray[i]);
                view.setLayoutParams(layoutParams);
                tab.setCustomView(view);
            }
        }
    }


}
