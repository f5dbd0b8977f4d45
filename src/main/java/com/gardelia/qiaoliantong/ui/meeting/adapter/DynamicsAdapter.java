/*
 * Drives a RecyclerView of meeting news items in three row styles chosen from each item's tp
 * value: 0 a news card, 1 a file entry, 2 an image strip. getItemViewType passes tp through
 * unchanged and onCreateViewHolder builds the matching holder; any other value throws in both.
 * Each holder binds its views through ButterKnife, and its click handlers look the item up by
 * position and start a detail activity with the item id in a bundle. All three share bindDate,
 * which compares each item's time with the item above it, so a date header shows once per day.
 */
package com.gardelia.qiaoliantong.ui.meeting.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.MeetingActNews;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.glide.ImageUrlHelper;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.meeting.activity.DynamicsAllImageViewActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.DynamicsFilePreviewActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.DynamicsImageViewActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.DynamicsNewsActivity;
import com.gardelia.qiaoliantong.utils.DateUtils;
import com.gardelia.qiaoliantong.utils.FileTypeUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.gardelia.qiaoliantong.widget.RoundedCornersImageView;

public class DynamicsAdapter extends FilterableRecyclerAdapter<MeetingActNews> {
    /**
     * viewType is the tp value returned by getItemViewType, so the three cases here must stay in
     * step with the three accepted there.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new NewsTypeViewHolder(parent);
            case 1:
                return new FileTypeViewHolder(parent);

            case 2:
                return new ImageTypeViewHolder(parent);
            default:
                throw new IllegalArgumentException("not support this view type " + viewType);
        }

    }

    @Override
    public int getItemViewType(int position) {
        MeetingActNews news = getItem(position);
        // An item whose tp is not 0, 1 or 2 throws during layout instead of falling back to a
        // default row, so the data must carry only these values.
        switch (news.getTp()) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;

            default:
                throw new IllegalArgumentException("not support this view type " + news.getTp());

        }
    }

    /**
     * Opens the full image viewer for the item at adapter index index, starting at image position
     * position (0 for the first thumbnail, 1 for the second). The item id goes under "other", and
     * its time is sent as both begin_ct and end_ct.
     */
    private void openAllImages(Context context, int index, int position) {
        MeetingActNews news = getItem(index);

        long ct = news.getCt();

        long endCt = news.getCt();

        Intent intent = new Intent(context, DynamicsAllImageViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("other", news.getId());
        bundle.putInt("index", position);
        bundle.putLong("begin_ct", ct);
        bundle.putLong("end_ct", endCt);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Row for tp 0: cover image, title and date header; a click opens the news detail screen for
     * the bound item.
     */
    class NewsTypeViewHolder extends BaseViewHolder {
        @BindView(R.id.newsIv)
        RoundedCornersImageView mNewsIv;
        @BindView(R.id.dynamicsDateTv)
        TextView mDynamicsDateTv;
        @BindView(R.id.newsTitleTv)
        TextView mNewsTitleTv;
        /**
         * Set on every bind, so the click listener looks up the item this row was last bound to.
         */
        int position;

        NewsTypeViewHolder(ViewGroup parent) {
            super(R.layout.qlt_adapter_view_dynamics_news_with_section, parent);
        }

        @Override
        public void initView() {
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void initListener() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(itemView.getContext(), DynamicsNewsActivity.class);
                    Bundle bundle = new Bundle();
                    // The item is looked up by the stored position at click time, so bindNews must
                    // have set position first.
                    bundle.putString("id", getItem(position).getId());
                    intent.putExtras(bundle);
                    itemView.getContext().startActivity(intent);
                }
            });
        }

        @Override
        public void onBindItem(Object item, int position) {
            bindNews((MeetingActNews)item, position);
        }

