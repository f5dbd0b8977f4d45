/*
 * Turns a list of strings into tag views for a flow layout: each call inflates a new tag view from
 * the stored context and sets its text, with no view reuse.
 */
package com.gardelia.qiaoliantong.ui.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class FilterTagAdapter extends TagAdapter<String> {
    private Context context;
    
    public FilterTagAdapter(List<String> data, Context context) {
        super(data);
        
        this.context = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, String item) {
        LayoutInflater inflater = LayoutInflater.from(context);
        
        // Passing parent with attachToRoot false gives the view the parent's layout params but
        // leaves adding it to FlowLayout.
        View v = inflater.inflate(R.layout.qlt_adapter_view_activities_filter_tag, parent, false);
        TextView tv = v.findViewById(R.id.tagTv);
        tv.setText(item);
        
        return v;
    }
}
