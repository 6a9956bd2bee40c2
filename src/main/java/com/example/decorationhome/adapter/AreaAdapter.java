/*
 * Adapter that shows each Area's name in an area_item row, for area and filter lists. Rows are
 * recycled through a ViewHolder kept as the view's tag.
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
import com.example.decorationhome.entity.Area;

import java.util.List;

//地区、筛选条件列表adapter
public class AreaAdapter extends ArrayAdapter<Area> {
	private Activity mContext;
	private ViewHolder holder;

	public AreaAdapter(Activity context, List<Area> iamgeAndTexts) {
		// The resource id 0 is unused because getView inflates its own layout. The list passed in
		// becomes the adapter's backing data.
		super(context, 0, iamgeAndTexts);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater _inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = _inflater.inflate(R.layout.area_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so findViewById isn't repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(getItem(position).getArea_name());
		return convertView;
	}

	private static class ViewHolder {
		public TextView name;
	}
}
