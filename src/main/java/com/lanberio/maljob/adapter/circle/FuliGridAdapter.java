/*
 * Shows a list of strings in a grid or list, one TextView per cell, and reuses recycled cells
 * through a holder kept in each view's tag.
 */
package com.lanberio.maljob.adapter.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanberio.R;

import java.util.ArrayList;
import java.util.List;

public class FuliGridAdapter extends BaseAdapter {


    private Context mContext;
    private List<String> listItems = new ArrayList<>();// 数据集合
    private LayoutInflater listContainer;// 视图容器
    private int itemViewResource;// 自定义视图ID
    private ListItemView listItemView = null;

    public FuliGridAdapter(Context context, int itemViewResource) {
        this.mContext = context;
        this.listContainer = LayoutInflater.from(context);   //创建视图容器并设置上下文
        this.itemViewResource = itemViewResource;


    }


    @Override
    public int getCount() {
        return listItems == null ? 0 : listItems.size();
    }


    /**
     * A null list keeps the current strings but still triggers a redraw. A non-null list is used
     * directly, not copied.
     */
    public void setData(List<String> list) {
        if (list != null) {
            listItems = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself, not the string at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        String fuli=listItems.get(position);
        if (convertView == null) {
            convertView = listContainer.inflate(itemViewResource, null);
            listItemView = new ListItemView();
            listItemView.msg_name = (TextView) convertView.findViewById(R.id.we_fuli_item_name);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        listItemView.msg_name.setText(fuli);
        return convertView;
    }

    /**
     * Holder kept in the cell's tag; only msg_name is looked up and filled in getView.
     */
    static class ListItemView {
        public TextView msg_name;
        public CheckBox checkBox;

    }


}
