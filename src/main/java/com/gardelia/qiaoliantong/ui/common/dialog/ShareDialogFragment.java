/*
 * Shows a bottom sheet whose share targets come from a bit mask, where each set bit adds one item.
 * Sharing bits fill the top row, and the collect, copy-link and browser bits fill a second row.
 * onCreateDialog builds the full-height sheet, binds the views to it and fills both rows, and
 * onDestroyView releases that binding. A tapped item switches on its id, which equals its bit, to
 * forward, share through ShareHelper, open SMS or the browser, favorite or copy the URL, and then
 * closes the sheet. With fontMode 1 it also shows a font slider whose level goes to the host
 * activity.
 */
package com.gardelia.qiaoliantong.ui.common.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.favorite.IFavorite;
import com.gardelia.qiaoliantong.bll.favorite.IForward;
import com.gardelia.qiaoliantong.bll.share.IShareable;
import com.gardelia.qiaoliantong.bll.share.ShareHelper;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.base.dialog.FullHeightBottomSheetDialog;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogFragment extends BottomSheetDialogFragment {
    private Unbinder unbinder;
    @BindView(R.id.rvShareViewSection1)
    RecyclerView mRvShareViewSection1;
    @BindView(R.id.rvShareViewSection2)
    RecyclerView mRvShareViewSection2;
    @BindView(R.id.viewDivider)
    View mViewDivider;
    @BindView(R.id.llFont)
    LinearLayout mLlFont;
    @BindView(R.id.tvFontSmall)
    TextView mTvFontSmall;
    @BindView(R.id.tvFontMedium)
    TextView mTvFontMedium;
    @BindView(R.id.tvFontBig)
    TextView mTvFontBig;
    @BindView(R.id.tvFontSupersize)
    TextView mTvFontSupersize;
    @BindView(R.id.sbFont)
    SeekBar mSbFont;
    /**
     * Bit mask of items to show: 1 forward, 2 and 4 WeChat friend and circle, 8 and 16 QQ and
     * Qzone, 32 Sina, 64 SMS, 128 collect, 256 copy link, 512 browser.
     */
    private int shareFlags;
    /**
     * Only the value 1 shows the font row; any other value leaves that row as the layout has it.
     */
    private int fontMode;
    /**
     * Supplies the share content, the SMS text and the URL; a null value closes the sheet in
     * onCreate.
     */
    private IShareable shareable;
    /**
     * Host used to start intents, and used as the forward or favorite handler when it implements
     * those interfaces.
     */
    private BaseActivity activity;


    /**
     * Only this constructor sets the fields. After the no-argument constructor, shareFlags and
     * fontMode are 0 and activity and shareable are null, so a sheet that the system recreates
     * closes itself in onCreate.
     */
    public ShareDialogFragment(BaseActivity activity, int shareFlags,int fontMode, IShareable shareable) {
        this.activity = activity;
        this.shareFlags = shareFlags;
        this.fontMode = fontMode;
        this.shareable = shareable;
    }


    public ShareDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dismissAllowingStateLoss avoids the state-loss exception that a plain dismiss throws if
        // the fragment's state was already saved.
        if (shareable == null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new FullHeightBottomSheetDialog(getContext(), getTheme());
        dialog.setContentView(R.layout.qlt_dialog_share);
        // The views are bound to the dialog because the content is set on the dialog. init must
        // follow this step so that the bound views are non-null.
        unbinder = ButterKnife.bind(this, dialog);
        init();
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the dialog's bound views; a second call would throw.
        unbinder.unbind();
    }

    @OnClick(R.id.btnCancelShare)
    void btnCancelShareClick() {
        dismiss();
    }


    private void init() {
        setupContent();
    }

    private void setupContent() {
        if (fontMode ==1){
            mLlFont.setVisibility(View.VISIBLE);
            // The host activity must implement OnFontSizeChangeListener here, or the cast throws
            // ClassCastException.
            FontSizeDialog fontDialog = new FontSizeDialog(mSbFont,(FontSizeDialog.OnFontSizeChangeListener) getActivity());
            // setup applies the stored font level right away, so the activity's listener fires
            // once while the sheet opens.
            fontDialog.setup(getContext(),mTvFontSmall,mTvFontMedium,mTvFontBig,mTvFontSupersize);
        }
        //section 1
        List<ShareItem> rawItems1 = new ArrayList<>();
        // Each test isolates one bit. For example, shareFlags 262 is 256+4+2, which gives WeChat
        // friend and circle here and copy link below.
        if ((shareFlags & 1) == 1) {
            rawItems1.add(new ShareItem(1, R.drawable.dialog_share_forward, R.string.common_forward));
        }

        if ((shareFlags & 2) == 2) {
            rawItems1.add(new ShareItem(2, R.drawable.dialog_share_wx_friend, R.string.common_wechat_friend));
        }

        if ((shareFlags & 4) == 4) {
            rawItems1.add(new ShareItem(4, R.drawable.dialog_share_circle, R.string.common_wechat_friend_circle));
        }

        if ((shareFlags & 8) == 8) {
            rawItems1.add(new ShareItem(8, R.drawable.dialog_share_qq, R.string.common_qq_friend));
        }

        if ((shareFlags & 16) == 16) {
            rawItems1.add(new ShareItem(16, R.drawable.dialog_share_qqspace, R.string.common_qzone));
        }

        if ((shareFlags & 32) == 32) {
            rawItems1.add(new ShareItem(32, R.drawable.dialog_share_sina, R.string.common_sina_twitter));
        }

        if ((shareFlags & 64) == 64) {
            rawItems1.add(new ShareItem(64, R.drawable.dialog_share_sms, R.string.common_short_sms));
        }
        // The first row always gets an adapter and a layout manager, even when no sharing bit is
        // set and the list is empty.
        ShareViewItemAdapter adapter1 = new ShareViewItemAdapter();
        adapter1.setItems(rawItems1);
        mRvShareViewSection1.setLayoutManager(createLayoutManager());
        mRvShareViewSection1.setAdapter(adapter1);

        //section 2
        List<ShareItem> rawItems2 = new ArrayList<>();
        if ((shareFlags & 128) == 128) {
            rawItems2.add(new ShareItem(128, R.drawable.dialog_share_collection, R.string.common_collect));
        }

        if ((shareFlags & 256) == 256) {
            rawItems2.add(new ShareItem(256, R.drawable.dialog_share_copy_link, R.string.common_copy_url));
        }

        if ((shareFlags & 512) == 512) {
            rawItems2.add(new ShareItem(512, R.drawable.dialog_share_browser, R.string.share_browser));
        }

        // The divider and the second row are made visible only when a collect, copy-link or
        // browser bit is set.
        if (!rawItems2.isEmpty()) {
            mViewDivider.setVisibility(View.VISIBLE);
            mRvShareViewSection2.setVisibility(View.VISIBLE);

            ShareViewItemAdapter adapter2 = new ShareViewItemAdapter();
            adapter2.setItems(rawItems2);
            mRvShareViewSection2.setLayoutManager(createLayoutManager());
            mRvShareViewSection2.setAdapter(adapter2);
        }

    }

    private LinearLayoutManager createLayoutManager() {
        // Each row needs its own horizontal manager, because a RecyclerView cannot share one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    /**
     * Immutable row entry. The id is the flag bit that chose it and drives the click switch; icon
     * and text are resource ids.
     */
    static class ShareItem {
        private int itemId;
        private int iconRes;
        private int textRes;

        ShareItem(int itemId, int iconRes, int textRes) {
            this.itemId = itemId;
            this.iconRes = iconRes;
            this.textRes = textRes;
        }

        int getItemId() {
            return itemId;
        }

        int getIconRes() {
            return iconRes;
        }

        int getTextRes() {
            return textRes;
        }
    }

    /**
     * Creates one holder per item view. Because the class is inner, its holders can reach the
     * fragment's fields for click handling.
     */
    class ShareViewItemAdapter extends FilterableRecyclerAdapter<ShareItem> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder {
            @BindView(R.id.ivIcon)
            ImageView mIvIcon;
            @BindView(R.id.tvText)
            TextView mTvText;
            /**
             * Last bound item, which the click handler reads to pick the action.
             */
            ShareItem item;

            public ViewHolder(ViewGroup parent) {
                super(R.layout.qlt_adapter_item_share_view, parent);
            }

            @Override
            public void onBindItem(Object data, int position) {
                bind((ShareItem) data, position);
            }

            @Override
            public void initView() {
                // Binds this holder's fields to its own item view, not to the dialog.
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void initListener() {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleItemClick();
                    }
                });
            }

            public void bind(ShareItem item, int position) {
                this.item = item;
                mIvIcon.setImageResource(item.getIconRes());
                mTvText.setText(item.getTextRes());
            }

            private void handleItemClick() {
                // Forward and favorite do nothing unless the host implements the matching
                // interface, and the sheet still closes.
                switch (item.getItemId()) {
                    case 1:
                        if (activity instanceof IForward) {
                            ((IForward) activity).doForward();
                        }

                        break;
                    case 2:
                        ShareHelper.share(activity, shareable, SHARE_MEDIA.WEIXIN);
                        break;
                    case 4:
                        ShareHelper.share(activity, shareable, SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case 8:
                        ShareHelper.share(activity, shareable, SHARE_MEDIA.QQ);
                        break;
                    case 16:
                        ShareHelper.share(activity, shareable, SHARE_MEDIA.QZONE);
                        break;
                    case 32:
                        ShareHelper.share(activity, shareable, SHARE_MEDIA.SINA);
                        break;
                    case 64:
                        // An smsto URI with no number opens a compose screen with the body filled
                        // in and no recipient.
                        Intent intentSms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                        intentSms.putExtra("sms_body", shareable.makeShareSmsText());
                        try {
                            activity.startActivity(intentSms);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 128:
                        if (activity instanceof IFavorite) {
                            ((IFavorite) activity).doFavorite();
                        }
                        break;
                    case 256:
                        // Uses the application's context for the clipboard service; the clip label
                        // is empty.
                        ClipboardManager cm = (ClipboardManager) MyApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("", shareable.makeShareUrl());
                        cm.setPrimaryClip(mClipData);
                        ToastUtils.showToast(activity, R.string.copy_to_clipboard);
                        break;
                    case 512:
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Opens the share URL in any app that handles ACTION_VIEW; if there is
                        // none, the exception is printed.
                        intent.setData(Uri.parse(shareable.makeShareUrl()));
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                        break;
                }
                // Runs after every id, including one that matches no case, so any tap closes the
                // sheet.
                ShareDialogFragment.this.dismiss();
            }
        }
    }
}
