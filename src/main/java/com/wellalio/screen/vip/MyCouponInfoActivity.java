/*
 * Shows one coupon's details and the programs it applies to; tapping a program opens its detail
 * screen. The coupon arrives in one of two ways. Given an id, an AsyncTaskBg fetches the coupon
 * and its program list in doAsBgTask, and doAfterBgTask fills the views. Given a serialized Coupon
 * extra, the views are filled directly. The intent is read in onResume, so this runs again each
 * time the screen returns to the foreground.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.adpt.ProjectAdapter;
import com.wellalio.model.Coupon;
import com.wellalio.model.Project;
import com.wellalio.screen.project.DetailsMainActivity;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.RegexUtil;
import com.wellalio.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券信息
 * 
 */
public class MyCouponInfoActivity extends Activity implements AsyncTaskImp {
	private TextView tv_coupon_no;
	
	private TextView tv_coupon_name;
	
	private TextView tv_coupon_beginTime;
	
	private TextView tv_coupon_endTime;
	
	private TextView tv_coupon_style;
	
	private TextView tv_content;
	
	private Button btn_back;
	
	private ListView lv_project;
	
	private TextView tv_message;
	
	private Coupon coupon = null;
	
	private String couponID = "";
	
	private List<Project> projectList = new ArrayList<Project>();
	
	private ProjectAdapter projectAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_coupon_detial);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// TYPE selects the source: 1 fetches by COUPONID and 2 reads the COUPON extra. Any other
		// value, including the default 0 when the extra is missing, leaves the views unfilled.
		int type = getIntent().getIntExtra("TYPE", 0);
		if (type == 1) {// 网络请求
			couponID = getIntent().getStringExtra("COUPONID");
			initializeAccount();
		} else if (type == 2) {// 已经存在优惠券对象
			// In this branch projectList stays as it is and no program list is filled.
			coupon = (Coupon) getIntent().getSerializableExtra("COUPON");
			if (coupon != null) {
				tv_coupon_no.setText(coupon.getCouponNo());
				tv_coupon_name.setText(coupon.getPromotion_name());
				tv_coupon_beginTime.setText(RegexUtil.getTime(coupon.getBeginTime()));
				tv_coupon_endTime.setText(" - "+RegexUtil.getTime(coupon.getEndTime()));
				tv_coupon_style.setText(coupon.getPromotionSlogan() +"");
				tv_content.setText(coupon.getBrief_content());
			} else {
				Util.showToast(getApplicationContext(), getString(R.string.network_not_good));
			}
		}
	}

	private void initView(){
		tv_coupon_no = (TextView)findViewById(R.id.tv_coupon_no);
		tv_coupon_name = (TextView)findViewById(R.id.tv_coupon_name);
		tv_coupon_beginTime = (TextView)findViewById(R.id.tv_coupon_beginTime);
		tv_coupon_endTime = (TextView)findViewById(R.id.tv_coupon_endTime);
		tv_coupon_style = (TextView)findViewById(R.id.tv_coupon_style);
		tv_content = (TextView)findViewById(R.id.tv_content);
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener);
		
		lv_project = (ListView)findViewById(R.id.lv_project);
		lv_project.setOnItemClickListener(projectClickListener);
		
		tv_message = (TextView)findViewById(R.id.tv_message);
		
	}
	protected void initializeAccount() {
		// execute is called without arguments because doAsBgTask does not read them.
		new AsyncTaskBg(this, this, "正在获取优惠券信息！", true, false).execute();    
	}
	@Override
	public void doBeforeBgTask() {
		
		
	}

	@Override
	public Object doAsBgTask(String... param) {
		// Both calls use the same couponID; a null coupon or program list is handled in
		// doAfterBgTask.
		coupon = BackendControl.getCouponInfo(couponID);
		projectList = BackendControl.getCouponProgramsV2(couponID);
		return null;
	}

	@Override
	public void doAfterBgTask(Object obj) {
		if (coupon != null) {
			tv_coupon_no.setText(coupon.getCouponNo());
			tv_coupon_name.setText(coupon.getPromotion_name());
			tv_coupon_beginTime.setText(RegexUtil.getTime(coupon.getBeginTime()));
			tv_coupon_endTime.setText(" - "+RegexUtil.getTime(coupon.getEndTime()));
			tv_coupon_style.setText(coupon.getPromotionSlogan() +"");
			tv_content.setText(coupon.getBrief_content());
		} else {
			Toast.makeText(this, getString(R.string.network_not_good), Toast.LENGTH_SHORT).show();
		}
		// A null or empty program list hides the list; tv_message keeps its layout visibility in
		// that case.
		if (projectList != null && projectList.size() > 0) {
			//首条记录带有消息时只显示消息，否则显示节目列表
			if (projectList.get(0).getMessage() != null && !projectList.get(0).getMessage().equals("")) {
				lv_project.setVisibility(View.GONE);
				tv_message.setVisibility(View.VISIBLE);
				tv_message.setText(projectList.get(0).getMessage());
			} else {
			    tv_message.setVisibility(View.GONE);
				lv_project.setVisibility(View.VISIBLE);
				// A new adapter is built on each completed fetch, so a resume that fetches again
				// replaces the previous one.
				projectAdapter = new ProjectAdapter(this, projectList);
				lv_project.setAdapter(projectAdapter);
			}
		}
		else {
			lv_project.setVisibility(View.GONE);
		}
		
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_back:
				// Runs the default back handling, finishes the screen and plays the slide-right
				// transition.
				onBackPressed();
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			}

		}
	};
	
	private AdapterView.OnItemClickListener projectClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapter, View convertView,
				int position, long id) {
			// position indexes projectList, the same list handed to the adapter, so rows and
			// program ids line up.
			int program_id = projectList.get(position).getProgramID();

			Intent detailIntent = new Intent(MyCouponInfoActivity.this,
					DetailsMainActivity.class);
			detailIntent.putExtra("PROGRAM_ID", program_id);
			startActivity(detailIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	};
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Unlike btn_back, the Back key finishes the screen without the slide-right
            // transition.
            this.onBackPressed();
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Marks the adapter busy only while the list is flinging, and not busy when idle or being
     * dragged.
     */
    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
            //控件不在滚动时，调用
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                projectAdapter.setFlagBusy(false);
                break;
            // 当控件正在被拖动时，调用
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                projectAdapter.setFlagBusy(false);
                break;
            // 用户由于之前的拖动已经产生惯性继续滚动
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                projectAdapter.setFlagBusy(true);
                break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        }
    };
}
