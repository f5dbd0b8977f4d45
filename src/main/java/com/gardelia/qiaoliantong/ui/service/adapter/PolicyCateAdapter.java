/*
 * Lists PolicyCate entries as question cards showing the question, the answer, the author and an
 * icon; tapping a card opens the generic web screen at that entry's URL. Each holder passes its
 * layout to BaseViewHolder, binds views in initView, attaches the click listener in initListener
 * and fills the views in onBindItem via bindCate.
 */
package com.gardelia.qiaoliantong.ui.service.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.PolicyCate;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.common.activity.GeneralWebActivity;

public class PolicyCateAdapter extends FilterableRecyclerAdapter<PolicyCate> {

  /**
   * viewType is ignored, so there is one holder type for all rows.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(parent);
  }


  class ViewHolder extends BaseViewHolder {

    @BindView(R.id.tvPolicyName) TextView mTvPolicyName;
    @BindView(R.id.ivQlt) ImageView mIvQlt;
    @BindView(R.id.tvQltName) TextView mTvQltName;
    @BindView(R.id.tvQltRevert) TextView mTvQltRevert;

    public ViewHolder(ViewGroup parent) {
      super(R.layout.my_view_policy_question, parent);
    }

    @Override
    public void initView() {
      ButterKnife.bind(this, itemView);
    }

    @Override
    public void initListener() {
      // The listener is attached once per holder. It looks up the entry through getItem(position)
      // at tap time instead of capturing it at bind time, so the URL follows whatever position the
      // holder has when tapped.
      itemView.setOnClickListener( new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(itemView.getContext(), GeneralWebActivity.class);
          // GeneralWebActivity receives the address under the extra key "url".
          intent.putExtra("url", getItem(position
          ).getURL());
          itemView.getContext().startActivity(intent);
        }
      } );
    }

    @Override
    public void onBindItem(Object item, int position) {
      PolicyCate policyCate = (PolicyCate) item;
      bindCate(policyCate, position);
    }

    public void bindCate(PolicyCate policyCate, int position){
      mTvQltName.setText(policyCate.getAuthor());
      mTvQltRevert.setText(policyCate.getAnswer());
      mTvPolicyName.setText(policyCate.getQuestion());
      // The icon is loaded with the application-wide MyApp.instance as context, and
      // R.drawable.policy_qlt is passed as the drawable resource.
      AvatarImageLoader.loadImageWithSize(MyApp.instance, mIvQlt, policyCate.getIcon(),
          R.drawable.policy_qlt, 2);
    }
  }
}
