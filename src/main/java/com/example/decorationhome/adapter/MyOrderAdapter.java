/*
 * Binds Order items to order_item rows showing the order code, the ser_name value, a state label
 * and the amount. The state code is checked against "1" to "6", one if at a time, and each match
 * sets a fixed label. New rows are inflated and get a ViewHolder tag, and reused rows are rebound
 * through it.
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
import com.example.decorationhome.entity.Order;

import java.util.List;

/**
 * @description 订单列表的Adapter
 */
public class MyOrderAdapter extends ArrayAdapter<Order> {
    private List<Order> data;
    private Activity mContext;
    /**
     * Reassigned on each call and valid only while one row is being bound.
     */
    private ViewHolder holder;

    public MyOrderAdapter(Activity context, List<Order> iamgeAndTexts) {
        super(context, 0, iamgeAndTexts);
        this.mContext = context;
        this.data = iamgeAndTexts;

    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        if (v == null) {
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            v = li.inflate(R.layout.order_item, null);
            
            holder.order_id = (TextView) v.findViewById(R.id.orderid);
            holder.shejishiname = (TextView) v.findViewById(R.id.shejishi);
            holder.money = (TextView) v.findViewById(R.id.htongkuan);
            holder.state=(TextView) v.findViewById(R.id.state);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        final Order msg = getItem(position);
        // Logs the order id to standard output, while the orderid view shows getOrder_code
        // instead.
        System.out.println("line 订单号："+msg.getOrder_id());
        holder.order_id.setText(msg.getOrder_code());
        holder.shejishiname.setText(msg.getSer_name());
        // state must be non-null. "1" and "5" both give the label 订单未生效, and values outside 1 to 6
        // leave the label unchanged.
        if(msg.getState().equals("1")){
            holder.state.setText("订单未生效");
        }
        if(msg.getState().equals("2")){
            holder.state.setText("订单进行中");
        }
        if(msg.getState().equals("3")){
            holder.state.setText("订单已完成");
        }
        if(msg.getState().equals("4")){
            holder.state.setText("订单纠纷");
        }
        if(msg.getState().equals("5")){
            holder.state.setText("订单未生效");
        }
        if(msg.getState().equals("6")){
            holder.state.setText("订单已取消");
        }
        // The amount gets a ￥ prefix, so "12000" shows as "￥12000".
        holder.money.setText("￥"+msg.getMoney());
        return v;
    }

    private static class ViewHolder {
        public TextView order_id,shejishiname,money;
        public TextView state;
    }

}
