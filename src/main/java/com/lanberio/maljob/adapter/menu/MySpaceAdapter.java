/*
 * Binds a user's own news posts to list rows, each showing a day label, the post text, up to four
 * pictures and, for a forwarded post, a preview of the forwarded item. setData fills or extends
 * the list and reports its size to the OnDataSizeLisenter. getView then binds each row through the
 * shared listItemView holder, which setShareText and setVisible also read, so those helpers act on
 * whichever row getView is binding. Tapping the text or the forward preview opens the post's
 * details with position + 1, and a long press opens a copy/cancel popup built by the inner
 * ClipLongClick. onTouch keeps the last touch-down screen point in x and y.
 */
package com.lanberio.maljob.adapter.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.BaseTools;
import com.lanberio.core.utils.DateTools;
import com.lanberio.core.utils.FaceConversionUtil;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.ClipAdapter;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.bean.circle.ShareNews;
import com.lanberio.maljob.bean.circle.UserNews;
import com.lanberio.maljob.widget.ClipPopupwindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 
 * 个人空间适配器
 * 
 */

public class MySpaceAdapter extends BaseAdapter implements View.OnTouchListener {
	private Context context;
	public List<UserNews> listItems;
	/**
	 * Holder of the row currently being bound. getView reassigns it on every call, and
	 * setShareText and setVisible write into whatever it holds, so calling them outside getView
	 * changes the last bound row.
	 */
	private ListItemView listItemView = null;
	/**
	 * options is built from work_info_img for the post pictures and iconOptions from share_icon
	 * for the forward preview thumbnail; both are built once in initOptions.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions iconOptions;
	private ArrayList<Date> dateTime = new ArrayList<Date>();
	/**
	 * Both fields are replaced by each long press that opens the menu, so they belong to the
	 * latest such press; the cancel entry dismisses whatever popupwindow holds at that moment.
	 */
	private ClipAdapter clipAdapter;
	private ClipPopupwindow popupwindow;
	// 获取当前item的长按跳出复制菜单的触发点
	private int x, y;
	/**
	 * Optional; getDataSize skips the call while this is null.
	 */
	private OnDataSizeLisenter dataLisenter;

	public MySpaceAdapter(Context context) {
		this.context = context;
		initOptions();
	}

	public void setOnDataSizeLisenter(OnDataSizeLisenter dataLisenter) {
		this.dataLisenter = dataLisenter;
	}

	private void initOptions() {
		options = ImageOptions.getDisplayImageOptions(R.drawable.work_info_img);
		iconOptions = ImageOptions
				.getDisplayImageOptions(R.drawable.share_icon);
	}

