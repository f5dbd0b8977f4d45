/*
 * Menu of four rows that each open a list. The leader, domestic and overseas rows open
 * LawyerMembersActivity with "index" 0, 1 and 2, which selects the category there, and the policy
 * row opens PolicyQuestionsActivity.
 */
package com.gardelia.qiaoliantong.ui.service.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;

public class LegalServicesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_legal_service);
        ButterKnife.bind(this);
        setupTitle();
    }

    private void setupTitle() {
        setCenterTitle(R.string.legal_services, true);
    }

    /**
     * One handler serves all four rows, and the view id picks the target.
     */
    @OnClick({R.id.llLeader, R.id.llDomestic, R.id.llOverseas, R.id.llPolicy})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.llLeader: {
                intent.setClass(this, LawyerMembersActivity.class);
                intent.putExtra("index", 0);
                break;
            }
            case R.id.llDomestic: {
                intent.setClass(this, LawyerMembersActivity.class);
                intent.putExtra("index", 1);
                break;
            }
            case R.id.llOverseas: {
                intent.setClass(this, LawyerMembersActivity.class);
                intent.putExtra("index", 2);
                break;
            }
            case R.id.llPolicy: {
                //政策问答
                intent.setClass(this, PolicyQuestionsActivity.class);
                intent.putExtra("index", 2);
                break;
            }
        }

        // Only these four ids are bound to this handler and each case sets a class, so the intent
        // always has a target.
        startActivity(intent);
    }
}
