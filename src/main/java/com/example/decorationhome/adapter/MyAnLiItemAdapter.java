/*
 * Lists TuKu items with a name and an image, like MyAnLiAdapter, and makes each image that has a
 * head URL open ShowBigPicActivity. The click passes on every item's head URL in list order, not
 * only the tapped one. It does this by reading the adapter's list at the moment of the click.
 */
package com.example.decorationhome.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.decorationhome.R;
import com.example.decorationhome.entity.TuKu;
import com.example.decorationhome.util.ShowBigPicActivity;
import com.hr.base.view.WebImageView;

import java.util.List;

public class MyAnLiItemAdapter extends ArrayAdapter<TuKu> {
	/**
	 * Read by the click listener when the click happens, so the extras reflect the list as it
	 * stands then.
	 */
	private List<TuKu> data;
	private Activity mContext;
	private ViewHolder holder;

	public MyAnLiItemAdapter(Activity context,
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
			holder.name = (TextView) convertView.findViewById(R.id.store_info);
			
			holder.img = (WebImageView) convertView
					.findViewById(R.id.store_logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TuKu tuku = getItem(position);
		holder.name.setText(tuku.getName());

		// An item without a head URL shows the placeholder and gets no new listener. A recycled row
		// keeps whatever listener it had before.
		holder.img.load(tuku.getHeadurl(), R.drawable.xiaoguotu);
		if (tuku.getHeadurl() != null) {
			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent newintent = new Intent(mContext,
							ShowBigPicActivity.class);
					// For a list of 3 items the intent carries all_num 3 and the extras pic_url0,
					// pic_url1 and pic_url2; the tapped position is not sent.
					newintent.putExtra("all_num", data.size());
					// Items whose head URL is null are still added, as null extras.
					for (int i = 0; i < data.size(); i++) {
						newintent.putExtra("pic_url" + i, data.get(i)
								.getHeadurl());
					}
					mContext.startActivity(newintent);

				}
			});
		}
		
		return convertView;
	}

	private static class ViewHolder {
		public TextView name;
		WebImageView img;

	}

}
