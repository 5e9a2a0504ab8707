/*
 * Shows the list of projects passed in the launching intent and lets the user tick one of them.
 * Each row shows a picture, dates, venue, status, three flag icons and a minimum price. Ticking a
 * row writes its promotion id and program id into the shared Constants fields, and unticking sets
 * both back to 0. The OK button then reads Constants.PromotionId to set Constants.ifSxp and opens
 * the order detail screen, so the tick must come before OK. Pictures load through the shared
 * ImageLoader, whose listener fades each URI in only the first time it appears.
 */
package com.wellalio.screen.project.orders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.OrderForm;
import com.wellalio.model.Project;
import com.wellalio.screen.vip.OrderDetialActivity;
import com.wellalio.utils.Constants;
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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class OrderPromptActivity extends Activity{
	
	private Button btn_back,btn_ok;
	private ListView sxp_list;
	private OrderPromptAdapter promptAdapter;
	private TextView tv_showname_value; 
	private ArrayList<Project> sxpInfoList = new ArrayList<Project>();
	private OrderForm form = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_prompt);
		initView();
		
		// Replaces the initial empty list with the SXPList extra. If the extra is absent the field
		// becomes null, and onResume then attaches no adapter.
		sxpInfoList = (ArrayList<Project>)getIntent().getSerializableExtra("SXPList");
		form = (OrderForm)getIntent().getSerializableExtra("FORM");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only a non-empty list gets an adapter. It is built once and reattached on each resume,
		// so its state map and the ticked row survive a pause.
		if(sxpInfoList != null && sxpInfoList.size()>0){
			if(promptAdapter == null){
				promptAdapter = new OrderPromptAdapter(sxpInfoList, OrderPromptActivity.this);
			}
			sxp_list.setAdapter(promptAdapter);
		}
	}

	
	private void initView(){
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(onclick);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(onclick);
		sxp_list = (ListView)findViewById(R.id.sxp_list);
	}
	
	private View.OnClickListener onclick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				onBackPressed();
				finish();
				break;
			case R.id.btn_ok:
				
				Intent payMoney_intent = new Intent(OrderPromptActivity.this,OrderDetialActivity.class);
				// ifSxp is only set to true here, when a ticked row has left a positive promotion
				// id in Constants. With nothing ticked, ifSxp keeps whatever value it already had.
				if(Constants.PromotionId > 0)
				{
					Constants.ifSxp = true;
				}
				
				// The form number is passed through from this screen's own intent, while PayStatus
				// and DownTime are fixed values for the detail screen.
				payMoney_intent.putExtra("FormNO", getIntent().getStringExtra("FormNO"));
				payMoney_intent.putExtra("PayStatus", "未付款");
				payMoney_intent.putExtra("DownTime", Constants.second10);
				startActivity(payMoney_intent);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Loader callback that fades a bitmap in the first time its URI completes and sets the bitmap
	 * directly on later completions.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the record of shown URIs is shared by every adapter and kept for the life of
		 * the process. Entries are only ever added. The synchronized wrapper lets any thread read
		 * and add to it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// A 500 ms fade on first display. The URI is then recorded, so a recycled row
					// showing the same picture appears without fading.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				} else {
					imageView.setImageBitmap(loadedImage);
				}
			}
		}
	}
	
	
	/**
	 * Binds Project rows and records the ticked row in state. When a row is ticked it reads
	 * sxpInfoList of the enclosing activity, which is the same list that onResume passes in.
	 */
	public class OrderPromptAdapter extends BaseAdapter {

		private Context mContext;
		private List<Project> list = new ArrayList<Project>();
		private LayoutInflater layoutInflater;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		DisplayImageOptions options;
		/**
		 * The row's small picture value is appended to this base as the query parameter.
		 */
		private static final String IMGPATH = "http://www.images-host.example/SYHandler.ashx?p=";
		/**
		 * Maps a position to true while that row is ticked, and a missing key means unticked.
		 * Every tick clears the map first, so it holds at most one entry.
		 */
		public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

		public OrderPromptAdapter(List<Project> list, Context c) {
			super();
			this.mContext = c;
			this.list = list;
	
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
			// Rows show a stub drawable while loading, ic_empty for an empty URI and ic_error on
			// failure. Results are cached in memory and on disc.
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_small)
					.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory()
					.cacheOnDisc().build();

		}

		public void setFlagBusy(boolean flagBusy) {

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
			// The row id is the project's program id, not the position.
			return list.get(position).getProgramID();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A fresh row inflates the layout and caches its views in a holder stored as the tag.
			// A recycled row reuses that holder, so every field below must be set on each bind, or
			// the previous row's data would show.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.order_prompt_item, null);
				holder = new ViewHolder();
				holder.program_pic = (ImageView) convertView.findViewById(R.id.img_pic);
				holder.program_name = (TextView) convertView.findViewById(R.id.tv_program_name);
				holder.begin_date = (TextView) convertView.findViewById(R.id.tv_begin_date);
				holder.end_date = (TextView) convertView.findViewById(R.id.tv_end_date);
				holder.venue_name = (TextView) convertView.findViewById(R.id.tv_address_info);
				holder.program_status =  (TextView)convertView.findViewById(R.id.tv_status_info);
				holder.img_seat =  (ImageView)convertView.findViewById(R.id.img_seat);
				holder.img_dz = (ImageView)convertView.findViewById(R.id.img_dz);
				holder.img_promotion = (ImageView)convertView.findViewById(R.id.img_promotion);
				holder.member_price = (TextView)convertView.findViewById(R.id.tv_member_price);
				holder.now_price_sign = (TextView)convertView.findViewById(R.id.tv_now_price_sign);
				holder.now_price_start = (TextView)convertView.findViewById(R.id.tv_now_price_start);
				holder.ck_prompt = (CheckBox)convertView.findViewById(R.id.ck_prompt); 
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			imageLoader.displayImage(IMGPATH + list.get(position).getProgramSmallPic(), holder.program_pic, options,
					animateFirstListener);
			
			holder.program_name.setText(list.get(position).getProgramName().toString());
			holder.begin_date.setText(getTime(list.get(position).getBeginDateStr().toString()));
			// An empty end date leaves the field blank. Otherwise getTime reformats it: a parse
			// failure returns null and also gives blank, while success shows " - " followed by the
			// date.
			if(list.get(position).getEndDateStr().toString().equals("") || list.get(position).getEndDateStr().toString() == null)
			{
				holder.end_date.setText("");
			}else{
				String endTime = getTime(list.get(position).getEndDateStr().toString());
				holder.end_date.setText(endTime == null ? "" : " - " + endTime);
			}
			holder.venue_name.setText(list.get(position).getVenueName().toString());
			holder.program_status.setText(getStatus(list.get(position)));
			
			// Each flag is compared with "Y". Any other value shows the _1 icon variant.
			if(list.get(position).getIfSelectSeat().equals("Y"))
			{
				holder.img_seat.setImageResource(R.drawable.program_seat_icon_2);
			}else
			{
				holder.img_seat.setImageResource(R.drawable.program_seat_icon_1);
			}
			
			if(list.get(position).getIf_DZ().equals("Y"))
			{
				holder.img_dz.setImageResource(R.drawable.program_dz_icon_2);
			}else
			{
				holder.img_dz.setImageResource(R.drawable.program_dz_icon_1);
			}
			
			if(list.get(position).getIfPromotion().equals("Y"))
			{
				holder.img_promotion.setImageResource(R.drawable.program_promotion_icon_2);
			}else
			{
				holder.img_promotion.setImageResource(R.drawable.program_promotion_icon_1);
			}
			// A minimum price of 0 counts as not yet set. The 待定 text replaces the number, and the
			// price sign and start labels become INVISIBLE but keep their space. For example, 180
			// shows as "180" with both labels visible.
			int member_price = list.get(position).getMinPrice();
			if(member_price != 0)
			{
				holder.now_price_sign.setVisibility(View.VISIBLE);
				holder.member_price.setText(new StringBuilder().append(member_price).toString());
				holder.now_price_start.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.now_price_sign.setVisibility(View.INVISIBLE);
				holder.member_price.setText(("待定"));
				holder.now_price_start.setVisibility(View.INVISIBLE);
			}
			final ViewHolder rowHolder = holder;
			// Tapping anywhere on the row clears the state map and flips the checkbox. The flip
			// fires the checked listener below, which records or removes this row.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					state.clear();
					if(rowHolder.ck_prompt.isChecked())
					{
						rowHolder.ck_prompt.setChecked(false);
					}else
					{
						rowHolder.ck_prompt.setChecked(true);
					}
				}
			});
			
			// The listener is replaced on every bind, so a recycled checkbox reports the position
			// it now shows. The checked state is restored from the state map before the listener
			// is attached, so the restore does not fire it or change Constants.
			holder.ck_prompt.setOnCheckedChangeListener(null);
			holder.ck_prompt.setChecked((state.get(position) == null ? false : true));
			holder.ck_prompt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					try {
						if(isChecked)
						{
							// Clearing before the put keeps a single ticked row in the map. Other
							// checkboxes on screen stay ticked until their rows are bound again.
							state.clear();
							//State默认是false，当checkBox选中时加入到HashMap中
							state.put(position, isChecked);
							// Reads the enclosing activity's list, the same object the adapter was
							// built from, and publishes this row's promotion and program ids for
							// the OK handler.
							Constants.PromotionId = sxpInfoList.get(position).getPromotion_id();
							Constants.HeartId_pro = sxpInfoList.get(position).getProgramID();
						}else
						{
							state.remove(position);
							Constants.PromotionId = 0;
							Constants.HeartId_pro = 0;
						}
					} catch (Exception e) {
						
					}
				}
			});
			
			return convertView;
		}

		public class ViewHolder {
			public ImageView program_pic,img_seat,img_dz,img_promotion;
			public TextView program_name,begin_date,end_date,venue_name,member_price,now_price_sign,now_price_start,program_status;
			CheckBox ck_prompt;
		}

		/**
		 * Parses "yyyy/MM/dd H:mm:ss" and returns only the date as "yyyy-MM-dd". Input in another
		 * shape prints the stack trace and returns null. Both formats are built on each call with
		 * the default locale.
		 */
		private String getTime(String s) { // 返回 yyyy-mm-dd
			SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy/MM/dd H:mm:ss");
			SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
			String date = null;
			try {
				date = simpleDateFormat2.format(simpleDateFormat1.parse(s));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date;
		}
		
		/**
		 * Status id 1 has its own label and ids 2 and 3 share one label. Every other id, including
		 * 0 and negatives, gets the last label.
		 */
		public String getStatus(Project pros)
		{
			String status;
			int value = pros.getStatusID();
			if(value == 1)
			{
				status = "已出票" ;
				
			}else if(value == 2)
			{
				status = "预定中" ;
			}
			else if(value == 3)
			{
				status = "预定中" ;
			}
			else
			{
				status = "停止" ;
			}
			return status;
		}

	}
}
