/*
 * Two-column picker for a two-level Duty tree. The left list shows the top-level duties through
 * DutyPkAdapter, and the right list shows the children of one parent through DutyAdapter. Clicking
 * a parent swaps in that parent's children. Clicking a child sends that Duty to the
 * OnSelectListener. Init only creates empty adapters, so the three-argument setData must run
 * before either column shows any rows.
 */
package com.lanberio.maljob.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanberio.R;
import com.lanberio.maljob.adapter.menu.DutyAdapter;
import com.lanberio.maljob.adapter.menu.DutyPkAdapter;
import com.lanberio.maljob.bean.personcenter.Duty;

import java.util.ArrayList;
import java.util.List;

public class ViewMiddle extends LinearLayout {
    private ListView regionListView;        // 地区
    private ListView plateListView;            // 板块

    private DutyAdapter plateListViewAdapter;    // 第二界别
    private DutyPkAdapter earaListViewAdapter;    // 第一界别

    /**
     * Holds the children now in the right column. The child click handler indexes into it, so it
     * must match the list last given to plateListViewAdapter.
     */
    private ArrayList<Duty> childrenItem = new ArrayList<Duty>();
    private List<Duty> duties;

    /**
     * Ids of the highlighted child and parent, handed to the two adapters to mark the current
     * choice.
     */
    private Long selectId=0L;
    private Long parentId=0L;
    private Duty showupData=null;
    private OnSelectListener mOnSelectListener;

    public ViewMiddle(Context context) {
        super(context);
        Init(context);
    }

    public ViewMiddle(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    /**
     * This overload only stores the list and refreshes neither column until upData runs.
     */
    public void setData(List<Duty> duties) {
        this.duties = duties;
    }

    public void setData(List<Duty> duties, Long parentId, Long selectId) {

        this.duties = duties;
        this.parentId=parentId;
        this.selectId=selectId;
        upData();


    }
    /**
     * Shows the children of the duty whose id matches parentId. If none matches, it falls back to
     * the first duty, so the list must not be empty. Example: with parentId 0 and no duty of id 0,
     * the children of duties[0] appear.
     */
    private void upData(){
        boolean hasSelectd=false;
        for (int i=0;i<duties.size();i++){
            if(duties.get(i).getId()==parentId){
                // The cast requires getChilds to return an ArrayList instance. Any other List type
                // throws ClassCastException.
                childrenItem = (ArrayList<Duty>) duties.get(i).getChilds();
                hasSelectd=true;
                break;
            }
        }
        if(!hasSelectd){
            childrenItem = (ArrayList<Duty>) duties.get(0).getChilds();
        }
        plateListViewAdapter.setData(childrenItem,selectId);
        earaListViewAdapter.setData(duties,parentId);
    }

    /**
     * Inflates the layout into this view and builds both adapters. The parent click listener
     * refers to plateListViewAdapter before it is created, which works because the listener reads
     * it only on a click.
     */
    private void Init(Context context) {
        // 产生view并添加入本地容器
        LayoutInflater.from(context).inflate(R.layout.view_region, this, true);

        // 得到地区和板块的listView
        regionListView = (ListView) findViewById(R.id.listView);
        plateListView = (ListView) findViewById(R.id.listView2);

        setBackgroundResource(R.drawable.list_back);

        // 第一界别的适配器
        earaListViewAdapter = new DutyPkAdapter(context, R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
        earaListViewAdapter.setTextSize(17.0F);

        //设置地址的适配器
        regionListView.setAdapter(earaListViewAdapter);

        earaListViewAdapter.setOnItemClickListener(new DutyPkAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Long parentId) {
                // The row tag holds the parent's index in duties. The earlier selectId is passed
                // along unchanged with the new children.
                int position=(Integer)view.getTag();
                childrenItem = (ArrayList<Duty>) duties.get(position).getChilds();
                plateListViewAdapter.setData(childrenItem, selectId);
            }
        });

        // 第二界别的适配器
        plateListViewAdapter = new DutyAdapter(context, R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
        plateListViewAdapter.setTextSize(15.0F);
        plateListViewAdapter.setSelectedPositionNoNotify(this.selectId);
        plateListView.setAdapter(plateListViewAdapter);
        plateListViewAdapter.setOnItemClickListener(new DutyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Long selectId) {
                // The tag is the index into childrenItem, the same list the right adapter is
                // showing.
                int position=(Integer)view.getTag();
                showupData=childrenItem.get(position);
                if(mOnSelectListener!=null){
                    mOnSelectListener.getValue(showupData);
                }
            }
        });

    }

    public interface OnSelectListener {
        public void getValue(Duty duty);
    }
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }
}
