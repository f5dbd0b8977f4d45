/*
 * Base for image viewers over items of type T. A subclass supplies an ImagePagerAdapter and a
 * ViewPager through bindAdapter, and the adapter reports taps and long presses back through
 * ItemActionListener. showActionDialog offers save, plus forward and collect when the display mode
 * is 1. Forward and collect go through BaseActivity's handlerLoginOperation; loginAfterOperation
 * then either opens a chat picker with request code 133 or favorites the image. Every action works
 * on the URL of the page currently shown in the ViewPager.
 */
package com.gardelia.qiaoliantong.ui.viewer.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ImageOperationManager;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChooseRecentChatActivity;
import com.gardelia.qiaoliantong.ui.viewer.adapter.ImagePagerAdapter;

import java.util.ArrayList;

public abstract class BaseImageViewerActivity<T> extends BaseActivity implements ImagePagerAdapter.ItemActionListener {
    ViewPager viewPager;
    ImagePagerAdapter<T> imageAdapter;
    protected final int mode = 1;

    protected final int fallbackMode = 0;

    /**
     * Must run before any getCurrent call or the action dialog, since those read viewPager and
     * imageAdapter. It also makes this activity the adapter's listener.
     */
    protected ImagePagerAdapter bindAdapter(ImagePagerAdapter<T> imageAdapter, ViewPager viewPager) {
        this.viewPager = viewPager;
        this.imageAdapter = imageAdapter;
        imageAdapter.setListener(this);
        return imageAdapter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of RESULT_OK or 1 is accepted. Code 133 comes back from the chat picker
        // with the target in the "other" extra; 151 and 152 are the request codes passed to
        // handlerLoginOperation for forward and collect.
        if (resultCode == RESULT_OK || resultCode == 1) {
            switch (requestCode) {
                case 133:
                    forwardImage(data);
                    break;
                case 151:
                    forwardAfterLogin();
                    break;
                case 152:
                    collectImage();
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Carries a label and an action key together through AlertDialog.setItems, which takes
     * CharSequence items. The label (first) is what gets displayed and measured, and the key
     * (second) picks the action on click.
     */
    public static class ImageActionItem extends Pair<String, String> implements CharSequence {
        public ImageActionItem(@StringRes int item, String action) {
            this(MyApp.instance.getString(item), action);
        }

        public ImageActionItem(String item, String action) {
            super(item, action);
        }

        public String getActionKey() {
            return second;
        }

        @Override
        public int length() {
            return first.length();
        }

        @Override
        public char charAt(int index) {
            return first.charAt(index);
        }

        @NonNull
        @Override
        public String toString() {
            return first;
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return first.subSequence(start, end);
        }
    }

    public static class ImageActionDialog extends DialogFragment implements DialogInterface.OnClickListener {
        private ImageActionItem[] items;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            int mode = args.getInt("display_dialog");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            ArrayList<ImageActionItem> list = new ArrayList<>();
            // Mode 1 puts forward and collect ahead of save; any other mode lists save alone, so
            // the index onClick receives depends on the mode.
            if (mode == 1) {
                list.add(new ImageActionItem(R.string.common_forward, "item_forward"));
                list.add(new ImageActionItem(R.string.common_collect, "item_favorite"));
            }
            list.add(new ImageActionItem(R.string.common_save, "item_save"));
            // Kept in a field so onClick can map the clicked index back to the same item;
            // onCreateDialog rebuilds it whenever the dialog is recreated.
            items = list.toArray(new ImageActionItem[list.size()]);

            builder.setItems(items, this);
            return builder.create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            FragmentActivity activity = getActivity();
            // The fragment may be attached to an activity of another type or to none; instanceof
            // is false for null, so the click is then ignored.
            if (!(activity instanceof BaseImageViewerActivity)) return;
            BaseImageViewerActivity viewerActivity = (BaseImageViewerActivity) activity;

            String keyword = items[which].getActionKey();
            switch (keyword) {
                case "item_save":
                    viewerActivity.saveImage();
                    break;
                case "item_favorite":
                    viewerActivity.collectAfterLogin();
                    break;
                case "item_forward":
                    viewerActivity.forwardAfterLogin();
                    break;
            }
        }
    }


    /**
     * Returns null when the current page index is at or past the adapter's item count.
     */
    protected T getCurrentItem() {
        return imageAdapter.getItem(viewPager.getCurrentItem());
    }

    protected String getCurrentUrl() {
        return imageAdapter.getItemUrl(viewPager.getCurrentItem());
    }

    protected int getItemCount() {
        return imageAdapter.getCount();
    }

    protected void showActionDialog() {
        if (isFinishing()) return;
        DialogFragment dialog = new ImageActionDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("display_dialog", getDisplayMode());
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), "image_control_dialog");
    }

    void forwardAfterLogin() {
        handlerLoginOperation(true, 15, 151);
    }

    void forwardImage(Intent data) {
        ImageOperationManager.forwardImage(this, data.getStringExtra("other"), getCurrentUrl());
    }

    void collectImage() {
        collectAfterLogin();
    }

    void collectAfterLogin() {
        handlerLoginOperation(false, 14, 152);
    }

    @Override
    protected void loginAfterOperation(boolean forward, int module) {
        super.loginAfterOperation(forward, module);
        if (forward)
            startActivityForResult(new Intent(this, ChooseRecentChatActivity.class), 133);
        else
            ImageOperationManager.favoriteImage(this, getCurrentUrl());
    }

    void saveImage() {
        ImageOperationManager.saveImageToAlbum(this, getCurrentUrl());
    }

    /**
     * Returns 1 unless overridden, so the dialog offers all three actions.
     */
    public int getDisplayMode() {
        return mode;
    }


}
