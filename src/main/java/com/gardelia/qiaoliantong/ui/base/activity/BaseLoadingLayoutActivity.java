/*
 * Looks up the LoadingLayout with id loadingLayoutView on first request and caches it, retrying on
 * later calls while the lookup returns null.
 */
package com.gardelia.qiaoliantong.ui.base.activity;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.LoadingLayout;

public class BaseLoadingLayoutActivity extends BaseActivity {
    private LoadingLayout loadingLayout;

    public LoadingLayout getLoadingLayout() {
        if (loadingLayout == null) {
            loadingLayout = findViewById(R.id.loadingLayoutView);
        }

        return loadingLayout;
    }
}
