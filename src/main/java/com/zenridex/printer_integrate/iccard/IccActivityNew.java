/*
 * Shows a full-screen menu with no title bar and four buttons, each of which starts another
 * activity through one shared click listener. The monitor button is always disabled after setup.
 * On a device whose type matches the TPS900 ordinal, the SLE4442 and SLE4428 buttons are disabled
 * as well.
 */
package com.zenridex.printer_integrate.iccard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.wellalio.R;
import com.wellalio.utils.SmartCartReaderActivity;
import com.zenridex.tps550.api.util.StringUtil;
import com.zenridex.tps550.api.util.SystemUtil;

public class IccActivityNew extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires requestWindowFeature to run before setContentView, or it throws, so
		// this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.iccard_main_new);
		
		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener chooses the target by the clicked view's id, and any id without a
				// case here does nothing.
				switch (v.getId()) {
				case R.id.sle4442_btn:
					startActivity(new Intent(IccActivityNew.this, SLE4442Activity.class));
					break;
				case R.id.sle4428_btn:
					startActivity(new Intent(IccActivityNew.this, SLE4428Activity.class));
					break;
				case R.id.monitor_btn:
					startActivity(new Intent(IccActivityNew.this, MonitorActivity.class));
					break;
				case R.id.smartcard:
					startActivity(new Intent(IccActivityNew.this, SmartCartReaderActivity.class));
					break;
				}
			}
		};
		Button sle4442_btn = (Button)findViewById(R.id.sle4442_btn);
		sle4442_btn.setOnClickListener(listener);
		Button sle4428_btn = (Button)findViewById(R.id.sle4428_btn);
		sle4428_btn.setOnClickListener(listener);
		Button m_btn = (Button)findViewById(R.id.monitor_btn);
		m_btn.setOnClickListener(listener);
		Button cpu_btn = (Button)findViewById(R.id.smartcard);
		cpu_btn.setOnClickListener(listener);



		// The listener still has a case for monitor_btn, but with the button disabled that case
		// can't be reached by a tap.
		m_btn.setEnabled(false);

		// This compares an int device type with the enum constant's ordinal, so reordering
		// DeviceModelEnum would change which devices match.
		if(SystemUtil.getDeviceType() == StringUtil.DeviceModelEnum.TPS900.ordinal()) {// 判断是否是TPS900设备
			sle4428_btn.setEnabled(false);
			sle4442_btn.setEnabled(false);

		}


	}
}
