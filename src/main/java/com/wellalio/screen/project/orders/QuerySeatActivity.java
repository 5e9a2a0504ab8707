/*
 * Lets the user pick up to five seats on an HTML seat map shown in a WebView and lock them before
 * ordering. Each network step runs as an AsyncTaskBg whose first parameter is a task key.
 * doAsBgTask does the work for that key and returns it, and doAfterBgTask dispatches on it. On
 * resume the chain runs InialData (seat HTML plus price colours), then SeatMapPrice, which loads
 * the HTML into the WebView, then getVenueImg. Seat clicks on the page arrive through the "demo"
 * JavaScript interface and either add a seat via GetSeatInfo or remove one. The static seats list
 * feeds the popup adapter and, on confirm, the BindingSeat task that opens the order screen.
 */
package com.wellalio.screen.project.orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.adpt.PicImageAdapter;
import com.wellalio.model.Price;
import com.wellalio.model.Seat;
import com.wellalio.model.Seated;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.ScreenUtil;
import com.wellalio.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class QuerySeatActivity extends Activity implements AsyncTaskImp {
	private WebView main_view;
	/**
	 * Task keys passed as the first AsyncTaskBg parameter and matched with equals in doAsBgTask
	 * and doAfterBgTask, so each key value must stay distinct.
	 */
	private final String InialData = "InialData";
	private final String BindingSeat = "BindingSeat";
	private final String GetSeatInfo="GetSeatInfo";
	private final String SeatMapPrice="SeatMapPrice";
	private final String getVenueImg="getVenueImg";
	private LayoutInflater layoutInflater;
	private PopupWindow seat_pop;
	private PicImageAdapter picImageAdapter = null;
	private SeltedSeatAdapter seatedAdapter;
	private View seat_View;
	private ImageView img_venues;
	/**
	 * Last seat fetched by a GetSeatInfo task; it is written in the background and read in
	 * doAfterBgTask.
	 */
	private Seated seat=null;
	/**
	 * Static, so every instance of this activity shares one selection, which outlives a finished
	 * instance until something clears it; it is also sent whole to the order screen.
	 */
	public static ArrayList<Seated> seats = new ArrayList<Seated>();
	/**
	 * Kept across onResume calls, so prices are fetched only while this list is empty.
	 */
	private List<Price> prices = new ArrayList<Price>();
	private GridView gid_price;
	private Button btn_back, btn_seated, btn_sure;
	private TextView tv_seatNum;
	private ListView lst_buyticket;
	/**
	 * Overwritten at the start of each background task and each completion callback, so it only
	 * reflects the most recent one.
	 */
	private String screen="",area="", asnycTyep="";
	/**
	 * Seat map HTML built by InialData with the price colour markers already substituted;
	 * SeatMapPrice's callback loads it into the WebView.
	 */
	private StringBuilder sbHTML;
	private Handler mHandler = new Handler();
	/**
	 * Backend reply to the lock request: "1", "2" and "3" are error codes, and any other non-empty
	 * value is treated as the locked seat ids.
	 */
	private String bindSeatIds="";
	private String venueUrl="";
	private Bitmap venueBitmap=null;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 点击事件的处理
	 */
	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_back:
				onBackPressed();
				// Clears the static selection so a later instance does not start with these seats.
				seats.clear();
				finish();
				break;
			case R.id.btn_sure:

				// bindingSeat builds a comma list from seats and cuts its last character, so it
				// must not run with an empty selection.
				if (seats.size() > 0) {
					bindingSeat();
				} else {
					Util.showToast(QuerySeatActivity.this,
							getString(R.string.queryseat_select_seat));
				}
				break;
			case R.id.btn_seated:
				// Toggles the selected-seat popup, anchored bottom-right of the top bar with an
				// 18,45 offset.
				if (seat_pop.isShowing()) {
					seat_pop.dismiss();
				} else {
					seat_pop.setAnimationStyle(R.style.PopAnimation);
					seat_pop.showAtLocation((View) findViewById(R.id.rl_top),
							Gravity.BOTTOM | Gravity.RIGHT, 18, 45);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_seat);
		initView();
		initSeatPop();
		// These extras are only forwarded to SubmitOrdersActivity; the seat map itself is loaded
		// with Constants.sceId and Constants.AreaId.
		screen = getIntent().getStringExtra("screen");
		area = getIntent().getStringExtra("area");
		// Venue images show the venues drawable while loading, for an empty URI and on failure,
		// and are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.venues)
				.showImageForEmptyUri(R.drawable.venues)
				.showImageOnFail(R.drawable.venues).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, not just after creation: the seat map is fetched again, the
		// selection is reset and the WebView is set up again. Any exception is swallowed, which
		// skips the remaining steps.
		try
		{
			// Only starts the task; its result arrives later in doAfterBgTask, after the clearing
			// below.
			initializeSeat();
			initWebView();
			// 清空选中的座位
			seats.clear();
			// 关闭座位点击后弹出窗口
			if (seat_pop != null && seat_pop.isShowing()) {
				seat_pop.dismiss();
			}
			tv_seatNum.setText("");
			// A new adapter bound to the now empty static list.
			seatedAdapter = new SeltedSeatAdapter(this);
			lst_buyticket.setAdapter(seatedAdapter);
			if (seats.size() >= 0) {
				seatedAdapter.notifyDataSetChanged();
			}
			main_view.reload();
			}catch(Exception ex)
			{
				
			}
	}

	/**
	 * 初始化选择座位后的弹出窗口
	 */
	private void initSeatPop() {
		layoutInflater = LayoutInflater.from(this);
		seat_View = layoutInflater.inflate(R.layout.seated_pop, null);
		// 380 px wide, with a height that wraps its rows, and not focusable.
		seat_pop = new PopupWindow(seat_View, 380, ViewGroup.LayoutParams.WRAP_CONTENT,
				false);

		lst_buyticket = (ListView) seat_View.findViewById(R.id.lst_buyticket);

		seat_pop.setAnimationStyle(R.style.PopAnimation);

		// Any touch on the popup content closes it; returning false leaves the event to be handled
		// as usual.
		seat_View.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (seat_pop != null && seat_pop.isShowing()) {
					seat_pop.dismiss();
				}
				return false;
			}
		});

	}

	/**
	 * 初始化视图控件
	 */
	private void initView() {
		gid_price = (GridView) findViewById(R.id.gid_price);
		gid_price.setHorizontalSpacing(5);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(onclick);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(onclick);
		btn_seated = (Button) findViewById(R.id.btn_seated);
		btn_seated.setOnClickListener(onclick);
		tv_seatNum = (TextView) findViewById(R.id.tv_seatNum);
		img_venues = (ImageView) findViewById(R.id.img_venues);
	}
	
	protected void initializeSeat() {
		new AsyncTaskBg(QuerySeatActivity.this, this,
				getString(R.string.queryseat_initial_seats),  true,
				false).execute(InialData);
	}
	
	protected void bindingSeat() {
		new AsyncTaskBg(QuerySeatActivity.this, this,
				getString(R.string.queryseat_lock_seat),  true,
				false).execute(BindingSeat);
	}

	/**
	 * Chained after SeatMapPrice completes; it passes an empty message string.
	 */
	protected void getVenueImg() {
		new AsyncTaskBg(QuerySeatActivity.this, this,
				"",  false,
				false).execute(getVenueImg);
	}
	
	
	protected void SeatMapPrice() {
		new AsyncTaskBg(QuerySeatActivity.this, this,
				getString(R.string.queryseat_initial_seat_price),  false,
				false).execute(SeatMapPrice);
	}
	/**
	 * seatId travels as the second task parameter and is read as param[1] in doAsBgTask.
	 */
	protected void getSeatInfo(String seatId) {
		new AsyncTaskBg(QuerySeatActivity.this, this,
				getString(R.string.queryseat_get_seatinfo),  true,
				false).execute(GetSeatInfo,seatId);
	}

	public void cancleSeat(String id) {
		// Calls CancelChose in the page to unmark the seat. The id is inserted without quotes, so
		// the script receives it as a numeric literal.
		main_view.loadUrl("javascript:CancelChose(" + id + ")");
	}
	
	/**
	 * 检查是否重新读取价格
	 * @return
	 */
	private boolean checkReloadPrice(){
	 	// True only while no prices are cached, so later resumes reuse the list fetched first.
	 	boolean isReload=true;
	 	if(prices.size()>0){
	 		isReload = false;
	 	}
	 	return isReload;
	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... param) {
		asnycTyep = param[0];
		// Runs off the UI thread: it fetches the seat HTML, then the price list if needed, then
		// turns each "&&id&&" marker into a CSS colour.
		if (asnycTyep.equals(InialData)) {
			try {
				sbHTML = new StringBuilder();
				sbHTML.append(Seat.GetAllSeats(Constants.sceId,
						Constants.AreaId));
				//1、在检查是否完全读取完成价格之后需要判断是否需要读取价格和价格级别
				if(checkReloadPrice()){
					prices = Price.getPrice(Constants.sceId);
				}
				for (Price item : prices) {
					// With price_id 7 and r,g,b 255,0,0, every "&&7&&" becomes "rgb(255,0,0)".
					replaceAll(sbHTML, "&&" + item.price_id + "&&", "rgb("
							+ item.int_r + "," + item.int_g + "," + item.int_b
							+ ")");
				}

			} catch (ClientProtocolException e) {
				// Errors are only printed. If the seat fetch fails, sbHTML stays empty and the
				// callback shows the loading error; if the price fetch fails, the markers stay
				// unreplaced.
				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (asnycTyep.equals(BindingSeat)) {

			String seatIDs = "";
			for (int i = 0; i < seats.size(); i++) {
				// Seats 12 and 15 give "12,15,", and the trailing comma is then cut to give
				// "12,15".
				seatIDs += seats.get(i).getId() + ",";
			}
			seatIDs = seatIDs.substring(0, seatIDs.length() - 1);
			//1、锁定座位
			bindSeatIds = BackendControl.bindingSeat(Constants.sceId, seatIDs);
		}else if (asnycTyep.equals(SeatMapPrice)) {
			//1、重新读取该场次的座位价格
			 Seat.getRawSeatMapPrices(Constants.sceId);
		}else if (asnycTyep.equals(GetSeatInfo)) {
			//1、读取座位信息
			 String seatId = param[1];
			 seat = BackendControl.getseatinfobyid(seatId);
		}else if(asnycTyep.equals(getVenueImg))
		{
			venueUrl=BackendControl.getVenuebyid(Constants.VenueId+"");
			// The bitmap is downloaded only when a URL came back, and is used only to choose the
			// branch in doAfterBgTask.
			venueBitmap=(venueUrl!=null&&!venueUrl.equals(""))?Util.getHttpBitmap(venueUrl):null;
		}
		// The task's own type, as the next task may already have set asnycTyep.
		return param[0];
	}

	@Override
	public void doAfterBgTask(Object result) {
		asnycTyep = (String) result;
		if (asnycTyep.equals(InialData)) {
			// The chain continues to SeatMapPrice, the step that loads the HTML into the WebView,
			// only when prices are present; with no prices the page is not loaded here.
			if (sbHTML != null && sbHTML.toString() != null
					&& sbHTML.toString().length() > 0) {
				//1、有价格信息时读取座位价格
				if(prices.size()>0){
					SeatMapPrice();
				}
				//2、重新加载显示价格信息
				if (prices.size() > 0) {
					picImageAdapter = new PicImageAdapter(prices, this);
					gid_price.setAdapter(picImageAdapter);
				}
			} else {
				Util.showToast(QuerySeatActivity.this,
						getString(R.string.loading_seat_error));
			}
		} else if (asnycTyep.equals(BindingSeat)) {
			//1、绑定座位验证
			if (bindSeatIds != null && !bindSeatIds.equals("")&&bindSeatIds.length()>0) {
				
				// Codes "1" to "3" each map to their own error text and leave the activity open.
				if(bindSeatIds.equals("1"))
				{
					Util.showToast(getApplicationContext(), getString(R.string.bind_seat_error_1));
				}
				else if(bindSeatIds.equals("2"))
				{
					Util.showToast(getApplicationContext(), getString(R.string.bind_seat_error_2));
				}
				else if(bindSeatIds.equals("3"))
				{
					Util.showToast(getApplicationContext(), getString(R.string.bind_seat_error_3));
				}
				else{//选座成功
				// Stores the ids globally and hands the selection, the ids and the screen and area
				// extras to the order screen, then finishes this activity.
				Constants.bindSeatIds = bindSeatIds;
				Util.showToast(QuerySeatActivity.this, getString(R.string.queryseat_lock_seat_success));
				
				Intent submitOrderIntent = new Intent(QuerySeatActivity.this,SubmitOrdersActivity.class);
				submitOrderIntent.putExtra("ORDERTYPE", Constants.SelSeat_Ticket);
				submitOrderIntent.putExtra("BindSeatIds", bindSeatIds);
				submitOrderIntent.putExtra("SEATS", seats);
				submitOrderIntent.putExtra("screen", screen);
				submitOrderIntent.putExtra("area", area);
				submitOrderIntent.putExtra("CrateType", "CREATE");
				startActivity(submitOrderIntent);
				finish();
				}

			} else {
				Util.showToast(QuerySeatActivity.this, getString(R.string.queryseat_lock_seat_faild));
			}
		}else if(asnycTyep.equals(GetSeatInfo))
		{
			try{
				// The check runs before adding, so a seat is accepted while four or fewer are
				// held: the fifth is added, and a sixth gets the rule toast.
				if (seats.size() <= 4) {
					// A null result from the seat lookup adds nothing and leaves the count
					// unchanged.
					if(seat!=null){
						seats.add(seat);
					if (seats.size() > 0) {
						tv_seatNum.setText(seats.size()+"");
						seatedAdapter.notifyDataSetChanged();
					}
					}
				} else {
					Util.showToast(QuerySeatActivity.this, getString(R.string.queryseat_lock_seat_rule));
				}
			}catch(Exception ex){
				
			}
		}else if(asnycTyep.equals(SeatMapPrice)){
			// A null base URL loads the prepared HTML directly; the venue image is requested only
			// after the map is in place.
			main_view.loadDataWithBaseURL(null, sbHTML.toString(), "text/html", "utf-8", null);
				try
				{
					getVenueImg();
				}catch(Exception ex)
				{

				}
		}
		else if(asnycTyep.equals(getVenueImg))
		{
			if(venueUrl!=null&&!venueUrl.equals("")){
				if(venueBitmap!=null){
				// With both a URL and a bitmap, ImageLoader fetches the URL itself using options;
				// the downloaded bitmap is not displayed.
				imageLoader.displayImage(venueUrl, img_venues,options, new ScreenUtil.AnimateFirstDisplayListener());
				}else{
					img_venues.setBackgroundResource(R.drawable.venues);
				}
			}else{
				img_venues.setBackgroundResource(R.drawable.venues);
			}
		}
	}

	/**
	 * Replaces every occurrence in place and resumes the search just past each inserted text, so a
	 * replacement that contains the target is never rescanned. Example: target "&&3&&" at index 0
	 * becomes "rgb(1,2,3)", and the search resumes at index 10.
	 */
	private void replaceAll(StringBuilder sb, String target, String replacement) {
		int targetIndex = sb.indexOf(target);
		int replacementLength = replacement.length();
		while (targetIndex != -1) {
			sb.replace(targetIndex, targetIndex + target.length(), replacement);
			targetIndex = sb.indexOf(target, targetIndex + replacementLength);
		}
	}

	private void initWebView() {
		// Called on every resume, so the settings, interface and clients are applied again to the
		// same WebView each time.
		main_view = (WebView) findViewById(R.id.main_webview);
		main_view.setScrollbarFadingEnabled(true); // 设置WebView滚动条是否隐藏

		main_view.getSettings().setPluginsEnabled(true);

		main_view.getSettings().setPluginState(WebSettings.PluginState.ON);

		main_view.getSettings().setBuiltInZoomControls(true); // 设置WebView支持放缩

		main_view.getSettings().setSupportZoom(true);
		main_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		main_view.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// 得到设置属性
		WebSettings webseting = main_view.getSettings();
		webseting.setJavaScriptEnabled(true); // 设置WebView支持JS功能

		webseting.setAllowFileAccess(true);

		// 根据DPI自适应缩放
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		// MEDIUM stays for any density other than low, medium or high.
		WebSettings.ZoomDensity zoomdensity = WebSettings.ZoomDensity.MEDIUM;
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			zoomdensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomdensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomdensity = WebSettings.ZoomDensity.FAR;
			break;
		}
		webseting.setDefaultZoom(zoomdensity);
		// Exposes DemoJavaScriptInterface to page script as the global object demo.
		main_view.addJavascriptInterface(new DemoJavaScriptInterface(),
				"demo");

		main_view.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Page alerts are also shown as long toasts; super keeps the default handling of
				// the result.
				Toast.makeText(QuerySeatActivity.this, message,
						Toast.LENGTH_LONG).show();
				return super.onJsAlert(view, url, message, result);
			}
			@Override
			public void onProgressChanged(WebView view, int progress) {

				// WebView progress runs 0 to 100 while Activity progress uses 0 to 10000, hence
				// the factor of 100.
				setProgress(progress * 100);

			}
		});

	}

	/**
	 * Its methods are called by page script off the UI thread, and each posts its work to mHandler
	 * so views and the seats list are touched only on the main thread.
	 */
	private final class DemoJavaScriptInterface {

		DemoJavaScriptInterface() {
		}

		/**
		 * 页面上点击座位时由js调用，选中或取消对应的座位
		 */
		@JavascriptInterface
		public void clickonAndroid(final String id, final String status) {

			mHandler.post(new Runnable() {
				public void run() {
					try {
						// A non-numeric id throws, and the whole click is dropped without notice.
						int idValue = Integer.parseInt(id);// 座位ID
						
						if (status.equals("true")) {
							// Adding is asynchronous: the seat joins the list only when
							// GetSeatInfo completes, so the count set just below may not include
							// it yet.
							getSeatInfo(idValue+"");
						} else if (status.equals("false")) {
							removeSeat(idValue);
						}

						tv_seatNum.setText(seats.size() + "");

						if (seats.size() >= 0) {
							seatedAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
					}
				}
			});
		}

		/**
		 * 弹出提示框
		 */
		@JavascriptInterface
		public void showDialog() {
			// Shows the seat-limit rule with a single button that only closes the dialog.
			mHandler.post(new Runnable() {
				public void run() {
			new AlertDialog.Builder(QuerySeatActivity.this)
					.setTitle(getString(R.string.queryseat_message_title))
					.setMessage(getString(R.string.queryseat_lock_seat_rule))
					.setNegativeButton("返回",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();
								}
							}).show();
				}
			});
		}
	}

	/**
	 * 从已选座位列表中移除座位数据
	 * 
	 * @param seatID
	 */
	public void removeSeat(int seatID) {
		// Removes entries whose int id equals seatID.
		for (int j = 0; j < seats.size(); j++) {
			Seated seat = seats.get(j);
			if (seat.getId() == seatID) {
				seats.remove(j);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here and returns false after the activity finishes; other keys get the
		// default handling. Unlike btn_back, this path leaves seats as they are, and onResume of
		// the next instance clears them.
		boolean isWin = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			onBackPressed();
			finish();
			isWin = false;
		} else {
			isWin = super.onKeyDown(keyCode, event);
		}
		return isWin;
	}

	/**
	 * 展示已选择的座位列表的适配器
	 */
	public class SeltedSeatAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater layoutInflater;

		/**
		 * 构造，传递上下文数据
		 * 
		 * @param context
		 */
		public SeltedSeatAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return seats.size();
		}

		@Override
		public Object getItem(int position) {
			return seats.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh holder is created on every call but is replaced by the tagged one when a
			// view is reused.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				layoutInflater = LayoutInflater.from(context);
				convertView = layoutInflater.inflate(R.layout.lst_sledseat_item,
						null);
				holder.img = (ImageView) convertView.findViewById(R.id.img_price);
				holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.price = (TextView) convertView.findViewById(R.id.tv_price);
				convertView.setTag(holder);
				holder.tv_seatinfo = (TextView) convertView
						.findViewById(R.id.tv_seatinfo);
				holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Seated seat = seats.get(position);

			// The colour swatch uses the seat's own RGB, matching the price colours on the map.
			holder.img.setBackgroundColor(Color.rgb(seat.getR(), seat.getG(),
					seat.getB()));
			holder.tv_seatinfo.setText(seat.getSeatInfo());
			holder.price.setText("¥" + seat.getPrice());
			// The listener captures this position and seat. It removes the entry by index, unmarks
			// the seat on the page through cancleSeat, and refreshes the count and the list.
			holder.btn_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					try {
						seats.remove(position);
						cancleSeat(seat.getId() + "");
						tv_seatNum.setText(seats.size() + "");

						seatedAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView price;
			TextView tv_seatinfo;
			Button btn_del;

		}
	}

}
