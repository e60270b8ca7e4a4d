/*
 * Full-screen image viewer that shows one picture from the launching intent and lets the user
 * pinch-zoom it. A local file path is decoded on a background task and turned upright; otherwise
 * the picture string goes to the shared ImageLoader. Both routes then attach a PhotoViewAttacher
 * to the PhotoView. Tapping closes the screen with a fade, and a long press offers a save menu,
 * but only once a bitmap is known. mBitmap is filled by the background task and released in
 * onDestroy together with the attacher.
 */
package com.lanberio.core.tools.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.ClipAdapter;
import com.lanberio.maljob.ui.BaseActivity;
import com.lanberio.maljob.widget.ClipPopupwindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * <p>
 * Description: 图片放大查看
 * </p>
 * 
 */

public class ZoomPicture extends BaseActivity {

    private PhotoView mImageView;
    static final String PHOTO_TAP_TOAST_STRING = "Photo Tap! X: %.2f %% Y:%.2f %%";
    /**
     * Set only on the local-file route. Images shown by ImageLoader are never stored here, so
     * onDestroy does not recycle them.
     */
    private Bitmap mBitmap;
    /**
     * Each initPhotoViewAttacher call replaces this with a new attacher, so onDestroy cleans up
     * only the latest one.
     */
    private PhotoViewAttacher mAttacher;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ClipAdapter clipAdapter;
    private ClipPopupwindow clipPopupwindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoom_picture);
        // Memory and disk caching lets a repeated URL load from cache instead of the network.
        options =  new DisplayImageOptions.Builder()
        .cacheInMemory().cacheOnDisc().build(); 
        mImageView = (PhotoView) findViewById(R.id.img);
        mImageView.requestFocus();
        mImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.i("mImageView","onclick()");
                onFinish();
            }
        });
        Intent intent = getIntent();
        if (intent == null) {
            onFinish();
        } else {
            String picString = intent.getStringExtra("picString");
            String picSize = intent.getStringExtra("picSize");
            String pictruePath = intent.getStringExtra("pictruePath");
            if (StringUtils.isEmpty(picSize)) {
               
            }
            // pictruePath takes precedence, so when it is present picString is ignored.
            if(pictruePath!=null){
            	 new ImageSyncTask().execute(pictruePath);
            }else{
            	  // The attacher is created as soon as loading starts, so zoom and tap-to-close
            	  // work even if loading fails. Only onLoadingComplete passes the bitmap, which is
            	  // what enables the long-press save menu.
            	  imageLoader.displayImage(picString, mImageView, options, new ImageLoadingListener() {

  					@Override
  					public void onLoadingStarted(String imageUri, View view) {
  						initPhotoViewAttacher();
  					}
  					
  					@Override
  					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
  						initPhotoViewAttacher();
  					}
  					
  					@Override
  					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
  						initPhotoViewAttacher(loadedImage);
  					}
  					
  					@Override
  					public void onLoadingCancelled(String imageUri, View view) {

  					}
  				});
            }
          
        }
    }

    /**
     * Variant used when the bitmap is known: besides tap-to-close it adds a long press that can
     * save this exact bitmap.
     */
    void initPhotoViewAttacher(Bitmap bitmap) {
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnPhotoTapListener(onPhotoTapListener);
        mAttacher.setOnLongClickListener(new ClipLongClick(bitmap));
    }

    /**
     * Variant without a bitmap: zoom and tap-to-close only, with no save menu.
     */
    void initPhotoViewAttacher() {
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnPhotoTapListener(onPhotoTapListener);
    }

    /**
     * Decodes the local file off the UI thread and stores the result in mBitmap for the activity
     * to display.
     */
    private class ImageSyncTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Reads the field instead of result; both hold the same object because doInBackground
            // returns mBitmap. If decoding yields null, nothing is shown and no attacher is
            // created.
            if (mBitmap != null && mImageView != null) {
                mImageView.setImageBitmap(mBitmap);
                initPhotoViewAttacher(mBitmap);
            }
            
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String imagePath = params[0];
            // A nonzero rotation from the file's metadata means the raw decode would appear
            // sideways, so the bitmap is rotated by that amount before display.
            int degress = ImageUtils.readPictureDegree(imagePath);
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (degress != 0) {
                mBitmap = ImageUtils.rotaingImageView(degress, bitmap);
            } else {
                mBitmap = bitmap;
            }
            return mBitmap;
        }
    }

    PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            onFinish();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the file-decoded bitmap is recycled here, since this activity owns it.
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        if (mAttacher != null) {
            mAttacher.cleanup();
        }
    }

    @Override
    public void onFinish() {
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onFinish();
    }
    /**
     * Long-press handler bound to the bitmap captured when the attacher was created, so a save
     * writes that image.
     */
    private class ClipLongClick implements View.OnLongClickListener {

    	private Bitmap bitmap;
    	
    	public ClipLongClick(Bitmap bitmap){
    		this.bitmap = bitmap;
    	}
    	
        /**
         * The adapter is rebuilt on every long press. Position 0 is save and position 1 is cancel,
         * matching the switch in onClick.
         */
        private void setData() {
            String[] clipdata = { "保存", "取消" };
            clipAdapter = new ClipAdapter(mContext);
            clipAdapter.setData(clipdata);
        }

        @Override
        public boolean onLongClick(View v) {
            setData();
            // The popup is anchored on the root view R.id.zoom_picture. The cast means mContext
            // must be an Activity.
            clipPopupwindow = PopupwindowHelper.getPopupwindowHelper(
                    mContext).createClipPopupwindow(
                    (View) ((Activity) mContext).findViewById(R.id.zoom_picture),
                    clipAdapter, new ClipPopupwindow.ClipItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View v,
                                int position, long id) {
                            ClipLongClick.this.onClick(position);
                        }
                    });
            // Returning true consumes the long press, so it is not also treated as a click.
            return true;
        }

        /**
         * Only position 0 does anything. Cancel, and any other position, falls through to the
         * default case with no action.
         */
        private void onClick(int position) {
            switch (position) {
            case 0:
            	ImageUtils.saveBitmap(mContext,bitmap, null);
                break;
            default:
                break;
            }
        }
    }
}
