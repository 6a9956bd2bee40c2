/*
 * Fills konwfenlei_item rows from FenLeiKonwlodge items, each with a title, its content text and
 * an image loaded from the item's URL. The first time a row is needed, getView inflates it and
 * caches its three views in a ViewHolder tag. After that it rebinds the cached views for whichever
 * position the list asks for.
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
import com.example.decorationhome.entity.FenLeiKonwlodge;
import com.hr.base.view.WebImageView;

import java.util.List;

public class KonwFenLeiAdapter extends ArrayAdapter<FenLeiKonwlodge> {
	private List<FenLeiKonwlodge> data;
	private Activity mContext;
	/**
	 * Shared across calls and valid only for the row currently being bound.
	 */
	private ViewHolder holder;

	public KonwFenLeiAdapter(Activity context,
                             List<FenLeiKonwlodge> iamgeAndTexts) {
		super(context, 0, iamgeAndTexts);
		this.mContext = context;
		this.data = iamgeAndTexts;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.konwfenlei_item,
					null);
			holder.name = (TextView) convertView
					.findViewById(R.id.store_name);
			// The content goes into the store_info view, while the title goes into store_name.
			holder.contentex = (TextView) convertView
					.findViewById(R.id.store_info);

			holder.logo = (WebImageView) convertView.findViewById(R.id.store_logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FenLeiKonwlodge fbk=getItem(position);
		holder.name.setText(fbk.getTitle());
		holder.contentex.setText(fbk.getContent());
		// The xiaoguotu drawable id is passed to WebImageView.load together with the item URL.
		holder.logo.load(fbk.getUrl(),R.drawable.xiaoguotu);

		return convertView;
	}

	private static class ViewHolder {
		public TextView name, contentex;
		WebImageView logo;

	}

}
