/*
 * Lists RiZhi records in workrizhi_item rows with three text fields. A new row is inflated and its
 * views cached in a ViewHolder tag, and recycled rows reuse the tag. Every call rebinds the order
 * code, service name and amount from the item at that position.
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
import com.example.decorationhome.entity.RiZhi;

import java.util.List;

public class WorkRiZhiAdapter extends ArrayAdapter<RiZhi> {
	private Activity mContext;
	private List<RiZhi> data;
	private ViewHolder holder;

	public WorkRiZhiAdapter(Activity context, List<RiZhi> iamgeAndTexts) {
		super(context, 0, iamgeAndTexts);
		mContext = context;
		data = iamgeAndTexts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater _inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = _inflater.inflate(R.layout.workrizhi_item, null);
			// The holder names and view ids differ: the order code goes to faname, the service
			// name to towho and the amount to money.
			holder.order_code = (TextView) convertView
					.findViewById(R.id.faname);
			holder.fuwushang = (TextView) convertView
					.findViewById(R.id.towho);
			holder.money = (TextView) convertView
					.findViewById(R.id.money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RiZhi item = getItem(position);
		holder.order_code.setText(item.getOrder_code());
		holder.fuwushang.setText(item.getSer_name());
		// The amount gets a yuan sign prefix, so "500" shows as "￥500".
		holder.money.setText("￥" + item.getMoney());
		
		return convertView;

	}

	private static class ViewHolder {
		public TextView order_code,fuwushang,money;
	}
}
