/*
 * Shows one promotion's coupon details and lets a member claim it, with both steps run as
 * AsyncTaskBg jobs that call back into this activity through AsyncTaskImp. A string tag passed to
 * execute picks the work. doAsBgTask stores the tag in ansycType and writes its result to
 * couponInfo or grapFlag instead of returning it. doAfterBgTask then reads that tag and those
 * fields to fill the views or show a toast. The member and the promotion both come from static
 * fields on Constants, so they must be set before this screen opens.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.model.CouponInfo;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;

/**
 * 抢票显示界面
 * 
 */
public class GrabTicketActivity extends Activity implements AsyncTaskImp {

	private Button btn_back;
	private Button btn_grap;

	private TextView tv_title;
	private TextView tv_Limit_num;
	private TextView tv_valid_value;
	private TextView tv_concessions_value;
	private TextView tv_activities_value;

	private final String INITDATA = "INITDATA";
	private final String GRAB_TICKET = "GRAB_TICKET";
	
	/**
	 * Tag of the most recent task. It is set in doAsBgTask and read back in doAfterBgTask so that
	 * both pick the same branch.
	 */
	private String ansycType = "";

	/**
	 * Stays null until a detail fetch returns data, and the grab button will not start a claim
	 * while it is null.
	 */
	private CouponInfo couponInfo = null;

	/**
	 * Claim reply: "true" means success, any other non-empty text is shown to the user as it is,
	 * and an empty string counts as failure.
	 */
	private String grapFlag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grab_ticket);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on creation, so the coupon details are fetched again
		// whenever the screen comes back to the front.
		initializeData();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_Limit_num = (TextView) findViewById(R.id.tv_Limit_num);
		tv_valid_value = (TextView) findViewById(R.id.tv_valid_value);
		tv_concessions_value = (TextView) findViewById(R.id.tv_concessions_value);
		tv_activities_value = (TextView) findViewById(R.id.tv_activities_value);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener);

		btn_grap = (Button) findViewById(R.id.btn_grap);
		btn_grap.setOnClickListener(listener);

	}

	protected void initializeData() {
		AsyncTaskBg task = new AsyncTaskBg(this, this, "正在初始化优惠券信息", true,
				false);
		task.execute(INITDATA);
	}

	protected void grab_ticket() {
		AsyncTaskBg task = new AsyncTaskBg(this, this, "抢票中。。。", true,
				false);
		task.execute(GRAB_TICKET);
	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... params) {
		ansycType = params[0];
		// Both static objects must be present. If either is null, no request is made and the
		// result fields keep their earlier values.
		if(Constants.member!=null&&Constants.promotionAd!=null){
			if (ansycType.equals(INITDATA)) {
				if (Constants.member != null) {
					couponInfo = BackendControl.getrabCouponDetail(
							Constants.promotionAd.getPromotion_id(),
							Constants.promotionAd.getAdType());
				}
			} else if (ansycType.equals(GRAB_TICKET)) {
					grapFlag = BackendControl.getgroucouponbyid(Constants.member
							.getMember_id(), Constants.promotionAd
							.getPromotion_id());
			}
		}
		return null;
	}

	@Override
	public void doAfterBgTask(Object o) {
		if (ansycType.equals(INITDATA)) {
			if (Constants.member != null) {
				if (couponInfo != null) {
					tv_title.setText(couponInfo.getTitle());
					tv_Limit_num.setText("限量名额：" + couponInfo.getTotalCoupons()
							+ "名");
					tv_valid_value.setText(couponInfo.getCouponTimeStr());
					tv_concessions_value.setText(couponInfo.getCouponInfo());
					tv_activities_value.setText(couponInfo.getActivityInfo());

				}
			} else {
				showToast("您还不是会员！");
			}
		} else if (ansycType.equals(GRAB_TICKET)) {
			if (Constants.member != null) {
				// Example: a reply of "true" shows the success toast, a reply of any other text
				// shows that text, and "" shows the generic failure toast.
				if(!grapFlag.equals("")){
					if(grapFlag.equals("true")){
						showToast("恭喜您抢票成功！");
					}else{
						showToast(grapFlag);
					}
				}else{
					showToast("抢票失败！");
				}
			} else {
				showToast("您还不是会员！");
			}

		}
	}

	private void showToast(String inf) {
		Toast.makeText(this, inf, Toast.LENGTH_SHORT).show();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_back:
				onBackPressed();
				finish();
				break;
			case R.id.btn_grap:
				if (couponInfo != null) {
					grab_ticket();
				} else {
					showToast("当前不可抢购！");
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key closes the screen and is consumed here by returning true; every other key
		// goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			onBackPressed();
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
