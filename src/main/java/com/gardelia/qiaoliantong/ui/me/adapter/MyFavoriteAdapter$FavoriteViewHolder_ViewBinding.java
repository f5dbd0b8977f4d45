/*
 * Looks up the fourteen views of a favorite row by resource id and stores them in the fields of a
 * MyFavoriteAdapter.FavoriteViewHolder, then sets those fields back to null on unbind. The
 * constructor fills the holder once. unbind must come after it and can run only once, because it
 * drops its own reference to the holder.
 */
package com.gardelia.qiaoliantong.ui.me.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class MyFavoriteAdapter$FavoriteViewHolder_ViewBinding implements Unbinder {
  private MyFavoriteAdapter.FavoriteViewHolder target;

  /**
   * Each lookup goes through Utils.findRequiredViewAsType, which fails when source lacks the id or
   * the view has another type. The quoted field name only labels that error. The holder is stored
   * first so that unbind can reach it later.
   */
  @UiThread
  public MyFavoriteAdapter$FavoriteViewHolder_ViewBinding(MyFavoriteAdapter.FavoriteViewHolder target,
      View source) {
    this.target = target;

    target.mTvFavoriteDate = Utils.findRequiredViewAsType(source, R.id.tvFavoriteDate, "field 'mTvFavoriteDate'", TextView.class);
    target.mTxtContentTv = Utils.findRequiredViewAsType(source, R.id.txtContentTv, "field 'mTxtContentTv'", TextView.class);
    target.mVoiceDurationTv = Utils.findRequiredViewAsType(source, R.id.voiceDurationTv, "field 'mVoiceDurationTv'", TextView.class);
    target.mVoiceContentContainer = Utils.findRequiredViewAsType(source, R.id.voiceContentContainer, "field 'mVoiceContentContainer'", RelativeLayout.class);
    target.mImageContentIv = Utils.findRequiredViewAsType(source, R.id.imageContentIv, "field 'mImageContentIv'", ImageView.class);
    target.mCardCoverIv = Utils.findRequiredViewAsType(source, R.id.cardCoverIv, "field 'mCardCoverIv'", ImageView.class);
    target.mCardTitleTv = Utils.findRequiredViewAsType(source, R.id.cardTitleTv, "field 'mCardTitleTv'", TextView.class);
    target.mTvFavoriteCard = Utils.findRequiredViewAsType(source, R.id.tvFavoriteCard, "field 'mTvFavoriteCard'", TextView.class);
    target.mCardContainer = Utils.findRequiredViewAsType(source, R.id.cardContainer, "field 'mCardContainer'", RelativeLayout.class);
    target.mFileCoverIv = Utils.findRequiredViewAsType(source, R.id.fileCoverIv, "field 'mFileCoverIv'", ImageView.class);
    target.mFileSizeTv = Utils.findRequiredViewAsType(source, R.id.fileSizeTv, "field 'mFileSizeTv'", TextView.class);
    target.mFileNameTv = Utils.findRequiredViewAsType(source, R.id.fileNameTv, "field 'mFileNameTv'", TextView.class);
    target.mTvFavoriteProject = Utils.findRequiredViewAsType(source, R.id.tvFavoriteProject, "field 'mTvFavoriteProject'", TextView.class);
    target.mFileContainer = Utils.findRequiredViewAsType(source, R.id.fileContainer, "field 'mFileContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFavoriteAdapter.FavoriteViewHolder target = this.target;
    // A second unbind finds target null and throws, so each binding must be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the row's views from the holder, and any later read of these
    // fields sees null.
    target.mTvFavoriteDate = null;
    target.mTxtContentTv = null;
    target.mVoiceDurationTv = null;
    target.mVoiceContentContainer = null;
    target.mImageContentIv = null;
    target.mCardCoverIv = null;
    target.mCardTitleTv = null;
    target.mTvFavoriteCard = null;
    target.mCardContainer = null;
    target.mFileCoverIv = null;
    target.mFileSizeTv = null;
    target.mFileNameTv = null;
    target.mTvFavoriteProject = null;
    target.mFileContainer = null;
  }
}
