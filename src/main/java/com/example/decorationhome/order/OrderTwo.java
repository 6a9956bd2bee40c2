package com.example.decorationhome.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.decorationhome.R;
import com.example.decorationhome.adapter.MyOrderAdapter;
import com.example.decorationhome.api.OrderApi;
import com.example.decorationhome.entity.Order;
import com.example.decorationhome.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one category of the user's orders. It refetches each time the view is created, and a
 * tapped row opens OrderZhaoBiaoInfo.
 */
public class OrderTwo extends Fragment implements View.OnClickListener{

	//获取所有订单的条目
		public static final int ALL_SUCCESS = 3;
		public static final int ALL_FAIL = 4;
		//判断是否请求成功
		public static final int GET_SUCCESS = 1;
		public static final int GET_FAIL = 0;
		OrderApi api;
		
		MyOrderAdapter adapter;
		List<Order> data=new ArrayList<Order>();
		Handler myhanlder;
		ListView listview;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.orderitem,
					container, false); 
			listview = (ListView) rootView.findViewById(R.id.listview);
			
			api = new OrderApi();
			// Made on the main thread, so results from the pool thread are applied on the main
			// looper, where views may be touched.
			myhanlder=new MyHandler();
			adapter=new MyOrderAdapter(getActivity(), data);
			listview.setAdapter(adapter);
			
			
			getList();
			return rootView;
		}
		private void getList() {
			final Activity activity = getActivity();
			ThreadPoolUtils.execute(new Runnable() {
				
				@Override
				public void run() {
					// Runs on a pool thread, with the activity taken while the view was made, so a
					// fragment detached by now does no harm. Absent preferences give null
					// username and session.
					SharedPreferences p =activity.getSharedPreferences("USERDATA", Activity.MODE_PRIVATE);
					String username = p.getString("username", null);
					String user_session = p.getString("session", null);
					JSONObject result = api.getMyOrderGetOn(username,user_session);
					System.out.println("line 我的订单进行中的："+result);
					if(result!=null){
						Message msg2=myhanlder.obtainMessage();
						  msg2.what=ALL_SUCCESS;
						  msg2.obj=result;
						myhanlder.sendMessage(msg2);
					}
					else{
						// ALL_FAIL reaches only the default branch, so the screen keeps its
						// current rows.
						myhanlder.sendEmptyMessage(ALL_FAIL);
					}
				}
			});
		}
		@Override
		public void onClick(View arg0) {
			
		}
		public class MyHandler extends Handler{

			@SuppressLint("ShowToast") 
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case ALL_SUCCESS:
					try {
						// Emptied before the code check, so a code other than "0" or an empty
						// array clears data, which the notify after the catch then shows.
						data.clear();
						   JSONObject jb = (JSONObject) msg.obj;
				           if(jb.getString("code").equals("0")){
				        	   JSONArray orders = jb.getJSONArray("data");		
				        	   if(orders.length()>0){
				        		   for(int i=0;i<orders.length();i++){
				   					//解析json数据
				   					String id = orders.getJSONObject(i).getString("id");
				   					// getString throws JSONException on a missing key. The loop
				   					// stops, and the earlier entries stay and are notified below.
				   					String order_code = orders.getJSONObject(i).getString("order_code");
				   					String service_name = orders.getJSONObject(i).getString("service_name");
				   					String service_type = orders.getJSONObject(i).getString("service_type");
				   					String money = orders.getJSONObject(i).getString("money");
				   					String state = orders.getJSONObject(i).getString("state");
				   					Order item=new Order(id,order_code,service_name,service_type,money,state);
				   					data.add(item);
				   				}
					   				if(data.size()>0){
					   					adapter.notifyDataSetChanged();
					   					// Replaced after every non-empty refresh, and reads data
					   					// when the row is tapped, so position indexes the latest list.
					   					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					   						@Override
					   						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					   							
					   							Intent i=new Intent();
					   							i.setClass(getActivity(),OrderZhaoBiaoInfo.class);
					   							i.putExtra("money", data.get(position).getMoney());
					   							i.putExtra("dingdanhao", data.get(position).getOrder_code());
					   							i.putExtra("id", data.get(position).getOrder_id());
					   							i.putExtra("state", data.get(position).getState());
					   							startActivity(i);
					   							 
					   						}
					   					});
					   					
					   				}
				        		   
				                }
				          
				          }
				        }catch (JSONException e) {
							e.printStackTrace();
						}
					adapter.notifyDataSetChanged();
					break;
				
				default:
					break;
				}
			}
			
		}
}
