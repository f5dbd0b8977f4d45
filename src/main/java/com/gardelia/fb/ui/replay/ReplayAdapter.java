/*
 * Shows a feedback conversation as a RecyclerView list where each Feedback item picks one of four
 * row layouts: text or picture, sent by the user or received. The item's display type is used
 * directly as the view type. All holders share a base that sets a timestamp and hides it when the
 * item is within five minutes of the item above. Picture holders size their ImageView from the
 * screenshot's dimensions before ImageManager loads it. Tapping a picture gathers every non-empty
 * screenshot URL in the list and opens ViewPhotoActivity at the tapped picture's place among them.
 */
package com.gardelia.fb.ui.replay;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.fb.R;
import com.gardelia.fb.model.Feedback;
import com.gardelia.fb.model.ImageInfo;
import com.gardelia.fb.imageloader.ImageManager;
import com.gardelia.fb.ui.activity.ViewPhotoActivity;
import com.gardelia.fb.ui.base.BaseRecyclerAdapter;
import com.gardelia.fb.ui.base.BaseViewHolder;
import com.gardelia.nuts.util.CheckUtils;
import com.gardelia.nuts.util.DateUtils;
import com.gardelia.nuts.util.DensityUtil;

import java.util.ArrayList;

public class ReplayAdapter extends BaseRecyclerAdapter<Feedback> {
    /**
     * These values must match what Feedback.getDisplayType returns, because getItemViewType passes
     * that value through and onCreateViewHolder switches on it.
     */
    private static final int VIEW_TYPE_REPLAY_TO_TEXT = 1;
    private static final int VIEW_TYPE_REPLAY_TO_PICTURE = 2;
    private static final int VIEW_TYPE_REPLAY_FROM_TEXT = 3;
    private static final int VIEW_TYPE_REPLAY_FROM_PICTURE = 4;

