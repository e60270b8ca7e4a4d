/*
 * Shows the image paths passed in the launching intent as swipeable pages, starting at a given
 * index. One page view is inflated per path, and the adapter loads each image through ImageLoader
 * when the pager instantiates that page, storing the loaded bitmap as the view's tag. Tapping or
 * clicking a photo calls onFinish, and long-pressing a loaded photo opens a popup whose first
 * entry saves that bitmap. When the "hasDelete" extra is true, a title bar is shown whose right
 * button returns the visible page index to the caller with RESULT_OK.
 */
package com.lanberio.maljob.ui.im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.tools.photo.ImageUtils;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.maljob.adapter.ClipAdapter;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.ActionBarView;
import com.lanberio.maljob.widget.ClipPopupwindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片详细信息
 */
public class DisplayPicture extends BaseActivityManager {

	private ViewPager viewPager;
	private LayoutInflater inflater;
	private View item;
	private PhotoView image;
	private PicPagerAdapter picPagerAdapter;
	private PhotoViewAttacher mAttacher;
	private Bitmap mBitmap;

	private String[] pic;
	private int number;

	private ActionBarView mTitle;
	private boolean hasDelete = false;
	private ClipAdapter clipAdapter;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.display_pic_on_act);
		setUmeng();
		// The extras bundle must be present; pic decides both the page count and the URI each page
		// loads.
		pic = getIntent().getExtras().getStringArray("picsPath");
		number = getIntent().getIntExtra("number", 0);
		try {
		// A missing extra gives false, which keeps the title bar hidden.
		hasDelete = getIntent().getBooleanExtra("hasDelete", false);
		} catch (Exception e) {
		}
       
		initView();
	}
	private void setUmeng() {
		mPageName = "图片预览页";
	}
	private void initView() {
		List<View> list = new ArrayList<View>();
		inflater = LayoutInflater.from(this);
		
		mTitle = (ActionBarView) findViewById(R.id.title);
		if (this.hasDelete) {
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setTitle("图片预览");
			mTitle.setBackgroundResource(R.color.black);
			mTitle.setLeftImg(new ActionBarView.OnLeftButtonClickListener() {
				
				@Override
				public void onClick(View button) {
					finish();
				}
			});
			mTitle.setRightImageButton(R.drawable.delete_focus, new ActionBarView.OnRightImageButtonClickListener() {
				public void onClick(View button) {
					Intent in = new Intent();
					// Only the position is returned, not the path; for example, 2 when the third
					// image is showing.
					in.putExtra("pic", viewPager.getCurrentItem());
					setResult(RESULT_OK, in);
					finish();
				}
			});
		} else {
			mTitle.setVisibility(View.GONE);
		}
		// One view per path, so an empty array gives a pager with no pages.
		for (int i = 0; i < pic.length; i++) {
			item = inflater.inflate(R.layout.display_picture_item, null);
			list.add(item);
		}
		viewPager = (ViewPager) findViewById(R.id.pager);
		picPagerAdapter = new PicPagerAdapter(list);
		viewPager.setAdapter(picPagerAdapter);
		// The index is applied after setAdapter so that the page exists; it is a position in pic.
		viewPager.setCurrentItem(number);
		// With 4 paths the limit is 3, so every page is kept alive and loads up front; with 1 path
		// the limit is 0, which ViewPager raises to its minimum of 1.
		viewPager.setOffscreenPageLimit(pic.length - 1);
		options = ImageOptions.getDisplayImageOptions(R.drawable.work_info_img);
	}

	PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
		@Override
		public void onPhotoTap(View view, float v, float v2) {
			onFinish();
		}
	};

	/**
	 * Position i maps to mList.get(i) and to pic[i]; the views are built once and reused.
	 */
	class PicPagerAdapter extends PagerAdapter {
		private List<View> mList = null;

		public PicPagerAdapter(List<View> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in mList, so a later instantiateItem reattaches the same view instead
			// of inflating a new one.
			container.removeView(mList.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = (View) mList.get(position);
			// This overwrites the shared image field, so it points at the page instantiated most
			// recently; initPhotoViewAttacher reads this field.
			image = (PhotoView) view.findViewById(R.id.display_picture_item_image);
			image.requestFocus();
			image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onFinish();
				}
			});
			ImageLoader.getInstance().displayImage(pic[position], image ,new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// The attacher is built on whatever image holds at this moment, not on the
					// view passed to this callback.
					initPhotoViewAttacher();
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// ClipLongClick reads this tag; after a failed or cancelled load there is no
					// tag, and a long-press does nothing.
					view.setTag(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			// Removing first means a view still attached to the container is not added a second
			// time, which addView rejects for a child that already has a parent.
			container.removeView(mList.get(position));
			container.addView(mList.get(position));
			return mList.get(position);
		}
	}

	void initPhotoViewAttacher() {
		// Each call replaces mAttacher, so only the latest attacher is cleaned up in onDestroy.
		mAttacher = new PhotoViewAttacher(image);
		mAttacher.setOnPhotoTapListener(onPhotoTapListener);
		mAttacher.setOnLongClickListener(new ClipLongClick());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBitmap != null) {
			mBitmap.recycle();
		}
		if (mAttacher != null) {
			mAttacher.cleanup();
		}
	}
	
	/**
	 * 菜单保存图片 长按事件
	 *
	 */
	private class ClipLongClick implements View.OnLongClickListener {
		/**
		 * Holds the long-pressed bitmap until the popup choice arrives in onListClick.
		 */
		private Bitmap mBitmap;

		@Override
		public boolean onLongClick(View v) {
			// The tag is set in onLoadingComplete, so it is null until that page's image has
			// finished loading.
			mBitmap = (Bitmap) v.getTag();
			if (mBitmap != null) {
				setData();
				PopupwindowHelper.getPopupwindowHelper(mContext).createClipPopupwindow(((Activity)mContext).findViewById(R.id.display_pics), clipAdapter, new ClipPopupwindow.ClipItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int position, long id) {
						onListClick(position);
					}
				});
			}
			// Returning true consumes the long-press even when no popup was shown.
			return true;
		}
		
		private void onListClick(int position) {
			// Position 0 is the first label in setData; the second label closes nothing and saves
			// nothing.
			if (position == 0) {
				ImageUtils.saveBitmap(mContext, mBitmap, null);
			}
		}
		
		private void setData() {
			// The order of these labels decides which position onListClick treats as save.
			String[] clipdata = {"保存" , "取消" };
			clipAdapter = new ClipAdapter(mContext);
			clipAdapter.setData(clipdata);
		}
	}
}
