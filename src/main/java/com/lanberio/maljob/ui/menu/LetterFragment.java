/*
 * Shows one page of HR letters, filtered by the status given to the constructor, in a
 * pull-to-refresh list that loads ten items per request through HrMsgBus. Pulling the header
 * reloads from page 1; pulling the footer fetches the next page, and an empty page or a failed
 * footer load steps pageNo back. Results arrive on a Handler that fills the adapter and starts a
 * background task saving each letter's company details. A long press asks for confirmation,
 * deletes the letter through HrMsgBus and removes its row when a second Handler reports success.
 */
package com.lanberio.maljob.ui.menu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.adapter.menu.HumanMsgListAdapter;
import com.lanberio.maljob.bean.humanmsg.HrNews;
import com.lanberio.maljob.db.CompanyManager;
import com.lanberio.maljob.service.humanmsg.HrMsgBus;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.widget.PromptPopupwindow;
import com.lanberio.maljob.widget.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressLint("ValidFragment")
public class LetterFragment extends Fragment implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private View view;
	private ListView msgList;
	private LinearLayout huamn_msg_text;
	private HrMsgBus hrMsgBus;
	private HumanMsgListAdapter humanMsgListAdapter;
	private LinearLayout load;// 正在加载的布局
	private final String mPageName = "人事来信页";
	private ProgressDialog pd;
	private PullToRefreshView pullToRefreshView;
	/**
	 * One-based page number of the last page requested; footer pulls increment it and refreshes
	 * reset it to 1.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * True while the current load replaces the list from page 1, false while it fetches a further
	 * page; read by the result handler.
	 */
	private boolean ISREFRESH = true;
	private List<HrNews> lists;
	private boolean HASDATA = false;
	private int status = 0;
	/**
	 * Row index of the last long-pressed item, used to remove that row once the delete succeeds.
	 */
	private int position;

	@SuppressLint("ValidFragment")
	public LetterFragment(int status) {
		this.status = status;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.human_letter_fg, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hrMsgBus = HrMsgBus.getHrMsgBus(getActivity());
		initView();
		setLisenter();
		// Registers the size listener before the first load so the empty-list text reacts to the
		// first results.
		getCount();
		loadData(ISREFRESH);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		huamn_msg_text = (LinearLayout) view.findViewById(R.id.huamn_msg_text);
		msgList = (ListView) view.findViewById(R.id.huamn_msg_list);
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.huamn_msg_pull_toRefresh);
		// 正在加载
		load = (LinearLayout) view.findViewById(R.id.msg_loading);
		load.setVisibility(View.VISIBLE);
		// 适配器
		humanMsgListAdapter = new HumanMsgListAdapter(getActivity(), R.layout.human_msg_list_item);
		msgList.setAdapter(humanMsgListAdapter);
	}

	/**
	 * 监听
	 */
	private void setLisenter() {
		msgList.setOnItemClickListener(this);
		msgList.setOnItemLongClickListener(new myOnItemLongClickListener());
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
	}

	/**
	 * 面试邀请函返回后更新这条消息的状态
	 */
	public void updateData(Long id, int position, int status) {
		if (humanMsgListAdapter != null) {
			humanMsgListAdapter.updateData(id, position, status);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Request code 2 makes LetterActivity route the result back to updateData on all three
		// lists.
		UIHelper.openHumanmsgDetails(getActivity(), getHrNews(v), 2, position);
	}

	/**
	 * 获取数据
	 */
	private void loadData(boolean ISREFRESH) {
		this.ISREFRESH = ISREFRESH;
		if (ISREFRESH) {
			// A refresh starts again from page 1 and re-enables the footer pull that CanLoadMore
			// may have turned off.
			pageNo = 1;
			pullToRefreshView.enablePullUpRefresh();

		}
		hrMsgBus.getHrMsgs(getActivity(), AppContext.getInstance().getLoginUserInfo().getUserId(), initHandler(),
				pageNo, pageSize, status);
	}

	/**
	 * 当前的listview item个数
	 */
	private void getCount() {
		humanMsgListAdapter.setOnDataSizeLisenter(new OnDataSizeLisenter() {
			@Override
			public void OnDataSize(int size) {
				// An empty adapter shows the huamn_msg_text view and a non-empty one hides it.
				if (size == 0) {
					HASDATA = false;
					huamn_msg_text.setVisibility(View.VISIBLE);
				} else {
					HASDATA = true;
					huamn_msg_text.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 从view的tag中取出HrNews
	 */
	private HrNews getHrNews(View v) {
		HrNews hrNews = null;
		// A click on the name TextView carries the HrNews in its own tag; for a whole row it is
		// read from the row's msg_name TextView.
		if (v instanceof TextView) {
			hrNews = (HrNews) v.getTag();
		} else {
			TextView tv = (TextView) v.findViewById(R.id.msg_name);
			hrNews = (HrNews) tv.getTag();
		}
		return hrNews;
	}

	/**
	 * 初始化handler
	 */
	private Handler initHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg != null) {
					// Both pull indicators are stopped on every reply, success or failure, since
					// either pull may have started the load.
					load.setVisibility(View.GONE);
					pullToRefreshView.onFooterRefreshComplete();
					pullToRefreshView.onHeaderRefreshComplete();
					// Success requires what 0 and arg1 1; any other reply counts as a failed load.
					if (msg.what == 0 && msg.arg1 == 1) {
						lists = (List<HrNews>) msg.obj;
						if (lists != null) {
							// The ISREFRESH value stored by loadData tells the adapter whether
							// this page is a fresh first page.
							humanMsgListAdapter.setData(lists, ISREFRESH);
							CanLoadMore(lists.size());
							new SaveCompany().execute(lists);
						}
					} else {
						// On a failed footer load pageNo is rolled back, so the next footer pull asks
						// for the same page again.
						if (!ISREFRESH) {
							pageNo = pageNo - 1;
						}
					}
					super.handleMessage(msg);
				}
			}
		};
	}

	/************************** 分页加载 ********************************************************************************************/

	/**
	 * 分页加载 当系统返回数据为空的时候,取消继续加载下一页
	 */
	private void CanLoadMore(int size) {
		// E.g. a footer pull asks for page 4, gets no items, so pageNo returns to 3 and pull-up
		// stays off until the next header refresh.
		if (size == 0) {
			pageNo = pageNo - 1;
			pullToRefreshView.disablePullUpRefresh();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// pageNo is raised only when the delayed load actually runs, 500 ms after the
				// pull.
				pageNo++;
				ISREFRESH = false;
				loadData(ISREFRESH);
			}
		}, 500);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				ISREFRESH = true;
				loadData(ISREFRESH);
			}
		}, 500);

	}

	/**
	 * 保存hr公司信息
	 */
	public class SaveCompany extends AsyncTask<List<HrNews>, Integer, Short> {

		@Override
		protected Short doInBackground(List<HrNews>... arg0) {
			// Runs off the UI thread and saves or updates a company record for each received
			// letter, one by one.
			List<HrNews> hrNews = arg0[0];
			for (int i = 0; i < hrNews.size(); i++) {
				HrNews hrNew = hrNews.get(i);
				CompanyManager.getInstance(getActivity()).saveOrUpdateCompany(hrNew.getCompanyId(),
						Long.valueOf(hrNew.getHrOpenFireId()), hrNew.getCompanyName(), hrNew.getHrAvatar());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Short result) {
			super.onPostExecute(result);
		};
	}

	/***************************** 长按事件监听 *******************************************************************************************/

	private class myOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, final View v, int position, long id) {
			// 记住点击的位置
			LetterFragment.this.position = position;
			PopupwindowHelper.getPopupwindowHelper(getActivity()).createRemoveMsgPopupwindow(getActivity(),
					view.findViewById(R.id.message), new PromptPopupwindow.ButtonClickListener() {

						@Override
						public void onClick(View button) {
							pd = UIHelper.progressDialog(getActivity(), "删除中....");
							// The letter id is read from the pressed row's tag at confirmation
							// time.
							hrMsgBus.deleteHrNews(getActivity(), getHrNews(v).getId(), handler);
						}
					});
			return true;
		}

	}

	// 接收消息
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (message != null) {
				// The progress dialog is dismissed for every reply, whether or not the delete
				// succeeded.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				if (message.what == 0) {
					switch (message.arg1) {
					case 1:
						UIHelper.showmToast(getActivity(), "删除成功！");
						// Only a reply with what 0 and arg1 1 removes the stored row from the list
						// and shows the success toast.
						humanMsgListAdapter.deleteData(position);
						break;
					default:
						int resultArg = message.arg1;
						break;
					}
				}
				super.handleMessage(message);
			}
		};
	};
}
