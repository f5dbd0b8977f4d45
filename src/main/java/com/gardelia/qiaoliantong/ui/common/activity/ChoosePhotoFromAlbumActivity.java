/*
 * Shows the photos of one album folder in a grid, lets the user select up to limitCount of them,
 * and returns the selection to the caller as the "photo_list" extra. initViews sets up the folder
 * popup and the grid adapter, then asks PhotoLoader for the folders; its callback fills
 * photoDirectories and shows the first folder. The preview button copies the selection into the
 * static PhotoList.photos and opens the preview with request code 127. The result either replaces
 * the selection here or, with result code 1, is passed straight back to this page's caller. The
 * complete menu item shows "selected/limit" and is updated from the adapter's selection callback,
 * from onCreateOptionsMenu and from the preview result.
 */
package com.gardelia.qiaoliantong.ui.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.async.PhotoList;
import com.gardelia.qiaoliantong.entity.PhotoDirectory;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.common.adapter.PhotoAlbumAdapter;
import com.gardelia.qiaoliantong.ui.common.adapter.PhotoDirectoryAdapter;
import com.gardelia.qiaoliantong.utils.PhotoLoader;
import com.gardelia.qiaoliantong.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings(value = {"unchecked"})
public class ChoosePhotoFromAlbumActivity extends BaseActivity {
	// 允许选择图片最大数
	int limitCount = 9;
    // Null until onCreateOptionsMenu runs, which is why updateCompleteTitle checks for it.
    MenuItem completeMenuItem;
    
	// Filled only by the loader callback; popup positions and loadPhotosOfFolder both index into
	// it.
	private List<PhotoDirectory> photoDirectories = new ArrayList<>();
	private PhotoAlbumAdapter photoAdapter;
	private PhotoDirectoryAdapter folderAdapter;
	private ListPopupWindow folderPopup;

    @BindView(R.id.photoGv)
    GridView mPhotoGv;
    @BindView(R.id.previewTv)
    TextView mPreviewTv;
    @BindView(R.id.chooseFolderTv)
    TextView mChooseFolderTv;

