package com.lanberio.maljob.ui.jobfriends.addnews;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.ActionBarView;

import java.util.ArrayList;

/**
 * 从手机相册选多张图片发布消息。带回已选图片(dataList)和正在编辑的文字(editContent)，
 * 由AddNews的onNewIntent接收
 */
public class AlbumChanceActivity extends BaseActivityManager {
	/** AddNews最多8张图片 */
	private static final int MAX = 8;
	private ArrayList<String> albumList = new ArrayList<String>();
	private ArrayList<String> selectedDataList = new ArrayList<String>();
	private String editContent;
	private AlbumAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_chance);
		mPageName = "相册选图页";
		options = ImageOptions.getDisplayImageOptions(R.drawable.work_info_img);
		getIntentData();
		initView();
		String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, 1);
		} else {
			loadAlbum();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadAlbum();
		}
	}

	/**
	 * 已选图片里的"camera_default"是AddNews的添加格，不算图片
	 */
	private void getIntentData() {
		ArrayList<String> list = (ArrayList<String>) getIntent().getSerializableExtra("selectedDataList");
		if (list != null) {
			for (String path : list) {
				if (!path.contains("default")) {
					selectedDataList.add(path);
				}
			}
		}
		editContent = getIntent().getStringExtra("editContent");
	}

	private void initView() {
		initActionBarView("相册");
		mActionBarView.setRightButton("完成", R.color.transparent, new ActionBarView.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				Intent intent = new Intent(mContext, AddNews.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("dataList", selectedDataList);
				intent.putExtra("editContent", editContent);
				startActivity(intent);
				finish();
			}
		});
		GridView gridView = (GridView) findViewById(R.id.album_chance_gv);
		adapter = new AlbumAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = albumList.get(position);
				if (selectedDataList.contains(path)) {
					selectedDataList.remove(path);
				} else if (selectedDataList.size() < MAX) {
					selectedDataList.add(path);
				} else {
					UIHelper.showToast(mContext, "最多选择" + MAX + "张图片");
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 手机里的图片，新的在前
	 */
	private void loadAlbum() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				albumList.add(cursor.getString(0));
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}

	private class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return albumList.size();
		}

		@Override
		public Object getItem(int position) {
			return albumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.album_chance_item, null);
			}
			String path = albumList.get(position);
			imageLoader.displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.album_chance_item_img), options);
			((CheckBox) convertView.findViewById(R.id.album_chance_item_cb)).setChecked(selectedDataList.contains(path));
			return convertView;
		}
	}
}
