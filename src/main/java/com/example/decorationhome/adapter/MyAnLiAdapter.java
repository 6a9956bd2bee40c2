/*
 * Shows TuKu items as tukuadapter_item rows, each with the item's name and the image at its head
 * URL. Each row is inflated once, its views are kept in a ViewHolder tag, and it is rebound on
 * reuse. MyAnLiItemAdapter uses the same layout, but here the image takes no click.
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
import com.example.decorationhome.entity.TuKu;
import com.hr.base.view.WebImageView;

import java.util.List;

public class MyAnLiAdapter extends ArrayAdapter<TuKu> {
	private List<TuKu> data;
	private Activity mContext;
	private ViewHolder holder;

	public MyAnLiAdapter(Activity context,
                         List<TuKu> iamgeAndTexts) {
		super(context, 0, iamgeAndTexts);
		this.mContext = context;
		this.data = iamgeAndTexts;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.tukuadapter_item, null);
			// The name is written into the store_info view; this layout is shared with
			// MyAnLiItemAdapter.
			holder.name = (TextView) convertView.findViewById(R.id.store_info);

			holder.img = (WebImageView) convertView
					.findViewById(R.id.store_logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TuKu tuku = getItem(position);
		holder.name.setText(tuku.getName());
		holder.img.load(tuku.getHeadurl(),R.drawable.xiaoguotu);
		
		return convertView;
	}

	private static class ViewHolder {
		public TextView name;
		WebImageView img;

	}

}
