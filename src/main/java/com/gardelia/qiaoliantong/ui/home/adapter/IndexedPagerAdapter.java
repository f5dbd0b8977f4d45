package com.gardelia.qiaoliantong.ui.home.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gardelia.qiaoliantong.ui.home.fragment.IndexedFragment;

/**
 * One IndexedFragment per news channel; page n shows the channel at index n.
 */
public class IndexedPagerAdapter extends FragmentPagerAdapter {
    private int pageCount;

    public IndexedPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new IndexedFragment();
        Bundle args = new Bundle();
        args.putInt("index", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