    @Override
    public int getItemViewType(int position) {
        // No mapping is applied here, so any display type other than 1 to 4 reaches the default
        // branch of onCreateViewHolder and throws.
        return getItem(position).getDisplayType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_REPLAY_TO_TEXT:
                return new ReplayToTextHolder(parent);
            case VIEW_TYPE_REPLAY_TO_PICTURE:
                return new ReplayToPictureHolder(parent);
            case VIEW_TYPE_REPLAY_FROM_TEXT:
                return new ReplayFromTextHolder(parent);
            case VIEW_TYPE_REPLAY_FROM_PICTURE:
                return new ReplayFromPictureHolder(parent);
            default:
                throw new IllegalArgumentException("not support this view type " + viewType);
        }
    }

    /**
     * 回复视图基类
     */
    private class BaseReplayHolder extends BaseViewHolder<Feedback> {
        /**
         * Assigned in findViews. Each subclass calls super.findViews() before looking up its own
         * views, so the timestamp view is always found along with them.
         */
        TextView timeText;

        private BaseReplayHolder(int layoutRes, ViewGroup parent) {
            super(layoutRes, parent);
        }

        @Override
        public void setListeners() {
        }

        @Override
        public void findViews() {
            timeText = itemView.findViewById(R.id.gardelia_fb_replay_time_tv);
        }

        @Override
        public void bind(Feedback replay, int position) {
            // The time text is set even when the view ends up hidden, so a recycled holder never
            // keeps an older item's time.
            String detailTime = DateUtils.formatDetailedTime(replay.getCreateTime());
            timeText.setText(detailTime);
            if (position == 0) {
                timeText.setVisibility(View.VISIBLE);
            } else {
                Feedback currentReplay = ReplayAdapter.this.getItem(position);
                Feedback prevReplay = ReplayAdapter.this.getItem(position - 1);
                // The timestamp shows only when this item was created at least 5 * 60 * 1000 =
                // 300,000 after the previous one, i.e. five minutes if the times are in
                // milliseconds. Example: times 800,000 and 1,000,000 differ by 200,000, so the
                // later one hides its time; a gap of exactly 300,000 shows it.
                timeText.setVisibility(currentReplay.getCreateTime() - prevReplay.getCreateTime() < 5 * 60 * 1000 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * 查看聊天图片
     */
    private void openPhotoViewer(int position, View view) {
        // Builds the list of picture URLs and, in the same pass, turns the adapter position into
        // an index within that list.
        final ArrayList<String> picturePathList = new ArrayList<>();
        for (int i = 0; i < getItems().size(); i++) {
            Feedback replay = getItems().get(i);
            // The check runs before this item's URL is added, so the count so far is the index the
            // tapped item's URL will get. Example: items [text, picture, text, picture] tapped at
            // position 3 give position 1 at i = 3, the second picture.
            if (i == position) {
                position = picturePathList.size();
            }
            // Only items with a non-empty screenshot URL are collected, so rows without one are
            // skipped and do not shift later indices.
            if (!CheckUtils.isEmptyString(replay.getScreenShot().getUrl())) {
                picturePathList.add(replay.getScreenShot().getUrl());
            }
        }

        Intent intent = new Intent(view.getContext(), ViewPhotoActivity.class);
        intent.putStringArrayListExtra("pictureList", picturePathList);
        // Uses the same "pictureList" and "position" extras that FeedBackActivity passes to
        // ViewPhotoActivity.
        intent.putExtra("position", position);
        view.getContext().startActivity(intent);
    }


    /**
     * 自己发的文字回复
     */
    private class ReplayToTextHolder extends BaseReplayHolder {
        TextView toText;

        private ReplayToTextHolder(ViewGroup parent) {
            super(R.layout.gardelia_fb_item_replay_to_text, parent);
        }

        @Override
        public void findViews() {
            super.findViews();
            toText = itemView.findViewById(R.id.gardelia_fb_replay_to_tv);
        }

        @Override
        public void bind(Feedback replay, int position) {
            super.bind(replay, position);
            toText.setText(replay.getContent());
        }
    }

    /**
     * 别人发的文字回复
     */
    private class ReplayFromTextHolder extends BaseReplayHolder {
        TextView fromText;

        private ReplayFromTextHolder(ViewGroup parent) {
            super(R.layout.gardelia_fb_item_replay_from_text, parent);
        }

        @Override
        public void findViews() {
            super.findViews();
            fromText = itemView.findViewById(R.id.gardelia_fb_replay_from_tv);
        }

        @Override
        public void bind(Feedback replay, int position) {
            super.bind(replay, position);
            fromText.setText(replay.getContent());
        }
    }

    /**
     * 自己发的图片回复
     */
    private class ReplayToPictureHolder extends BaseReplayHolder {
        ImageView pictureView;
        /**
         * Holds the last bound adapter position. The click listener is installed once, so it reads
         * this field to open the item the holder currently shows.
         */
        int position;

        private ReplayToPictureHolder(ViewGroup parent) {
            super(R.layout.gardelia_fb_item_replay_to_picture, parent);
        }

        @Override
        public void setListeners() {
            super.setListeners();
            // Uses pictureView, which findViews assigns, so findViews must have run before
            // setListeners.
            pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPhotoViewer(position, itemView);
                }
            });
        }

        @Override
        public void findViews() {
            super.findViews();
            pictureView = itemView.findViewById(R.id.gardelia_fb_replay_chat_to_picture_iv);
        }

        @Override
        public void bind(Feedback replay, int position) {
            super.bind(replay, position);
            // Updated on every bind because the holder is reused for other positions.
            this.position = position;
            loadImage(replay, pictureView);
        }
    }

    /**
     * 别人发的图片回复
     */
    private class ReplayFromPictureHolder extends BaseReplayHolder {
        ImageView pictureView;
        /**
         * Same role as in ReplayToPictureHolder: the listener reads the latest bound position, not
         * the one current when it was installed.
         */
        int position;

        private ReplayFromPictureHolder(ViewGroup parent) {
            super(R.layout.gardelia_fb_item_replay_from_picture, parent);
        }

        @Override
        public void setListeners() {
            super.setListeners();
            pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPhotoViewer(position, itemView);
                }
            });
        }

        @Override
        public void findViews() {
            super.findViews();
            pictureView = itemView.findViewById(R.id.gardelia_fb_replay_chat_from_picture_iv);
        }

        @Override
        public void bind(Feedback replay, int position) {
            super.bind(replay, position);
            this.position = position;
            loadImage(replay, pictureView);
        }
    }

    /**
     * Sizes the view's layout params from the screenshot's width and height, then loads the URL
     * with those dimensions and a default drawable for both placeholder and error.
     */
    private void loadImage(Feedback replay, ImageView view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        ImageInfo picture = replay.getScreenShot();
        // Half the screen width; on a 1080-pixel-wide screen this is 540.
        int maxWidth = (int) (DensityUtil.getScreenWidth(view.getContext()) * 0.5f);
        // Picture height is the divisor here; a url without a width gives 0 and a square box.
        // Example: a 800 by 400 picture with maxWidth 540 gives 800 * 540 / 400 = 1080.
        int scaledHeight = picture.getHeight() == 0 ? maxWidth : picture.getWidth() * maxWidth / picture.getHeight();
        int width;
        int height;
        // Applies when the picture height is under a quarter of the screen width. Example: a 300
        // by 200 picture with maxWidth 540 qualifies since 200 < 270, giving width dp2px(100) and
        // height dp2px(150).
        if (picture.getHeight() < maxWidth / 2) {
            width = DensityUtil.dp2px(view.getContext(), picture.getHeight() / 2);
            height = DensityUtil.dp2px(view.getContext(), picture.getWidth() / 2);
        } else if (picture.isLongImage()) {
            //长图
            height = picture.getHeight() * DensityUtil.getScreenHeight(view.getContext()) / DensityUtil.getScreenWidth(view.getContext());
            // Example for a long image: height 3000 on a 1080 by 1920 screen becomes 3000 * 1920 /
            // 1080 = 5333, with width fixed at maxWidth.
            width = maxWidth;
        } else {
            width = maxWidth;
            height = scaledHeight;
        }

        // The box gets its final size before loading starts, so the row does not change height
        // when the image arrives.
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);

        // Only the decode size falls back to maxWidth or scaledHeight when a computed dimension is
        // 0; the layout params keep the zero.
        ImageManager.getInstance().display(view.getContext(), picture.getUrl(), R.drawable.gardelia_fb_default_image, R.drawable.gardelia_fb_default_image, width == 0 ? maxWidth : width, height == 0 ? scaledHeight : height, view);
        // CENTER_CROP fills the box and trims whichever edges of the picture fall outside it.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
