/*
 * Shows the logged-in user's HR messages in a paged list with pull-to-refresh, loading pages
 * through HrMsgBus and receiving the results on Handlers. The hosting Tabs activity drives the
 * fragment through listeners: selecting tab index 3 starts the first load, logout clears the list,
 * and refresh requests and status updates are passed to the fragment. The fields pageNo, ISREFRESH
 * and HASDATA are shared between the refresh callbacks and the load handler. A header refresh
 * resets to page 1, and a footer refresh moves to the next page. A long press offers deletion, and
 * each loaded page is also written to CompanyManager on a background task.
 */
package com.lanberio.maljob.ui.tab;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.adapter.humanmsg.HumanMsgListAdapter;
import com.lanberio.maljob.bean.humanmsg.HrNews;
import com.lanberio.maljob.db.CompanyManager;
import com.lanberio.maljob.service.humanmsg.HrMsgBus;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.widget.ActionBarView;
import com.lanberio.maljob.widget.PromptPopupwindow;
import com.lanberio.maljob.widget.PullToRefreshView;

import java.util.List;

public class HumanMsgsFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private AppContext appContext;

	private View view;

	/**
	 * Index of the row that was last long-pressed, kept so the delete handler can remove that row
	 * when deletion succeeds; a later long press overwrites it.
	 */
	private int position;

	/**
	 * Page numbers start at 1, reset to 1 on each refresh, go up by one on each footer pull, and
	 * go back down when that page comes back empty or fails.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Tells the load handler, when the result arrives, whether the request was a refresh (true) or
	 * a next-page load (false).
	 */
	private boolean ISREFRESH = true;
	/**
	 * Set only by the adapter size listener; onResume and the tab-load listener skip reloading
	 * while it is true.
	 */
	private boolean HASDATA = false;

	private ProgressDialog pd;

	private ActionBarView mTitle;

	private LinearLayout huamn_msg_text;
	private ListView msgList;
	private PullToRefreshView pullToRefreshView;

	private LinearLayout load;

	private HumanMsgListAdapter humanMsgListAdapter;

	private List<HrNews> lists;

	private HrMsgBus hrMsgBus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tab_human_affairs_messages, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		appContext = (AppContext) getActivity().getApplication();
		hrMsgBus = HrMsgBus.getHrMsgBus(getActivity());
		initView();

		onLoadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A logged-in user with an empty list gets page 1 reloaded, while a logged-out user gets
		// the list cleared.
		if (islogin()) {
			if (!HASDATA) {
				loadData(true);
			}
		} else {
			humanMsgListAdapter.clearData(true);
			HASDATA = false;
		}
	}

	private void initView() {
		mTitle = (ActionBarView) view.findViewById(R.id.title);
		mTitle.setTitle(R.string.human_affairs_messages);

		huamn_msg_text = (LinearLayout) view
				.findViewById(R.id.huamn_msg_text);

		// 初始化View
		msgList = (ListView) view.findViewById(R.id.huamn_msg_list);

		pullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.huamn_msg_pull_toRefresh);

		load = (LinearLayout) view.findViewById(R.id.msg_loading);
		load.setVisibility(View.VISIBLE);

		humanMsgListAdapter = new HumanMsgListAdapter(getActivity(),
				R.layout.human_msg_list_item);
		msgList.setAdapter(humanMsgListAdapter);
		msgList.setOnItemClickListener(this);
		msgList.setOnItemLongClickListener(new myOnItemLongClickListener());

		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);

		((Tabs) getActivity()).setOnUpdateStatusLisenter(new Tabs.onUpdateStatusLisenter() {

			@Override
			public void updateData(Long hrNewsId, int message, int status) {
				humanMsgListAdapter.updateData(hrNewsId, message, status);
			}
		});

		((Tabs) getActivity()).setOnLogoutLisenter(new Tabs.onLogoutLisenter() {

			@Override
			public void onLogout() {
				humanMsgListAdapter.clearData(true);
				HASDATA = false;
				
				huamn_msg_text.setVisibility(View.GONE);
			}
		});

		((Tabs) getActivity()).setOnRefashMessageLisenter(new Tabs.onRefashMessageLisenter() {

			@Override
			public void onRefash() {
				if(islogin()){
					loadData(true);
				}
			}
		});
		
		// Registers the adapter size listener, which keeps HASDATA and the empty-message view
		// matched to the adapter's contents.
		getCount();
	}

	private void onLoadData() {

		((Tabs) getActivity()).setOnLoadDataLisenter(new Tabs.onLoadDataLisenter() {

			@Override
			public void onLoadData(int index) {
				// The load only runs when the activity reports index 3.
				if (index == 3) {
					if (islogin()) {
						if (!HASDATA) {
							load.setVisibility(View.VISIBLE);
							huamn_msg_text.setVisibility(View.GONE);
							loadData(true);
						}
					}else{
						humanMsgListAdapter.clearData(true);
						HASDATA = false;
						UIHelper.showToast(getActivity(), "您还未登录，请先登录!");
					}
				}

			}
		});
	}

	/**
	 * An empty page means the end of the data. For example, if page 3 returns 0 items, pageNo goes
	 * back to 2 and pull-up stays disabled until the next refresh turns it back on in loadData.
	 */
	private void CanLoadMore(int size) {
		if (size == 0) {
			pageNo--;
			pullToRefreshView.disablePullUpRefresh();
		}
	}

	public boolean islogin() {
		return appContext.getLoginUserInfo() != null ? true : false;
	}

	/**
	 * Callers check islogin() first because the user id is read from the login info. Every call
	 * builds a new result handler through initHandler.
	 */
	private void loadData(boolean ISREFRESH) {
		// The parameter has the same name as the field, so it is copied into the field for the
		// handler to read later.
		this.ISREFRESH = ISREFRESH;
		if (ISREFRESH) {
			pageNo = 1;
			pullToRefreshView.enablePullUpRefresh();
		}
		hrMsgBus.getHrMsgs(getActivity(), appContext.getLoginUserInfo()
				.getUserId(), initHandler(), pageNo, pageSize);
	}
	
	private void getCount(){
		humanMsgListAdapter.setOnDataSizeLisenter(new OnDataSizeLisenter() {
			
			@Override
			public void OnDataSize(int size) {
				if(size == 0){
					HASDATA = false;
					huamn_msg_text.setVisibility(View.VISIBLE);
				}else{
					HASDATA = true;
					huamn_msg_text.setVisibility(View.GONE);
				}
				
			}
		});
	}

	/**
	 * 列表项点击，打开消息详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		UIHelper.openHumanmsgDetails(getActivity(), getHrNews(v), 2, position);
	}

	/**
	 * 删除item
	 */
	private class myOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, final View v,
				int position, long id) {
			// The row index is stored on the fragment because the delete result comes back later
			// on the shared handler.
			HumanMsgsFragment.this.position = position;

			PopupwindowHelper.getPopupwindowHelper(getActivity())
					.createRemoveMsgPopupwindow(getActivity(),
							view.findViewById(R.id.message),
							new PromptPopupwindow.ButtonClickListener() {

								@Override
								public void onClick(View button) {
									pd = UIHelper.progressDialog(getActivity(),
											"删除中....");
									// The delete result goes to the shared handler, not to a load
									// handler.
									hrMsgBus.deleteHrNews(getActivity(),
											getHrNews(v).getId(), handler);
								}
							});

			// Returning true consumes the long click, so the list does not also deliver a normal
			// click after it.
			return true;
		}
	}

	/**
	 * Each row's HrNews is stored as a view tag, either on the clicked view itself when it is a
	 * TextView or on its msg_name child.
	 */
	private HrNews getHrNews(View v) {
		TextView tv;
		HrNews hrNews;
		if (v instanceof TextView) {
			hrNews = (HrNews) v.getTag();
		} else {
			tv = (TextView) v.findViewById(R.id.msg_name);
			hrNews = (HrNews) tv.getTag();
		}
		return hrNews;
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment has left its activity are dropped, because
			// getActivity() is null then.
			if (msg == null || getActivity() == null) {
				return;
			}

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			if (msg.what == 0) {
				if (msg.arg1 == 1) {
					UIHelper.showmToast(getActivity(), "删除成功！");
					humanMsgListAdapter.deleteData(position);
					
				}else if (msg.arg1 == 2) {
					// equals(0) compares against a boxed Integer, so only an Integer zero hides
					// the counter; any other value is shown as text on Tabs.tab_fl_tv[1].
					if (msg.obj.equals(0)) {
						Tabs.tab_fl[1].setVisibility(View.GONE);
					} else {
						Tabs.tab_fl[1].setVisibility(View.VISIBLE);
						Tabs.tab_fl_tv[1].setText(msg.obj + "");
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	private Handler initHandler() {
		return new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg == null || getActivity() == null) {
					return;
				}

				// The spinner and both refresh animations are finished whatever the result, so the
				// UI never stays stuck in a loading state.
				load.setVisibility(View.GONE);
				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();

				if (msg.what == 0 && msg.arg1 == 1) {
					// lists is assigned and tested in one step, and a null result leaves the
					// adapter and pageNo as they were.
					if ((lists = (List<HrNews>) msg.obj) != null) {
						humanMsgListAdapter.setData(lists, ISREFRESH);
						CanLoadMore(lists.size());
						// Company data is saved off the UI thread so that database writes do not
						// block the list.
						new SaveCompany().execute(lists);
					}
				}else{
					// A failed or non-success load undoes the page increment from onFooterRefresh,
					// so the next pull-up asks for the same page again; a failed header refresh
					// keeps the pageNo of 1 it set.
					if (!ISREFRESH) {
						pageNo = pageNo - 1;
					}
				}
				
				super.handleMessage(msg);
			}

		};
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The 500 ms delay runs the load after the pull gesture has been delivered, on the view's
		// message queue.
		pullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// pageNo goes up before the request, and the load handler lowers it again if the
				// page is empty or fails.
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
				// A header refresh always goes through loadData with true, which sets pageNo to 1
				// and turns pull-up loading back on.
				ISREFRESH = true;
				loadData(ISREFRESH);
			}
		}, 500);
	}

	public class SaveCompany extends AsyncTask<List<HrNews>, Integer, Short> {

		@Override
		protected Short doInBackground(List<HrNews>... params) {

			List<HrNews> hrNews = params[0];

			for (int i = 0; i < hrNews.size(); i++) {
				HrNews hrNew = hrNews.get(i);

				// Each entry's company is saved or updated by companyId, with hrOpenFireId parsed
				// as a long.
				CompanyManager.getInstance(getActivity())
						.saveOrUpdateCompany(hrNew.getCompanyId(),
								Long.valueOf(hrNew.getHrOpenFireId()), hrNew.getCompanyName(),
								hrNew.getHrAvatar());
			}
			// The result is not used, because onPostExecute only calls through to super.
			return null;
		}

		@Override
		protected void onPostExecute(Short result) {
			super.onPostExecute(result);
		}

	}

}
