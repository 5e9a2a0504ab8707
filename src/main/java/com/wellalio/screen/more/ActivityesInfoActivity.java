/*
 * Shows one promotion's details, fetched in the background by an ID taken from the launching
 * intent. For type "2" it also offers a button that requests that promotion's coupon for the
 * signed-in member. Both requests run through AsyncTaskBg, which calls doAsBgTask and then
 * doAfterBgTask on this activity. asyncType is set by the first call and read by the second, which
 * is how the two kinds of result are told apart. The fetched promotion and the download message
 * travel in fields rather than in the task result.
 */
package com.wellalio.screen.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.Promotion;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.RegexUtil;
import com.wellalio.utils.Util;

public class ActivityesInfoActivity extends Activity implements AsyncTaskImp{
	
	private TextView tv_title;
	private Button btn_coupon;
	private TextView tv_valid_value;
	private TextView tv_concessions_value;
	private TextView tv_activities_value;
	/**
	 * Stays null until the GETPROMOTION task returns; if it is still null afterwards, the fetch
	 * failed and a network toast is shown instead of the details.
	 */
	private Promotion promotion = null;
	private Button btn_back;
	private String promotionID;
	private String downLoadInfo;
	private final String GETPROMOTION = "GetPromotion";
	private final String DOWNLOADCOUPON = "downloadCoupon";
	/**
	 * Records which request the running task serves; it is written on the background side and read
	 * again when the result is delivered.
	 */
	private String asyncType = "";
	private String type = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		initView();
		type = getIntent().getStringExtra("Type");
		promotionID = getIntent().getStringExtra("PromotionID");
		// Type "1" hides the coupon button and "2" shows it; any other value keeps the visibility
		// given by the layout.
		if(type.equals("1")){
			btn_coupon.setVisibility(View.GONE);
		}
		else if(type.equals("2")){
			btn_coupon.setVisibility(View.VISIBLE);
		}
		GETPROMOTION();
	}
	
	private void initView(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_coupon = (Button) findViewById(R.id.btn_coupon);
		btn_coupon.setOnClickListener(listener);
		tv_valid_value = (TextView) findViewById(R.id.tv_valid_value);
		tv_concessions_value = (TextView) findViewById(R.id.tv_concessions_value);
		tv_activities_value = (TextView) findViewById(R.id.tv_activities_value);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener);
	}
	
	
	
	protected void GETPROMOTION(){
		new AsyncTaskBg(this, this, "正在查看优惠券信息...", true, false).execute(GETPROMOTION);
	}
	
	protected void downloadCoupon() {
		new AsyncTaskBg(this, this, "正在下载优惠券...", true, false).execute(DOWNLOADCOUPON);
	}
	
	private View.OnClickListener listener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_back:
				onBackPressed();
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				break;
			case R.id.btn_coupon:
				// With no signed-in member the tap does nothing, since the download request needs
				// the member ID.
				if(Constants.member != null){
					downloadCoupon();
				}
				break;
			}
		}
		
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onBackPressed();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void doBeforeBgTask() {
	}

	@Override
	public Object doAsBgTask(String... param) {
		// doAfterBgTask ignores the task's result, so the fixed true return carries no meaning;
		// data goes back through the promotion and downLoadInfo fields.
		asyncType = param[0];
		if(asyncType.equals(GETPROMOTION)){
			promotion = BackendControl.getPromotionDetailV2(promotionID);
		}
		else if(asyncType.equals(DOWNLOADCOUPON)){
			downLoadInfo = BackendControl.getPromotion(Constants.member.getMember_id(),promotionID);
		}
		return true;
	}

	@Override
	public void doAfterBgTask(Object result) {
		if(asyncType.equals(GETPROMOTION)){
			if(promotion != null){
				tv_title.setText(promotion.getPromotion_slogan());
				tv_activities_value.setText(promotion.getPromotion_name());
				// Shows the valid period as the begin and end times joined by a tilde.
				tv_valid_value.setText(RegexUtil.getTime(promotion.getBegin_date())
						+"~"+RegexUtil.getTime(promotion.getEnd_date()));
				tv_concessions_value.setText(promotion.getBrief_content());
			}
			else{
				Util.showToast(getApplicationContext(), getString(R.string.network_not_good));
			}
			
		}
		else if(asyncType.equals(DOWNLOADCOUPON)){
			// The server's reply text is shown as is, whether the download succeeded or not.
			Util.showToast(getApplicationContext(),downLoadInfo);
		}
	}

}
