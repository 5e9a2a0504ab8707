/*
 * Shows three on/off switches for push notification categories for the logged-in member and keeps
 * them in step with the backend. On start a background task reads the stored state as a
 * comma-separated string: an alias followed by three Y or N flags for hot items, promotions and
 * time-limited offers. Toggling any switch records its flag and sends all three flags back; the
 * reply is parsed the same way and applied to the switches. Both tasks share pushStr and anyscType
 * between the background and UI callbacks.
 */
package com.wellalio.screen.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;

public class PushActivity extends Activity implements AsyncTaskImp {
	private Button btn_back;
	/**
	 * Parsed from the server reply; the three flags below hold "Y" or "N" once a reply has been
	 * read and are empty until then.
	 */
	private String Alias = "";
	private String ifHot = "";
	private String ifPromotion = "";
	private String ifTime = "";
	private Switch hot_switch, plus_switch, timeLimit_switch;
	private RelativeLayout rl_hotPush;
	private final String INIAL_DATA = "INIAL_DATA";
	private final String UPDATE="UPDATE";
	private String anyscType="";
	private String pushStr="";
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Window features have to be requested before setContentView, so this call must stay
	    // first.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.push_settings);	
		initView();
		INIAL_DATA();
	}
	
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(btnClickListener);
		rl_hotPush = (RelativeLayout) findViewById(R.id.rl_hotPush);
		hot_switch = (Switch) findViewById(R.id.hot_switch);
		hot_switch.setOnCheckedChangeListener(new HotChange());
		plus_switch = (Switch) findViewById(R.id.plus_switch);
		plus_switch.setOnCheckedChangeListener(new PlusChange());
		timeLimit_switch = (Switch) findViewById(R.id.timeLimit_switch);
		timeLimit_switch.setOnCheckedChangeListener(new TimeLimit());
	}

	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_back) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else if (v.getId() == R.id.btn_submit) {
				UPDATE();
			}

		}
	};
	
	protected void INIAL_DATA(){
		new AsyncTaskBg(this, this, "正在获取数据", true, false).execute(INIAL_DATA);
	}
	
	protected void UPDATE(){
		new AsyncTaskBg(this, this, "正在更新数据", true, false).execute(UPDATE);
	}
	
	
	@Override
	public void doBeforeBgTask() {
	}

	@Override
	public Object doAsBgTask(String... param) {
		// Kept so doAfterBgTask, which runs later on the UI thread, knows which reply pushStr
		// holds.
		anyscType = param[0];
		if(anyscType.equals(INIAL_DATA)){
			// The member id is turned into a string by concatenation before it is sent.
			pushStr=BackendControl.getPushStatus(Constants.member.getMember_id()+"");
		}else if(anyscType.equals(UPDATE)){
			// All three flags go in each request, not only the one that changed, so the backend
			// receives the full current state.
			pushStr=BackendControl.setjpushstatus(Constants.member.getMember_id()+"",ifHot,ifPromotion,ifTime);			
		}
		return null;
	}
	
	@Override
	public void doAfterBgTask(Object result) {
		if(anyscType.equals(INIAL_DATA)){
			try{
				// A reply such as "a,Y,N,Y" turns the hot switch on, the promotion switch off and
				// the time-limit switch on; an empty or null reply leaves everything unchanged.
				if(pushStr!=null&&pushStr.length()>0){
					String[] push = pushStr.split(",");
					Alias = push[0];
					ifHot = push[1];
					ifPromotion = push[2];
					ifTime = push[3];
					// A value other than Y or N leaves the switch as it was while still being
					// stored in the flag.
					if(ifHot.equals("Y")){
						hot_switch.setChecked(true);
					}else if(ifHot.equals("N")){
						hot_switch.setChecked(false);
					}
					if(ifPromotion.equals("Y")){
						plus_switch.setChecked(true);
					}else if(ifPromotion.equals("N")){
						plus_switch.setChecked(false);
					}
					if(ifTime.equals("Y")){
						timeLimit_switch.setChecked(true);
					}else if(ifTime.equals("N")){
						timeLimit_switch.setChecked(false);
					}
				}
			}catch(Exception e){
				// Reached when the reply has fewer than four fields, since the field reads throw
				// before any switch is set.
				Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		}else if(anyscType.equals(UPDATE)){
			// Same parsing as the initial load, but a malformed reply is dropped without a
			// message.
			try{
				if(pushStr!=null&&pushStr.length()>0){
					String[] push = pushStr.split(",");
					Alias = push[0];
					ifHot = push[1];
					ifPromotion = push[2];
					ifTime = push[3];
					if(ifHot.equals("Y")){
						hot_switch.setChecked(true);
					}else if(ifHot.equals("N")){
						hot_switch.setChecked(false);
					}
					if(ifPromotion.equals("Y")){
						plus_switch.setChecked(true);
					}else if(ifPromotion.equals("N")){
						plus_switch.setChecked(false);
					}
					if(ifTime.equals("Y")){
						timeLimit_switch.setChecked(true);
					}else if(ifTime.equals("N")){
						timeLimit_switch.setChecked(false);
					}
				}
			}catch(Exception e){
				
			}
		}
		
	}
	
	@Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {

	      boolean result = false;

	      if (keyCode == KeyEvent.KEYCODE_BACK){
	    	  finish();
	    	  overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	    	  result = true;
	      }
	      else
	          result = super.onKeyDown(keyCode, event);

	      return result;
	  }
	
	class HotChange implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
			// The flag is set before UPDATE so the background request reads the new value along
			// with the other two current flags.
			if(isChecked){
				ifHot = "Y";
			}else{
				ifHot = "N";
			}
			UPDATE();
		}
	}
	
	
	class PlusChange implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
			if(isChecked){
				ifPromotion = "Y";
			}else{
				ifPromotion = "N";
			}
			UPDATE();
		}
	}
	
	class TimeLimit implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
			if(isChecked){
				ifTime = "Y";
			}else{
				ifTime = "N";
			}
			UPDATE();
		}
	}
}