	public int getLimitCount() {
		return limitCount;
	}


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_photo_from_album);
        ButterKnife.bind(this);

        // 读取传来的 相片最大值
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// When extras exist but lack this key, the default of 9 is kept.
			limitCount = extras.getInt("limitPhtoCount", limitCount);
		}

	    initViews();
    }

    @OnClick(R.id.chooseFolderTv)
    void chooseFolderTvClick() {
	    if (folderPopup.isShowing()) {
		    folderPopup.dismiss();
	    } else {
		    // Height is set on each opening, at 80% of the current root height; for example, a
		    // 1000px root gives an 800px popup.
		    folderPopup.setHeight(Math.round(rootView.getHeight() * 0.8f));
		    folderPopup.show();
	    }
    }

	@OnClick(R.id.previewTv)
    void previewTvClick() {
	    if (photoAdapter.getSelectedPhotos().size() == 0) {
		    ToastUtils.showToast(MyApp.appContext, getString(R.string.choose_please_select_picture));
        } else {

			// 重置photos
		    PhotoList.photos.clear();
		    // The static list holds the current selection for the preview page, in addition to the
		    // serialized extra below.
		    PhotoList.photos.addAll(photoAdapter.getSelectedPhotos());

		    Intent intent = new Intent(this, PreviewChoosePhotoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("choosePhotoListExtra", photoAdapter.getSelectedPhotos());
			bundle.putInt("index", 0);

			// 传数据
			bundle.putInt("limitPhtoCount", limitCount);

			intent.putExtras(bundle);
		    // 127 is the request code that onActivityResult matches.
		    startActivityForResult(intent, 127);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 是预览窗口返回
		if (requestCode == 127) {
			if (resultCode == RESULT_OK) {
				// 预览设置选择的图片
				ArrayList photoList = (ArrayList) data.getSerializableExtra("photo_list");
				photoAdapter.setSelectedPhotos(photoList);
				photoAdapter.notifyDataSetChanged();

				// 更新 完成 元素的描述信息
				updateCompleteTitle(photoList.size());
			}
			// 预览窗口返回，并带有finish结束本页响应
			else if (resultCode == 1){
				// The preview's list goes straight to this page's caller, and this page closes
				// too.
				ArrayList photoList = (ArrayList) data.getSerializableExtra("photo_list");
				Intent intent = new Intent();
				intent.putExtra("photo_list", photoList);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.complete_choose_opt_menu, menu);
		completeMenuItem = menu.findItem(R.id.completeMenu);
		// The menu can be built before or after initViews, so the title is only refreshed once the
		// adapter exists.
		if (photoAdapter != null) {
			updateCompleteTitle(photoAdapter.getSelectedPhotos().size());
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    if (item.getItemId() == R.id.completeMenu) {
		    if (photoAdapter.getSelectedPhotos().size() == 0) {
		        ToastUtils.showToast(MyApp.appContext, getString(R.string.choose_please_select_picture));
		        return true;
            }
		    // Copied into a new ArrayList, which is Serializable, so the Intent carries its own
		    // list instead of the adapter's.
		    ArrayList photoList = new ArrayList<>();
			photoList.addAll(photoAdapter.getSelectedPhotos());
		    Intent intent = new Intent();
			intent.putExtra("photo_list", photoList);
			setResult(RESULT_OK, intent);
			finish();
        }
        // Every item, including ones not handled above, is reported as consumed and the superclass
        // is never called.
        return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Glide.get((Context) this).clearMemory();
	}

    void initViews() {
    	setCenterTitle(R.string.common_choose_image, true);
	    folderAdapter = new PhotoDirectoryAdapter(getApplicationContext());
	    folderPopup = new ListPopupWindow(this);
	    folderPopup.setWidth(ListPopupWindow.MATCH_PARENT);
	    folderPopup.setAnchorView(mChooseFolderTv);
	    folderPopup.setAdapter(folderAdapter);
	    folderPopup.setModal(true);
	    folderPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	folderPopup.dismiss();
			    // The grid is refilled before the label changes; both use the same position,
			    // because the folder adapter and photoDirectories come from the same loaded list.
			    loadPhotosOfFolder(position);
			    mChooseFolderTv.setText(photoDirectories.get(position).getName());
		    }
	    });

		photoAdapter = new PhotoAlbumAdapter(this, new PhotoAlbumAdapter.PhotoSelectionListener() {
			@Override
			public void onSelectionChanged(int count) {
				updateCompleteTitle(count);
			}
		});
	    mPhotoGv.setAdapter(photoAdapter);

	    PhotoLoader.loadPhotoDirectories(this, new PhotoLoader.PhotoLoadCallback() {
		    @Override
		    public void onLoaded(List<PhotoDirectory> directories) {
		    	// Cleared and refilled instead of reassigned, because the field is final in use
		    	// and shared with the popup click handler; the first folder is shown by default.
		    	photoDirectories.clear();
			    photoDirectories.addAll(directories);
			    loadPhotosOfFolder(0);
			    folderAdapter.setItems(directories);
		    }
	    });

		mPhotoGv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Idle resumes the image requests, while touch scrolling and fling pause them.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					Glide.with(ChoosePhotoFromAlbumActivity.this).resumeRequests();
		            break; // 滚动停止时
		        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		        	Glide.with(ChoosePhotoFromAlbumActivity.this).pauseRequests();
		            break;// 滑动时
		        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		        	Glide.with(ChoosePhotoFromAlbumActivity.this).pauseRequests();
		        	break;  // 滑翔时
			}

		}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
    }

	private void loadPhotosOfFolder(int position) {
		// An empty folder list or an out-of-range position shows an empty grid instead of
		// throwing.
		if (photoDirectories.size() != 0 && position < photoDirectories.size()) {
			photoAdapter.setPhotos(photoDirectories.get(position).getPhotos());
		} else {
			photoAdapter.setPhotos(new ArrayList());
		}
	}
    
	private void updateCompleteTitle(int selectedCount) {
		if (completeMenuItem == null) {
			return;
		}
		
		if (selectedCount == 0) {
			completeMenuItem.setTitle(R.string.ok);
        } else {
	        // Example: 3 selected with a limit of 9 gives the ok text followed by "(3/9)"; with
	        // none selected, only the ok text is shown.
	        completeMenuItem.setTitle(String.format("%s(%d/%d)", getString(R.string.ok),
			        selectedCount, limitCount));
        }
    }
}
