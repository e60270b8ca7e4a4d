/*
 * Lists the UserSearch results passed in under the searchfriends extra and opens the add-friend
 * profile screen for whichever row is tapped.
 */
package com.lanberio.maljob.ui.jobfriends;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.adapter.circle.DisplaySearchAdapter;
import com.lanberio.maljob.bean.circle.UserSearch;
import com.lanberio.maljob.ui.BaseActivityManager;

import java.util.List;

public class DisplaySearch extends BaseActivityManager implements
        AdapterView.OnItemClickListener {
    private ListView listView;
    private DisplaySearchAdapter displaySearchAdapter;
    private List<UserSearch> friends;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_search);
        setUmeng();
        // Must run before initView, which hands the friends list to the adapter.
        getIntentData();
        initView();

    }

    private void setUmeng() {
        mPageName = "新好友搜索结果页";
    }

    /**
     * The extra is stored as a Serializable, so the cast to a typed list cannot be checked at run
     * time.
     */
    @SuppressWarnings("unchecked")
    private void getIntentData() {
        friends = (List<UserSearch>) this.getIntent().getExtras()
                .getSerializable("searchfriends");

    }

    private void initView() {
        initActionBarView("搜索结果");
        listView = (ListView) findViewById(R.id.display_search_list);
        displaySearchAdapter = new DisplaySearchAdapter(mContext,
                R.layout.job_friends_search_item);
        listView.setAdapter(displaySearchAdapter);
        listView.setOnItemClickListener(this);

        displaySearchAdapter.setData(friends);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
        UserSearch userSearch = getUserFriend(v);
        // The tapped row's UserSearch is what the add-friend screen needs to show a profile.
        UIHelper.openDisplayAddFriend(mContext, userSearch);
    }

    private UserSearch getUserFriend(View v) {
        UserSearch friend;
        // Works whether the click reports the name TextView itself or the whole row, because the
        // UserSearch is read from the name TextView's tag in both cases.
        if (v instanceof TextView) {
            friend = (UserSearch) v.getTag();
        } else {
            TextView tv = (TextView) v.findViewById(R.id.search_item_name);
            friend = (UserSearch) tv.getTag();
        }
        return friend;
    }
}
