/*
 * Adapter for the tender list. Each zhaobiaolist_item row shows name, budget, area, deadline, bid
 * count, the kind of provider wanted and the tender state, and the coded to and state values are
 * turned into labels.
 */
package com.example.decorationhome.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.decorationhome.R;
import com.example.decorationhome.entity.ZhaoBiao;

import java.util.List;

//招标列表adapter
public class ZhaoBiaoListAdapter extends ArrayAdapter<ZhaoBiao> {
	private Activity mContext;
	private ViewHolder holder;

	public ZhaoBiaoListAdapter(Activity context, List<ZhaoBiao> iamgeAndTexts) {
		super(context, 0, iamgeAndTexts);
		mContext = context;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			v = li.inflate(R.layout.zhaobiaolist_item, null);
			holder.name = (TextView) v.findViewById(R.id.name);
			holder.money = (TextView) v.findViewById(R.id.money);
			holder.mianji = (TextView) v.findViewById(R.id.mianji);
			holder.endtime = (TextView) v.findViewById(R.id.endtime);
			holder.toubiaonum = (TextView) v.findViewById(R.id.toubiaonum);
			holder.towhotex = (TextView) v.findViewById(R.id.towho);
			holder.state = (TextView) v.findViewById(R.id.state);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		ZhaoBiao msg = getItem(position);
		holder.name.setText(msg.getName());
		// Example: a budget of 5000, an area of 90 and 3 bids show as ￥5000, 90㎡ and 3个投标.
		holder.money.setText("￥" + msg.getYusuan());
		holder.mianji.setText(msg.getMianji() + "㎡");
		holder.endtime.setText("截止时间 " + msg.getEndtime());
		holder.toubiaonum.setText(msg.getOrdernum() + "个投标");
		// Cleared first because rows are recycled, so a to value outside 1 to 3, or null, leaves
		// the field empty instead of showing the previous row's label. Calling equals on the
		// literal keeps a null code from throwing.
		holder.towhotex.setText("");
		if ("1".equals(msg.getTo())) {
			holder.towhotex.setText("工长");
		}
		if ("2".equals(msg.getTo())) {
			holder.towhotex.setText("监理");
		}
		if ("3".equals(msg.getTo())) {
			holder.towhotex.setText("设计师");
		}
		// The state follows the same pattern: 1 is open and orange, while 2 (done) and 3 (closed)
		// are grey. An unknown state clears the text but keeps the previous color, which shows
		// nothing on empty text.
		holder.state.setText("");
		if ("1".equals(msg.getState())) {
			holder.state.setText("招标中");
			holder.state.setTextColor(Color.parseColor("#D2691E"));
		}
		if ("2".equals(msg.getState())) {
			holder.state.setText("招标完成");
			holder.state.setTextColor(Color.parseColor("#777777"));
		}
		if ("3".equals(msg.getState())) {
			holder.state.setText("已关闭");
			holder.state.setTextColor(Color.parseColor("#777777"));
		}
		return v;
	}

	private static class ViewHolder {
		public TextView name, money, mianji, endtime, toubiaonum, towhotex, state;
	}
}
