/*
 * Shows one institution's details as HTML in a web view and offers a share menu. The institution
 * id comes from the intent's "id" extra and is passed to OrgInstitutionManager.loadFirst. If that
 * lookup finds a record, its details string is rendered with JavaScript enabled. Selecting any
 * menu item shares the loaded institution through the base class's doShare.
 */
package com.gardelia.qiaoliantong.ui.service.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.OrgInstitutionManager;
import com.gardelia.qiaoliantong.entity.OrgInstitution;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.widget.WebViewEx;

public class AllianceDetailActivity extends BaseActivity {

    String allianceId;

    OrgInstitution institution;
    @BindView(R.id.web)
    WebViewEx mWeb;
    OrgInstitutionManager orgManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_alliance_detail);
        ButterKnife.bind(this);

        Bundle args = getIntent().getExtras();
        if (args != null) {
            // Without extras, allianceId stays null and is still passed to loadFirst.
            allianceId = args.getString("id");
        }

        initViews();
    }

    void initViews() {
        setCenterTitle(R.string.alliance_detail_title, true);
        loadInstitution();
    }


    void loadInstitution() {
        orgManager = new OrgInstitutionManager();
        institution = orgManager.loadFirst(allianceId);
        // Removes any object exposed under that name before JavaScript is enabled, so page scripts
        // cannot reach it.
        mWeb.removeJavascriptInterface("adrimagelistener");
        WebSettings webSettings = mWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // When the lookup returns null, nothing is loaded and the web view stays blank.
        if (institution != null) {
            mWeb.loadDataWithBaseURL(null, institution.getDetails(), "text/html", "utf-8", null);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qlt_share_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is not checked, so every menu item triggers sharing and is reported as
        // handled.
        shareAlliance();
        return true;
    }

    private void shareAlliance() {
        // Passes institution exactly as loaded, which is null when the lookup found nothing.
        doShare(894, 2, institution);
    }

}
