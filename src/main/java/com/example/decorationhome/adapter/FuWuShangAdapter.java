/*
 * Adapter for the list of bidding service providers. Each fuwushang_item row shows name, content,
 * create_time and a WebImageView logo. The row's views are found once and kept in a ViewHolder
 * stored as its tag, so recycled rows are only rebound.
 */
package com.example.decorationhome.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.decorationhome.R;
import com.example.decorationhome.entity.FuWuShang;
import com.hr.base.view.WebImageView;

import java.util.List;

//投标服务商列表adapter
public class FuWuShangAdapter extends ArrayAdapter<FuWuShang> {
	private Activity mContext;
	/**
	 * holder only refers to the last row bound. It is reassigned on every getView and carries
	 * nothing between calls.
	 */
	private ViewHolder holder;

	public FuWuShangAdapter(Activity context, List<FuWuShang> iamgeAndTexts) {
		// getView inflates fuwushang_item itself, so the resource id passed here is 0 and unused.
		super(context, 0, iamgeAndTexts);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater _inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = _inflater.inflate(R.layout.fuwushang_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.store_name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.tt);
			holder.logo = (WebImageView) convertView.findViewById(R.id.store_logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FuWuShang item = getItem(position);
		holder.name.setText(item.getName());
		holder.content.setText(item.getContent());
		holder.time.setText(item.getCreate_time());
		// Every bind calls load with the current item's headurl and R.drawable.morenlogo, so a
		// recycled row is reloaded for its new item.
		holder.logo.load(item.getHeadurl(), R.drawable.morenlogo);
		return convertView;
	}

	private static class ViewHolder {
		public TextView name, content, time;
		WebImageView logo;
	}
}
