/*
 * Lets the user add or edit a delivery address. The form has text fields plus three linked
 * province/city/district spinners, which are filled from the local SQLite tables read through
 * DBManager. onCreate reads the TYPE (1 add, 2 edit) and MemberType extras, and in edit mode
 * pre-fills the fields from the serialized AddresInf. Picking a province reloads the city and
 * district lists, and picking a city reloads the district list. On OK, checkData copies the fields
 * into string members, then an AsyncTaskBg tagged NEWADDRESS or EDITADDRESS calls back doAsBgTask,
 * which sends the request string through BackendControl.edit, and doAfterBgTask, which reports the
 * result and closes the screen.
 */
package com.wellalio.screen.project.orders;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.adpt.AddressAdapter;
import com.wellalio.dao.DBManager;
import com.wellalio.model.AddresInf;
import com.wellalio.model.Address;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.RegexUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 地址信息编辑\新增界面
 * 
 */
public class EditAddressActivity extends Activity implements AsyncTaskImp {
	private TextView topbar_title;
	private Button btn_back;
	private Button btn_ok;
	private EditText tv_receivePerson_value; // 收货人
	private EditText tv_detial_value; // 详细地址
	private EditText tv_mobile_value; // 手机
	private EditText tv_mailbox_value; // 邮政编码
	/**
	 * Trimmed form values that checkData fills and the two request builders read; they stay empty
	 * until OK is first pressed, and checkData overwrites whatever the spinner listeners put into
	 * the province, city and area strings.
	 */
	private String name = "";
	private String provinceStr = "";
	private String cityStr = "";
	private String areaStr = "";
	private String detial = "";
	private String mobile = "";
	private String mailbox = "";
	/**
	 * 1 selects add mode and 2 selects edit mode; with the default 0 or any other value the title
	 * is left unset and a valid OK press sends nothing.
	 */
	private int type;
	private TextView tv_province_value;
	private TextView tv_city_value;
	private TextView tv_area_value;

	private RelativeLayout rly_province;
	private RelativeLayout rly_city;
	private RelativeLayout rly_area;

	private Spinner province_Spiner;
	private Spinner city_Spiner;
	private Spinner area_Spiner;

	/**
	 * Tags passed to execute and echoed back as param[0]; doAsBgTask and doAfterBgTask compare
	 * asyncType against them to pick the request builder and the success message.
	 */
	private final String NEWADDRESS = "NEWADDRESS";
	private final String EDITADDRESS = "EDITADDRESS";

	private String asyncType = ""; // 请求的类型
	/**
	 * Backend result written by doAsBgTask and read by doAfterBgTask; the local in checkData
	 * shadows it.
	 */
	private boolean flag = false;

	private AddresInf address = null;
	/**
	 * Stays 0 in add mode; in edit mode it is sent as ID so the backend updates that record.
	 */
	private int addressId = 0;
	/**
	 * Stored address split into province, city, district and detail; the spinner listeners show
	 * these instead of their own selection until the district listener clears the array.
	 */
	private String[] addresses = null;
	/**
	 * 1 makes a successful save return result code 800 to the caller; any other value leaves
	 * through onBackPressed.
	 */
	private int memberType;

