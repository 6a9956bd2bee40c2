/*
 * Binds SheJiShi items to gongzhanglist_item rows showing a name, years of work, three counts, a
 * head image and a rating. The rating appears both as a star bar and as text. New rows are
 * inflated and get a ViewHolder in their tag, and recycled rows reuse it. The star value arrives
 * as text and is parsed to a float only when it holds something other than null, empty or "null".
 */
package com.example.decorationhome.adapter;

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

public class GongZhangAdapter extends ArrayAdapter<SheJiShi> {
	private List<SheJiShi> data;
	private Activity mContext;
	/**
	 * Holds the views of whichever row getView is binding at the moment; each call replaces it.
	 */
	private ViewHolder holder;

	public GongZhangAdapter(Activity context,
                            List<SheJiShi> iamgeAndTexts) {
		super(context, 0, iamgeAndTexts);
		this.mContext = context;
		this.data = iamgeAndTexts;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.gongzhanglist_item,
					null);
			holder.name = (TextView) convertView
					.findViewById(R.id.store_name);
			holder.fengge = (TextView) convertView
					.findViewById(R.id.store_info);
			holder.zpnum= (TextView) convertView
					.findViewById(R.id.zpnum);
			holder.comnum= (TextView) convertView
					.findViewById(R.id.comnnum);
			holder.yynum= (TextView) convertView
					.findViewById(R.id.yunum);
			holder.rad= (RatingBar) convertView
					.findViewById(R.id.ratingBar);
			holder.logo = (WebImageView) convertView.findViewById(R.id.store_logo);
			holder.pingfen= (TextView) convertView
					.findViewById(R.id.dtdds);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SheJiShi sjs=getItem(position);
		holder.name.setText(sjs.getName());
		// Work years get the 年 suffix, so 3 becomes "3年".
		holder.fengge.setText(sjs.getWorkyear()+"年");
		holder.zpnum.setText(sjs.getCasenum() );
		holder.comnum.setText(sjs.getCommentnum());
		holder.yynum.setText(sjs.getOrdernum());
		holder.logo.load(sjs.getHeadurl(),R.drawable.morenlogo);

		// Star arrives as text. Null, empty and the literal "null" leave the rating bar at 0, so a
		// reused row drops the rating it last showed.
		holder.rad.setRating(0);
		if(sjs.getStar() !=null && ! "".equals(sjs.getStar()) && !sjs.getStar().equals("null")){
			System.out.println("line adapter评分："+sjs.getStar());
			// Text that is not a number, such as "abc", makes Float.parseFloat throw
			// NumberFormatException out of getView.
			holder.rad.setRating(Float.parseFloat(sjs.getStar()));
		}
		// Runs whatever the star holds, so "4.5" shows as "4.5分" next to a bar set to 4.5.
		holder.pingfen.setText(sjs.getStar()+"分");
		return convertView;
	}

	private static class ViewHolder {
		public TextView name, fengge,zpnum,comnum,yynum,pingfen;
		WebImageView logo;
		RatingBar rad;
	}

}
