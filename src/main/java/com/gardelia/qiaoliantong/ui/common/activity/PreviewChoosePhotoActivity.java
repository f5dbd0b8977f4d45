/*
 * Pages through the photos waiting in the static PhotoList.photos and lets the user mark up to
 * limitCount of them. It starts at the "index" extra with the preselected list already marked. The
 * pager listener and the choose button keep mSelectIv showing whether the current photo is in
 * selectedPhotos, and updateCompleteTitle shows the count on the OK menu item. Finishing through
 * finishActivity returns the selection with RESULT_OK, while the OK item returns a copy with
 * result code 1.
 */
package com.gardelia.qiaoliantong.ui.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.async.PhotoList;
import com.gardelia.qiaoliantong.entity.Photo;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.common.adapter.PhotoPagerAdapter;
import com.gardelia.qiaoliantong.utils.ToastUtils;

import java.util.ArrayList;

public class PreviewChoosePhotoActivity extends BaseActivity {

    PhotoPagerAdapter photoAdapter;

    @BindView(R.id.photoVp)
    ViewPager mPhotoVp;

    @BindView(R.id.selectIv)
    ImageButton mSelectIv;


    /**
     * This screen's own list of photos to page through, filled from PhotoList.photos in
     * setupViewPager.
     */
    ArrayList<Photo> photos = new ArrayList<>();
    int index;
    int limitCount = 9;

    /**
     * Current selection, seeded from choosePhotoList. contains and remove match photos through
     * Photo.equals.
     */
    ArrayList<Photo> selectedPhotos = new ArrayList<>();
    /**
     * Null until the menu is created, and updateCompleteTitle does nothing while it is null.
     */
    MenuItem completeMenuItem;

    ArrayList<Photo> choosePhotoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_preview_choose_photo);
        ButterKnife.bind(PreviewChoosePhotoActivity.this);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            index = bundle.getInt("index");
            limitCount = bundle.getInt("limitPhtoCount", limitCount);
            choosePhotoList =(ArrayList<Photo>) bundle.getSerializable("choosePhotoListExtra");
        }
        // A recreated screen takes back the photos, the selection and the page it saved.
        if (savedInstanceState != null) {
            PhotoList.photos.addAll((ArrayList<Photo>) savedInstanceState.getSerializable("photos"));
            choosePhotoList = (ArrayList<Photo>) savedInstanceState.getSerializable("choosePhotoListExtra");
            index = savedInstanceState.getInt("index");
        }

        setupViewPager();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photos", photos);
        outState.putSerializable("choosePhotoListExtra", selectedPhotos);
        outState.putInt("index", mPhotoVp.getCurrentItem());
    }

    void setupViewPager() {
        setCenterTitle("", true);

        selectedPhotos.clear();
        if (choosePhotoList != null) {
            selectedPhotos.addAll(choosePhotoList);
        }

        photos.clear();
        photos.addAll(PhotoList.photos);

        // With nothing to show, the screen closes at once and sets no result.
        if (photos.size() == 0) {
            finish();
            return;
        }

        // The shared list is emptied after copying, so this screen takes over the photos (and saves
        // them for its recreation). Opening it again without refilling PhotoList.photos closes it
        // immediately.
        PhotoList.photos.clear();
        photoAdapter = new PhotoPagerAdapter(this, photos);
        mPhotoVp.setAdapter(photoAdapter);

        mPhotoVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i != -1) {
                    Photo p = photoAdapter.getPhoto(i);
                    if (selectedPhotos.contains(p)) {
                        mSelectIv.setImageResource(R.drawable.photo_check);
                    } else {
                        mSelectIv.setImageResource(R.drawable.photo_uncheck);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Jumping to another page fires onPageSelected, which sets the check icon. Staying on page
        // 0 fires nothing, so the block below sets the icon itself.
        mPhotoVp.setCurrentItem(index, false);

        if (index == 0 && photoAdapter.getCount() > 0) {
            Photo p = photoAdapter.getPhoto(0);
            if (selectedPhotos.contains(p)) {
                mSelectIv.setImageResource(R.drawable.photo_check);
            } else {
                mSelectIv.setImageResource(R.drawable.photo_uncheck);
            }
        }

        updateCompleteTitle(selectedPhotos.size());
    }


    @OnClick(R.id.chooseContainer)
    void chooseContainerClick() {
        Photo p = photoAdapter.getPhoto(mPhotoVp.getCurrentItem());
        if (selectedPhotos.contains(p)) {
            selectedPhotos.remove(p);
            mSelectIv.setImageResource(R.drawable.photo_uncheck);
        } else {
            // At the limit, adding another photo is refused with a toast. For example, with
            // limitCount 9 and 9 chosen, tapping an unchosen photo changes nothing, while tapping
            // a chosen one still removes it.
            if (selectedPhotos.size() >= limitCount) {
                ToastUtils.showToast(MyApp.appContext,  getString(R.string.max_allow_choose_photo_count,limitCount));
                return;
            }

            selectedPhotos.add(p);
            mSelectIv.setImageResource(R.drawable.photo_check);
        }
        updateCompleteTitle(selectedPhotos.size());
    }

    @Override
    public void finishActivity(boolean animate) {
        Intent intent = new Intent();
        intent.putExtra("photo_list", selectedPhotos);
        setResult(Activity.RESULT_OK, intent);

        super.finishActivity(animate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.complete_choose_opt_menu, menu);
        completeMenuItem = menu.findItem(R.id.completeMenu);
        updateCompleteTitle(selectedPhotos.size());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.completeMenu) {
            complete();
        }

        return true;
    }

    void complete() {
        if (selectedPhotos.size() == 0) {
            ToastUtils.showToast(MyApp.appContext, getString(R.string.choose_please_select_picture));
            return;
        }
        // A copy is returned. finish() is used instead of finishActivity so that the override
        // above does not replace result code 1 with RESULT_OK.
        ArrayList<Photo> tempList = new ArrayList<>();
        tempList.addAll(selectedPhotos);

        Intent intent = new Intent();
        intent.putExtra("photo_list", tempList);
        setResult(1, intent);
        finish();
    }

    private void updateCompleteTitle(int count) {
        if (completeMenuItem == null) {
            return;
        }

        // With nothing selected the item shows the plain OK label; otherwise it shows the label
        // plus count and limit, so 3 of 9 gives the label followed by "(3/9)".
        if (count == 0) {
            completeMenuItem.setTitle(R.string.ok);
        } else {
            completeMenuItem.setTitle(String.format("%s(%d/%d)",
                    getString(R.string.ok), count, limitCount));
        }
    }
}
