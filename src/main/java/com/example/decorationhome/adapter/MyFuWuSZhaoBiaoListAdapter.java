/*
 * Shows ZhaoBiao postings in the same myfuwushangtoubiao_item layout as MyFaBuTouBiaoListAdapter.
 * The difference is that the hint for an open posting depends on the current user's stored id, not
 * on a bid count. For state "1", the posting's service id is compared with the id saved under
 * USERDATA in SharedPreferences. Labels for the target and the state come from fixed codes. Each
 * row is inflated once and its views are cached in a ViewHolder tag.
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

public class MyFuWuSZhaoBiaoListAdapter extends ArrayAdapter<ZhaoBiao> {
    private List<ZhaoBiao> data;
    private Activity mContext;
    private ViewHolder holder;

    public MyFuWuSZhaoBiaoListAdapter(Activity context, List<ZhaoBiao> iamgeAndTexts) {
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
        // The budget gets a ￥ prefix, so "8000" becomes "￥8000".
        holder.money.setText("￥"+msg.getYusuan());
        holder.orderhao.setText(msg.getOrder_hao());
        // to and state are compared by calling equals on the item's value, so both must be
        // non-null.
        if(msg.getTo().equals("1")){
            holder.towhotex.setText("工长");
        }
        if(msg.getTo().equals("3")){
            holder.towhotex.setText("设计师");
        }
        if(msg.getTo().equals("2")){
            holder.towhotex.setText("监理");
        }
        // A recycled row may carry another posting's hint and background, so both are reset
        // first. States "2" and "3" leave the hint empty.
        holder.tishi.setText("");
        holder.tishi.setBackgroundResource(0);
        if(msg.getState().equals("1")){
            holder.state.setText("招标中");
            holder.state.setTextColor(Color.parseColor("#D2691E"));
            // Read from SharedPreferences each time a state "1" row is bound; if no id is stored,
            // this is null.
            String myid=mContext.getSharedPreferences("USERDATA",Context.MODE_PRIVATE).getString("id",null);
            // A match needs a non-null service id equal to the stored id, for example both "42". A
            // null stored id never matches, since equals(null) is false, so the row gets the
            // waiting hint.
            if(msg.getService_id()!=null  && msg.getService_id().equals(myid) ){
                holder.tishi.setText("恭喜您，已经被客户选中！");
                holder.tishi.setBackgroundResource(R.drawable.shape_rounded_rectangle_grad);
            }else{
                holder.tishi.setText("等待客户应答");
            }
        }
        if(msg.getState().equals("2")){
            holder.state.setText("招标完成");
            // States "2" and "3" use the color #666666 here, where MyFaBuTouBiaoListAdapter uses
            // #dddddd.
            holder.state.setTextColor(Color.parseColor("#666666"));
        }
        if(msg.getState().equals("3")){
            holder.state.setText("已关闭");
            holder.state.setTextColor(Color.parseColor("#666666"));
        }

        return v;
    }

    private static class ViewHolder {
        public TextView name,money,towhotex,orderhao,tishi;
        public TextView state;
    }

}
