/*
 * Collects a screening, a price and a ticket count for a direct ticket order, then checks the
 * remaining tickets on the backend before handing the order to SubmitOrdersActivity. onCreate
 * loads a hint text on a plain background thread and shows it on the UI thread. The screening and
 * price are chosen in ScreenActivity and PriceActivity, opened with request codes 1000 and 3000,
 * and come back through onActivityResult into tv_screening and tv_price. The OK button runs
 * checkData and then laveNum. laveNum starts an AsyncTaskBg: doAsBgTask fills lave_num from the
 * backend, and doAfterBgTask compares the entered count with it. The ids used for that lookup come
 * from Constants.sceId and Constants.priceId, not from this screen's text.
 */
package com.wellalio.screen.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.screen.project.orders.PriceActivity;
import com.wellalio.screen.project.orders.ScreenActivity;
import com.wellalio.screen.project.orders.SubmitOrdersActivity;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;

/**
 * 订单购票
 */
public class RedirectOrderActivity extends Activity implements  AsyncTaskImp{
	private RelativeLayout screening_layout;
	private RelativeLayout price_layout;
	private RelativeLayout count_layout;
	private TextView tv_screening;
	private TextView tv_price;
	private TextView tip_info;
	private EditText et_count;
	private Button btnBack;
	private Button btnOk;
	private String heartInfo;
	private int lave_num;
	/**
	 * Tag passed as the first task parameter; doAsBgTask and doAfterBgTask use it to decide what
	 * to do.
	 */
	private final String LAVE_NUM = "LAVE_NUM";
	/**
	 * Set on the background thread in doAsBgTask and read afterwards in doAfterBgTask, so the
	 * second call acts on the tag of the most recent task.
	 */
	private String asynctype = "";
	/**
	 * The last value returned by each picker, sent back to that picker as an extra when it is
	 * opened again.
	 */
	private String screenStr = null;
	private String priceStr = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_redirect);
		initView();
		
		// A positive PromotionId selects the second-heartbeat text for that promotion. Otherwise
		// the project's general heartbeat text is used. It is fetched off the UI thread and shown
		// on it.
		new Thread(new Runnable() {
			public void run() {
				if(Constants.PromotionId>0){//有第二心跳
					heartInfo = BackendControl.getsecondheartmsgv2(Constants.ProId+"",Constants.PromotionId+"");//获取第二心跳文字信息
				}else{
					heartInfo = BackendControl.getHeartInfo(Constants.ProId+""); 
				}
				runOnUiThread(new Runnable() {
					public void run() {
						// Only a non-empty result replaces the text the layout already shows.
						if((heartInfo!=null)&&(!heartInfo.equals(""))){
							tip_info.setText(heartInfo);
						}
					}
				});
			}
		}).start();
		
	}
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}


	public void initView(){
		btnBack = (Button)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(btnListener);
		screening_layout = (RelativeLayout)findViewById(R.id.screening_layout);
		screening_layout.setOnClickListener(itemListener);
		
		price_layout = (RelativeLayout)findViewById(R.id.price_layout);
		price_layout.setOnClickListener(itemListener);
		
		count_layout = (RelativeLayout)findViewById(R.id.count_layout);
		count_layout.setOnClickListener(itemListener);
		
		tv_screening = (TextView)findViewById(R.id.tv_screening);
		tv_price = (TextView)findViewById(R.id.tv_price);
		tip_info = (TextView)findViewById(R.id.tip_info);
		
		et_count = (EditText)findViewById(R.id.et_count);
		// A default DigitsKeyListener accepts only the digits 0-9, with no sign or decimal point,
		// so checkData's parseInt sees plain digits.
		et_count.setKeyListener(new DigitsKeyListener());
		
		btnOk = (Button)findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(btnListener);
		
	}
	/**
	 * 查询所选场次和价格的剩余票数
	 */
	protected void laveNum(String sce_id,String price_id) {
	    // Parameter order is tag, screening id, price id, which matches the indexes read in
	    // doAsBgTask.
	    new AsyncTaskBg(this, this, "正在初始化价格信息", true, false).execute(new String[]{LAVE_NUM,sce_id,price_id});
		
	}
	private View.OnClickListener btnListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.btn_back:
				RedirectOrderActivity.this.onBackPressed();
				RedirectOrderActivity.this.finish();
				 RedirectOrderActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.btn_ok:
				    // Any exception from validation or from starting the lookup is caught and
				    // ignored, and the screen stays as it is.
				    try{
				    	if(checkData()){	
					    	//启动订单提交页面
				    		laveNum(Constants.sceId+"",Constants.priceId+"");
				    	}
				   }catch(Exception e){}
				break;
			}
			
		}
	};
	   
	 /**
	 * 三个Item的点击事件
	 */
	private View.OnClickListener itemListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.screening_layout:    //选择场次
				Intent intent = new Intent(RedirectOrderActivity.this, ScreenActivity.class);
				intent.putExtra("SCREEN", screenStr);
				intent.putExtra("TYPE", "D");
				startActivityForResult(intent, 1000);
			    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.price_layout:
				// The price picker opens only when tv_screening's text equals the empty string
				// check fails. Otherwise a toast asks the user to choose a screening first.
				if(!tv_screening.getText().equals("")){
					Intent priceintent = new Intent(RedirectOrderActivity.this, PriceActivity.class);
					priceintent.putExtra("PRICE", priceStr);
					startActivityForResult(priceintent, 3000);
				    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else{
					Util.showToast(getApplicationContext(), getString(R.string.query_screen_tip));
				}
				break;
				
			}
		}
	};
    /**
     * 检查购票时输入的数据项
     */
	public boolean checkData(){
		// Checks run in order, and the first failure shows its toast and returns false. The length
		// limit of 5 comes before parseInt, so a count is at most 99999 and cannot overflow an
		// int. For example, "123456" is rejected for length, and "0" or "000" parse to 0 and are
		// rejected.
		boolean flag = false;
		if(tv_screening.getText().toString().equals("")){
			Util.showToast(getApplicationContext(), "请选择场次！");
		}else if(tv_price.getText().toString().equals("")){
			Util.showToast(getApplicationContext(),"请选择价格！");
		}else if(et_count.getText().toString().equals("")){
			Util.showToast(getApplicationContext(),"请填写您要订购的数量！");
		}else if(et_count.getText().toString().length()>5){
			Util.showToast(getApplicationContext(),"对不起，您不能购买那么多！");
		}else if(Integer.parseInt(et_count.getText().toString())==0){
			Util.showToast(getApplicationContext(),"对不起，您不能购买零张！");			
		}else{
			flag = true;
		}
		return flag;
	}
	/**
	 * 回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked. If the picker returns no data, the null access is caught and
		// the field is left unchanged. A returned string "null" clears the field.
		if (requestCode == 1000){//选择场次时回调
				try{
					screenStr = data.getStringExtra("SCREEN");
					if(screenStr!=null){
						if(!screenStr.equals("null"))
							tv_screening.setText(screenStr);
						else
							tv_screening.setText("");
					}
				}catch(Exception e){
					
				}
		 }else if (requestCode == 3000){//选择价格时回调
			 try{
				priceStr = data.getStringExtra("PRICE");
				if(priceStr!=null){
					if(!priceStr.equals("null"))
						tv_price.setText(priceStr);
					else
						tv_price.setText("");
				}
			}catch(Exception e){
			 				
			}
		     
		 }
	}
	
	/**
	 * 拆分金额获取数字
	 */
	public String getMoney(String moneyStr){
		return moneyStr.split("")[0];
	}
	
	@Override
	public void doBeforeBgTask() {
		
	}
	
	
	@Override
	public Object doAsBgTask(String... param) {
		// Runs off the UI thread. The tag and the remaining-ticket count are kept in fields for
		// doAfterBgTask to read.
		asynctype = param[0];
		if(asynctype.equals(LAVE_NUM)){
			String sceneId = param[1];
			String priceId = param[2];
			lave_num = BackendControl.getlimitcnt(sceneId,priceId);		
		}
		return null;
	}

	@Override
	public void doAfterBgTask(Object result) {
		if(asynctype.equals(LAVE_NUM)){
			// The count is an exact match against lave_num. For example, with 2 tickets left, an
			// order for 2 proceeds and an order for 3 shows "目前仅剩2张票！".
			int count =  Integer.parseInt(et_count.getText().toString()+"");
			if(count<=lave_num){
		    	Intent submitOrderIntent = new Intent(RedirectOrderActivity.this, SubmitOrdersActivity.class);
		    	submitOrderIntent.putExtra("ORDERTYPE", Constants.Direct_Ticket);
		    	submitOrderIntent.putExtra("screen", tv_screening.getText().toString());
		    	submitOrderIntent.putExtra("price", tv_price.getText().toString());
		    	submitOrderIntent.putExtra("num", et_count.getText().toString());
		    	submitOrderIntent.putExtra("CrateType", "CREATE");
		    	startActivity(submitOrderIntent);
		    	// Finishing here means going back from the submit screen does not return to this
		    	// form.
		    	finish();
				}else{
					Util.showToast(getApplicationContext(), "目前仅剩"+lave_num+"张票！");
				}
		}
	}

}
