/*
 * Binds comment entries (PingLun) to rows of a list. getView inflates pinglun_item for a new row
 * and caches its three views in a ViewHolder stored as the row's tag. Every call then fills the
 * name, the comment text and the head image from the item at that position. Recycled rows skip
 * inflation and view lookup and are only rebound.
 */
package com.example.decorationhome.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.decorationhome.R;
import com.example.decorationhome.entity.PingLun;
import com.hr.base.view.WebImageView;

import java.util.List;

//评论
public class PingLunAdapter extends ArrayAdapter<PingLun>{
	private Activity mContext;
	private List<PingLun> data;
	private ViewHolder holder;
	public PingLunAdapter(Activity context, List<PingLun> iamgeAndTexts) {
		// The layout id 0 given to ArrayAdapter is never inflated by this getView, which inflates
		// its own layout. getItem reads from the list passed in here.
		super(context,0, iamgeAndTexts);
		mContext = context;
		data = iamgeAndTexts;
	}
	

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater _inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = _inflater.inflate(R.layout.pinglun_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.store_name);
			holder.content = (TextView) convertView.findViewById(R.id.dd);
			holder.logo=(WebImageView) convertView.findViewById(R.id.store_logo);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PingLun item = getItem(position);
		holder.name.setText(item.getName());
		holder.content.setText(item.getPinglun());
		holder.logo.load(item.getHeadurl(), R.drawable.morenlogo);
		return convertView;
	}

	private static class ViewHolder {
		public TextView name,content;
		WebImageView logo;
	}
}
