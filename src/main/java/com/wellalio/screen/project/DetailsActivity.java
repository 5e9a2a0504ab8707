/*
 * Shows one program's details: onCreate binds the views and starts an AsyncTaskBg, whose
 * AsyncTaskImp callbacks fetch the project and its related list for Constants.ProId and then fill
 * the views. Four order links read the loaded project to choose between opening seat selection,
 * the redirect-order screen or the dialer, or showing a toast, and they write the chosen ids into
 * the shared Constants first. Three toggle buttons show at most one of the poster, video and
 * related panels at a time, tracked by the isShow flags, and each builds its panel's adapter the
 * first time it is tapped. A nested listener fades in an image URI only on its first display.
 */
package com.wellalio.screen.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.adpt.PlusAdapter;
import com.wellalio.adpt.PostersAdapter;
import com.wellalio.adpt.VideoAdapter;
import com.wellalio.model.Project;
import com.wellalio.screen.MainGroupActivity;
import com.wellalio.screen.widget.BadgeView;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;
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

public class DetailsActivity extends Activity implements AsyncTaskImp {
	public static final int selection = 5;
	
	// 空格符
	private static final String space = "　　";
	private static final int black = Color.parseColor("#000000");
	/**
	 * Applied to the text of order links whose option the project lacks; the links stay clickable,
	 * and orderListener shows a toast for them instead.
	 */
	private static final int gray = Color.parseColor("#999999");

	private RelativeLayout rl_details;
	private ImageView picture;
	private TextView name;
	private TextView begin_date;
	private TextView end_date;
	private TextView address;
	private TextView min_price;
	private TextView max_price;
	private TextView status;
	private ImageView img_seat;
	private ImageView img_dz;
	private ImageView img_promotion;
	private TextView tv_SelectSeat;
	private TextView tv_RedirectOrder;
	private TextView tv_PhoneOrder;
	private TextView tv_ElectronicOrder;
	private TextView tv_program_brief;
	private RelativeLayout rl_pic;
	private Button btn_pic;
	private RelativeLayout rl_video;
	private Button btn_video;
	private RelativeLayout rl_plus;
	private TextView tv_plus;
	private Button btn_plus;
	
	//图片
	private PostersLayout posterLayout;
	private PostersAdapter postersAdapter;
		
	//视频
	private VideoLayout videoLayout;
	private VideoAdapter videoAdapter;
	
	//水星
	private PlusLayout plusLayout;
	private PlusAdapter plusAdapter;
	
	
	
