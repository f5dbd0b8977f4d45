/*
 * Shows an organization's description as a list of text rows, one row per line, under a title
 * taken from the launching intent.
 */
package com.gardelia.qiaoliantong.ui.org.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;

public class OrganizationIntroductedActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_introducted);
        showDescription();
    }

    /**
     * Reads the "userName" and "desc" extras; the title is shown with setCenterTitle and the
     * description is split into rows appended to organizationIntroduceLL.
     */
    private void showDescription(){
        String own = getIntent().getStringExtra("userName");
        String desc = getIntent().getStringExtra("desc");
        setCenterTitle(own, true);
        LinearLayout mOrganizationIntroduceLL = findViewById(R.id.organizationIntroduceLL);
        // String.split drops trailing empty strings, so "a\nb\n" gives two rows ("a", "b"),
        // "a\n\nb" gives three with an empty middle row, and "" gives one empty row.
        String[] strDesc = desc.split("\n");
        if(strDesc==null){
            View itemView = LayoutInflater.from(this).inflate(R.layout.qlt_organization_save_text, null);
            TextView mOrganizationIntroduceTV = itemView.findViewById(R.id.organizationIntroduceTV);
            mOrganizationIntroduceTV.setText(desc);
            mOrganizationIntroduceLL.addView(itemView);
        }else{
            // Each line gets its own freshly inflated row; rows are only ever appended, so the
            // container is expected to be empty when this runs from onCreate.
            for(int i=0;i<strDesc.length;i++){
                View itemView = LayoutInflater.from(this).inflate(R.layout.qlt_organization_save_text, null);
                TextView mOrganizationIntroduceTV = itemView.findViewById(R.id.organizationIntroduceTV);
                mOrganizationIntroduceTV.setText(strDesc[i]);
                mOrganizationIntroduceLL.addView(itemView);
            }
        }
    }


}
