/*
 * Runs the home screen. It downloads a list of posters into a Gallery that scrolls by itself every
 * 5 seconds, with a page indicator and a caption for the poster shown. It then loads a promotion
 * image and, after that, a promotion ad. Both loads go through AsyncTaskBg callbacks, in order:
 * doAfterBgTask starts the coupon load only after the posters have arrived. A Timer thread sends
 * messages to mHandler, which moves the gallery on the UI thread. Pressing back twice within 3
 * seconds closes the screen. JPush is set up to deliver at any hour on any day.
 */
package com.wellalio.screen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.wellalio.R;
import com.wellalio.adpt.mainGallyImageAdapter;
import com.wellalio.model.Project;
import com.wellalio.screen.more.ActivityesInfoActivity;
import com.wellalio.screen.project.DetailsMainActivity;
import com.wellalio.screen.project.SpecialDetailsActivity;
import com.wellalio.screen.widget.FlowIndicator;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页界面管理类
 */
public class MainActivity extends InstrumentedActivity implements AsyncTaskImp {
	private TextView tv_ticket_infmation;
	private FlowIndicator mMyView;
	private Gallery gly_advert;
	private mainGallyImageAdapter mainGallyAdapter;
	/**
	 * indexAnnounce is the next poster the auto-scroll will select, and indexSum is the number of
	 * posters. The gallery listener and mHandler both change indexAnnounce.
	 */
	private int indexAnnounce = 0;
	private int indexSum = 0;
	/**
	 * Replaced as a whole by each poster download; the gallery listeners and glyListener read
	 * positions from it.
	 */
	private List<Project> listTickets = new ArrayList<Project>();
	private final String LOADING_Posters = "LOADING_Posters";
	private final String GetGrabCoupon = "GetGrabCoupon";
	private String asyncType ="";
	private Timer mTimer;
	private Bitmap adBitmap;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private RelativeLayout rl_adv;
	private ImageView img_adv;
	private ImageView img_close;
	DisplayImageOptions options; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		init();
		initializePosters();
		
