/*
 * Lists YuSuanXiangQing entries in yusuantwo_item rows, each with a name and a price. The views
 * are found once when a row is inflated and kept in a ViewHolder tag. Every call for a position
 * then rebinds getName into tt and getPrice into itemprice.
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
import com.example.decorationhome.entity.YuSuanXiangQing;

import java.util.List;

public class YuSuanItemAdapter extends ArrayAdapter<YuSuanXiangQing> {
	private Activity mContext;
	private List<YuSuanXiangQing> data;
	private ViewHolder holder;

	public YuSuanItemAdapter(Activity context, List<YuSuanXiangQing> iamgeAndTexts) {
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
			// Inflating with a null parent drops the layout parameters declared on the XML root.
			convertView = _inflater.inflate(R.layout.yusuantwo_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tt);
			holder.price = (TextView) convertView
					.findViewById(R.id.itemprice);
			convertView.setTag(holder);
		} else {
			// Only rows built above reach this branch, so the tag holds this adapter's ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}

		YuSuanXiangQing item = getItem(position);
		holder.name.setText(item.getName());
		holder.price.setText(item.getPrice());
		return convertView;

	}

	private static class ViewHolder {
		public TextView name, price;
	}
}
