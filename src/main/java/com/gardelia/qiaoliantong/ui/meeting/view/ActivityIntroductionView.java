/*
 * A vertical view that inflates an introduction layout holding a TextView and a WebViewEx. It
 * reads the introduction text from a custom XML attribute and shows it in the TextView. It also
 * enables JavaScript on the web view during construction.
 */
package com.gardelia.qiaoliantong.ui.meeting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.AppResources;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.WebViewEx;

public class ActivityIntroductionView extends LinearLayout {
    @BindView(R.id.tvIntroduction)
    TextView mTvIntroduction;
    @BindView(R.id.webIntroduction)
    WebViewEx mWebIntroduction;
    String introduction;

    public ActivityIntroductionView(Context context) {
        this(context, null);
    }

    public ActivityIntroductionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityIntroductionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.my_view_introduction,this,true);
        ButterKnife.bind(this);
        // Index 0 is the first attribute declared in the ActivityIntroductionView styleable.
        // getString returns null when the XML omits it, and the TextView then shows nothing.
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.ActivityIntroductionView);
        introduction = a.getString(0);
        // The TypedArray must be recycled once its value is copied into introduction.
        a.recycle();
        setupViews();
    }

    private void setupViews(){
        // Removes any interface registered under that name before JavaScript is switched on.
        mWebIntroduction.removeJavascriptInterface("adrimagelistener");
        mWebIntroduction.getSettings().setJavaScriptEnabled(true);

        mTvIntroduction.setText(introduction);
    }


}