		// 处理当前显示第几个海报换处理器
		gly_advert.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 处理页面指示器
				mMyView.setSeletion(position);
				// 处理页面指示器
				indexAnnounce = position;
				// 处理当前显示第几个海报下面的海报信息
				tv_ticket_infmation.setText(listTickets.get(position).getProgramName());
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		setPushTime();
		initPush();
		Constants.dzMoney = BackendControl.getdianzipostage();
		options = new DisplayImageOptions.Builder()  
		.showStubImage(R.drawable.default_small) 		
		.showImageForEmptyUri(R.drawable.ic_empty)  
		.showImageOnFail(R.drawable.default_small)  
		.cacheInMemory()  
		.cacheOnDisc()  
		.build();
	}

	/**
	 * Downloads the posters again each time the screen comes back. This also rebuilds the adapter
	 * and the timer in initdate.
	 */
	protected void onRestart() {
		super.onRestart();
		// 下载海报
		initializePosters();
		// 处理当前显示第几个海报换处理器
		gly_advert.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Any exception here is swallowed, for example when position is beyond the current
				// listTickets.
				try {
					// 处理页面指示器
					mMyView.setSeletion(position);
					// 处理页面指示器
					indexAnnounce = position;
					// 处理当前显示第几个海报下面的海报信息
					tv_ticket_infmation.setText(listTickets.get(position).getProgramName());
				} catch (Exception e) {
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		setPushTime();
		initPush();
	}

	private void init() {
		rl_adv=(RelativeLayout) findViewById(R.id.rl_adv);
		img_adv=(ImageView) findViewById(R.id.img_adv);
		img_adv.setOnClickListener(advListener);
		img_close=(ImageView) findViewById(R.id.img_close);
		img_close.setOnClickListener(advListener);
		tv_ticket_infmation=(TextView) findViewById(R.id.tv_ticket_information);
		mMyView = (FlowIndicator) findViewById(R.id.myView);
		gly_advert = (Gallery) findViewById(R.id.gly_advert);
	}
	
	//下载海报
	private void initializePosters(){
		new AsyncTaskBg(MainActivity.this, this.getParent(), this.getString(R.string.loading_data), true, false).execute(new String[]{LOADING_Posters});
	}

	private void getGrabCoupon() {
		new AsyncTaskBg(MainActivity.this, this.getParent(), this.getString(R.string.loading_data), false, false).execute(new String[]{GetGrabCoupon});
	}
	private void initPush(){
		JPushInterface.init(getApplicationContext());
	}
	/**
	 * Days 0 to 6 with hours 0 to 24 cover the whole week and the whole day, so push messages are
	 * never held back by time.
	 */
	public void setPushTime(){
		Set<Integer> days = new HashSet<Integer>();  
		days.add(0);  
		days.add(1);  
		days.add(2);  
		days.add(3);
		days.add(4);
		days.add(5);
		days.add(6);
		JPushInterface.setPushTime(getApplicationContext(), days, 0, 24); 
	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... param) {
		// The type is returned as the result, so doAfterBgTask branches on result and not on the
		// shared field.
		String type = param[0];
		asyncType = type;
		if(type.equals(LOADING_Posters)){
			listTickets = BackendControl.downLoadTicketInf();
		}else if(type.equals(GetGrabCoupon)){
			Constants.promotionAd =BackendControl.getGrabCouponV2();
			// Cleared before each load, so a failed download leaves null and the ad image is made
			// unclickable.
			adBitmap = null;
			try{
				if(Constants.promotionAd!=null&&Constants.promotionAd.getAdPic()!=null&&!Constants.promotionAd.getAdPic().equals("")){
					adBitmap=Util.getHttpBitmap(Constants.promotionAd.getAdPic());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return type;
	}

	@Override
	public void doAfterBgTask(Object result) {
		// The coupon request starts only after the posters have been shown, so the two loads never
		// run at the same time.
		if(LOADING_Posters.equals(result)){
			initdate();
			getGrabCoupon();
		}else if(GetGrabCoupon.equals(result)){
			if(Constants.promotionAd != null){
				try{
					if(Constants.promotionAd.getAdPic()!=null&&!Constants.promotionAd.getAdPic().equals("")){
						// The downloaded bitmap only proves that the picture can be fetched;
						// imageLoader loads it again from the URL with the cache options built in
						// onCreate.
						if (adBitmap !=null){
						    img_adv.setClickable(true);
						    imageLoader.displayImage(Constants.promotionAd.getAdPic(), img_adv, options, new AnimateFirstDisplayListener());;
						    img_close.setVisibility(View.VISIBLE);
						}else{
							img_adv.setClickable(false);
						}
						}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		}

	}

	private void initdate() {
		// 处理海报
		mainGallyAdapter = new mainGallyImageAdapter(this, listTickets);
		// 处理页面指示器个数
		mMyView.setCount(mainGallyAdapter.getCount());
		gly_advert.setAdapter(mainGallyAdapter);
		gly_advert.setOnItemClickListener(glyListener);
		indexSum=gly_advert.getCount();
		// Cancels the earlier timer, so reloading in onRestart does not leave two timers moving
		// the gallery.
		if(mTimer!=null){
			mTimer.cancel();
		}
		mTimer = new Timer();
		// Runs at once and then every 5000 ms.
		mTimer.scheduleAtFixedRate(new MyTask(), 0, 5000);
	}
	private OnClickListener advListener=new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.img_adv:
				if(Constants.promotionAd!=null){
					// Only ads of type "3" respond to a tap, and only for a logged-in member;
					// others are told to log in or register.
					if(Constants.promotionAd.getAdType().equals("3")){
						if (Constants.member!=null) {
							Intent activitysIntent = new Intent(MainActivity.this,ActivityesInfoActivity.class);
							activitysIntent.putExtra("Type", "2");
							activitysIntent.putExtra("PromotionID", Constants.promotionAd.getPromotion_id()+"");
							startActivity(activitysIntent);
							overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);	
						}else{
							Toast.makeText(MainActivity.this, getString(R.string.login_or_register), Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			case R.id.img_close:
				rl_adv.setVisibility(View.GONE);
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mTimer!=null){
			mTimer.cancel();
		}
		// The list is static, so it is cleared here, so that a new instance of the screen fades
		// images in again.
		AnimateFirstDisplayListener.displayedImages.clear();
	}
	private class MyTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread. The handler was created with the activity on the main
			// thread, so views are only touched there.
			mHandler.sendEmptyMessage(0);
		}
	}
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Selects the current index, then moves on and wraps. With 3 posters the order is 0,
			// 1, 2, 0, and so on.
			gly_advert.setSelection(indexAnnounce);
			//自动滚动广告
			indexAnnounce=(indexAnnounce>=indexSum-1?0:indexAnnounce+1);
		};
	};

	//处理广告的点击事件
	private OnItemClickListener glyListener =new  OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
  		   Project project=listTickets.get(position);
  		   int categoryID =project.getCategoryId();
  		   Intent intent=new Intent();
  		   // Projects with category id 172 open SpecialDetailsActivity and get the whole Project.
  		   // All others open DetailsMainActivity with only the program id.
  		   if(categoryID==172){
  			 intent.setClass(MainActivity.this, SpecialDetailsActivity.class);
  			 intent.putExtra("project", project);
  			 startActivity(intent);
  		   }else{
  			   int program_id = project.getProgramID() ;
 			   intent.setClass(MainActivity.this, DetailsMainActivity.class);
			   // 把电子票的属性传递到节目详情界面
 			   intent.putExtra("PROGRAM_ID", program_id);
  			   startActivity(intent);
  		   }
         }
	};
	
	 /**
	  * A fling marks the adapter busy; idle and touch scrolling clear that mark. The adapter is
	  * refreshed after every state change.
	  */
	 AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// 不忙，开始读取
					mainGallyAdapter.setFlagBusy(false);
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// 不忙，开始读取
					mainGallyAdapter.setFlagBusy(false);
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					// 忙，停止读取
					mainGallyAdapter.setFlagBusy(true);
					break;
				}
				mainGallyAdapter.notifyDataSetChanged();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}

		};

	private int keyBackClickCount = 0;
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the screen starts the double-back count again.
		keyBackClickCount = 0;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean isFinish = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The count goes up after the switch. The first press (0) shows a hint and starts a
			// 3000 ms timer that resets the count. A second press (1) within that time finishes
			// the screen. Later presses match no case but are still consumed.
			switch (keyBackClickCount++) {
			case 0:
				Toast.makeText(this, getResources().getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
				Timer timer = new Timer();	
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						keyBackClickCount = 0;
					}

				}, 3000);
				break;
			case 1:
				finish();
				break;
			}
			isFinish = true;
		} else {
			isFinish = super.onKeyDown(keyCode, msg);
		}
		return isFinish;
	}
	
	 private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {  
	 
	     /**
	      * Shared by all listener instances and synchronized, because image loading callbacks may
	      * come from more than one image.
	      */
	     static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());  
	 
	     @Override  
	     public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
	         if (loadedImage != null) {  
	             ImageView imageView = (ImageView) view;  
	             // A URI is faded in over 500 ms only the first time it is shown; after that, the
	             // bitmap is set directly with no animation.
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
