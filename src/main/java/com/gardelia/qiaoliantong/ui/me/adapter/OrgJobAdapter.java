/*
 * Lists organisation and job entries, lets them be reordered by position, and opens
 * InfoEditActivity to edit a job title when a row is tapped. newView inflates each row and keeps a
 * ViewHolder in the view tag. bindView reads that tag back to fill the row and attach its click
 * handler.
 */
package com.gardelia.qiaoliantong.ui.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.UserJob;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableListAdapter;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.common.activity.InfoEditActivity;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;

import java.util.List;

public class OrgJobAdapter extends FilterableListAdapter<UserJob> {
    /**
     * Used to start activities from row clicks. The click handler casts it to BaseActivity, so the
     * adapter must be built with a BaseActivity context.
     */
    private Context context;

    public OrgJobAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Moves one entry within the list from getFilteredItems and then redraws. newPosition indexes
     * the list after the removal: moving 0 to 2 in [A, B, C] gives [B, C] and then [B, C, A]. The
     * entry is removed by object, not by index.
     */
    public void moveItem(int oldPosition, int newPosition) {
        if (oldPosition == newPosition) {
            return;
        }

        List<UserJob> items = getFilteredItems();
        UserJob userJob = items.get(oldPosition);
        items.remove(userJob);
        items.add(newPosition, userJob);

        notifyDataSetChanged();
    }

    /**
     * Returns the same list that moveItem reorders, so callers read the current order.
     */
    public List<UserJob> getItems() {
        return getFilteredItems();
    }

    @Override
    public View newView(Context context, final UserJob data, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.qlt_adapter_view_org_job, null);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, final UserJob data) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.orgTv.setText(data.getInstitutions());
        // An empty title hides jobTv and shows emptyJobTv in its place, and a non-empty title does
        // the reverse.
        viewHolder.jobTv.setVisibility(ValidationUtils.isEmptyString(data.getTitle()) ? View.GONE : View.VISIBLE);
        viewHolder.emptyJobTv.setVisibility(ValidationUtils.isEmptyString(data.getTitle()) ? View.VISIBLE : View.GONE);
        TextView disposeJobName = viewHolder.jobTv;
        disposeJobName.setText(data.getTitle());

        // A new listener is set on each bind so that it captures the entry this recycled row now
        // shows.
        viewHolder.orgJobContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jobName = data.getTitle();
                Intent intent = new Intent(OrgJobAdapter.this.context, InfoEditActivity.class);
                Bundle args = new Bundle();
                // A null title is sent as an empty string. The id tells the editor which entry to
                // change, and the result is requested with code 110.
                args.putString("infoOriginValue", jobName == null ? "" : jobName);
                if (!StringUtils.isBlank(null)) {
                    args.putString("emptyTip", null);
                }
                args.putString("id", data.getId());
                args.putInt("edit_type", 11);
                args.putBoolean("banEmpty", false);
                intent.putExtras(args);
                ((BaseActivity) OrgJobAdapter.this.context).startActivityForResult(intent, 110);
                ((BaseActivity) OrgJobAdapter.this.context).startUpDownAnimation();
            }
        });
    }

    class ViewHolder {
        @BindView(R.id.drag_handle)
        ImageView dragIv;
        @BindView(R.id.orgTv)
        TextView orgTv;
        @BindView(R.id.emptyJobTv)
        TextView emptyJobTv;
        @BindView(R.id.jobTv)
        TextView jobTv;
        @BindView(R.id.orgJobContainer)
        LinearLayout orgJobContainer;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
