/*
 * Lists the organisations of one country, named by the intent's "country_name" extra. A loading
 * state is shown first, then the adapter is installed. After that, an AsyncTask on the shared
 * worker pool calls CountryAllianceManager.loadFirst off the main thread. Back on the main thread,
 * the task fills the adapter from the alliance list array and switches the layout to its content.
 * The manager, adapter and loading layout are fields because the anonymous task reaches them after
 * ensureContentView has returned.
 */
package com.gardelia.qiaoliantong.ui.service.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.async.ThreadPools;
import com.gardelia.qiaoliantong.bll.entitymanager.CountryAllianceManager;
import com.gardelia.qiaoliantong.entity.CountryAlliance;
import com.gardelia.qiaoliantong.ui.base.activity.BaseListActivity;
import com.gardelia.qiaoliantong.ui.service.adapter.CountryOrgAdapter;
import com.gardelia.qiaoliantong.utils.ListUtils;
import com.gardelia.qiaoliantong.widget.LoadingLayout;

public class CountryOrgListActivity extends BaseListActivity {

    String countryName;
    CountryOrgAdapter countryOrgAdapter;

    CountryAllianceManager countryManager;
    @BindView(R.id.loadingLayout)
    LoadingLayout mLoadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_country_org_list);
        ButterKnife.bind(this);

        Bundle args = getIntent().getExtras();
        if (args != null) {
            // Without extras, countryName stays null, which then serves as both the title and the
            // lookup key.
            countryName = args.getString("country_name");
        }

        initViews();
    }

    void initViews() {
        setCenterTitle(countryName, true);
        // The loading state is shown before the background task starts, so it stays visible until
        // showResult switches to content.
        mLoadingLayout.showLoading();
        ensureContentView();
    }

    void ensureContentView() {
        countryManager = new CountryAllianceManager();
        countryOrgAdapter = new CountryOrgAdapter(this);
        // The adapter is installed before the task runs, so the result always has a list to fill.
        setAdapter(countryOrgAdapter);


        // executeOnExecutor sends the task to the app's worker pool rather than AsyncTask's
        // default executor. doInBackground runs on that pool, and onPostExecute runs on the main
        // thread.
        new AsyncTask<Void, Void, CountryAlliance>() {
            @Override
            protected CountryAlliance doInBackground(Void... params) {
                return loadCountry(params);
            }

            protected CountryAlliance loadCountry(Void... params) {
                return countryManager.loadFirst(countryName);
            }


            @Override
            protected void onPostExecute(CountryAlliance countryAlliance) {
                showResult(countryAlliance);
            }

            protected void showResult(CountryAlliance alliance) {
                // Skips all view work if the activity is already finishing when the result
                // arrives.
                if (isFinishing())
                    return;
                // A null result leaves the list empty. The content is still shown, so the loading
                // indicator never stays up forever.
                if (alliance != null) {
                    countryOrgAdapter.setItems(ListUtils.arrayToList(alliance.getAllianceList()));
                }
                mLoadingLayout.showContent();
            }
        }.executeOnExecutor(ThreadPools.getWorkerPool());
    }
}
