package com.gardelia.qiaoliantong.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gardelia.qiaoliantong.entity.ServiceBanner;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.common.activity.CommonWebActivity;
import com.gardelia.qiaoliantong.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The service tab's banner pages: each shows a banner's cover and opens its page when tapped.
 */
public class ServiceBannerBinder extends PagerAdapter {
    private final List<ServiceBanner> banners = new ArrayList<>();

    public void setBanners(List<ServiceBanner> banners) {
        this.banners.clear();
        this.banners.addAll(banners);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Context context = container.getContext();
        final ServiceBanner banner = banners.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        AvatarImageLoader.loadInfoItem(context, imageView, banner.getCoverURL());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isBlank(banner.getURL())) {
                    Intent intent = new Intent(context, CommonWebActivity.class);
                    intent.putExtra("title", banner.getTitle());
                    intent.putExtra("url", banner.getURL());
                    context.startActivity(intent);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
