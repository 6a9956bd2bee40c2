/*
 * Renders log entries (WorkXiangQing) as rows with publisher name, time, content, head image and a
 * horizontal strip of images. Each call inflates workrizhixiangqing_item afresh and binds the
 * item. When the item has image URLs, they are wrapped as TuKu entries and shown through
 * SheJIShiInfoItemAdapter, and a tap anywhere in the strip opens ShowBigPicActivity with every
 * URL. Items without images hide the strip.
 */
package com.example.decorationhome.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.decorationhome.R;
import com.example.decorationhome.entity.TuKu;
import com.example.decorationhome.entity.WorkXiangQing;
import com.example.decorationhome.util.ShowBigPicActivity;
import com.example.decorationhome.view.HorizontalListView;
import com.hr.base.view.WebImageView;

import java.util.ArrayList;
import java.util.List;

//工长日志发布日志adapter
public class RiZhiXiangQingAdapter extends ArrayAdapter<WorkXiangQing> {
	private Activity mContext;
	private List<WorkXiangQing> data;
	private ViewHolder holder;

	public RiZhiXiangQingAdapter(Activity context,
			List<WorkXiangQing> iamgeAndTexts) {
		super(context, 0, iamgeAndTexts);
		mContext = context;
		data = iamgeAndTexts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

			// convertView is not reused: a new row and holder are built on every call, so no
			// state, such as the strip's visibility, carries over from one item to another.
			LayoutInflater _inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = _inflater
					.inflate(R.layout.workrizhixiangqing_item, null);
			holder.fanametex = (TextView) convertView
					.findViewById(R.id.fabuname);
			holder.timetex = (TextView) convertView.findViewById(R.id.tt);
			holder.contenttex = (TextView) convertView
					.findViewById(R.id.content);
			holder.hlist = (HorizontalListView) convertView
					.findViewById(R.id.hoslistview);
			holder.logo = (WebImageView) convertView.findViewById(R.id.userlogo);
			convertView.setTag(holder);
		WorkXiangQing item = getItem(position);
		holder.fanametex.setText(item.getFabu_name());
		holder.timetex.setText(item.getCreate_time());
		holder.contenttex.setText(item.getContent());
		holder.logo.load(item.getHead_url(), R.drawable.morenlogo);
		// 图片

		final List<String> imgs = item.getImgs();
		if (item.getImgs() != null && item.getImgs().size() > 0) {
			// Each URL becomes the third constructor argument of a TuKu. The list is final so that
			// the click listener below can capture it.
			final List<TuKu> imgdata = new ArrayList<TuKu>();
			
			for (int k = 0; k < imgs.size(); k++) {
				TuKu imgitem = new TuKu(null, null, imgs.get(k), null, "");
				imgdata.add(imgitem);
			}
			SheJIShiInfoItemAdapter adapter = new SheJIShiInfoItemAdapter(
					mContext, imgdata);
			holder.hlist.setAdapter(adapter);
			holder.hlist
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int p, long arg3) {

							// The extras carry the count under "all_num" and each URL under
							// "pic_url" plus its index. For three images that gives all_num 3 and
							// pic_url0, pic_url1, pic_url2. The tapped position p is not sent.
							Intent intent = new Intent(mContext,
									ShowBigPicActivity.class);
							// 把图片地址list集合传给下一个activity
							intent.putExtra("all_num", imgdata.size());

							for (int i = 0; i < imgdata.size(); i++) {
								intent.putExtra("pic_url" + i, imgdata.get(i)
										.getHeadurl());
							}
							mContext.startActivity(intent);

						}

					});

		} else {
			holder.hlist.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView fanametex, timetex, contenttex;
		HorizontalListView hlist;
		WebImageView logo;

	}

}
