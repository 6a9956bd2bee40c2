/*
 * Lists designers (SheJiShi) in shejishilist_item rows: name, style, case, comment and order
 * counts, fee, head image, a star rating bar and a score label. Views are looked up once per
 * inflated row and cached in a ViewHolder tag. Every call then rebinds all of them, resetting the
 * rating before parsing, so a recycled row never keeps the previous designer's stars.
 */
package com.example.decorationhome.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.decorationhome.R;
import com.example.decorationhome.entity.SheJiShi;
import com.hr.base.view.WebImageView;

import java.util.List;

public class SheJiShiAdapter extends ArrayAdapter<SheJiShi> {
	private Activity mContext;
	private List<SheJiShi> data;
	private ViewHolder holder;

	/**
	 * getItem reads from the list given here. The layout id 0 is not used, since getView inflates
	 * its own layout.
	 */
	public SheJiShiAdapter(Activity context, List<SheJiShi> iamgeAndTexts) {
		super(context, 0, iamgeAndTexts);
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
			convertView = _inflater.inflate(R.layout.shejishilist_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.store_name);
			holder.fengge = (TextView) convertView
					.findViewById(R.id.store_info);
			holder.zpnum = (TextView) convertView.findViewById(R.id.zpnum);
			holder.comnum = (TextView) convertView.findViewById(R.id.comnnum);
			holder.yynum = (TextView) convertView.findViewById(R.id.yunum);
			holder.rad = (RatingBar) convertView.findViewById(R.id.ratingBar);
			holder.shejifei = (TextView) convertView
					.findViewById(R.id.shejifei);
			holder.logo = (WebImageView) convertView
					.findViewById(R.id.store_logo);
			holder.pingfen = (TextView) convertView.findViewById(R.id.dtdds);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SheJiShi item = getItem(position);
		holder.name.setText(item.getName());
		holder.fengge.setText(item.getStyle());
		holder.zpnum.setText(item.getCasenum());
		holder.comnum.setText(item.getCommentnum());
		holder.yynum.setText(item.getOrdernum());
		// The fee gets a per-square-metre suffix, so "120" shows as "120元/平米".
		holder.shejifei.setText(item.getMoney() + "元/平米");
		// The store_logo image is loaded into logo with no drawable argument.
		holder.logo.load(item.getHeadurl());

		// Star arrives as text. The literal "null" is rejected along with null and empty, and
		// these and non-numbers leave the bar at 0. For example, "4.5" sets the bar to 4.5.
		holder.rad.setRating(0);
		if (item.getStar() != null && !"".equals(item.getStar())
				&& !(item.getStar().equals("null"))) {
			// Catching the parse failure keeps a malformed value such as "4,5" from aborting the
			// rest of the row's binding.
			try {
				holder.rad.setRating(Float.parseFloat(item.getStar()));
			} catch (NumberFormatException e) {
				// 评分不是数字时不设置星级
			}
		}
		// The score label uses the raw star text whether or not it parsed; for example, "4.5"
		// becomes "4.5分".
		holder.pingfen.setText(item.getStar() + "分");
		return convertView;
	}

	private static class ViewHolder {
		public TextView name, fengge, zpnum, comnum, yynum, shejifei, pingfen;
		RatingBar rad;
		WebImageView logo;
	}
}
