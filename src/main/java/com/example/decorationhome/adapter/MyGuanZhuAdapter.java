/*
 * Lists SheJiShi entries in guanzhu_item rows showing a name, a role label, a head image and a
 * cancel button. The style code picks the role text and, for three of its values, a background
 * drawable. Each bind gives the button a new click listener that passes the bound item's id to the
 * static GuanZhuActivity.CancleGUANZHU. Each row is inflated once and rebound through a ViewHolder
 * tag.
 */
package com.example.decorationhome.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.decorationhome.R;
import com.example.decorationhome.entity.SheJiShi;
import com.example.decorationhome.persondata.GuanZhuActivity;
import com.hr.base.view.WebImageView;

import java.util.List;

public class MyGuanZhuAdapter extends ArrayAdapter<SheJiShi> {
    private List<SheJiShi> data;
    private Activity mContext;
    /**
     * Replaced on every getView call, so it refers only to the row being bound.
     */
    private ViewHolder holder;

    public MyGuanZhuAdapter(Activity context,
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
            convertView = li.inflate(R.layout.guanzhu_item,
                    null);
            holder.name = (TextView) convertView
                    .findViewById(R.id.store_name);
            holder.work = (TextView) convertView
                    .findViewById(R.id.store_info);

            holder.logo = (WebImageView) convertView.findViewById(R.id.store_logo);
            holder.btncancle = (Button) convertView.findViewById(R.id.cancle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SheJiShi sjs=getItem(position);
        holder.name.setText(sjs.getName());
            // A null style leaves the role label as the row last had it.
            if(sjs.getStyle() != null){
                // Style "1" sets only the text and keeps the current background. Styles "2", "3"
                // and "4" set both the text and a background drawable.
                if(sjs.getStyle().equals("1")){
                    holder.work.setText("其他用户");
                }

                if(sjs.getStyle().equals("2")){
                    holder.work.setText("工长");
                    holder.work.setBackgroundResource(R.drawable.bg_zuoping);
                }

                if(sjs.getStyle().equals("3")){
                    holder.work.setText("监理");
                    holder.work.setBackgroundResource(R.drawable.bg_yuyue);
                }

                if(sjs.getStyle().equals("4")){
                    holder.work.setText("设计师");
                    holder.work.setBackgroundResource(R.drawable.bg_pinglun);
                }
            }

        //取消关注
        holder.btncancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The listener captures this call's sjs. setOnClickListener replaces the old
                // listener, so after a row is reused a tap acts on the item bound most recently.
                GuanZhuActivity.CancleGUANZHU(sjs.getId());
            }
        });

        holder.logo.load(sjs.getHeadurl(),R.drawable.morenlogo);
        return convertView;
    }

    private static class ViewHolder {
        public TextView name,work;
        Button btncancle;

        WebImageView logo;
    }

}