	/**
	 * Returns zero until the first setData with a non-null list, because listItems starts out
	 * null.
	 */
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	/**
	 * Returns 0 for every row, so ids can't tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public void getDataSize(int size) {
		if (dataLisenter != null) {
			dataLisenter.OnDataSize(size);
		}
	}

	/**
	 * Takes a position one higher than the list index, the same offset getView hands to
	 * UIHelper.openDynamicDetails, so deleteNews(3) removes listItems[2]. A value of -1 means
	 * nothing to delete and leaves the list unchanged.
	 */
	public void deleteNews(int position) {
		if (position == -1) {
			return;
		}
		if ((position - 1) < listItems.size()) {
			listItems.remove(position - 1);
			notifyDataSetChanged();
		}
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and has its child views cached in a ListItemView tag; a
		// recycled row reuses the cached holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.job_friends_person_home_item, null);
			listItemView = new ListItemView();
			listItemView.jfphi_tv_date = (TextView) convertView
					.findViewById(R.id.jfphi_tv_date);
			listItemView.jfphi_tv_month = (TextView) convertView
					.findViewById(R.id.jfphi_tv_month);
			listItemView.jfphi_tv_content = (TextView) convertView
					.findViewById(R.id.jfphi_tv_content);
			listItemView.content_img_one = (LinearLayout) convertView
					.findViewById(R.id.content_img_one);
			listItemView.content_img_two = (LinearLayout) convertView
					.findViewById(R.id.content_img_two);
			listItemView.content_img_three = (LinearLayout) convertView
					.findViewById(R.id.content_img_three);
			listItemView.content_img_four = (LinearLayout) convertView
					.findViewById(R.id.content_img_four);
			listItemView.img_one = (ImageView) convertView
					.findViewById(R.id.img_one);
			listItemView.img_two_first = (ImageView) convertView
					.findViewById(R.id.img_two_first);
			listItemView.img_two_second = (ImageView) convertView
					.findViewById(R.id.img_two_second);
			listItemView.img_three_first = (ImageView) convertView
					.findViewById(R.id.img_three_first);
			listItemView.img_three_second = (ImageView) convertView
					.findViewById(R.id.img_three_second);
			listItemView.img_three_third = (ImageView) convertView
					.findViewById(R.id.img_three_third);
			listItemView.img_four_first = (ImageView) convertView
					.findViewById(R.id.img_four_first);
			listItemView.img_four_second = (ImageView) convertView
					.findViewById(R.id.img_four_second);
			listItemView.img_four_third = (ImageView) convertView
					.findViewById(R.id.img_four_third);
			listItemView.img_four_fourth = (ImageView) convertView
					.findViewById(R.id.img_four_fourth);
			listItemView.layout = (LinearLayout) convertView
					.findViewById(R.id.page_stext_layout);
			listItemView.dynimc_stext = (TextView) convertView
					.findViewById(R.id.page_stext);
			listItemView.dynimc_sicon = (ImageView) convertView
					.findViewById(R.id.page_sicon);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		if (listItems != null) {
			final UserNews news = listItems.get(position);
			if (news != null) {
				dateTime.add(DateTools.setDate(news.getCreateTime()));
				String time = null;
				// The first row always gets a day label. Later rows get one only where the day
				// changes, which gives one header per run of same-day posts in list order.
				if (position == 0) {
					time = DateTools.getDate(DateTools.setDate(news
							.getCreateTime()));
					// When DateTools.getDate returns "0", the labels are built from the Date
					// itself: getDate() gives the day of month and getMonth() counts from 0, so a
					// March post shows "3月". Any other string goes whole into the day label, and
					// the month label is cleared.
					if (time.equals("0")) {
						listItemView.jfphi_tv_date.setText(DateTools.setDate(
								news.getCreateTime()).getDate()
								+ "日");
						listItemView.jfphi_tv_month.setText((DateTools
								.setDate(news.getCreateTime()).getMonth() + 1)
								+ "月");
					} else {
						listItemView.jfphi_tv_date.setText(time);
						listItemView.jfphi_tv_month.setText("");
					}
				} else {
					// Compares this row with the previous row's creation time. When
					// DateTools.isDay returns true, both labels are blanked, which also clears a
					// date that a recycled view still shows.
					if (!DateTools.isDay(
							DateTools.setDate(news.getCreateTime()),
							DateTools.setDate(listItems.get(position - 1)
									.getCreateTime()))) {
						time = DateTools.getDate(DateTools.setDate(news
								.getCreateTime()));
						if (time.equals("0")) {
							listItemView.jfphi_tv_date.setText(DateTools
									.setDate(news.getCreateTime()).getDate()
									+ "日");
							listItemView.jfphi_tv_month
									.setText((DateTools.setDate(news
											.getCreateTime()).getMonth() + 1)
											+ "月");
						} else {
							listItemView.jfphi_tv_date.setText(time);
							listItemView.jfphi_tv_month.setText("");
						}
					} else {
						listItemView.jfphi_tv_date.setText("");
						listItemView.jfphi_tv_month.setText("");
					}
				}
				// A click on the text opens the detail screen with position + 1, and a long press
				// offers to copy the full detail text. An empty detail hides the text view.
				if (!StringUtils.isEmpty(news.getDetail())) {
					listItemView.jfphi_tv_content.setVisibility(View.VISIBLE);
					listItemView.jfphi_tv_content.setText(news.getDetail());
					listItemView.jfphi_tv_content
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									UIHelper.openDynamicDetails(context,
											news.getNewsId(), true,
											position + 1);
								}
							});
					// 长按复制事件
					listItemView.jfphi_tv_content
							.setOnLongClickListener(new ClipLongClick(news
									.getDetail()));
				} else {
					listItemView.jfphi_tv_content.setVisibility(View.GONE);
				}
				// Binds or hides the forward preview for this row; for a forwarded post it also
				// replaces the text view's background.
				setShareText(news, position);

