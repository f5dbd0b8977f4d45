/*
 * Compound view that pairs a classification label with an optional guest-count label, both set
 * from XML attributes. The three-argument constructor inflates the layout into itself, binds the
 * two TextViews, copies four styled attributes into fields and then applies them. The shorter
 * constructors delegate to it with null attrs and style 0.
 */
package com.gardelia.qiaoliantong.ui.service.correlate;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.AppResources;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.utils.StringUtils;

/**
 * 分类号和人数对页面
 *
 */
public class ClassificationView extends LinearLayout{
  @BindView(R.id.tvClassification) TextView mTvClassification;
  @BindView(R.id.meetingGuestNumberTv)TextView mMeetingGuestNumberTv;

  /**
   * Raw attribute values. An empty text or a size of 0 means the layout's own value is kept.
   */
  String classificationText;
  String guestNumberText;
  int classificationTextSize;
  int guestNumberTextSize;


  public ClassificationView(Context context) {
    this(context, null);
  }

  public ClassificationView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ClassificationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(R.layout.my_include_meeting_guest, this, true);
    ButterKnife.bind(this);
    // Values are read by index: 2 is the classification text, 0 the guest text, 3 the
    // classification size and 1 the guest size. An absent size falls back to 0.
    TypedArray array = context.obtainStyledAttributes(attrs, AppResources.Styleable.ClassificationView);
    classificationText = array.getString(2);
    guestNumberText = array.getString(0);
    classificationTextSize = array.getInt(3,0);
    guestNumberTextSize = array.getInt(1,0);

    // Runs after ButterKnife.bind so both TextViews are set. The values were already copied, so
    // recycling the array afterwards is fine.
    applyAttributes();

    array.recycle();
  }

  private void applyAttributes(){
    if(!StringUtils.isEmpty(classificationText)){
      mTvClassification.setText(classificationText);
    }
    if(classificationTextSize!=0){
      // setTextSize(float) takes scaled pixels, so an attribute value of 14 gives 14sp.
      mTvClassification.setTextSize(classificationTextSize);
    }
    // The guest label is hidden whenever StringUtils.isEmpty reports its text empty, and shown
    // otherwise.
    if(StringUtils.isEmpty(guestNumberText)){
      mMeetingGuestNumberTv.setVisibility(View.GONE);
    }else{
      mMeetingGuestNumberTv.setVisibility(View.VISIBLE);
      mMeetingGuestNumberTv.setText(guestNumberText);
    }
    if(guestNumberTextSize !=0){
      mMeetingGuestNumberTv.setTextSize(guestNumberTextSize);
    }
  }
}
