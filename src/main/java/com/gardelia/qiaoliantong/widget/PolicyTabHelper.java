/*
 * Keeps a TabLayout's tab labels in step with a list of policy channels. updateChannels empties
 * the held list in place, fills it from the given one and relabels tabs by position, so tab i
 * shows channel i's name. Each tab gets its padded custom view the first time it is labelled.
 */
package com.gardelia.qiaoliantong.widget;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.PolicyChannel;
import com.gardelia.qiaoliantong.utils.ValidationUtils;

import java.util.List;

public class PolicyTabHelper {
    private TabLayout tabLayout;
    private List<PolicyChannel> channels;

    public PolicyTabHelper(TabLayout tabLayout, List<PolicyChannel> channels) {
        this.channels = channels;
        this.tabLayout = tabLayout;
    }

    /**
     * Tabs past the tab count come back null from getTabAt and are skipped, so extra channels get
     * no label. Tabs past the channel count keep their old text.
     */
    private void refreshTabs() {
        if (ValidationUtils.isEmptyList(channels)) {
            return;
        }
        for (int i = 0; i < channels.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.my_view_home_tab);
                    tab.getCustomView().setPadding(DensityUtils.dpToPx(MyApp.instance, 20), 0, DensityUtils.dpToPx(MyApp.instance, 20), 0);
                }
                View customView = tab.getCustomView();
                TextView textView = customView.findViewById(R.id.tvNewsRecommend);
                textView.setText(channels.get(i).getName());
            }
        }
    }

    public void clearChannels() {
        channels.clear();
    }

    public void updateChannels(List<PolicyChannel> channels) {
        clearChannels();
        this.channels.addAll(channels);
        refreshTabs();
    }
}
