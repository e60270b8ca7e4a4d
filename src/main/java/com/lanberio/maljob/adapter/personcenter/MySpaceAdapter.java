/*
 * Feeds a ListView with a user's own news posts, each row showing a date header, the post text, an
 * optional forwarded post and a grid of up to four images. Data arrives through setData, which
 * either replaces or extends listItems and reports the new size to an OnDataSizeLisenter, while
 * deleteNews removes by an index offset by one. getView binds each row through the holder kept in
 * the listItemView field, and setShareText and setVisible then work on that same field, so they
 * only act on the intended row when called during a getView call. Long presses on post text open a
 * copy/cancel popup through ClipLongClick, which keeps the popup and its menu adapter in shared
 * fields.
 */
package com.lanberio.maljob.adapter.personcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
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
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.ClipAdapter;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.bean.jobfriends.ShareNews;
import com.lanberio.maljob.bean.jobfriends.UserNews;
import com.lanberio.maljob.widget.ClipPopupwindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MySpaceAdapter extends BaseAdapter implements OnTouchListener {
    private Context context;
    public List<UserNews> listItems;
    /**
     * Holder of the row currently being bound; getView reassigns it for each row and the helper
     * methods read it rather than taking it as a parameter.
     */
    private ListItemView listItemView = null;
    private DisplayImageOptions options;
    private ArrayList<Date> dateTime = new ArrayList<Date>();
    private OnDataSizeLisenter dataLisenter;
    private ClipPopupwindow popupwindow;
    /**
     * Raw screen coordinates of the last ACTION_DOWN seen by onTouch.
     */
    private int x, y;
    private ClipAdapter clipAdapter;

    public void setOnDataSizeLisenter(OnDataSizeLisenter lisenter) {
	this.dataLisenter = lisenter;
    }

    public MySpaceAdapter(Context context) {
	this.context = context;
    }

    @Override
    public int getCount() {
	// A null list counts as empty, so the adapter can be attached to a list before setData is
	// first called.
	return listItems == null ? 0 : listItems.size();
    }

    @Override
    public Object getItem(int position) {
	return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
	return 0;
    }

    /**
     * Forwards a size to the listener only if one is registered; setData calls it after each
     * change.
     */
    public void getDataSize(int size) {
	if (dataLisenter != null) {
	    dataLisenter.OnDataSize(size);
	}
    }

    /**
     * Positions here are offset by one from listItems, matching the position + 1 that row clicks
     * pass to the details screen; for example position 3 removes listItems index 2. A value of -1
     * or anything past size + 0 after the offset, such as size + 1, is ignored without a refresh.
     */
    public void deleteNews(int position) {
	if (position == -1) {
	    return;
	}
	if ((position - 1) < listItems.size()) {
	    listItems.remove(position - 1);
	    notifyDataSetChanged();
	} else {
	    return;
	}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	// Child views are looked up only for a newly inflated row; a recycled row brings its holder
	// back through the view tag.
	if (convertView == null) {
	    convertView = LayoutInflater.from(context).inflate(R.layout.job_friends_person_home_item, null);
	    listItemView = new ListItemView();
	    listItemView.jfphi_tv_date = (TextView) convertView.findViewById(R.id.jfphi_tv_date);
	    listItemView.jfphi_tv_month = (TextView) convertView.findViewById(R.id.jfphi_tv_month);
	    listItemView.jfphi_tv_content = (TextView) convertView.findViewById(R.id.jfphi_tv_content);

	    listItemView.content_img_one = (LinearLayout) convertView.findViewById(R.id.content_img_one);
	    listItemView.content_img_two = (LinearLayout) convertView.findViewById(R.id.content_img_two);
	    listItemView.content_img_three = (LinearLayout) convertView.findViewById(R.id.content_img_three);
	    listItemView.content_img_four = (LinearLayout) convertView.findViewById(R.id.content_img_four);

	    listItemView.img_one = (ImageView) convertView.findViewById(R.id.img_one);
	    listItemView.img_two_first = (ImageView) convertView.findViewById(R.id.img_two_first);
	    listItemView.img_two_second = (ImageView) convertView.findViewById(R.id.img_two_second);
	    listItemView.img_three_first = (ImageView) convertView.findViewById(R.id.img_three_first);
	    listItemView.img_three_second = (ImageView) convertView.findViewById(R.id.img_three_second);
	    listItemView.img_three_third = (ImageView) convertView.findViewById(R.id.img_three_third);
	    listItemView.img_four_first = (ImageView) convertView.findViewById(R.id.img_four_first);
	    listItemView.img_four_second = (ImageView) convertView.findViewById(R.id.img_four_second);
	    listItemView.img_four_third = (ImageView) convertView.findViewById(R.id.img_four_third);
	    listItemView.img_four_fourth = (ImageView) convertView.findViewById(R.id.img_four_fourth);
	    listItemView.layout = (LinearLayout) convertView.findViewById(R.id.page_stext_layout);
	    listItemView.dynimc_stext = (TextView) convertView.findViewById(R.id.page_stext);
	    convertView.setTag(listItemView);
	} else {
	    listItemView = (ListItemView) convertView.getTag();
	}

	if (listItems != null) {
	    final UserNews news = listItems.get(position);
	    if (news != null) {
		dateTime.add(DateTools.setDate(news.getCreateTime()));
		// The first row always gets a date header; later rows get one only when DateTools.isDay
		// returns false for this post's and the previous post's creation times, so the other rows
		// leave both labels blank.
		if (position == 0) {
		    String day = DateTools.getDate(DateTools.setDate(news.getCreateTime()));
		    // When DateTools.getDate returns "0" the header shows day and month; Date.getMonth
		    // counts from zero, so a post made on 5 March shows 5日 and 3月. Any other returned
		    // string goes into the date label alone and the month label is cleared.
		    if (day.equals(0 + "")) {
			listItemView.jfphi_tv_date.setText(DateTools.setDate(news.getCreateTime()).getDate() + "日");
			listItemView.jfphi_tv_month.setText((DateTools.setDate(news.getCreateTime()).getMonth() + 1) + "月");
		    } else {
			listItemView.jfphi_tv_date.setText(day);
			listItemView.jfphi_tv_month.setText("");
		    }
		} else {
		    if (!DateTools.isDay(DateTools.setDate(news.getCreateTime()), DateTools.setDate(listItems.get(position - 1).getCreateTime()))) {
			String day = DateTools.getDate(DateTools.setDate(news.getCreateTime()));
			if (day.equals(0 + "")) {
			    listItemView.jfphi_tv_date.setText(DateTools.setDate(news.getCreateTime()).getDate() + "日");
			    listItemView.jfphi_tv_month.setText((DateTools.setDate(news.getCreateTime()).getMonth() + 1) + "月");
			} else {
			    listItemView.jfphi_tv_date.setText(day);
			    listItemView.jfphi_tv_month.setText("");
			}
		    } else {
			// Both labels are cleared explicitly because the row view may be recycled and still
			// show an earlier header.
			listItemView.jfphi_tv_date.setText("");
			listItemView.jfphi_tv_month.setText("");
		    }
		}

		if (!StringUtils.isEmpty(news.getDetail())) {
		    listItemView.jfphi_tv_content.setVisibility(View.VISIBLE);
		    listItemView.jfphi_tv_content.setText(news.getDetail());
		    // The click passes position + 1, the same offset deleteNews expects.
		    listItemView.jfphi_tv_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    UIHelper.openDynamicDetails(context, news.getNewsId(), true, position + 1);
			}
		    });

		    listItemView.jfphi_tv_content.setOnLongClickListener(new ClipLongClick(news.getDetail()));
		} else {
		    // Hidden rather than left alone so a recycled row does not keep showing a previous
		    // post's text.
		    listItemView.jfphi_tv_content.setVisibility(View.GONE);
		}

		setShareText(news, position);
		listItemView.jfphi_tv_content.setTag(news);

		// Posts whose image URI is empty fall back to a placeholder drawable; loaded images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.work_info_img).cacheInMemory(true).cacheOnDisc(true).build();

		final List<Map<String, String>> pics = news.getPics();
		// Exactly one of the four image containers is shown, chosen by picture count; five or more
		// pictures fall to the default branch, which shows only the first four, so six pictures
		// display indexes 0 to 3. Each map's "icoPath" entry is the URI handed to ImageLoader.
		if (pics.size() > 0) {
		    switch (pics.size()) {
		    case 1:
			String img1 = pics.get(0).get("icoPath");
			ImageLoader.getInstance().displayImage(img1, listItemView.img_one, options);
			this.setVisible(1);
			break;
		    case 2:
			String img2_1 = pics.get(0).get("icoPath");
			String img2_2 = pics.get(1).get("icoPath");
			ImageLoader.getInstance().displayImage(img2_1, listItemView.img_two_first, options);
			ImageLoader.getInstance().displayImage(img2_2, listItemView.img_two_second, options);
			setVisible(2);
			break;
		    case 3:
			String img3_1 = pics.get(0).get("icoPath");
			String img3_2 = pics.get(1).get("icoPath");
			String img3_3 = pics.get(2).get("icoPath");
			ImageLoader.getInstance().displayImage(img3_1, listItemView.img_three_first, options);
			ImageLoader.getInstance().displayImage(img3_2, listItemView.img_three_second, options);
			ImageLoader.getInstance().displayImage(img3_3, listItemView.img_three_third, options);
			setVisible(3);
			break;
		    default:
			String img4_1 = pics.get(0).get("icoPath");
			String img4_2 = pics.get(1).get("icoPath");
			String img4_3 = pics.get(2).get("icoPath");
			String img4_4 = pics.get(3).get("icoPath");
			ImageLoader.getInstance().displayImage(img4_1, listItemView.img_four_first, options);
			ImageLoader.getInstance().displayImage(img4_2, listItemView.img_four_second, options);
			ImageLoader.getInstance().displayImage(img4_3, listItemView.img_four_third, options);
			ImageLoader.getInstance().displayImage(img4_4, listItemView.img_four_fourth, options);
			setVisible(4);
			break;
		    }
		} else {
		    // With no pictures every container is hidden so a recycled row drops its old images.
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
     * With ISREFRASH the given list object becomes listItems itself; otherwise its items are
     * appended, which needs listItems already set by an earlier refresh. A null list changes
     * nothing and triggers no size callback.
     */
    public void setData(List<UserNews> list, boolean ISREFRASH) {
	if (list != null) {
	    if (ISREFRASH) {
		listItems = list;
	    } else {
		listItems.addAll(list);
	    }
	    getDataSize(listItems.size());
	    notifyDataSetChanged();
	}
    }

    @SuppressLint({ "ResourceAsColor", "NewApi" })
    private void setShareText(UserNews userNews, int pisotion) {
	// A positive forward id marks a repost: the forwarded post's text, with expressions converted
	// by FaceConversionUtil, fills the inner layout, which is hidden again for ordinary posts so
	// recycled rows stay correct.
	if (userNews.getForwordId() > 0) {
	    listItemView.jfphi_tv_content.setBackground(context.getResources().getDrawable(R.drawable.line_color_selector));
	    final ShareNews news = userNews.getForword();
	    listItemView.layout.setVisibility(View.VISIBLE);
	    SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, news.getDetail());
	    listItemView.dynimc_stext.setText(spannableString);
	    listItemView.dynimc_stext.setOnLongClickListener(new ClipLongClick(news.getDetail()));
	    // Tapping the forwarded text opens the outer post's id, not the forwarded post's.
	    openShareNewsDetails(listItemView.dynimc_stext, userNews.getNewsId(), pisotion);
	} else {
	    listItemView.layout.setVisibility(View.GONE);
	}
    }

    private void openShareNewsDetails(TextView textView, final Long newsId, final int position) {
	textView.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		UIHelper.openDynamicDetails(context, newsId, true, position + 1);
	    }
	});
    }

    /**
     * Counts outside 1 to 4 match no case and leave all four containers as they were.
     */
    public void setVisible(int count) {
	switch (count) {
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
     * Caches a row's child views in the row's tag so findViewById runs once per inflated row.
     */
    static class ListItemView {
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
    }

    /**
     * Each long-clickable text gets its own instance holding the text that the copy item puts on
     * the clipboard.
     */
    private class ClipLongClick implements OnLongClickListener {
	private String content;

	public ClipLongClick(String content) {
	    this.content = content;
	}

	/**
	 * Builds a fresh two-item menu on each long press; index 0 is copy and index 1 is cancel,
	 * matching the cases in onClick.
	 */
	private void setData() {
	    String[] clipdata = new String[] { "复制", "取消" };
	    clipAdapter = new ClipAdapter(context);
	    clipAdapter.setData(clipdata);
	}

	@Override
	public boolean onLongClick(View v) {
	    if (v instanceof TextView) {
		setData();
		// The popup is anchored to the person_home view of the hosting activity, so context must
		// be an Activity whose layout contains that id.
		popupwindow = PopupwindowHelper.getPopupwindowHelper(context).createClipPopupwindow(((Activity) context).findViewById(R.id.person_home), clipAdapter,
			new ClipPopupwindow.ClipItemClickListener() {
			    @Override
			    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onClick(position);
			    }
			});
	    }
	    // Returning true consumes the long press, so the view's click listener does not also fire;
	    // views that are not TextViews get no popup but are consumed as well.
	    return true;
	}

	private void onClick(int index) {
	    switch (index) {
	    case 0:
		// Only the cancel item dismisses the popup; copying leaves it open.
		BaseTools.setClipText(context, content);
		break;
	    case 1:
		if (popupwindow != null) {
		    if (popupwindow.isShowing()) {
			popupwindow.dismiss();
		    }
		}
		break;
	    default:
		break;
	    }
	}
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    x = (int) event.getRawX(); // 返回相对于屏幕左上角的X坐标
	    y = (int) event.getRawY(); // 返回相对于屏幕左上角的Y坐标
	    break;
	}
	// Returning false leaves the event unconsumed, so other listeners and the view's own handling
	// still receive it.
	return false;
    }
}
