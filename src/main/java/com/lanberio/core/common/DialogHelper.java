/*
 * Builds and shows a custom dialog for choosing either a city or a job-position category, each
 * laid out as an expandable list with a grid of hot items in its list header. A create method
 * inflates the layout, wires the close button and the hot-grid click handler, creates the dialog,
 * then asks FindJobBus to load data; the Handler it passes fills the hot and full adapters when
 * the load message arrives. A hot pick goes to the registered listener with type 0 for a city or 1
 * for a position type, then the dialog is cancelled. The static expanded-group index is shared by
 * all instances and reset by getDialogHelper.
 */
package com.lanberio.core.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.listener.DialogItemClickListener;
import com.lanberio.maljob.adapter.findjob.ListViewAdapter;
import com.lanberio.maljob.adapter.findjob.PosListViewAdapter;
import com.lanberio.maljob.adapter.findjob.PositionHotAdapter;
import com.lanberio.maljob.adapter.findjob.ProvincesHotAdapter;
import com.lanberio.maljob.bean.findjob.City;
import com.lanberio.maljob.bean.findjob.JobCity;
import com.lanberio.maljob.bean.findjob.Position;
import com.lanberio.maljob.bean.findjob.PositionHotType;
import com.lanberio.maljob.service.findjob.FindJobBus;
import com.lanberio.maljob.widget.ActionBarView;
import com.lanberio.maljob.widget.CusGridView;
import com.lanberio.maljob.widget.CustomDialog;

/**
 * 找工作模块，弹出对话框（城市（含热点），职位）
 */
public class DialogHelper {

    /**
     * 对话框管理器类
     */
    private static DialogHelper dialogHelper;
    /**
     * 自定义对话框类
     */
    private CustomDialog dialog;
    /**
     * 对话框点击事件
     */
    private DialogItemClickListener dialogItemClickListener;

    /**
     * 当前上下文
     */
    private Context mContext;
    /**
     * 适配器类（城市）
     */
    private ListViewAdapter mAdapter;
    /**
     * 适配器类（职位）
     */
    private PosListViewAdapter posListViewAdapter;
    /**
     * 城市热点适配器
     */
    private ProvincesHotAdapter provincesHotAdapter;
    /**
     * 职位热点适配器
     */
    private PositionHotAdapter positionHotAdapter;

    /**
     * 当前展开的分组位置，-1 表示没有
     */
    private static int position = -1;

    /**
     * 获取数据的interface
     */
    private FindJobBus findJobBus;
    /**
     * contentView
     */
    private View view, titleView;
    /**
     * ListView头部布局
     */
    private LinearLayout head;
    /**
     * ExpandableListView组件
     */
    private ExpandableListView msgList;
    /**
     * 热点GridView，放在ExpandableListView的头部
     */
    private CusGridView mGridView;

    /**
     * 自定义ActionBar
     */
    private ActionBarView mTitle;
    /**
     * 当前Activity
     */
    private Activity activity;

    /**
     * Private so instances come only from getDialogHelper; the context kept here is used for the
     * header, the adapters and data loading, while the create methods take their own context for
     * the dialog itself.
     */
    private DialogHelper(Context context) {
        mContext = context;
    }

    /**
     * 设置点击事件
     * 
     * @param listener
     */
    public void setOnDialogItemClickListener(DialogItemClickListener listener) {
        // Call this before a create method if the list adapters should get the listener, because
        // initView passes the current value to their constructors; the hot-grid handlers instead
        // read the field at click time.
        dialogItemClickListener = listener;
    }

    /**
     * 获取对象（每次新建，并重置展开位置）
     * 
     * @param context
     * @return
     */
    public static DialogHelper getDialogHelper(Context context) {
        // A new helper replaces the static one on every call, and the shared index is reset so the
        // new list starts with no group recorded as expanded.
        position = -1;
        dialogHelper = new DialogHelper(context);
        return dialogHelper;
    }

