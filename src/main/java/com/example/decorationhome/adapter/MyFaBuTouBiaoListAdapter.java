/*
 * Renders ZhaoBiao postings in myfuwushangtoubiao_item rows showing a name, a budget, an order
 * number, the kind of provider targeted, the state and a hint line. Separate if checks on the
 * target code in to and on the state code pick fixed labels and colors. A state of "1" also builds
 * the hint from the bid count. Each row is inflated once and rebound through a ViewHolder kept in
 * the view's tag.
 */
package com.example.decorationhome.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.decorationhome.R;
import com.example.decorationhome.entity.ZhaoBiao;

import java.util.List;

public class MyFaBuTouBiaoListAdapter extends ArrayAdapter<ZhaoBiao> {
	private List<ZhaoBiao> data;
	private Activity mContext;
	private ViewHolder holder;

	public MyFaBuTouBiaoListAdapter(Activity context, List<ZhaoBiao> iamgeAndTexts) {
		super(context, 0, iamgeAndTexts);
		this.mContext = context;
		this.data = iamgeAndTexts;

	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		if (v == null) {
			LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			v = li.inflate(R.layout.myfuwushangtoubiao_item, null);
			holder.name = (TextView) v.findViewById(R.id.name);
			holder.money = (TextView) v.findViewById(R.id.money);
			holder.towhotex = (TextView) v.findViewById(R.id.towho);
			holder.orderhao= (TextView) v.findViewById(R.id.orderhao);
			holder.tishi= (TextView) v.findViewById(R.id.tishi);
			holder.state= (TextView) v.findViewById(R.id.state);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final  ZhaoBiao msg = getItem(position);

		holder.name.setText(msg.getName());
		// The budget gets a ￥ prefix, so "5000" shows as "￥5000".
		holder.money.setText("￥"+msg.getYusuan());
		holder.orderhao.setText(msg.getOrder_hao());
		// to must be non-null because equals is called on it; "1", "3" and "2" each map to one
		// label.
		if(msg.getTo().equals("1")){
			holder.towhotex.setText("工长");
		}
		if(msg.getTo().equals("3")){
			holder.towhotex.setText("设计师");
		}
		if(msg.getTo().equals("2")){
			holder.towhotex.setText("监理");
		}
		// state must be non-null too; "1", "2" and "3" are the values handled.
		if(msg.getState().equals("1")){
			holder.state.setText("招标中");
			holder.state.setTextColor(Color.parseColor("#D2691E"));
			// A bid count of "3" gives "共3投标！，请您尽快处理" in red. Null, "null" and "0" fall to the
			// else branch, so "0" gives "0个投标！，请您尽快联系平台".
			if(msg.getOrdernum()!=null && !msg.getOrdernum().equals("null") && !msg.getOrdernum().equals("0")){
				holder.tishi.setText("共"+msg.getOrdernum()+"投标！，请您尽快处理");
				holder.tishi.setTextColor(Color.parseColor("#FF0000"));
			}else{
				holder.tishi.setText(msg.getOrdernum()+"个投标！，请您尽快联系平台");
				holder.tishi.setTextColor(Color.parseColor("#FFC0CB"));
			}

		}
		if(msg.getState().equals("2")){
			holder.state.setText("招标完成");
			holder.state.setTextColor(Color.parseColor("#dddddd"));
			holder.tishi.setText("");
		}
		if(msg.getState().equals("3")){
			holder.state.setText("已关闭");
			holder.state.setTextColor(Color.parseColor("#dddddd"));
			holder.tishi.setText("");
		}

		return v;
	}

	private static class ViewHolder {
		public TextView name,money,towhotex,orderhao,tishi;
		public TextView state;
	}

}