        public void bindNews(MeetingActNews news, int position) {
            this.position = position;
            // With no cover URL the image is reset to the default picture.
            if (news.getCoverURLs() != null && news.getCoverURLs().length > 0) {
                // Only the first of the cover URLs is loaded, even when several are present.
                AvatarImageLoader.avatarRequestForContext(itemView.getContext(), R.drawable.info_item_default).load(new ImageUrlHelper(news.getCoverURLs()[0])).into(mNewsIv);
            } else {
                // A load still running for the recycled row is cleared first, so it cannot land here.
                Glide.clear(mNewsIv);
                mNewsIv.setImageResource(R.drawable.info_item_default);
            }
            mNewsTitleTv.setText(news.getTitle());

            // bindDate reads neighbours from the adapter rather than from news, so position must
            // be this item's index.
            bindDate(position, news, mDynamicsDateTv);
        }
    }

    /**
     * Row for tp 1: file icon picked from the title's extension, the title itself and the date
     * header; a click opens the file preview for the item id.
     */
    class FileTypeViewHolder extends BaseViewHolder {
        @BindView(R.id.dynamicsDateTv)
        TextView mDynamicsDateTv;
        @BindView(R.id.iconIv)
        ImageView mIconIv;
        @BindView(R.id.nameTv)
        TextView mNameTv;
        int position;

        FileTypeViewHolder(ViewGroup parent) {
            super(R.layout.qlt_adapter_view_dynamics_file_with_section, parent);
        }

        @Override
        public void initView() {
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void initListener() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(itemView.getContext(), DynamicsFilePreviewActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("actNewsId", getItem(position).getId());
                    intent.putExtras(bundle);

                    itemView.getContext().startActivity(intent);

                }
            });
        }

        @Override
        public void onBindItem(Object item, int position) {
            bindFile((MeetingActNews) item, position);
        }

        public void bindFile(MeetingActNews news, int position) {

            this.position = position;

            bindDate(position, news, mDynamicsDateTv);

            // The extension is the text after the last dot of the title: "minutes.v2.pdf" gives
            // "pdf", and a title with no dot keeps the empty string.
            String fileExtension = "";
            int i = news.getTitle().lastIndexOf('.');
            if (i != -1) {
                fileExtension = news.getTitle().substring(i + 1);
            }

            // Codes 1, 2, 3, 4 and 6 pick the pdf, word, excel, ppt and txt icons; every other
            // code gets the unknown-file icon, so each bind resets the icon of a recycled row.
            switch (FileTypeUtils.getFileTypeCode(fileExtension)) {
                case 6:
                    mIconIv.setImageResource(R.drawable.dynamics_file_txt);
                    break;
                case 2:
                    mIconIv.setImageResource(R.drawable.dynamics_file_word);
                    break;
                case 1:
                    mIconIv.setImageResource(R.drawable.dynamics_file_pdf);
                    break;
                case 3:
                    mIconIv.setImageResource(R.drawable.dynamics_file_excel);
                    break;
                case 4:
                    mIconIv.setImageResource(R.drawable.dynamics_file_ppt);
                    break;
                default:
                    mIconIv.setImageResource(R.drawable.dynamics_file_unknow);
            }

            mNameTv.setText(news.getTitle());
        }

    }

    /**
     * Row for tp 2: up to three thumbnails plus a count badge when there are more. The first two
     * thumbnails open the full viewer at that image, while the third slot's container opens a
     * separate image screen.
     */
    class ImageTypeViewHolder extends BaseViewHolder {
        @BindView(R.id.dynamicsDateTv)
        TextView mDynamicsDateTv;
        @BindView(R.id.dynamicsFirstIv)
        ImageView mDynamicsFirstIv;
        @BindView(R.id.dynamicsSecondIv)
        ImageView mDynamicsSecondIv;
        @BindView(R.id.dynamicsThirdIv)
        ImageView mDynamicsThirdIv;
        @BindView(R.id.numberTv)
        TextView mNumberTv;
        @BindView(R.id.moreIvContainer)
        View mMoreIvContainer;
        @BindView(R.id.dynamicsThirdContainer)
        View mDynamicsThirdContainer;
        /**
         * Taken from itemView in initView and used by the click handlers and the image loads.
         */
        Context context;

        ImageTypeViewHolder(ViewGroup parent) {
            super(R.layout.qlt_adapter_view_dynamics_image_with_section, parent);
        }

        @Override
        public void initView() {
            context = itemView.getContext();
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void initListener() {
            mDynamicsThirdContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position comes from BaseViewHolder; this holder stores no position of its
                    // own.
                    MeetingActNews news = getItem(position);

                    Intent intent = new Intent(context, DynamicsImageViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("other", news.getId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            mDynamicsFirstIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAllImages(context, position, 0);

                }
            });

            mDynamicsSecondIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAllImages(context, position, 1);
                }
            });
        }

        @Override
        public void onBindItem(Object item, int position) {
            bindNews((MeetingActNews)item, position);
        }

        public void bindNews(MeetingActNews news, int position) {

            // The date header is bound before the empty-URL check, so it stays correct even when
            // the method returns early.
            bindDate(position, news, mDynamicsDateTv);

            String[] urls = news.getCoverURLs();
            // On a null or empty array all image slots are hidden and the method returns early.
            if (ValidationUtils.isEmptyArray(urls)) {
                mDynamicsFirstIv.setVisibility(View.INVISIBLE);
                mDynamicsSecondIv.setVisibility(View.INVISIBLE);
                mDynamicsThirdContainer.setVisibility(View.INVISIBLE);
                mMoreIvContainer.setVisibility(View.GONE);
                return;
            }

            // Slots fill in order. With 2 URLs the first two show, the third container is
            // INVISIBLE so the row keeps its layout, and the badge is GONE; with 5 URLs all three
            // show and the badge appears.
            int length = urls.length;
            mDynamicsFirstIv.setVisibility(length >= 1 ? View.VISIBLE : View.INVISIBLE);
            mDynamicsSecondIv.setVisibility(length >= 2 ? View.VISIBLE : View.INVISIBLE);
            mDynamicsThirdContainer.setVisibility(length >= 3 ? View.VISIBLE : View.INVISIBLE);
            mMoreIvContainer.setVisibility(length > 3 ? View.VISIBLE : View.GONE);

            if (length >= 1) {
                AvatarImageLoader.avatarRequestForContext(context, R.drawable.info_item_default)
                        .load(new ImageUrlHelper(urls[0])).into(mDynamicsFirstIv);
            }
            if (length >= 2) {
                AvatarImageLoader.avatarRequestForContext(context, R.drawable.info_item_default)
                        .load(new ImageUrlHelper(urls[1])).into(mDynamicsSecondIv);
            }
            if (length >= 3) {
                AvatarImageLoader.avatarRequestForContext(context, R.drawable.info_item_default)
                        .load(new ImageUrlHelper(urls[2])).into(mDynamicsThirdIv);
            }
            // The badge shows the total URL count, not the hidden remainder: 5 URLs show "5"
            // beside three thumbnails. With three or fewer the text is left as it was, but its
            // container is GONE.
            if (length > 3) {
                mNumberTv.setText(String.valueOf(urls.length));
            }
        }

    }

    // Shows the date header only when the item's day differs from the previous item's day.
    private void bindDate(int position, MeetingActNews news, TextView tv) {
        // A holder whose date view is null skips the header entirely.
        if (tv == null) {
            return ;
        }
        tv.setText(DateUtils.formatEnglishDate(news.getCt()));
        // The first item shows its header because nothing precedes it.
        if (position == 0) {
            tv.setVisibility(View.VISIBLE);
        } else {
            // Items are read again from the adapter by position, so news must be the item at
            // position for the header to describe it. Example: days A, A, B give VISIBLE, GONE,
            // VISIBLE.
            MeetingActNews currentNews = getItem(position);
            MeetingActNews beforeNews = getItem(position - 1);
            if (DateUtils.isSameDay(currentNews.getCt(),  beforeNews.getCt())) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
            }
        }
    }
}
