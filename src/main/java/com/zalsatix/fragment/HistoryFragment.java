/*
 * Lists past calls with a swipe menu on each row for deleting, and dials back the tapped entry.
 * The rows come from CallsLogUtils.getCallsLogs and are kept in showLogs. The adapter displays
 * showLogs, and both the menu and the item clicks index into it, so positions line up with the
 * rows. A delete removes records through CallsLogDB first, and drops the row from showLogs only
 * when the database reports success.
 */
package com.zalsatix.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalsatix.R;
import com.zalsatix.adapter.CallHistoryAdapter;
import com.zalsatix.tools.CallManager;
import com.zalsatix.tools.CallsLogDB;
import com.zalsatix.tools.CallsLogUtils;
import com.zalsatix.tools.ContactBean;
import com.zalsatix.ui.SwipeMenu;
import com.zalsatix.ui.SwipeMenuCreator;
import com.zalsatix.ui.SwipeMenuItem;
import com.zalsatix.ui.SwipeMenuListView;

import java.util.LinkedList;

/**
 * 历史通话
 */
public class HistoryFragment extends BaseFragment {

    /**
     * 历史通话列表
     */
    private SwipeMenuListView historyList;
    /**
     * 历史通话Adapter
     */
    private CallHistoryAdapter callAdapter;
    /**
     * 缓存历史通话记录
     */
    private LinkedList<ContactBean> showLogs;

    @Override
    public void initVariables() {
        // Taken before loadData builds the adapter from it.
        showLogs = CallsLogUtils.instance().getCallsLogs();
    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, null);
    }

    @Override
    public void loadData(View view) {
        historyList = view.findViewById(R.id.historyList);
        // The adapter and the click handlers share showLogs, so a position means the same entry in
        // both.
        callAdapter = new CallHistoryAdapter(getActivity(), showLogs);
        historyList.setAdapter(callAdapter);
        // The menu and click handlers are set only once the adapter is in place.
        initListView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /** Shows the call log list again after CallsLogUtils reloaded it. */
    public void refresh() {
        // Does nothing if called before loadData has created the adapter.
        if (callAdapter != null) {
            callAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 在listView上初始化删除按钮
     */
    private void initListView() {
        // Any exception while setting up the menu or handlers is printed, and the list is left
        // without them.
        try {
            // step 1. create a MenuCreator
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                // Builds each row's swipe menu. The item that gets added is deleteItem: 90 dp
                // wide, red background, delete icon and white title.
                @Override
                public void create(SwipeMenu menu) {
                    // create "open" item
                    SwipeMenuItem openItem = new SwipeMenuItem(
                            getActivity());
                    // set item background
                    openItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
                            0xC9, 0xCE)));
                    // set item width
                    openItem.setWidth(dp2px(90));
                    // set item title
                    openItem.setTitle("Open");
                    // set item title fontsize
                    openItem.setTitleSize(18);
                    // set item title font color
                    openItem.setTitleColor(Color.WHITE);

                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getActivity());
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    // set item width
                    deleteItem.setWidth(dp2px(90));
                    // set a icon
                    deleteItem.setIcon(R.drawable.ic_delete);
                    deleteItem.setTitle("删除");
                    deleteItem.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            };
            // set creator
            historyList.setMenuCreator(creator);

            // step 2. listener item click event
            historyList
                    .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int position, SwipeMenu menu,
                                                    int index) {
                            // index is not read because the menu holds one button; position picks
                            // the row's entry in showLogs.
                            ContactBean item = showLogs.get(position);
                            CallsLogDB mCallsLogDB = new CallsLogDB(getActivity());
                            // Deletes through CallsLogDB using the row's number.
                            boolean isdelete = mCallsLogDB.deleteNumAll(item.contactNumber);
                            // The row leaves showLogs only if the database delete reports success;
                            // otherwise the list stays unchanged.
                            if (isdelete) {
                                showLogs.remove(position);
                                callAdapter.notifyDataSetChanged();
                            }

                        }
                    });

            this.historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Dials back the tapped entry with its saved name and number.
                    ContactBean cBean = showLogs.get(position);
                    CallManager call = new CallManager(getActivity());
                    call.DialBack(cBean.contactName, cBean.contactNumber);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int dp2px(int dp) {
        // Converts dp to pixels using the screen density and truncates the result: 90 dp at
        // density 2.0 gives 180 px, and at 1.5 gives 135 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void initListener() {
    }
}