	/**
	 * Reassigned by each init method, so only the most recent connection is held here.
	 */
	private DBManager dbm;
	private SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editaddress);
		initView();

		province_Spiner.setPrompt("省份");
		city_Spiner.setPrompt("城市");
		area_Spiner.setPrompt("地区");
		// 取接收到的内容
		type = getIntent().getIntExtra("TYPE", 0);
		memberType = getIntent().getIntExtra("MemberType", 0);
		if (type == 1) {
			topbar_title.setText("新增地址");
		} else if (type == 2) {
			topbar_title.setText("编辑地址");
			address = (AddresInf) this.getIntent().getSerializableExtra(
					"ADDRESS");
			if (address != null) {
				addressId = address.getId();
				tv_receivePerson_value.setText(address.getNikeName());
				tv_mobile_value.setText(address.getPhoneNum());
				tv_mailbox_value.setText(address.getPost_code());
				// 拆分地址
				addresses = address.getAddress().split(",", 4);
			}
		}

		// Runs after addresses is set so that the province listener, started by the initial
		// selection, can show the stored parts.
		initProvince();

	}

	/**
	 * 新增地址
	 */
	private void addAdress() {
		AsyncTaskBg atb = new AsyncTaskBg(this, this,
				getString(R.string.loading_data), true, true);
		// The NEWADDRESS tag makes doAsBgTask use newAddStr, which sends an empty ID.
		atb.execute(NEWADDRESS);
	}

	/**
	 * 编辑
	 */
	private void editAdress() {
		AsyncTaskBg atb = new AsyncTaskBg(this, this,
				getString(R.string.loading_data), true, true);
		// The EDITADDRESS tag makes doAsBgTask use editAddStr, which sends addressId.
		atb.execute(EDITADDRESS);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(onclick);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(onclick);

		// ************收货人*******************
		tv_receivePerson_value = (EditText) findViewById(R.id.tv_receivePerson_value);

		// ************选择地区****************
		province_Spiner = (Spinner) findViewById(R.id.Spin_province_value);
		city_Spiner = (Spinner) findViewById(R.id.Spin_city_value);
		area_Spiner = (Spinner) findViewById(R.id.Spin_area_value);

		// ************详细地址*******************
		tv_detial_value = (EditText) findViewById(R.id.tv_detial_value);

		// ************电话号码******************
		tv_mobile_value = (EditText) findViewById(R.id.tv_mobile_value);

		// ************邮政编码******************
		tv_mailbox_value = (EditText) findViewById(R.id.tv_mailbox_value);

		topbar_title = (TextView) findViewById(R.id.topbar_title);

		tv_city_value = (TextView) findViewById(R.id.tv_city_value);
		tv_province_value = (TextView) findViewById(R.id.tv_province_value);
		tv_area_value = (TextView) findViewById(R.id.tv_area_value);

		// The default DigitsKeyListener accepts only the digits 0-9, so the phone and postcode can
		// be appended to the request without URL encoding.
		tv_mobile_value.setKeyListener(new DigitsKeyListener());
		tv_mailbox_value.setKeyListener(new DigitsKeyListener());

	}

	private View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				onBackPressed();
				finish();
				// 设置切换动画
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;

			case R.id.btn_ok:
				// checkData must run first because it fills the members that the request builders
				// read.
				if (checkData()) {
					// 新增地址
					if (type == 1) {
						addAdress();
					} else if (type == 2) {
						// 编辑地址
						editAdress();
					}
				}
				break;
			}
		}
	};

	/**
	 * 判断数据是否填写正确
	 */
	public boolean checkData() {
		// Checks run in order and the first failure shows its toast and returns false, so only one
		// message appears per press; province, city and area are not checked.
		boolean flag = false;
		name = tv_receivePerson_value.getText().toString().trim();
		provinceStr = tv_province_value.getText().toString().trim();
		cityStr = tv_city_value.getText().toString().trim();
		areaStr = tv_area_value.getText().toString().trim();
		detial = tv_detial_value.getText().toString().trim();
		mobile = tv_mobile_value.getText().toString().trim();
		mailbox = tv_mailbox_value.getText().toString().trim();
		if (name.equals("")) {
			this.showToast(this.getString(R.string.enter_username));
		} else if (detial.equals("")) {
			this.showToast(this.getString(R.string.enter_detail_address));
		} else if (mobile.equals("")) {
			this.showToast(this.getString(R.string.enter_phoneNum));
		} else if (!RegexUtil.regexTelNum(mobile)) {
			this.showToast(this.getString(R.string.enter_right_phoneNum));
		} else if (!mailbox.equals("")) {
			if (mailbox.length() != 6) {
				this.showToast(this.getString(R.string.enter_right_mailbox));
			} else {
				flag = true;
			}
		} else {
			flag = true;
		}
		return flag;
	}

	public void showToast(String toastStr) {
		Toast toast = Toast.makeText(this, toastStr, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Builds the new-address request as a command word followed by &key=value pairs, with an empty
	 * ID; member_id comes from the member if there is one, otherwise from the guest, and it is
	 * left out when both are null.
	 */
	public String newAddStr() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("editaddress");
		buffer.append("&ID=");// 修改地址用的到
		// 用户id
		if (Constants.member != null) {
			buffer.append("&member_id=" + Constants.member.getMember_id());
		} else if (Constants.guest != null) {
			buffer.append("&member_id=" + Constants.guest.getMember_id());
		}
		// 收件人
		buffer.append("&delivery_name=" + URLEncoder.encode(name));
		// 电话
		buffer.append("&delivery_tel=" + mobile);
		// 手机
		buffer.append("&delivery_mp=" + mobile);
		// email
		buffer.append("&delivery_email="
				+ ((mailbox != null && !mailbox.equals("")) ? mailbox : ""));
		// 地址
		buffer.append("&delivery_address="
				+ URLEncoder.encode(provinceStr + "," + cityStr + ","
						+ areaStr + "," + detial));
		// 邮政编码
		buffer.append("&delivery_postcode="
				+ ((mailbox != null && !mailbox.equals("")) ? mailbox : ""));
		// 录入时间
		buffer.append("&delivery_time="
				+ RegexUtil.daySdf.format(new Date()).toString());

		return new String(buffer);
	}

	/**
	 * Same request as newAddStr except that ID carries addressId, taken from the AddresInf passed
	 * in for editing.
	 */
	public String editAddStr() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("editaddress");
		// 地址id
		buffer.append("&ID=" + addressId);
		// 用户id
		if (Constants.member != null) {
			buffer.append("&member_id=" + Constants.member.getMember_id());
		} else if (Constants.guest != null) {
			buffer.append("&member_id=" + Constants.guest.getMember_id());
		}
		// 收件人
		buffer.append("&delivery_name=" + URLEncoder.encode(name));
		// 电话
		buffer.append("&delivery_tel=" + mobile);
		// 手机
		buffer.append("&delivery_mp=" + mobile);
		// email
		buffer.append("&delivery_email="
				+ ((mailbox != null && !mailbox.equals("")) ? mailbox : ""));
		// 地址
		buffer.append("&delivery_address="
				+ URLEncoder.encode(provinceStr + "," + cityStr + ","
						+ areaStr + "," + detial));
		// 邮政编码
		buffer.append("&delivery_postcode="
				+ ((mailbox != null && !mailbox.equals("")) ? mailbox : ""));
		// 录入时间
		buffer.append("&delivery_time="
				+ RegexUtil.daySdf.format(new Date()).toString());

		return new String(buffer);
	}

	@Override
	public void doBeforeBgTask() {
	}

	@Override
	public Object doAsBgTask(String... param) {
		// The tag is stored in a member so that doAfterBgTask can branch the same way.
		asyncType = param[0];
		if (asyncType.equals(NEWADDRESS)) {
			flag = BackendControl.edit(newAddStr());
		} else if (asyncType.equals(EDITADDRESS)) {
			flag = BackendControl.edit(editAddStr());
		}
		// The backend result goes through flag rather than through the return value.
		return null;
	}

	@Override
	public void doAfterBgTask(Object result) {
		// When flag is false nothing is shown and the screen stays open, so the user can retry.
		if (asyncType.equals(NEWADDRESS)) {
			if (flag) {
				this.showToast(this.getString(R.string.add_succ));
				// Add mode clears the text fields before closing, while edit mode leaves them as
				// they are.
				tv_receivePerson_value.setText("");
				tv_mobile_value.setText("");
				tv_mailbox_value.setText("");
				if (memberType == 1) {
					setResult(800);
					finish();
				} else {
					onBackPressed();
					finish();
				}

			}
		} else if (asyncType.equals(EDITADDRESS)) {
			if (flag) {
				this.showToast(this.getString(R.string.edit_succ));
				if (memberType == 1) {
					setResult(800);
					finish();
				} else {
					onBackPressed();
					finish();
				}
			}
		}
	}

	/**
	 * 初始化省份数据
	 */
	public void initProvince() {
		// Loads every row of the province table into the spinner; each Address takes the blob in
		// column 2, decoded as UTF-8, as its name and the row's own code as pcode.
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<Address> list = new ArrayList<Address>();
		Cursor cursor = null;
		try {
			String sql = "select * from province";
			cursor = db.rawQuery(sql, null);
			// 每次把游标指向开始，
			cursor.moveToFirst();
			// 如果最后一行没被游标指到，则循环
			while (!cursor.isLast()) {
				String code = cursor.getString((cursor.getColumnIndex("code")));
				byte[] p = cursor.getBlob(2);

				String name = new String(p, "utf-8");
				Address myListItem = new Address();
				myListItem.setName(name);
				myListItem.setPcode(code);
				list.add(myListItem);

				cursor.moveToNext();
			}
			String code = cursor.getString((cursor.getColumnIndex("code")));
			byte[] p = cursor.getBlob(2);

			String name = new String(p, "utf-8");
			Address myListItem = new Address();
			myListItem.setName(name);
			myListItem.setPcode(code);
			list.add(myListItem);

		} catch (Exception e) {

		}
		if (cursor != null) {
			cursor.close();
		}
		dbm.closeDatabase();
		db.close();
		AddressAdapter myAdapter = new AddressAdapter(this, list);
		province_Spiner.setAdapter(myAdapter);

		// The listener is attached after the adapter, and the spinner's initial selection then
		// starts the city and district cascade.
		province_Spiner
				.setOnItemSelectedListener(new SpinnerOnSelectedListener1());
	}

	/**
	 * 初始市的数据
	 */
	public void initCity(String pcode) {
		// Loads the city rows whose pcode matches the given province code; each item's pcode holds
		// the city's own code, so selecting it passes that code to initArea.
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<Address> list = new ArrayList<Address>();
		Cursor cursor = null;
		try {
			// The code is bound as a ? argument rather than concatenated into the SQL.
			String sql = "select * from city where pcode=?";
			cursor = db.rawQuery(sql, new String[] { pcode });
			// 每次把游标指向开始，
			cursor.moveToFirst();
			// 如果最后一行没被游标指到，则循环
			while (!cursor.isLast()) {
				String code = cursor.getString((cursor.getColumnIndex("code")));
				byte[] p = cursor.getBlob(2);

				String name = new String(p, "utf-8");
				Address myListItem = new Address();
				myListItem.setName(name);
				myListItem.setPcode(code);
				list.add(myListItem);

				cursor.moveToNext();
			}
			String code = cursor.getString((cursor.getColumnIndex("code")));
			byte[] p = cursor.getBlob(2);
			String name = new String(p, "utf-8");
			Address myListItem = new Address();
			myListItem.setName(name);
			myListItem.setPcode(code);
			list.add(myListItem);

		} catch (Exception e) {

		}
		if (cursor != null) {
			cursor.close();
		}
		dbm.closeDatabase();
		db.close();

		AddressAdapter myAdapter = new AddressAdapter(this, list);
		city_Spiner.setAdapter(myAdapter);

		city_Spiner.setOnItemSelectedListener(new SpinnerOnSelectedListener2());
	}

	/**
	 * 初始化区域
	 */
	public void initArea(String pcode) {
		// Loads the district rows whose pcode matches the given code into the third spinner, using
		// the same read-every-row pattern and the same silent error handling.
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<Address> list = new ArrayList<Address>();
		Cursor cursor = null;
		try {
			String sql = "select * from district where pcode=?";
			cursor = db.rawQuery(sql, new String[] { pcode });
			// 每次把游标指向开始，
			cursor.moveToFirst();
			// 如果最后一行没被游标指到，则循环
			while (!cursor.isLast()) {
				String code = cursor.getString((cursor.getColumnIndex("code")));
				byte[] p = cursor.getBlob(2);

				String name = new String(p, "utf-8");
				Address myListItem = new Address();
				myListItem.setName(name);
				myListItem.setPcode(code);
				list.add(myListItem);

				cursor.moveToNext();
			}
			String code = cursor.getString((cursor.getColumnIndex("code")));
			byte[] p = cursor.getBlob(2);
			String name = new String(p, "utf-8");
			Address myListItem = new Address();
			myListItem.setName(name);
			myListItem.setPcode(code);
			list.add(myListItem);

		} catch (Exception e) {

		}
		if (cursor != null) {
			cursor.close();
		}
		dbm.closeDatabase();
		db.close();
		AddressAdapter myAdapter = new AddressAdapter(this, list);
		area_Spiner.setAdapter(myAdapter);

		area_Spiner.setOnItemSelectedListener(new SpinnerOnSelectedListener3());
	}

	/**
	 * 省选择
	 */
	class SpinnerOnSelectedListener1 implements AdapterView.OnItemSelectedListener {

		/**
		 * Works out the province code: in edit mode the label shows addresses[0] and the detail
		 * field addresses[3], and that name is looked up in the province table; otherwise the
		 * selected item's code is used directly.
		 */
		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			DBManager dbm = new DBManager(EditAddressActivity.this);
			dbm.openDatabase();
			SQLiteDatabase db = dbm.getDatabase();
			Cursor cursor;
			try {
				// 设置TextView显示最终选择的省名
				provinceStr = ((Address) adapterView.getItemAtPosition(position))
						.getName();
				if (addresses != null && addresses.length > 0) {
					tv_province_value.setText(addresses[0]);
					tv_detial_value.setText(addresses.length > 3 ? addresses[3] : "");
				} else {
					tv_province_value.setText(provinceStr);
				}

				String pcode = "";
				// This local shadows the member, so the lookup uses the shown label, which may be
				// the stored name rather than the selected item.
				String provinceStr = tv_province_value.getText().toString();
				if (provinceStr != null && !provinceStr.equals("")) {
					cursor = db.query("province", null, "name=?",
							new String[] { provinceStr }, null, null, null);
					// If several rows share the name, the last one's code is kept.
					while (cursor.moveToNext()) {
						pcode = cursor.getString(cursor
								.getColumnIndex("code"));
					}
					cursor.close();
					// If the stored name is not in the table, the selected item's code is used
					// instead, so the city list still loads.
					if (!pcode.equals("")) {
						initCity(pcode);
						// The district list is loaded with the province code here; the city
						// listener then reloads it with the selected city's code.
						initArea(pcode);
					} else {
						pcode = ((Address) adapterView.getItemAtPosition(position))
								.getPcode();
						initCity(pcode);
						initArea(pcode);
					}
				} else {
					pcode = ((Address) adapterView.getItemAtPosition(position)).getPcode();
					initCity(pcode);
					initArea(pcode);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dbm.closeDatabase();
				db.close();
			}
		}

		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}

	/**
	 * 市选择
	 */
	class SpinnerOnSelectedListener2 implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			try {
				// 设置TextView显示最终选择的城市名
				cityStr = ((Address) adapterView.getItemAtPosition(position)).getName();
				// In edit mode the label shows the stored city, or the selected city if the stored
				// address had fewer than two parts.
				if (addresses != null && addresses.length > 0) {
					tv_city_value.setText(addresses.length > 1 ? addresses[1] : cityStr);
				} else {
					String province = tv_province_value.getText().toString()
							.trim();
					// For this one province the city label always shows the province name,
					// whatever city is selected.
					if (province.equals("上海市")) {
						tv_city_value.setText("上海市");
					} else {
						tv_city_value.setText(cityStr);
					}

				}

				// The city item's pcode holds the city's own code, which is the parent key of the
				// district rows.
				String pcode = ((Address) adapterView.getItemAtPosition(position))
						.getPcode();
				initArea(pcode);
			} catch (Exception e) {
			}
		}

		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}

	/**
	 * 区域选择
	 */
	class SpinnerOnSelectedListener3 implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			try {
				// 设置TextView显示最终选择的区域名
				areaStr = ((Address) adapterView.getItemAtPosition(position)).getName();
				// The stored district is shown only on the first cascade; clearing addresses here
				// makes later manual choices in all three spinners show their own values.
				if (addresses != null && addresses.length > 0) {
					tv_area_value.setText(addresses.length > 2 ? addresses[2] : areaStr);
					addresses = null;
				} else {
					tv_area_value.setText(areaStr);
				}
			} catch (Exception e) {

			}
		}

		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}

	// 返回键点击效果
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key itself and consumes no other key; every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
