/*
 * Shows a person's job rows (institution and title) that start collapsed to the first two rows and
 * expand or collapse with a height animation. setJobs rebuilds the rows and resets the measured
 * heights, the toggle state and the cached animations. The next onMeasure then measures the full
 * content height and the height of the first two rows, and pins the content to the collapsed
 * height. A tap on the handle or on the rows toggles the state and runs an ExpandAnimation, which
 * changes the content's layout height between collapsedHeight and fullHeight.
 */
package com.gardelia.qiaoliantong.ui.friend.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.UserJob;
import com.gardelia.qiaoliantong.utils.ValidationUtils;

public class JobsView extends LinearLayout {

    private Context context;

    public JobsView(Context context) {
        super(context);
        this.context = context;
    }

    public JobsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public JobsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A fullHeight of zero means the current list has not been measured yet. setJobs resets it
        // to 0, so this block runs again after each new list.
        if (fullHeight == 0) {
            // A spec of 0 is MeasureSpec.UNSPECIFIED, so the content reports its natural height
            // instead of being clipped to the parent.
            mContentView.measure(widthMeasureSpec, 0);
            fullHeight = mContentView.getMeasuredHeight();
            // the collapsed state shows only the first two rows
            for (int i = 0; i < mContentView.getChildCount(); i++) {
                // With one or two rows, collapsedHeight equals the full height, which matches the
                // handle being hidden in that case.
                if (i < 2) {
                    mContentView.getChildAt(i).measure(widthMeasureSpec, 0);
                    collapsedHeight += mContentView.getChildAt(i).getMeasuredHeight();
                }
            }
            // Setting this before super.onMeasure makes the first layout pass already collapsed.
            mContentView.getLayoutParams().height = collapsedHeight;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @BindView(R.id.expandLayout)
    LinearLayout mHandleView;
    @BindView(R.id.collapseLayout)
    LinearLayout mContentView;
    @BindView(R.id.arrowIv)
    ImageView mIconExpand;
    @BindView(R.id.expandTv)
    TextView mExpandTv;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        mHandleView.setOnClickListener(new ToggleClickListener());
        // Tapping the rows themselves also toggles, not just the handle.
        mContentView.setOnClickListener(new ToggleClickListener());
    }

    /**
     * Call this only after inflation, because the bound views are null until onFinishInflate. The
     * animations are dropped because each one captures fullHeight when it is built, so they must
     * be rebuilt for the new list.
     */
    public void setJobs(UserJob[] jobs) {
        mContentView.removeAllViews();
        fullHeight = 0;
        collapsedHeight = 0;
        this.clearAnimation();
        expanded = false;
        mExpandTv.setText(R.string.expand);
        mExpandTv.setTextColor(ContextCompat.getColor(getContext(), R.color.common_title_color));
        mIconExpand.setImageResource(R.drawable.arrow_expand_icon);
        expandAnimation = null;
        collapseAnimation = null;
        if (ValidationUtils.isEmptyArray(jobs)) {
            mHandleView.setVisibility(GONE);
        } else {
            // The collapsed view already shows two rows, so the handle is offered only when there
            // is a third row to reveal.
            mHandleView.setVisibility(jobs.length > 2 ? VISIBLE : GONE);
            for (int i = 0; i < jobs.length; i++) {
                UserJob job = jobs[i];
                View jobView = LayoutInflater.from(context).inflate(R.layout.org_job_layout, null);
                TextView orgJobTv = jobView.findViewById(R.id.orgJobTv);
                View divider = jobView.findViewById(R.id.divider);
                orgJobTv.setText(String.format("%s  %s", job.getInstitutions(), job.getTitle()));
                // The divider is hidden only under the last row, and only when the list has at
                // most two rows. For example, with 2 jobs row 1 loses its divider, while with 3
                // jobs every row keeps one.
                divider.setVisibility(i == jobs.length - 1 && jobs.length <= 2 ? GONE : VISIBLE);
                mContentView.addView(jobView);
            }
        }
    }

    private boolean expanded;
    private Animation expandAnimation;
    private Animation collapseAnimation;
    /**
     * These are package-private so the inner ExpandAnimation can read collapsedHeight while it
     * runs.
     */
    int fullHeight;
    int collapsedHeight;

    private class ToggleClickListener implements OnClickListener {

        @Override
        public final void onClick(View v) {
            // Cancelling first means only one animation drives the content height at a time.
            JobsView.this.clearAnimation();
            if (!expanded) {
                mExpandTv.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_color));
                mExpandTv.setText(R.string.collapse);
                mIconExpand.setImageResource(R.drawable.collapse_icon);
                // Created on first use per job list and then reused, so targetHeight stays the
                // fullHeight of the current list.
                if (expandAnimation == null) {
                    expandAnimation = new ExpandAnimation(mContentView, fullHeight, true);
                    expandAnimation.setDuration(200);
                }
                JobsView.this.startAnimation(expandAnimation);
            } else {
                mExpandTv.setText(R.string.expand);
                mExpandTv.setTextColor(ContextCompat.getColor(getContext(), R.color.common_title_color));
                mIconExpand.setImageResource(R.drawable.arrow_expand_icon);
                if (collapseAnimation == null) {
                    collapseAnimation = new ExpandAnimation(mContentView, fullHeight, false);
                    collapseAnimation.setDuration(200);
                }
                JobsView.this.startAnimation(collapseAnimation);
            }
            // The flag flips when the animation starts, so it records the target state even if the
            // animation is still running.
            expanded = !expanded;
        }
    }

    class ExpandAnimation extends Animation {
        private View view;
        private int targetHeight;
        private boolean expanding;

        public ExpandAnimation(View view, int targetHeight, boolean expanding) {
            this.view = view;
            this.targetHeight = targetHeight;
            this.expanding = expanding;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // collapsedHeight is read from the outer view on every frame. Example with
            // collapsedHeight 100 and targetHeight 300: expanding at time 0.5 gives 200*0.5+100 =
            // 200, and collapsing at time 0.25 gives 200*0.75+100 = 250.
            int newHeight = expanding ? (int) ((targetHeight - collapsedHeight) * interpolatedTime) + collapsedHeight : (int) ((targetHeight - collapsedHeight) * (1 - interpolatedTime)) + collapsedHeight;
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
            if (view.getVisibility() == GONE) {
                view.setVisibility(VISIBLE);
            }
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
