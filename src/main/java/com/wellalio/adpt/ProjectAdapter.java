/*
 * Binds program records to list rows: an asynchronously loaded thumbnail, name, begin and end
 * dates, venue, a status label, three flag icons and a minimum price. Rows are recycled through a
 * ViewHolder stored in the view tag, and every field is set again on each bind so a recycled row
 * keeps nothing from its last item. Item ids are the program's own ID, not its position. getTime
 * converts slash-separated date-time text to yyyy-MM-dd, and getStatus maps status codes to
 * labels.
 */
package com.wellalio.adpt;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.Project;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 节目列表适配器
 */
public class ProjectAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	DisplayImageOptions options;
	private boolean mBusy = false;
	private List<Project> list = new ArrayList<Project>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	private Context mContext;

	public ProjectAdapter(Context context,List<Project> list) {
		mContext = context;
		this.list = list;
		// Sets up the process-wide loader singleton before the first displayImage call. Unlike the
		// loading and failure cases, an empty URI shows a separate empty drawable.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_small)			// 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.ic_empty)			// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.default_small)		// 设置图片加载或解码过程中发生错误显示的图片		
		.cacheInMemory()									// 设置下载的图片是否缓存在内存中
		.cacheOnDisc()									// 设置下载的图片是否缓存在SD卡中
		.build();

	}
	
	/**
	 * 设置标志量mBusy的值
	 */
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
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
		// Uses the program ID, so item-click callbacks get that ID as their id argument rather
		// than the row index.
		return list.get(position).getProgramID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.project_item, null);
			holder = new ViewHolder();
			holder.program_pic = (ImageView) convertView.findViewById(R.id.img_pic);
			holder.program_name = (TextView) convertView.findViewById(R.id.tv_program_name);
			holder.begin_date = (TextView) convertView.findViewById(R.id.tv_begin_date);
			holder.end_date = (TextView) convertView.findViewById(R.id.tv_end_date);
			holder.venue_name = (TextView) convertView.findViewById(R.id.tv_address_info);
			holder.program_status = (TextView) convertView.findViewById(R.id.tv_status_info);
			holder.img_seat = (ImageView) convertView.findViewById(R.id.img_seat);
			holder.img_dz = (ImageView) convertView.findViewById(R.id.img_dz);
			holder.img_promotion = (ImageView) convertView.findViewById(R.id.img_promotion);
			holder.member_price = (TextView) convertView.findViewById(R.id.tv_member_price);
			holder.now_price_sign = (TextView) convertView.findViewById(R.id.tv_now_price_sign);
			holder.now_price_start = (TextView) convertView.findViewById(R.id.tv_now_price_start);
			// FIT_XY stretches each thumbnail to fill the view whatever its aspect ratio.
			holder.program_pic.setScaleType(ImageView.ScaleType.FIT_XY);  
			
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
	
			Project project = list.get(position);
			// Any exception from building or starting the image load is swallowed, so the text
			// fields are still bound even if the picture is not.
			try {
				if(project.getCategoryId()==172){
					//该类别的图片地址是全路径,所以不用加url
					imageLoader.displayImage(project.getProgramSmallPic(), holder.program_pic, options, animateFirstListener);
				}else{
					// All other categories append the picture value to the fixed server handler
					// address as its query parameter.
					imageLoader.displayImage("http://www.shop.example/SYHandler.ashx?p="+project.getProgramSmallPic(), holder.program_pic, options, animateFirstListener);
				}
			} catch (Exception e) {}
			holder.program_name.setText(project.getProgramName().toString());
			holder.begin_date.setText(getTime(project.getBeginDateStr().toString()));
			// An empty end date clears the end text, so a recycled row does not keep the previous
			// item's end.
			if(project.getEndDateStr().toString().equals("")||(project.getEndDateStr().toString()==null)){
				holder.end_date.setText("");
			}else{
				String endTime = getTime(project.getEndDateStr().toString());
				// getTime returns null for an unparsable date, which blanks the field. Otherwise
				// the end is prefixed with " - " so it reads as a range after the begin date.
				holder.end_date.setText(endTime == null ? "" : " - "+endTime);
			}
			holder.venue_name.setText(project.getVenueName().toString());
			//"状态 "
			holder.program_status.setText(getStatus(project));
			//选座
			if(project.getIfSelectSeat().equals("Y")){
				holder.img_seat.setImageResource(R.drawable.program_seat_icon_2);
			}else{
				holder.img_seat.setImageResource(R.drawable.program_seat_icon_1);
			}
			//兑座
			if(project.getIf_DZ().equals("Y") ||  project.getIf_DZ().equals("S")){
				// Both "Y" and "S" select the _2 drawable here. In each of the three icon checks,
				// the other values select _1.
				holder.img_dz.setImageResource(R.drawable.program_dz_icon_2);
			}else{
				holder.img_dz.setImageResource(R.drawable.program_dz_icon_1);
			}
			//优惠
			if(project.getIfPromotion().equals("Y")){
				holder.img_promotion.setImageResource(R.drawable.program_promotion_icon_2);
			}else{
				holder.img_promotion.setImageResource(R.drawable.program_promotion_icon_1);
			}
			
			// A minimum price of 0 counts as not set. The sign and start views are hidden with
			// INVISIBLE, which keeps their space so the row layout does not shift, and fixed
			// placeholder text replaces the number. Example: 180 shows the sign, "180" and the
			// start view.
			int minPrice = project.getMinPrice();
			if(minPrice!=0){
				holder.now_price_sign.setVisibility(View.VISIBLE);
				holder.member_price.setText(new StringBuilder().append(minPrice).toString());
				holder.now_price_start.setVisibility(View.VISIBLE);
			}else{
				holder.now_price_sign.setVisibility(View.INVISIBLE);
				holder.member_price.setText("\u5f85\u5b9a");
				holder.now_price_start.setVisibility(View.INVISIBLE);
			}
		return convertView;
	}
	/**
	 * 时间格式化
	 */
	private String getTime(String s1){
		// New formatters are built on each call. The input takes one- or two-digit hours, and the
		// output keeps only the date.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd H:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		// Stays null when parsing fails, so callers get null instead of an exception.
		String s_date = null;
		try {
			s_date = sdf2.format(sdf1.parse(s1));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s_date;
	}
	
	/**
	 * Status 1 has its own label, and 2 and 3 share one label. Any other ID, including 0 and
	 * negatives, falls through to the default label.
	 */
	public String getStatus(Project project){
		String status ;
		int StatusID = project.getStatusID();
		if(StatusID==1){
			status = "\u5df2\u51fa\u7968";
		}else if(StatusID==2){//预订
			status = "\u9884\u5b9a";
		}else if(StatusID==3){
			status = "\u9884\u5b9a";
		}else{
			status = "\u505c\u552e";
		}
		
		return status;
	}
	
	public class ViewHolder{
		public ImageView program_pic;
	    public TextView program_name;
	    public TextView begin_date;
	    public TextView end_date;
	    public TextView venue_name;
	    public TextView program_status;
	    public ImageView img_seat;
	    public ImageView img_dz;
	    public ImageView img_promotion;
	    public TextView member_price;
	    public TextView now_price_sign;
	    public TextView now_price_start;
	}

	
	/**
	 * Same first-display fade logic as in PlusAdapter, but a separate static class, so each
	 * adapter keeps its own record of shown URIs.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains is a linear scan of the linked list. The list only grows, by one entry
				// per distinct URI that loads.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				
				if (firstDisplay) {
					//设置图片淡入的动画  
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}else{
					imageView.setImageBitmap(loadedImage);
				}
			}
		}
	}
	

}
