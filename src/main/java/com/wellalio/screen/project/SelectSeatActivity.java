/*
 * Lets the user pick a screening and an area for the current project, then go on to the seat query
 * screen, and shows a venue picture that opens in a zoomable popup. Screening and area are chosen
 * in two child screens started for result. A valid area result starts a background seat
 * preparation, and its return code, kept in iPrepareSeats, decides whether the confirm button may
 * go on. On creation a second background task fetches the venue URL and bitmap, which both the
 * thumbnail and the popup read. Both tasks share the AsyncTaskBg callbacks, and ansycType holds
 * the key of the last task started.
 */
package com.wellalio.screen.project;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.model.Seat;
import com.wellalio.screen.project.orders.AreaActivity;
import com.wellalio.screen.project.orders.QuerySeatActivity;
import com.wellalio.screen.project.orders.ScreenActivity;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.ScreenUtil;
import com.wellalio.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 场馆的座位页面
 */
public class SelectSeatActivity extends Activity implements AsyncTaskImp {
	private PopupWindow venue_pic;// 场馆图片popwindow;
	private Button btnBack;
	private Button btnOk;
	/**
	 * Last screening label returned by ScreenActivity, sent back to it under "SCREEN" when it is
	 * opened again.
	 */
	private String screenStr=null;
    /**
     * Last area label returned by AreaActivity, sent back to it under "AREA" when it is opened
     * again.
     */
    private String areaStr=null;
	private TextView tv_screening;
	private TextView tv_area;
	private TextView tip_info;
	private ImageView img_areaimg;
	private RelativeLayout screening_layout, area_layout;
	/**
	 * Result of seat preparation: -1 until a call succeeds; only 0 lets the confirm button open
	 * QuerySeatActivity, and any other value shows the choose-another-area toast.
	 */
	private int iPrepareSeats = -1;
	/**
	 * Written on the worker thread in onResume and read on the UI thread through runOnUiThread.
	 */
	private String heartInfo = "";
	/**
	 * Task key passed to AsyncTaskBg.execute and compared in doAsBgTask and doAfterBgTask to tell
	 * seat preparation apart from the venue image load.
	 */
	private String IntialData = "IntialData";
	/**
	 * Task key for the venue image load; the method getVenueImg shares this name and passes this
	 * field.
	 */
	private String getVenueImg = "getValueImg";
	/**
	 * Key of the task most recently started in doAsBgTask; doAfterBgTask reads it to choose the
	 * follow-up step.
	 */
	private String ansycType = "";
	/**
	 * Set on the background thread; null or empty means the venue has no picture, and both the
	 * thumbnail and the popup check this.
	 */
	private String venueUrl = "";
	/**
	 * Bitmap fetched from venueUrl in the background; null when there is no URL or the fetch gave
	 * nothing.
	 */
	private Bitmap venueBitmap = null;
	private LayoutInflater layoutInflater;
	private View venue_View;
	private int window_width, window_height;// 屏幕的宽度高度
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Null until the popup is first opened with a bitmap; replaced on each such opening and
	 * cleaned up in onDestroy.
	 */
	private PhotoViewAttacher mAttacher;
	/**
	 * Image view inside the popup that shows venueBitmap.
	 */
	private ImageView dragImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_sltseat);
		WindowManager manager = getWindowManager();
		// Popup size is the display size less fixed margins, e.g. a 720x1280 display gives a
		// 680x1070 popup; initSeatPop below needs these values.
		window_width = manager.getDefaultDisplay().getWidth() - 40;
		window_height = manager.getDefaultDisplay().getHeight() - 210;
		initView();
		initSeatPop();
		// Built before the venue load starts, because doAfterBgTask hands these options to the
		// image loader; stub, empty and failed loads all fall back to the venues drawable.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.venues).showImageForEmptyUri(R.drawable.venues)
				.showImageOnFail(R.drawable.venues).cacheInMemory().cacheOnDisc().build();

		getVenueImg();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A positive promotion id selects the promotion message; otherwise the project's own
		// message is fetched, off the UI thread, and shown on it. A null or empty reply keeps the
		// current tip text.
		new Thread(new Runnable() {
			public void run() {
				if (Constants.PromotionId > 0) {
					heartInfo = BackendControl.getsecondheartmsgv2(Constants.ProId + "", Constants.PromotionId + "");
				} else {
					heartInfo = BackendControl.getHeartInfo(Constants.ProId + "");
				}
				runOnUiThread(new Runnable() {
					public void run() {
						if (heartInfo != null && !heartInfo.equals(""))
							tip_info.setText(heartInfo);
					}
				});
			}
		}).start();
		// Closes any popup still showing when the screen comes back to the foreground.
		if (venue_pic != null && venue_pic.isShowing())
			venue_pic.dismiss();
	}

	/** 座位展示的*/
	private void initSeatPop() {
		layoutInflater = LayoutInflater.from(this);
		venue_View = layoutInflater.inflate(R.layout.venue_pic_layout, null);
		venue_pic = new PopupWindow(venue_View, window_width, window_height, false);
		dragImageView = (ImageView) venue_View.findViewById(R.id.div_main);
		// Any touch on the popup content closes it; returning false leaves the event unconsumed.
		venue_View.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (venue_pic != null && venue_pic.isShowing())
					venue_pic.dismiss();
				return false;
			}
		});


	}

    /**
     * 初始化view
     */
	public void initView() {
		// The selection rows use itemListener; the buttons and the venue thumbnail use
		// btnListener.
		screening_layout = (RelativeLayout) findViewById(R.id.screening_layout);
		screening_layout.setOnClickListener(itemListener);

		area_layout = (RelativeLayout) findViewById(R.id.area_layout);
		area_layout.setOnClickListener(itemListener);


		tv_screening = (TextView) findViewById(R.id.tv_screening);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tip_info = (TextView) findViewById(R.id.tip_info);

		img_areaimg = (ImageView) findViewById(R.id.img_areaimg);

		img_areaimg.setOnClickListener(btnListener);

		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(btnListener);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(btnListener);
	}



	/**
	 * 数据的初始化
	 */
	protected void prepareAllSeats() {
		// Runs doAsBgTask with the IntialData key; called after each valid area result.
		new AsyncTaskBg(this, this, "正在初始化座位信息！", true,false).execute(IntialData);
	}

	protected void getVenueImg() {
		// Runs doAsBgTask with the venue image key; called once, from onCreate.
		new AsyncTaskBg(this, this, "正在加载场馆信息！", true, false).execute(getVenueImg);
	}

	private void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	DisplayImageOptions options;

	public void onDestroy() {
		super.onDestroy();

		// Errors from cleaning up the attacher are ignored so that destruction finishes.
		try {
			if (mAttacher != null)
				mAttacher.cleanup();
		} catch (Exception e) {
		}
	}


	/**
	 * 控件菜的单击事件
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_back:
					// Leaves the same way as the back key in onKeyDown: onBackPressed, finish,
					// then a slide-right animation.
					onBackPressed();

					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					break;
				case R.id.btn_ok:
					try {
						// Both a screening and an area label must be non-empty before the prepared
						// state is checked; exceptions in this branch are swallowed.
						if ("".equals(tv_screening.getText().toString()) || "".equals(tv_area.getText().toString()))
							Util.showToast(SelectSeatActivity.this.getApplicationContext(), getString(R.string.selectseat_select_scene_or_area));
						else {
							if (iPrepareSeats == 0) {
								//  去提交页面
								Intent submitOrderIntent = new Intent(SelectSeatActivity.this, QuerySeatActivity.class);
								// The displayed labels go on as "screen" and "area", and this
								// screen is finished so that going back skips it.
								submitOrderIntent.putExtra("screen", tv_screening.getText().toString());
								submitOrderIntent.putExtra("area", tv_area.getText().toString());
								startActivity(submitOrderIntent);
								finish();
							} else {
                                Util.showToast(SelectSeatActivity.this.getApplicationContext(),getString(R.string.selectseat_select_other_area));
                            }
						}
					} catch (Exception ex) {

					}
					break;


				case R.id.img_areaimg:
					if (venueUrl == null || venueUrl.equals(""))
						Util.showToast(SelectSeatActivity.this.getApplicationContext(), "当前没有场馆图片！");
					else {
						// The popup opens with the bitmap fetched in the background with the venue
						// URL. If that fetch gave null, the popup stays open with no image.
						venue_pic.showAtLocation((View) findViewById(R.id.rl_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 30);
						// The popup is shown before the bitmap is checked, so with no bitmap it
						// stays open, empty, beside the toast.
						Bitmap bitmap = venueBitmap;
						if (bitmap != null) {
							dragImageView.setImageBitmap(bitmap);
							// A new attacher is made on every opening, and the zoom menu acts on
							// the latest one.
							mAttacher = new PhotoViewAttacher(dragImageView);
						} else
							Util.showToast(SelectSeatActivity.this.getApplicationContext(), "当前没有场馆图片！");

					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * 场次 版区
	 */
	private View.OnClickListener itemListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.screening_layout:
					// TYPE "S" and the previous selection go to ScreenActivity; the result comes
					// back with request code 1000 in onActivityResult.
					Intent intent = new Intent(SelectSeatActivity.this, ScreenActivity.class);
					intent.putExtra("SCREEN",screenStr);
					intent.putExtra("TYPE","S");
					startActivityForResult(intent, 1000);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case R.id.area_layout:
					// Area selection, request code 2000, is opened only when the screening label
					// is not equal to the empty string; otherwise a hint toast is shown.
					if (!tv_screening.getText().equals("")){
						Intent areaintent = new Intent(SelectSeatActivity.this, AreaActivity.class);
						areaintent.putExtra("AREA", areaStr);
						startActivityForResult(areaintent, 2000);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else
						showToast(getString(R.string.query_screen_tip));
					break;
				default:
					break;
			}
		}
	};
	 //ZOOM 缩放
    @SuppressWarnings("deprecation")
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known menu id changes zoom or scale type on the current attacher and reports true;
        // unknown ids go to the superclass.
        boolean supported = true;

        switch (item.getItemId()) {
            case R.id.menu_zoom_toggle:
                mAttacher.setZoomable(!mAttacher.canZoom());

                break;
            case R.id.menu_scale_fit_center:
                mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case R.id.menu_scale_fit_start:
                mAttacher.setScaleType(ImageView.ScaleType.FIT_START);
                break;
            case R.id.menu_scale_fit_end:
                mAttacher.setScaleType(ImageView.ScaleType.FIT_END);
                break;
            case R.id.menu_scale_fit_xy:
                mAttacher.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case R.id.menu_scale_scale_center:
                mAttacher.setScaleType(ImageView.ScaleType.CENTER);
                break;
            case R.id.menu_scale_scale_center_crop:
                mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case R.id.menu_scale_scale_center_inside:
                mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            default:
                supported = super.onOptionsItemSelected(item);
                break;
        }

        return supported;
    }
    /**
     * 选择场次版区之后 回调过来的值
     * 这里对整个楼层进行初始化工作
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If data is null, as when the child screen closes without a result, getStringExtra throws
        // and the catch leaves everything unchanged. A null extra also changes nothing, and the
        // text "null" clears the label.
        if (requestCode == 1000) {
            try {
                screenStr = data.getStringExtra("SCREEN");
                if(screenStr!=null){
                if (!screenStr.equals("null")) {
                	tv_screening.setText(screenStr);
                } else
                	tv_screening.setText("");
                	
            }
            } catch (Exception ex) {
            }
        } else if (requestCode == 2000) {
            try {
                areaStr = data.getStringExtra("AREA");
                if(areaStr!=null  && areaStr != null){
                // A real area label also starts seat preparation, which reads Constants.sceId and
                // Constants.AreaId rather than the returned strings.
                if (!areaStr.equals("null")) {
                	tv_area.setText(areaStr);
                	prepareAllSeats();
                } else
                	tv_area.setText("");	
            }
            } catch (Exception ex) {
            }

        }
    }
	@Override
	public Object doAsBgTask(String... params) {
		// Runs on the background thread and always returns null; results are left in fields for
		// the UI thread.
		ansycType = params[0];
		if (ansycType.equals(IntialData)) {
			// Reset first, so that if this call throws, the area is not taken as prepared.
			iPrepareSeats = -1;
			try {
				iPrepareSeats = Seat.PrepareAllSeats(Constants.sceId, Constants.AreaId);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (ansycType.equals(getVenueImg)) {
			venueUrl = BackendControl.getVenuebyid(Constants.VenueId + "");
			// The bitmap is fetched only when the venue lookup gave a non-empty URL.
			venueBitmap = (venueUrl == null || venueUrl.equals("")) ? null : Util.getHttpBitmap(venueUrl);
		}
		return null;
	}

	@Override
	public void doAfterBgTask(Object result) {
		// Nothing follows seat preparation here; iPrepareSeats is read only when the confirm
		// button is pressed.
		if (!ansycType.equals(IntialData)) {
			if (ansycType.equals(getVenueImg)) {
				if (venueUrl == null || venueUrl.equals(""))
					img_areaimg.setBackgroundResource(R.drawable.venues);
				else {
					// The image is fetched once in the background to check that it exists, then
					// loaded again through the image loader. A missing URL or a failed fetch falls
					// back to the venues drawable.
					if (venueBitmap != null)
						imageLoader.displayImage(venueUrl, img_areaimg, options, new ScreenUtil.AnimateFirstDisplayListener());
					else
						img_areaimg.setBackgroundResource(R.drawable.venues);
				}
			}
		}
	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open popup; with no popup it leaves the screen. The key is reported
		// as unhandled in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (venue_pic != null && venue_pic.isShowing())
				venue_pic.dismiss();
			else {
				onBackPressed();

				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
