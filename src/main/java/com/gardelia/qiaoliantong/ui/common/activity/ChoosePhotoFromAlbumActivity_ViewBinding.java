/*
 * Binds the views and click handlers of ChoosePhotoFromAlbumActivity and clears them again on
 * unbind. The constructor looks up each required view by id, casts it into the activity's field,
 * and attaches debouncing click listeners that call the activity's handlers. The held view
 * references let unbind detach those listeners later.
 */
package com.gardelia.qiaoliantong.ui.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

/**
 * 从相册选取页面
 */

public class ChoosePhotoFromAlbumActivity_ViewBinding implements Unbinder {
	/**
	 * Null after unbind; the check in unbind uses this to reject a second call.
	 */
	private ChoosePhotoFromAlbumActivity target;

	private View folderTvView;
	private View previewTvView;

	@UiThread
	public ChoosePhotoFromAlbumActivity_ViewBinding(final ChoosePhotoFromAlbumActivity target, View view) {
		this.target = target;

		target.mPhotoGv = Utils.findRequiredViewAsType(view, R.id.photoGv, "field 'mPhotoGv'", GridView.class);
		// The description string names the field and the method so that a failure to find the view
		// says what needed it.
		View view_folder = Utils.findRequiredView(view, R.id.chooseFolderTv, "field 'mChooseFolderTv' and method 'chooseFolderTvClick'");
		target.mChooseFolderTv = Utils.castView(view_folder, R.id.chooseFolderTv, "field 'mChooseFolderTv'", TextView.class);
		folderTvView = view_folder;
		// The debouncing listener forwards only to chooseFolderTvClick, so rapid repeated taps do
		// not run it several times in a row.
		view_folder.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.chooseFolderTvClick();
			}
		});

		View view_preview = Utils.findRequiredView(view, R.id.previewTv, "field 'mPreviewTv' and method 'previewTvClick'");
		target.mPreviewTv = Utils.castView(view_preview, R.id.previewTv, "field 'mPreviewTv'", TextView.class);
		previewTvView = view_preview;
		view_preview.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.previewTvClick();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		ChoosePhotoFromAlbumActivity target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the fields are released, so any later unbind call throws instead of
		// running twice.
		this.target = null;

		target.mPhotoGv = null;
		target.mChooseFolderTv = null;
		target.mPreviewTv = null;

		// Listeners are removed so the views no longer hold references back to the activity.
		folderTvView.setOnClickListener(null);
		folderTvView = null;
		previewTvView.setOnClickListener(null);
		previewTvView = null;
	}
}