	/**
	 * Process-wide singleton; it is initialised in initView before doAfterBgTask first calls
	 * displayImage.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	
	//摘要
	private Project project;
	
	//水星
	private List<Project> plusList = new ArrayList<Project>();
	
	/**
	 * Each flag is true while its panel is closed, so the next tap opens it; a tap on any button
	 * sets the other two flags back to true because it closes their panels.
	 */
	private boolean isShowPic = true;
	private boolean isShowVideo = true;
	private boolean isShowPlus = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_tab_details);
		
		initView();
		initializeDetails();

	}
	
	/**
	 * Binds every view and wires the listeners; tapping the background or the brief text closes
	 * all panels through closeToolListener.
	 */
	private void initView(){
		rl_details = (RelativeLayout) findViewById(R.id.rl_details);
		rl_details.setOnClickListener(closeToolListener);
		picture = (ImageView) findViewById(R.id.img_pic);
		name = (TextView) findViewById(R.id.tv_name);
		begin_date = (TextView) findViewById(R.id.tv_begin_date);
		end_date = (TextView) findViewById(R.id.tv_end_date);
		address = (TextView) findViewById(R.id.tv_address);
		min_price = (TextView) findViewById(R.id.tv_min_price);
		max_price = (TextView) findViewById(R.id.tv_max_price);
		status = (TextView) findViewById(R.id.tv_status);
		img_seat = (ImageView) findViewById(R.id.img_seat);
		img_dz = (ImageView) findViewById(R.id.img_dz);
		img_promotion = (ImageView) findViewById(R.id.img_promotion);
		tv_SelectSeat = (TextView) findViewById(R.id.tv_selectSeat);
		tv_SelectSeat.setOnClickListener(orderListener);
		tv_RedirectOrder = (TextView) findViewById(R.id.tv_redirectOrder);
		tv_RedirectOrder.setOnClickListener(orderListener);
		tv_PhoneOrder = (TextView) findViewById(R.id.tv_phoneOrder);
		tv_PhoneOrder.setOnClickListener(orderListener);
		tv_ElectronicOrder = (TextView) findViewById(R.id.tv_electronicOrder);
		tv_ElectronicOrder.setOnClickListener(orderListener);
		tv_program_brief = (TextView) findViewById(R.id.tv_program_brief);
		// Lets a long brief scroll inside its own bounds while the view still receives taps.
		tv_program_brief.setMovementMethod(ScrollingMovementMethod.getInstance()); 
		tv_program_brief.setOnClickListener(closeToolListener);
		
		rl_pic = (RelativeLayout) findViewById(R.id.rl_pic);
		// Panels start hidden to match the initial isShow flags, which are all true.
		rl_pic.setVisibility(View.INVISIBLE);
		btn_pic = (Button) findViewById(R.id.btn_pic);
		btn_pic.setOnClickListener(btnListener);
		
		rl_video = (RelativeLayout) findViewById(R.id.rl_video);
		rl_video.setVisibility(View.INVISIBLE);
		btn_video = (Button) findViewById(R.id.btn_video);
		btn_video.setOnClickListener(btnListener);
		
		rl_plus = (RelativeLayout) findViewById(R.id.rl_plus);
		rl_plus.setVisibility(View.INVISIBLE);
		tv_plus = (TextView) findViewById(R.id.tv_plus);
		btn_plus = (Button) findViewById(R.id.btn_plus);
		btn_plus.setOnClickListener(btnListener);
		
		posterLayout = (PostersLayout) findViewById(R.id.postersLayout);
		videoLayout = (VideoLayout) findViewById(R.id.videoLayout);
		plusLayout  = (PlusLayout) findViewById(R.id.plusLayout);
		
		// The options substitute default_small for the stub, empty-URI and failed cases, and cache
		// images in memory and on disk.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_small)
		.showImageForEmptyUri(R.drawable.default_small)
		.showImageOnFail(R.drawable.default_small)
		.cacheInMemory()
		.cacheOnDisc()
		.build();

	}
	/**
	 * Records which task parameter doAsBgTask received, because doAfterBgTask gets only the result
	 * and must still tell what was loaded.
	 */
	private String asyncType = "";
	private final String LOADING_Details = "LOADING_Details";
	private void initializeDetails(){
		new AsyncTaskBg(DetailsActivity.this,DetailsActivity.this, getString(R.string.loading_pro_detial), true, false)
		.execute(LOADING_Details);
	}

	/**
	 * Keeps a repeated LOADING_Details run from fetching the same data again.
	 */
	private boolean isLoadedData = false;
	@Override
	public void doBeforeBgTask() {
		
	}

	@Override
	public Object doAsBgTask(String... param) {
		asyncType = param[0];

		if(asyncType.equals(LOADING_Details)&&!isLoadedData){
			project = BackendControl.getProject(Constants.ProId);
			//水星
			plusList = BackendControl.GetShuiXinPei(Constants.ProId);
			isLoadedData = true;
		}
		return true;
	}

	@Override
	public void doAfterBgTask(Object result) {
		if(asyncType.equals(LOADING_Details)){
			if(project!=null){
			
					
					//设置图片
					imageLoader.displayImage("http://www.ticket-host.example/SYHandler.ashx?p="+project.getProgramSmallPic(), picture,options,animateFirstListener);
					name.setText(project.getProgramName().toString());
					begin_date.setText(getTime(project.getBeginDateStr().toString()));
					// A null or empty end date leaves the field blank; otherwise " - " is prefixed
					// so begin and end read as a range, and a parse failure in getTime (null) also
					// gives a blank.
					if(project.getEndDateStr()==null||project.getEndDateStr().toString().equals("")){
						end_date.setText("");
					}else{
						String endTime = getTime(project.getEndDateStr().toString());
						end_date.setText(endTime == null ? "" : " - " + endTime);
					}
					address.setText(project.getVenueName().toString());
					int minPrice = project.getMinPrice();
					// Zero means no price: for example, min 0 and max 0 show a blank then the
					// pending label, while min 80 and max 280 show "80" and " - 280".
					if(minPrice==0){
						min_price.setText("");
					}else{
						min_price.setText(minPrice+"");
					}
					int maxPrice = project.getMaxPrice();
					if(maxPrice==0){
						max_price.setText("待定");
					}else{
						max_price.setText(" - " + project.getMaxPrice());
					}
					status.setText(getStatus(project));
					
					// "Y" selects the active icon; any other value selects the inactive icon and
					// dims the matching link.
					if(project.getIfSelectSeat().equals("Y")){
						img_seat.setImageResource(R.drawable.program_seat_icon_2);
					}else{
						img_seat.setImageResource(R.drawable.program_seat_icon_1);
						tv_SelectSeat.setTextColor(gray);
					}
					
					// The electronic option counts as available for either "Y" or "S", the same
					// test that orderListener applies.
					if(project.getIf_DZ().equals("Y") || project.getIf_DZ().equals("S")){
						img_dz.setImageResource(R.drawable.program_dz_icon_2);
					}else{
						img_dz.setImageResource(R.drawable.program_dz_icon_1);
						tv_ElectronicOrder.setTextColor(gray);
					}
					
					if(project.getIfPromotion().equals("Y")){
						img_promotion.setImageResource(R.drawable.program_promotion_icon_2);
					}else{
						img_promotion.setImageResource(R.drawable.program_promotion_icon_1);
					}
					
					if(project.getIfDirect().equals("N")){
						tv_RedirectOrder.setTextColor(gray);
					}
					if(project.getIfTel().equals("N")){
						tv_PhoneOrder.setTextColor(gray);
					}
					
					// Prefixes the two full-width spaces held in space.
					tv_program_brief.setText(space+project.getProgramContent().toString());
					try{
					if(project.getRelation_img()!=null && project.getRelation_img().size()>0){
						// Badges use the parent activity as context and show the list size; no
						// badge appears for a null or empty list.
						BadgeView badge =  new BadgeView(getParent(), btn_pic);
						badge.setText(project.getRelation_img().size()+"");
						badge.setBadgePosition(BadgeView.POSITION_BOTTOM_RIGHT);
						badge.show();
					}
						
					if(project.getProgram_small_video()!=null && project.getProgram_small_video().size()>0){
						BadgeView badge =  new BadgeView(getParent(), btn_video);
						badge.setText(project.getProgram_small_video().size()+"");
						badge.setBadgePosition(BadgeView.POSITION_BOTTOM_RIGHT);
						badge.show();
					}
					// The related label becomes visible only when at least one related project was
					// returned.
					if(plusList!=null && plusList.size()>0){
						tv_plus.setVisibility(View.VISIBLE);
						BadgeView badge =  new BadgeView(getParent(), btn_plus);
						badge.setText(plusList.size()+"");
						badge.setBadgePosition(BadgeView.POSITION_BOTTOM_RIGHT);
						badge.show();
					}
					}catch(Exception e){
						
					}
				
			}else{
				// Disabling the links keeps orderListener, which reads project's fields, from
				// running with no project loaded.
				Util.showToast(getParent(), getString(R.string.network_not_proj));
				
				tv_SelectSeat.setClickable(false);
				tv_RedirectOrder.setClickable(false);
				tv_PhoneOrder.setClickable(false);
				tv_ElectronicOrder.setClickable(false);
			}
		}
	}
	
	/**
	 * Every case first rejects status 4 with a toast. The one Intent field is reused across
	 * clicks, and setClass replaces its target each time.
	 */
	private View.OnClickListener orderListener = new View.OnClickListener() {
		Intent intent = new Intent();
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_selectSeat:
				if(project.getStatusID() == 4){
					Util.showToast(DetailsActivity.this, getString(R.string.stop_ticketing));
				}else{
					if(project.getIfSelectSeat().equals("Y")){
						// The ids are written into Constants before the login check, because the
						// target activities read them from there.
						Constants.ProId = project.getProgramID();
						Constants.VenueId = project.getVenueID();
						// A member with an id above zero counts as logged in; otherwise the login
						// dialog is shown instead.
						if(Constants.member != null && Constants.member.getMember_id() > 0){
							Constants.ProId = project.getProgramID();
							intent.setClass(DetailsActivity.this, SelectSeatActivity.class);
							DetailsActivity.this.startActivity(intent);
							DetailsActivity.this.getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}else{
							dialogLogin();
						}
					}else{
						Util.showToast(DetailsActivity.this, getString(R.string.no_select_seat));
					}
				}
				
				break;
			case R.id.tv_redirectOrder:
				if(project.getStatusID() == 4){
					Util.showToast(DetailsActivity.this, getString(R.string.stop_ticketing));
				}else{
					if(project.getIfDirect().equals("Y")){
						Constants.ProId = project.getProgramID();
						Constants.VenueId = project.getVenueID();
						intent.setClass(DetailsActivity.this, RedirectOrderActivity.class);
						DetailsActivity.this.startActivity(intent);
						DetailsActivity.this.getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else{
						Util.showToast(DetailsActivity.this, getString(R.string.no_redirect_seat));
					}
				}
				
				break;
			case R.id.tv_phoneOrder:
				if(project.getStatusID() == 4){
					Util.showToast(DetailsActivity.this, getString(R.string.stop_ticketing));
				}else{
					if(project.getIfTel().equals("Y")){
						// Uses its own local Intent, which shadows the shared field, so the dialer
						// intent never carries a class set by an earlier click.
						Intent intent = new Intent(Intent.ACTION_DIAL,
						           Uri.parse("tel:0210000000"));
						    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						    DetailsActivity.this.startActivity(intent);
						    DetailsActivity.this.getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else{
						Util.showToast(DetailsActivity.this, getString(R.string.no_tel_seat));
					}
				}
				break;
			case R.id.tv_electronicOrder:
				if(project.getStatusID() == 4){
					Util.showToast(DetailsActivity.this, getString(R.string.stop_ticketing));
				}else{
					// When logged in, sets Eticket_Order to 1 and routes by seat selection. When
					// not logged in, goes straight to RedirectOrderActivity without setting
					// Eticket_Order or the Constants ids.
					if(Constants.member != null && Constants.member.getMember_id() > 0){
						if(project != null){
							Constants.ProId = project.getProgramID();
							Constants.VenueId = project.getVenueID();
							if(project.getIf_DZ().equals("Y") || project.getIf_DZ().equals("S")){
								if(project.getIfSelectSeat().equals("Y")){
									Constants.Eticket_Order = 1;
									intent.setClass(DetailsActivity.this, SelectSeatActivity.class);
									DetailsActivity.this.startActivity(intent);
									DetailsActivity.this.getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								}else{
									Constants.Eticket_Order = 1;
									intent.setClass(DetailsActivity.this, RedirectOrderActivity.class);
									DetailsActivity.this.startActivity(intent);
									DetailsActivity.this.getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								}
							}else{
								Util.showToast(DetailsActivity.this, getString(R.string.no_eticket_seat));
							}
						}
					}else{
						if(project != null){
							if(project.getIf_DZ().equals("Y") || project.getIf_DZ().equals("S")){
								intent.setClass(DetailsActivity.this, RedirectOrderActivity.class);
								DetailsActivity.this.startActivity(intent);
								DetailsActivity.this.getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							}else{
								Util.showToast(DetailsActivity.this, getString(R.string.no_eticket_seat));
							}
						}
						
					}
				}
				
				break;
			
			}
		}
	};
	
	/**
	 * Builds a non-cancelable dialog on the parent activity. Confirm sets back_login_type to 1,
	 * sends message 2 to the main group handler and finishes this activity; cancel only dismisses
	 * the dialog.
	 */
	protected void dialogLogin(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		    builder.setCancelable(false);
		    builder.setMessage("请先登录");
		    builder.setTitle("登录提示");
		    builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {    
		        public void onClick(DialogInterface dialog, int which) {    
		        	Constants.back_login_type = 1;
		        	try {
						MainGroupActivity.mainGroupHandle.sendEmptyMessage(2);
			        	dialog.dismiss(); 	
			        	DetailsActivity.this.finish();
					} catch (Exception e) {
					}
		        	
		        	
		        }    
		    });
		    builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();     
		        }
		    });
		    builder.create().show();
	}
	
	/**
	 * Reformats a "yyyy/MM/dd H:mm:ss" string as "yyyy-MM-dd". On a parse failure it prints the
	 * stack trace and returns null; new formatters are created on each call.
	 */
	private String getTime(String time) {
		SimpleDateFormat formater1 =new SimpleDateFormat("yyyy/MM/dd H:mm:ss");
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		String date = null;
		try {
			date=formater.format(formater1.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}        
		return date;        
	}
	
	/**
	 * Status 1 gets one label, 2 and 3 share a second, and every other value, including 4, which
	 * the order links treat as stopped, gets the third.
	 */
	public String getStatus(Project project){
		String value = "";
		int status = project.getStatusID();
		if(status==1){
			value = "已出票";
			
		}else if(status==2){
			value = "预定";
			
		}else if(status==3){
			value = "预定";
		}else{
			value = "停售";
		
		}
		return value;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The fade-in set is static, so clearing it makes the next instance fade its images in
		// again.
		AnimateFirstDisplayListener.displayedImages.clear();
	}
	
	/**
	 * Tapping an open panel's button closes it, and tapping any other button switches to that
	 * panel; exceptions from adapter construction are swallowed.
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try{
			switch (view.getId()) {				
			case R.id.btn_video:
				if(isShowVideo){
					btnPicNormal();
					btnVideoActivate();
					btnPlusNormal();
					isShowVideo = false;
				}else{
					btnPicNormal();
					btnVideoNormal();
					btnPlusNormal();
					isShowVideo = true;
				}
				isShowPic = true;
				isShowPlus = true;
				
				// The adapter is built from project on the first tap only; later taps just toggle
				// visibility.
				if(videoAdapter == null){
					videoAdapter = new VideoAdapter(DetailsActivity.this, project);
					videoLayout.setAdapter(videoAdapter,project);
				}
				break;
			case R.id.btn_pic:
				if(isShowPic){
					btnPicActivate();
					btnVideoNormal();
					btnPlusNormal();
					isShowPic = false;
				}else{
					btnPicNormal();
					btnVideoNormal();
					btnPlusNormal();
					isShowPic = true;
				}
				isShowVideo = true;
				isShowPlus = true;
				
				if(postersAdapter == null){
					postersAdapter = new PostersAdapter(DetailsActivity.this, project);
					posterLayout.setAdapter(postersAdapter, project);
				}
				break;
			case R.id.btn_plus:
				if(isShowPlus){
					btnPicNormal();
					btnVideoNormal();
					btnPlusActivate();
					isShowPlus = false;
				}else{
					btnPicNormal();
					btnVideoNormal();
					btnPlusNormal();
					isShowPlus = true;
				}
				isShowPic = true;
				isShowVideo = true;
				
				if(plusAdapter == null){
					// Built from plusList, the related list loaded in doAsBgTask, rather than from
					// project.
					plusAdapter = new PlusAdapter(DetailsActivity.this, plusList);
					plusLayout.setAdapter(plusAdapter);
				}
				break;
			}
			}catch(Exception e){
				
			}
		}
	};
	
	/**
	 * Hides all panels, resets every flag and clears the fade-in set, so images shown again will
	 * fade in.
	 */
	private View.OnClickListener closeToolListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			btnPicNormal();
			btnVideoNormal();
			btnPlusNormal();
			isShowPic = true;
			isShowVideo = true;
			isShowPlus = true;
			AnimateFirstDisplayListener.displayedImages.clear();
		}
	};
	
	/**
	 * Each Activate method shows its panel and swaps in the button's highlighted background; the
	 * matching Normal method hides the panel and restores the plain background.
	 */
	public void btnPicActivate(){
		rl_pic.setVisibility(View.VISIBLE);
		btn_pic.setBackgroundResource(R.drawable.program_pic_btn_bg_2);
	}
	
	public void btnPicNormal(){
		rl_pic.setVisibility(View.INVISIBLE);
		btn_pic.setBackgroundResource(R.drawable.program_pic_btn_bg_1);
	}
	
	public void btnVideoActivate(){
		rl_video.setVisibility(View.VISIBLE);
		btn_video.setBackgroundResource(R.drawable.program_video_btn_bg_2);
	}
	
	public void btnVideoNormal(){
		rl_video.setVisibility(View.INVISIBLE);
		btn_video.setBackgroundResource(R.drawable.program_video_btn_bg_1);
	}
		
	public void btnPlusActivate(){
		rl_plus.setVisibility(View.VISIBLE);
		btn_plus.setBackgroundResource(R.drawable.program_plus_btn_bg_2);
	}
	
	public void btnPlusNormal(){
		rl_plus.setVisibility(View.INVISIBLE);
		btn_plus.setBackgroundResource(R.drawable.program_plus_btn_bg_1);
	}
	
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		/**
		 * Static and synchronized because the image loader's callbacks share it across activity
		 * instances.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI found in the list is set directly; a new one fades in over 500 ms and is
				// recorded, so it fades in only once until the list is cleared.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}else{
					imageView.setImageBitmap(loadedImage);
				}
			}
		}
	}

}
