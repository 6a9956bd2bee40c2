/*
 * Turns a list of Company items into list rows, each row showing a name, the staff scale, an
 * address and a logo loaded from a URL. getView reuses a row the list hands back when it can,
 * taking the cached views from its tag. Otherwise it inflates company_item and stores a ViewHolder
 * on the new row. It then binds the item at that position.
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
import com.example.decorationhome.entity.Company;
import com.hr.base.view.WebImageView;

import java.util.List;

public class CompanyAdapter extends ArrayAdapter<Company> {
	private List<Company> data;
	private Activity mContext;
	/**
	 * Reassigned on every getView call, so it points at the row being bound only during that call.
	 */
	private ViewHolder holder;

	public CompanyAdapter(Activity context,
						  List<Company> iamgeAndTexts) {
		// Layout resource 0 is passed because getView inflates its own layout.
		super(context, 0, iamgeAndTexts);
		this.mContext = context;
		this.data = iamgeAndTexts;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.company_item,
					null);
			holder.name = (TextView) convertView
					.findViewById(R.id.store_name);
			holder.guimo = (TextView) convertView
					.findViewById(R.id.store_info);
			holder.address = (TextView) convertView
					.findViewById(R.id.addresstex);
			holder.logo = (WebImageView) convertView.findViewById(R.id.store_logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Company usermess = getItem(position);
		holder.name.setText(usermess.getCom_name());
		// The scale gets the 人 suffix, so a scale of 50 shows as "50人".
		holder.guimo.setText(usermess.getScale()+"人");
		holder.address.setText(usermess.getAddress());
		holder.logo.load(usermess.getUrl(),R.drawable.company);
		return convertView;
	}

	private static class ViewHolder {
		public TextView name, guimo,address;
		WebImageView logo;

	}

}
