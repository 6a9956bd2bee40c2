package com.example.decorationhome.adapter;

import android.annotation.SuppressLint;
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

public class TuKuItemAdapter extends ArrayAdapter<TuKu>{
	private Activity mContext;
	private List<TuKu> data;
	private ViewHolder holder;
	/**
	 * Layout id 0 is passed because getView inflates tukuadapter_item itself. getItem reads
	 * straight from iamgeAndTexts.
	 */
	public TuKuItemAdapter(Activity context, List<TuKu> iamgeAndTexts) {
		super(context,0, iamgeAndTexts);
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
			convertView = _inflater.inflate(R.layout.tukuadapter_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.store_info);
			holder.img = (WebImageView) convertView.findViewById(R.id.store_logo);
			holder.postiton = (TextView) convertView.findViewById(R.id.postiton);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TuKu item = getItem(position);
		// Name is set only when it is non-null, non-empty and not the literal text "null"; otherwise
		// the label is emptied, so a recycled row shows nothing of its previous item. The null check
		// comes first, so equals is never called on null.
		if((item.getName()!=null&&!"".equals(item.getName()))&&!item.getName().equals("null")){
		holder.name.setText(item.getName());
		}else{
		holder.name.setText("");
		}
		// Commentnum goes into postiton under the same three checks.
		if((item.getCommentnum()!=null&&!"".equals(item.getCommentnum()))&&!item.getCommentnum().equals("null")){
			holder.postiton.setText(item.getCommentnum());
			}else{
			holder.postiton.setText("");
			}
		holder.img.load(item.getHeadurl(), R.drawable.xiaoguotu);
		return convertView;
	}

	private static class ViewHolder {
		public TextView name,postiton;
		WebImageView img;
	}
}
