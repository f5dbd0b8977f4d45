/*
 * Fills a list with date strings: newView inflates a date row once and keeps its text view in a
 * holder set as the view's tag, so bindView just reads the tag and sets the text.
 */
package com.gardelia.qiaoliantong.ui.meeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableListAdapter;

public class DateAdapter extends FilterableListAdapter<String> {

    public DateAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, String item, ViewGroup parent) {
        View view = View.inflate(context, R.layout.simple_list_item_date, null);
        DateViewHolder viewHolder = new DateViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, String item) {
        // The cast relies on newView having set the tag, so only views made by newView may be
        // passed in here.
        DateViewHolder viewHolder = (DateViewHolder)view.getTag();
        viewHolder.dateView.setText(item);
    }
    
    private class DateViewHolder {
        TextView dateView;
        
        public DateViewHolder(View rootView) {
            dateView = rootView.findViewById(R.id.tvDate);
        }
    }
}
