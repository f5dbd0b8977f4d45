/*
 * A drawer menu row made of an icon, a title, an update marker and a divider. It inflates a layout
 * into itself and binds the child views. It then applies the title, icon and divider flag given in
 * XML. The setters only change the bound child views, either their content or their visibility.
 */
package com.gardelia.qiaoliantong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.AppResources;
import com.gardelia.qiaoliantong.R;

public class DrawerMenuItem extends ConstraintLayout {
    @BindView(R.id.iconIv)
    ImageView mIconIv;
    @BindView(R.id.titleTv)
    TextView mTitleTv;
    @BindView(R.id.update)
    View mUpdate;
    @BindView(R.id.divider)
    View mDivider;
    /**
     * Kept for setTitleColor. It is set after the chained constructors return, so it is still null
     * while init runs.
     */
    Context context;

    /**
     * Each constructor chains down to the three-argument one, so init runs once per instance.
     */
    public DrawerMenuItem(Context context) {
        this(context, null);
        this.context = context;
    }

    public DrawerMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public DrawerMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        this.context = context;
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing true attaches the inflated views under this layout, and ButterKnife.bind then
        // fills the annotated fields from them.
        LayoutInflater.from(context).inflate(R.layout.view_drawer_menu_item, this, true);
        ButterKnife.bind(this);
        if (attrs != null) {
            // Index 3 is the title, index 0 the icon and index 1 the divider flag, which defaults
            // to false. The array is recycled before the values are applied.
            TypedArray arrays = context.obtainStyledAttributes(attrs, AppResources.Styleable.DrawerMenuItem);
            String title = arrays.getString(3);
            Drawable icon = arrays.getDrawable(0);
            boolean showDivider = arrays.getBoolean(1, false);
            arrays.recycle();
            setTitle(title);
            setIcon(icon);
            setShowDivider(showDivider);
        }
    }

    public CharSequence getTitle() {
        return mTitleTv.getText();
    }

    /**
     * Takes a string resource id rather than text.
     */
    public void setTitle(@StringRes int title) {
        mTitleTv.setText(title);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setTitleColor(@ColorRes int color) {
        mTitleTv.setTextColor(ContextCompat.getColor(context, color));
    }

    public Drawable getIcon() {
        return mIconIv.getDrawable();
    }

    public void setIcon(@DrawableRes int icon) {
        mIconIv.setImageResource(icon);
    }

    public void setIcon(Drawable icon) {
        mIconIv.setImageDrawable(icon);
    }

    public void setShowUpdate(boolean show) {
        // GONE also removes the view from layout, so it takes no space when hidden.
        mUpdate.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowDivider(boolean show) {
        mDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
