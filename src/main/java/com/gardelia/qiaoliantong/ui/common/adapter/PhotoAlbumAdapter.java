/*
 * Drives the photo grid of an album picker. setPhotos replaces the displayed list, and getView
 * binds each cell's thumbnail and check button; the selection list is shared with the caller
 * through getSelectedPhotos and setSelectedPhotos. Tapping the check button toggles a photo in or
 * out of the selection, within the host activity's limit, and reports the new count to the
 * listener. Tapping the thumbnail copies every photo into the static PhotoList.photos and opens
 * the preview screen with the current selection and index. The context must be a
 * ChoosePhotoFromAlbumActivity, since both click paths cast it.
 */
package com.gardelia.qiaoliantong.ui.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.async.PhotoList;
import com.gardelia.qiaoliantong.entity.Photo;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.common.activity.ChoosePhotoFromAlbumActivity;
import com.gardelia.qiaoliantong.ui.common.activity.PreviewChoosePhotoActivity;
import com.gardelia.qiaoliantong.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumAdapter extends BaseAdapter {
    private ArrayList<Photo> photos = new ArrayList<>();
    /**
     * Membership is checked with contains and remove, so it depends on Photo equality. The getter
     * hands out this same list, so outside changes show up the next time a cell is bound.
     */
    private ArrayList<Photo> selectedPhotos = new ArrayList<>();
    private Context context;
    private PhotoSelectionListener listener;

    public ArrayList<Photo> getSelectedPhotos() {
        return selectedPhotos;
    }

    /**
     * This swaps the list reference without calling notifyDataSetChanged, so check marks refresh
     * only when cells are next bound.
     */
    public void setSelectedPhotos(ArrayList<Photo> selectedPhotos) {
        this.selectedPhotos = selectedPhotos;
    }

    public interface PhotoSelectionListener {
        void onSelectionChanged(int selectedCount);
    }

    public PhotoAlbumAdapter(Context context, PhotoSelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list do
     * not reach the grid. A null list just clears it.
     */
    public void setPhotos(List<Photo> list) {
        photos.clear();
        if (list != null) {
            photos.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int i) {
        return photos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        PhotoItemHolder holder;
        // A recycled cell reuses the holder stored in its plain tag; a new cell is inflated
        // without a parent.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.qlt_adapter_item_album_photo, null);
            holder = new PhotoItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (PhotoItemHolder) view.getTag();
        }

        final Photo photo = photos.get(i);
        AvatarImageLoader.stringRequest(context)
                .asBitmap()
                .load(photo.getPath())
                .into(holder.photoView);
        if (selectedPhotos.contains(photo)) {
            holder.checkButton.setImageResource(R.drawable.photo_check);
        } else {
            holder.checkButton.setImageResource(R.drawable.photo_uncheck);
        }
        holder.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPhotos.contains(photo)) {
                    selectedPhotos.remove(photo);
                    ((ImageButton) v).setImageResource(R.drawable.photo_uncheck);
                } else {
                    int chooseLimit = ((ChoosePhotoFromAlbumActivity) context).getLimitCount();
                    // With a limit of 9 and 9 photos already chosen, a tenth tap shows the toast
                    // and returns before adding, so the listener is not called.
                    if (selectedPhotos.size() >= chooseLimit) {
                        ToastUtils.showToast(MyApp.instance, context.getString(R.string.max_allow_choose_photo_count, chooseLimit));
                        return;
                    }
                    selectedPhotos.add(photo);
                    ((ImageButton) v).setImageResource(R.drawable.photo_check);
                }

                if (listener != null) {
                    listener.onSelectionChanged(selectedPhotos.size());
                }
            }
        });
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int chooseLimit = ((ChoosePhotoFromAlbumActivity) context).getLimitCount();
                // The full photo list is handed over through the shared static PhotoList.photos
                // rather than the bundle. It is cleared and refilled just before launch.
                PhotoList.photos.clear();
                PhotoList.photos.addAll(photos);

                Intent intent = new Intent(context, PreviewChoosePhotoActivity.class);
                Bundle bundle = new Bundle();
                // The preview's result comes back to the host activity under request code 127.
                bundle.putSerializable("choosePhotoListExtra", selectedPhotos);//已选图片
                bundle.putInt("index", i);
                bundle.putInt("limitPhtoCount", chooseLimit);//最多可加选图片张数
                intent.putExtras(bundle);
                ((BaseActivity) context).startActivityForResult(intent, 127);
            }
        });

        return view;
    }

    private class PhotoItemHolder {
        ImageView photoView;
        ImageButton checkButton;

        public PhotoItemHolder(View root) {
            photoView = root.findViewById(R.id.photoIv);
            checkButton = root.findViewById(R.id.selectIv);
        }
    }
}
