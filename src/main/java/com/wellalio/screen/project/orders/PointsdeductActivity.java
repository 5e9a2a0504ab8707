/*
 * Lists the member's mileage entries by type_name with the member's points total, both fetched
 * once when the screen is created. Submit reads the indexes ticked in
 * PointsdeductAdapt.listPosition, a static list shared with the adapter. It returns result code
 * 300 with the joined names, the summed cash_cnt as a float and the comma-separated type_ids, then
 * empties that list. Back returns code 3 with the incoming METHODSTR and MilesId. The submit path
 * stores ids under "MileIDs" instead, so the caller must read the key that matches the result
 * code.
 */
package com.wellalio.screen.project.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.adpt.PointsdeductAdapt;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;

import java.util.ArrayList;
import java.util.Map;

public class PointsdeductActivity extends Activity implements AsyncTaskImp {

	private ListView lst_payMethod;
	private Button btn_back,btn_submit;
	private TextView tv_points;
	private PointsdeductAdapt pointsdeductAdapt = null;
	/**
	 * Names in the same order as methods, so one adapter position indexes both lists.
	 */
	private ArrayList<String> method = new ArrayList<String>();
	private String methodStr,mileIDs = "";
	private float coupons = 0;
	private int core;
	private ArrayList<Map<String,String>> methods = new ArrayList<Map<String,String>>();
	/**
	 * Filled on submit and never reset, which is fine only because the activity finishes right
	 * after.
	 */
	private String pointStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pointsdeduct);
		initView();
		methodStr = getIntent().getStringExtra("METHODSTR");
		mileIDs = getIntent().getStringExtra("MilesId");
		initializeInfo();
	}

	private void initView() {
		lst_payMethod = (ListView) findViewById(R.id.lst_pay_method);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(onclick);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(onclick);
		tv_points = (TextView)findViewById(R.id.tv_points);
	}

	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.btn_back:
				
				intent.putExtra("value", methodStr);
				intent.putExtra("MilesId", mileIDs);
				
				setResult(3, intent);
				
				PointsdeductActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				PointsdeductActivity.this.finish();
				break;

			case R.id.btn_submit:	
				// Reset here so that an empty selection returns an empty MileIDs and coupons stays
				// 0.
				mileIDs = "";
				if(PointsdeductAdapt.listPosition.size() > 0)
				{
					ArrayList<Integer> pointIndex = PointsdeductAdapt.listPosition;
					coupons = 0;
					// Each ticked index adds its name to pointStr with no separator, its cash_cnt
					// to coupons, and its type_id plus a comma to mileIDs. Take indexes 0 and 2
					// with cash_cnt "10" and "2.5" and type_ids "4" and "7": coupons becomes 12.5
					// and mileIDs "4,7," before the trim. A non-numeric cash_cnt makes
					// Float.parseFloat throw NumberFormatException.
					for(int i=0; i<pointIndex.size();i++)
					{		
						pointStr += method.get(pointIndex.get(i));
						
						coupons += Float.parseFloat(methods.get(pointIndex.get(i)).get("cash_cnt"));
						
						mileIDs += methods.get(pointIndex.get(i)).get("type_id") + ",";
					}
				}

				// drop the trailing separator
				if(mileIDs != null && mileIDs.length()>0)
				{
					mileIDs = mileIDs.substring(0, mileIDs.length()-1);
				}
				
				intent.putExtra("value", pointStr);
				intent.putExtra("coupons", coupons);
				intent.putExtra("MileIDs", mileIDs);
				
				setResult(300, intent);
				// Cleared after use because the list is static and would otherwise carry these
				// picks into the next visit.
				PointsdeductAdapt.listPosition.clear();
				PointsdeductActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				PointsdeductActivity.this.finish();
				
				break;
				
			default:
				break;
			}
		}
	};

	protected void initializeInfo() {
		new AsyncTaskBg(this, PointsdeductActivity.this, getString(R.string.loading_data), true, true).execute();
	}

	@Override
	public Object doAsBgTask(String... args) {
		// With no member, nothing is fetched: methods stays empty and core stays 0. Results go
		// into fields rather than the return value, which doAfterBgTask ignores.
		if(Constants.member != null)
		{
		methods = BackendControl.getMileage(Constants.member.getMember_id());
		
		core = BackendControl.getMemberCore(Constants.member.getMember_id());
		}
		
		return null;
	}

	@Override
	public void doAfterBgTask(Object res) {
		if(methods != null && methods.size()>0){
		// Runs once per activity, since loading happens only in onCreate, so names are not
		// appended twice.
		for(int i=0; i<methods.size(); i++){
			method.add(methods.get(i).get("type_name"));
		}}  
		
		tv_points.setText(new StringBuilder().append(core).toString());
		
		pointsdeductAdapt = new PointsdeductAdapt(PointsdeductActivity.this, method);
		lst_payMethod.setAdapter(pointsdeductAdapt);
	}

	@Override
	public void doBeforeBgTask() {
	}
	
}
