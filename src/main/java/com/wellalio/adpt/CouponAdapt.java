/*
 * Lists coupons, showing each coupon's name and its validity range converted from slash-separated
 * date-time text to yyyy-MM-dd, and lets the user pick one. Rows are recycled through a ViewHolder
 * kept in the view tag. Tapping a row's button compares today's date with the coupon's end date,
 * day by day. A usable coupon is sent back to the hosting Activity as a result and the Activity
 * finishes; otherwise a toast is shown.
 */
package com.wellalio.adpt;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.Coupon;
import com.wellalio.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @功能描述 ：代金券展示adapt
 */
public class CouponAdapt extends BaseAdapter{

	private ArrayList<Coupon> list;
	/**
	 * Input pattern for the coupon times. A single H still parses one- or two-digit hours, so
	 * "9:05:00" and "21:05:00" both match.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd H:mm:ss");
	/**
	 * Output pattern. canUseCoupon splits this dash-separated year, month and day back into
	 * fields.
	 */
	SimpleDateFormat fds = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Must be an Activity, not only a Context, because the click handler calls setResult and
	 * finish on it.
	 */
	private Activity context;
	
	public CouponAdapt(Activity context,ArrayList<Coupon> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.coupon_lst_item, null);
			holder = new ViewHolder();
			
			holder.title = (TextView) convertView.findViewById(R.id.tv_couponTitle);
			holder.content = (TextView) convertView.findViewById(R.id.tv_payMethod_value);
			holder.user = (Button)convertView.findViewById(R.id.btn_user);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final Coupon coupon = list.get(position);
		
		holder.title.setText(coupon.getPromotion_name());//更新标题
		holder.content.setText(getDate(coupon.getBeginTime())+"~"+getDate(coupon.getEndTime()));//更新内容

		// A new listener is attached on every bind, so on a recycled row the captured coupon
		// matches the current position.
		holder.user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//调用优惠券
				String nowDate = getNowDate();
				String endDate = getDate(coupon.getEndTime());
				if(canUseCoupon(nowDate,endDate)){
					Intent intent = new Intent();
					intent.putExtra("value", coupon.getPromotion_name());
					intent.putExtra("CoupNo", coupon.getId()+"");
					// The caller receives result code 400, with the promotion name under "value"
					// and the coupon id as text under "CoupNo". finish() then returns control to
					// it.
					context.setResult(400, intent);
					context.finish();
				}else{
					Util.showToast(context, "\u8be5\u4f18\u60e0\u5238\u5df2\u8fc7\u671f\uff0c\u60a8\u4e0d\u80fd\u518d\u4f7f\u7528\uff01");
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Returns "" instead of throwing when the text does not match the input pattern. An unparsable
	 * time therefore shows as an empty side of the range.
	 */
	public String getDate(String date) {
		String dateStr = "";
		try {
			Date dates = sdf.parse(date);
			dateStr = fds.format(dates);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateStr;
	}
	
	 /**
	  * Compares year, then month, then day as integers. The result is true while today is on or
	  * before the end day. Example: with the same year and month, today's day 5 against end day 4
	  * hits the third branch and gives false, while 4 against 4 reaches the else and gives true. A
	  * failure leaves the flag false: the "" from getDate splits into one empty field, and parsing
	  * it throws.
	  */
	 private boolean canUseCoupon(String nowTime,String endTime) {    
		 boolean flag = false;
	    	try {
	    		String[] nowStr = nowTime.split("-");
				int nowYear = Integer.parseInt(nowStr[0].toString());
				int nowMonth = Integer.parseInt(nowStr[1].toString());
				int nowDay = Integer.parseInt(nowStr[2].toString());
				String[] endStr = endTime.split("-");
				int endYear = Integer.parseInt(endStr[0].toString());
				int endMonth = Integer.parseInt(endStr[1].toString());
				int endDay = Integer.parseInt(endStr[2].toString());
				if(nowYear>endYear){
					flag = false;
				}else if(nowYear==endYear&&nowMonth>endMonth){
					flag = false;
				}else if(nowYear==endYear&&nowMonth==endMonth&&nowDay>endDay){
					flag = false;
				}else{
					flag = true;
				}
			} catch (Exception e) {
			}
			return flag;
		}
	 
		/**
		 * Uses the same yyyy-MM-dd shape as getDate, so canUseCoupon can compare the two field by
		 * field.
		 */
		public String getNowDate(){
			Date d = new Date();
			return fds.format(d);
		}
	
	public static class ViewHolder{
		public TextView title;
		public TextView content;
		public Button user;
	}

}
