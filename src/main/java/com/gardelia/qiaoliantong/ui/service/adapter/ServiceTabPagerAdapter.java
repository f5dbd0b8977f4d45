/*
 * Two-page pager with a fixed count of 2: page 0 is the incubator list and every other position
 * gives the investor list. Each getItem call creates a new fragment instance.
 */
package com.gardelia.qiaoliantong.ui.service.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gardelia.qiaoliantong.ui.service.list.IncubatorListFragment;
import com.gardelia.qiaoliantong.ui.service.list.InvestorListFragment;

public class ServiceTabPagerAdapter extends FragmentPagerAdapter {


    public ServiceTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new IncubatorListFragment();
                break;
            // Because getCount returns 2, this branch is reached only for position 1.
            default:
                fragment = new InvestorListFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

}