				listItemView.jfphi_tv_content.setTag(news);
				List<Map<String, String>> pics = news.getPics();
				String img1 = null;
				String img2 = null;
				String img3 = null;
				String img4 = null;
				// One, two or three pictures use the matching grid. Four or more go to the
				// four-slot grid, and only the first four are shown: six pictures show pics[0] to
				// pics[3]. Each picture's URL is read from its "icoPath" key.
				if (pics.size() > 0) {
					switch (pics.size()) {
					case 1:
						setVisible(1);
						img1 = pics.get(0).get("icoPath");
						ImageLoader.getInstance().displayImage(img1,
								listItemView.img_one, options);
						break;
					case 2:
						setVisible(2);
						img1 = pics.get(0).get("icoPath");
						img2 = pics.get(1).get("icoPath");
						ImageLoader.getInstance().displayImage(img1,
								listItemView.img_two_first, options);
						ImageLoader.getInstance().displayImage(img2,
								listItemView.img_two_second, options);
						break;
					case 3:
						setVisible(3);
						img1 = pics.get(0).get("icoPath");
						img2 = pics.get(1).get("icoPath");
						img3 = pics.get(2).get("icoPath");
						ImageLoader.getInstance().displayImage(img1,
								listItemView.img_three_first, options);
						ImageLoader.getInstance().displayImage(img2,
								listItemView.img_three_second, options);
						ImageLoader.getInstance().displayImage(img3,
								listItemView.img_three_third, options);
						break;
					default:
						setVisible(4);
						img1 = pics.get(0).get("icoPath");
						img2 = pics.get(1).get("icoPath");
						img3 = pics.get(2).get("icoPath");
						img4 = pics.get(3).get("icoPath");
						ImageLoader.getInstance().displayImage(img1,
								listItemView.img_four_first, options);
						ImageLoader.getInstance().displayImage(img2,
								listItemView.img_four_second, options);
						ImageLoader.getInstance().displayImage(img3,
								listItemView.img_four_third, options);
						ImageLoader.getInstance().displayImage(img4,
								listItemView.img_four_fourth, options);
						break;
					}
				} else {
					// With no pictures, all four grids are hidden so that a recycled row shows
					// none of its old images.
					listItemView.content_img_one.setVisibility(View.GONE);
					listItemView.content_img_two.setVisibility(View.GONE);
					listItemView.content_img_three.setVisibility(View.GONE);
					listItemView.content_img_four.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	/**
	 * ISREFRASH true replaces the list with the caller's own list object; false appends to the
	 * current list, so the first call must pass true for listItems to be non-null. A null list
	 * changes nothing and sends no notification.
	 */
	public void setData(List<UserNews> list, boolean ISREFRASH) {
		if (list != null) {
			if (ISREFRASH)
				listItems = list;
			else
				listItems.addAll(list);
			// Reports the size of the whole list after the replace or append, not the size of the
			// batch passed in.
			getDataSize(listItems.size());
			this.notifyDataSetChanged();
		}
	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	private void setShareText(final UserNews userNews, final int position) {
		// A forwordId above 0 marks a forwarded post. The preview shows the forwarded detail, with
		// FaceConversionUtil expressions as spans, and its picture. A long press copies the
		// forwarded text, and a tap opens the outer post's details rather than the forwarded
		// post's.
		if (userNews.getForwordId() > 0) {
			listItemView.jfphi_tv_content.setBackground(context.getResources()
					.getDrawable(R.drawable.line_color_selector));
			ShareNews news = userNews.getForword();
			listItemView.layout.setVisibility(View.VISIBLE);
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.getExpressionString(context, news.getDetail());
			listItemView.dynimc_stext.setText(spannableString);
			ImageLoader.getInstance().displayImage(news.getPicPath(),
					listItemView.dynimc_sicon, iconOptions);
			listItemView.layout.setOnLongClickListener(new ClipLongClick(news
					.getDetail()));
			openShareNewsDetails(listItemView.layout, userNews.getNewsId(),
					position);
		} else
			listItemView.layout.setVisibility(View.GONE);
	}

	/**
	 * Passes position + 1, the same one-higher position that the text click uses.
	 */
	private void openShareNewsDetails(View view, final Long newsId,
			final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openDynamicDetails(context, newsId, true, position + 1);
			}
		});
	}

	/**
	 * Shows exactly one of the four picture grids for num 1 to 4; any other num leaves visibility
	 * unchanged. It works on whichever row listItemView currently holds.
	 */
	public void setVisible(int num) {
		switch (num) {
		case 1:
			listItemView.content_img_one.setVisibility(View.VISIBLE);
			listItemView.content_img_two.setVisibility(View.GONE);
			listItemView.content_img_three.setVisibility(View.GONE);
			listItemView.content_img_four.setVisibility(View.GONE);
			break;
		case 2:
			listItemView.content_img_one.setVisibility(View.GONE);
			listItemView.content_img_two.setVisibility(View.VISIBLE);
			listItemView.content_img_three.setVisibility(View.GONE);
			listItemView.content_img_four.setVisibility(View.GONE);
			break;
		case 3:
			listItemView.content_img_one.setVisibility(View.GONE);
			listItemView.content_img_two.setVisibility(View.GONE);
			listItemView.content_img_three.setVisibility(View.VISIBLE);
			listItemView.content_img_four.setVisibility(View.GONE);
			break;
		case 4:
			listItemView.content_img_one.setVisibility(View.GONE);
			listItemView.content_img_two.setVisibility(View.GONE);
			listItemView.content_img_three.setVisibility(View.GONE);
			listItemView.content_img_four.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * When the adapter is set as a view's touch listener, this records the raw screen point of
	 * each touch-down. Returning false lets the view still handle the touch, so clicks and long
	 * presses still fire.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = (int) event.getRawX();
			y = (int) event.getRawY();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 每条item长按的时候的点击事件
	 * */
	private class ClipLongClick implements View.OnLongClickListener {

		/**
		 * Text to put on the clipboard when the copy entry is chosen; it is fixed when the
		 * listener is created.
		 */
		private String content;

		public ClipLongClick(String content) {
			this.content = content;
		}

		/**
		 * Entry order matters: onClick treats index 0 as copy and index 1 as cancel.
		 */
		private void setData() {
			String[] clipdata = new String[] { "复制", "取消" };
			clipAdapter = new ClipAdapter(context);
			clipAdapter.setData(clipdata);

		}

		@Override
		public boolean onLongClick(View v) {
			// Only TextView sources open the menu, and the context must be an Activity whose
			// layout holds person_home, the popup's anchor. Every long press returns true, which
			// consumes it so the view's click listener does not also fire.
			if (v instanceof TextView) {
				setData();
				popupwindow = PopupwindowHelper
						.getPopupwindowHelper(context)
						.createClipPopupwindow(
								((Activity) context)
										.findViewById(R.id.person_home),
								clipAdapter,
								new ClipPopupwindow.ClipItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										ClipLongClick.this.onClick(position);
									}
								});
			}

			return true;
		}

		/**
		 * Cancel dismisses only while the shared popupwindow is showing, so a second cancel does
		 * nothing.
		 */
		private void onClick(int position) {
			switch (position) {
			case 0:// 复制
				BaseTools.setClipText(context, content);
				break;
			case 1:// 取消
				if (popupwindow != null && popupwindow.isShowing())
					popupwindow.dismiss();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Cached child views of one row: four picture containers holding one to four image slots, plus
	 * the forward preview layout and its text and icon.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView jfphi_tv_date;
		public TextView jfphi_tv_month;
		public TextView jfphi_tv_content;
		public LinearLayout content_img_one;
		public LinearLayout content_img_two;
		public LinearLayout content_img_three;
		public LinearLayout content_img_four;
		public ImageView img_one;
		public ImageView img_two_first;
		public ImageView img_two_second;
		public ImageView img_three_first;
		public ImageView img_three_second;
		public ImageView img_three_third;
		public ImageView img_four_first;
		public ImageView img_four_second;
		public ImageView img_four_third;
		public ImageView img_four_fourth;
		public LinearLayout layout;
		public TextView dynimc_stext;
		public ImageView dynimc_sicon;
	}
}
