/*
 * Pager that builds one PolicyCateListFragment per page and passes the page index in its arguments
 * under "policy_question". The page count starts at zero, so the pager shows nothing until
 * setCount is called.
 */
package com.gardelia.qiaoliantong.ui.service.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gardelia.qiaoliantong.ui.service.list.PolicyCateListFragment;

public class PolicyQuestionPagerAdapter extends FragmentPagerAdapter{

  private int count;

  public PolicyQuestionPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  public void setCount(int count){
    this.count = count;
    // This makes the pager query getCount again; without it, a changed count is not applied.
    this.notifyDataSetChanged();
  }

  @Override
  public Fragment getItem(int position) {
    // FragmentPagerAdapter calls this only when it has no fragment yet for that position.
    PolicyCateListFragment policyCateListFragment = new PolicyCateListFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("policy_question", position);
    policyCateListFragment.setArguments(bundle);
    return policyCateListFragment;
  }

  @Override
  public int getCount() {
    return count;
  }
}