    /**
     * 显示城市对话框
     * 
     * @return
     */
    public CustomDialog createAddrDialog(Context context) {
        // The context must be an Activity; it is kept so the data handler can skip updates once
        // the activity is finishing.
        activity = (Activity) context;
        if (dialog != null) {
            dialog.cancel();
        }
        findJobBus = FindJobBus.getjobFindBus(context);
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        view = LayoutInflater.from(context).inflate(
                R.layout.provinces_choose, null);
        // initView must run after the layout is inflated into view and before the grid listener is
        // set, because it assigns mGridView from the header it adds.
        initView("选择城市", true);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int index,
                    long id) {
                // Items whose tag is null are ignored and leave the dialog open.
                City city = getCitys(v);
                if (city != null) {
                    if (dialogItemClickListener != null) {
                        dialogItemClickListener.onItemClick(city, 0);
                    }
                    if (dialog != null)
                        dialog.cancel();
                }
            }
        });
        builder.setContentView(view);
        dialog = builder.create();
        // Results arrive later through the Handler, so the dialog may be shown before its lists
        // are filled.
        loadData(true);
        dialog.show();
        return dialog;
    }

    /**
     * 显示职位类别对话框
     * 
     * @return
     */
    public CustomDialog createAddpDialog(Context context) {
        activity = (Activity) context;
        if (dialog != null) {
            dialog.cancel();
        }
        findJobBus = FindJobBus.getjobFindBus(context);
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        titleView = LayoutInflater.from(context).inflate(
                R.layout.position_choose, null);
        // Same flow as createAddrDialog, but with the position layout held in titleView, the
        // position header grid, and the PositionHotType reported with type 1.
        initView("选择职位类别", false);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int index,
                    long id) {
                PositionHotType hotType = getPositionHotType(v);
                if (hotType != null) {
                    if (dialogItemClickListener != null) {
                        dialogItemClickListener.onItemClick(hotType, 1);
                    }
                    if (dialog != null)
                        dialog.cancel();
                }

            }
        });
        builder.setContentView(titleView);
        dialog = builder.create();
        loadData(false);
        dialog.show();
        return dialog;
    }

    /**
     * The flag picks which inflated layout to search: true uses view with list_view and the city
     * adapters, false uses titleView with position_list_view and the position adapters, so the
     * matching create method must have inflated that field first.
     */
    private void initView(String title, boolean ADDRESS_OR_POSITION) {
        if (ADDRESS_OR_POSITION) {
            mTitle = (ActionBarView) view.findViewById(R.id.title);
            mTitle.setTitle(title);
            mTitle.setRightImageViewClickListener(R.drawable.close,
                    new ActionBarView.OnRightImageViewClickListener() {
                        @Override
                        public void onClick(View button) {
                            dialog.cancel();
                        }
                    });
            msgList = (ExpandableListView) view.findViewById(R.id.list_view);
            initHead();
            mAdapter = new ListViewAdapter(mContext, R.layout.province_item,
                    dialogItemClickListener);
            msgList.setAdapter(mAdapter);

        } else {
            mTitle = (ActionBarView) titleView.findViewById(R.id.title);
            mTitle.setTitle(title);
            mTitle.setRightImageViewClickListener(R.drawable.close,
                    new ActionBarView.OnRightImageViewClickListener() {
                        @Override
                        public void onClick(View button) {
                            dialog.cancel();
                        }
                    });
            msgList = (ExpandableListView) titleView
                    .findViewById(R.id.position_list_view);
            initpHead();
            posListViewAdapter = new PosListViewAdapter(mContext,
                    R.layout.province_item, dialogItemClickListener);
            msgList.setAdapter(posListViewAdapter);
        }
        // 只保留一个分组展开
        msgList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: with group 2 open, expanding group 5 collapses 2 and records 5; if
                // group 2 had already been collapsed by the user, nothing is collapsed.
                if (position != -1 && msgList.isGroupExpanded(position)
                        && position != groupPosition) {
                    msgList.collapseGroup(position);
                }
                position = groupPosition;
            }
        });
        msgList.setGroupIndicator(null);
    }

    /**
     * 添加城市热点头部布局
     */
    private void initHead() {
        head = (LinearLayout) LayoutInflater.from(mContext).inflate(
                R.layout.provinces_choose_head, null);
        mGridView = (CusGridView) head.findViewById(R.id.pro_myGrid);
        provincesHotAdapter = new ProvincesHotAdapter(mContext,
                R.layout.province_hots_text_view);
        mGridView.setAdapter(provincesHotAdapter);
        msgList.addHeaderView(head);
    }

    /**
     * 加载职位类型头部布局
     */
    private void initpHead() {
        head = (LinearLayout) LayoutInflater.from(mContext).inflate(
                R.layout.position_choose_head, null);
        mGridView = (CusGridView) head.findViewById(R.id.position_myGrid);
        positionHotAdapter = new PositionHotAdapter(mContext,
                R.layout.province_hots_text_view);
        mGridView.setAdapter(positionHotAdapter);
        msgList.addHeaderView(head);
    }

    /**
     * 加载数据
     * 
     * @param ADDRESS_OR_POSITION
     *            :true 为city ,false 为position
     */
    public void loadData(boolean ADDRESS_OR_POSITION) {
        // Each branch builds a fresh Handler tied to the calling thread's Looper, so this must run
        // on a thread that has one; findJobBus and the adapters are set only by the create
        // methods, which must run first.
        if (ADDRESS_OR_POSITION)
            findJobBus.getCity(initHandler(), mContext);
        else
            findJobBus.getPositionType(initHandler(), mContext);
    }

    /**
     * 初始化handler,用于数据加载成功后的事件处理
     * 
     * @return
     */
    private Handler initHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages that arrive once the activity is finishing are dropped, so no list is
                // updated for a closing screen.
                if (msg == null || activity.isFinishing())
                    return;
                switch (msg.what) {
                case 0:
                    // what 0 marks a finished load and arg1 selects the payload: 1 carries a
                    // JobCity, 2 a Position; other values are ignored.
                    if (msg.arg1 == 1) {
                        updateDialog((JobCity) msg.obj);
                    } else if (msg.arg1 == 2) {
                        updatepDialog((Position) msg.obj);
                    }
                    break;
                default:
                    break;
                }
            }
        };
    }

    /**
     * 填充数据
     * 
     * @param jobCity
     */
    private void updateDialog(JobCity jobCity) {
        // A null result leaves both lists unchanged; the hot list goes to the header grid and the
        // full list to the expandable list.
        if (jobCity != null) {
            provincesHotAdapter.setData(jobCity.getHotsCitys());
            mAdapter.setData(jobCity.getAllCitys());
        }
    }

    /**
     * 填充数据
     * 
     * @param position
     */
    private void updatepDialog(Position position) {
        if (position != null) {
            positionHotAdapter.setData(position.getHotJobTypes());
            posListViewAdapter.setData(position.getAllJobTypes());
        }
    }

    /**
     * 获取城市对象，城市热点和城市列表处理不一致
     * 
     * @param v
     * @return
     */
    private City getCitys(View v) {
        City city = null;
        // A hot-grid cell may itself be a TextView carrying the City in its tag; otherwise the tag
        // is read from the child with id province_name, and it must hold a City.
        if (v instanceof TextView) {
            city = (City) v.getTag();
        } else {
            TextView tv = (TextView) v.findViewById(R.id.province_name);
            city = (City) tv.getTag();
        }
        return city;
    }

    /**
     * Same lookup as getCitys for PositionHotType; both hot adapters use the
     * province_hots_text_view item layout, and the province_name id is reused here.
     */
    private PositionHotType getPositionHotType(View v) {
        PositionHotType positionHotType = null;
        if (v instanceof TextView) {
            positionHotType = (PositionHotType) v.getTag();
        } else {
            TextView tv = (TextView) v.findViewById(R.id.province_name);
            positionHotType = (PositionHotType) tv.getTag();
        }
        return positionHotType;
    }

}
