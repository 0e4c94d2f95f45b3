/*
 * Presents AdBean items as an expandable help list. Each group is one bean whose title is numbered
 * from 1, and each group has exactly one child showing that same bean's content. Both group and
 * child views inflate a new layout on every call rather than reusing convertView.
 */
package com.zalsatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalsatix.R;
import com.zalsatix.entity.AdBean;

import java.util.List;

public class HelpAdapter extends BaseExpandableListAdapter {

	private List<AdBean> data;
	private LayoutInflater mInflater;
	
	public HelpAdapter(List<AdBean> data, Context context) {
		this.data=data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The child reads the content from the group's bean; childPosition is not needed because
		// every group has only one child.
		View view=mInflater.inflate(R.layout.help_center_child, parent,false);
		TextView help_content=view.findViewById(R.id.help_content);
		help_content.setText(data.get(groupPosition).content);
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child per group, holding that group's content text.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		
		return data.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The position serves as the id, which is why hasStableIds reports false.
		return  groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view=mInflater.inflate(R.layout.help_center_group, parent,false);
		TextView gourp_title=view.findViewById(R.id.gourp_title);
		// For example, groupPosition 0 with the title "Login" shows "1、Login".
		String s=String.valueOf(groupPosition+1);
		gourp_title.setText(s+"、"+data.get(groupPosition).title);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children only show text, so taps on them are not selectable.
		return false;
	}

}
