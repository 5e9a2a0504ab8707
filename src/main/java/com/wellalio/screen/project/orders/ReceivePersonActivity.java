/*
 * Shows the recipient addresses of the signed-in member, or else of the guest, in a paged
 * pull-to-refresh list, and lets the user pick, add, edit, delete or set a default address. Server
 * calls run in doAsBgTask, which AsyncTaskBg starts with this activity as the callback. The key in
 * the first parameter is stored in asyncType, and doAfterBgTask branches on that same field to
 * update the views. A fetched page waits in loadedList until applyLoadedData merges it into
 * persons, which is the list the adapter reads. The intent extra TYPE sets the mode: 1 returns the
 * chosen address to the caller with result code 600, and 2 opens the editor for a tapped row.
 */
package com.wellalio.screen.project.orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.model.AddresInf;
import com.wellalio.screen.widget.PullToRefreshView;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class ReceivePersonActivity extends Activity implements AsyncTaskImp,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Created by a full load that returns rows; the refresh, delete and set-default branches call
	 * notifyDataSetChanged on this instance.
	 */
	public static ReceivePersonAdapt personAdapt = null;
	/**
	 * Maps a row position to its checked flag. Every put in this file follows a clear, so it holds
	 * at most one entry, and getView sets each row's CheckBox from it.
	 */
	public static HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	/**
	 * Positions of rows that were checked, removed again when a row is unchecked; the back
	 * handlers read only its first entry.
	 */
	public static ArrayList<Integer> listPosition = new ArrayList<Integer>();
	private ListView lst_payMethod;
	private Button btn_back;
	private Button btn_add;
	/**
	 * Backing list that the adapter indexes by position; it is cleared in onResume and replaced
	 * whenever page 1 is merged.
	 */
	private ArrayList<AddresInf> persons = new ArrayList<AddresInf>();
	private Activity mContext;
	private String methodStr;
	/** Page fetched in the background, moved into persons on the UI thread. */
	private ArrayList<AddresInf> loadedList;
	/**
	 * Set by initData when the fetch throws; applyLoadedData shows the failure toast and resets
	 * it.
	 */
	private boolean loadFailed = false;

	/**
	 * 刷新 加载
	 * */
	private final String LOADING_data = "LOADING_data";
	/** 下拉刷新 **/
	private final String headerRefresh = "headerRefresh";
	/** 上拉加载更多 **/
	private final String footerRefresh = "footerRefresh";
	/** 记录是否还要加载数据 */
	private boolean isLoadedData = false;
	/** 页码值 **/
	private int page = 1;
	private PullToRefreshView mPullToRefreshView;
	
	/**
	 * Keys for the single-address tasks; the address id travels as the second task parameter.
	 */
	private final String DELETE = "DELETE";
	private final String SETDEFULT = "SETDEFULT";

	/**
	 * 异步 标记
	 */
	private String asyncType = "";

	/**
	 * Read from the intent's AddressID extra after a full load; the back handlers return it when
	 * no row is selected.
	 */
	private String addressID = "";

	/**
	 * Copied from the intent's TYPE extra in onResume; the adapter receives its own copy of it.
	 */
	private int type = 0;
	/**
	 * Result of the last delete or set-default call, written in the background and read in
	 * doAfterBgTask.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipientaddress);
		// Static fields outlive an activity instance, so a selection left by an earlier screen is
		// cleared before the list is built.
		listPosition.clear();
		state.clear();
		initView();
	}

	private void initView() {
		lst_payMethod = (ListView) findViewById(R.id.lst_pay_method);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(onclick);

		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(onclick);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt from page 1 on every resume, which also shows edits made in
		// EditAddressActivity when it was opened without a result.
		persons.clear();
		type = this.getIntent().getIntExtra("TYPE", 0);
		if (type == 1) {
			mContext = this;
		} else if (type == 2) {
			mContext = this;
		}
		initializeData();
	}

	private void initializeData() {
		// Page 1 makes applyLoadedData replace persons instead of appending to it.
		page = 1;
		new AsyncTaskBg(this, mContext, getString(R.string.loading_data), true,
				true).execute(new String[] { LOADING_data });
	}

	private void headerRefresh() {
		new AsyncTaskBg(this, mContext, getString(R.string.refreshing_data),
				true, true).execute(new String[] { headerRefresh });
	}

	private void footerRefresh() {
		new AsyncTaskBg(this, mContext, getString(R.string.loading_more), true,
				true).execute(new String[] { footerRefresh });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 800 comes from the add button in TYPE 1 mode; the list reloads whatever result code
		// the editor set.
		if (requestCode == 800) {
			mContext = this;
			initializeData();
		}
	}
	
	/**
	 * Runs in the background for the page given. An empty page sets isLoadedData false and leaves
	 * persons untouched. An exception sets loadFailed and keeps isLoadedData as it was.
	 */
	private void initData(int page) {
		// Cleared first so that a page merged earlier can't be merged a second time.
		loadedList = null;
		try {
			int member_id = 0;
			if (Constants.member != null) {
				member_id = Constants.member.getMember_id();
			} else {
				member_id = Constants.guest.getMember_id();
			}
			ArrayList<AddresInf> tempList = (ArrayList<AddresInf>) BackendControl
					.getMyAddressList(member_id, page);
			if (tempList.size() > 0) {
				isLoadedData = true;
				loadedList = tempList;
			} else {
				isLoadedData = false;
			}
		} catch (Exception e) {
			loadFailed = true;
		}
	}

	/** Runs on the UI thread, so persons changes only where the adapter reads it. */
	private void applyLoadedData() {
		if (loadFailed) {
			loadFailed = false;
			showToast("加载失败");
		}
		if (loadedList != null) {
			// A full load or a header refresh (page 1) replaces the rows, while footer pages
			// append. For example, page 2 adds its rows after those of page 1.
			if (page == 1) {
				persons.clear();
			}
			persons.addAll(loadedList);
			loadedList = null;
		}
	}

	@Override
	public Object doAsBgTask(String... param) {
		// Saved so that doAfterBgTask takes the matching branch. All three load keys fetch the
		// page the caller has already set.
		asyncType = param[0];
		if (asyncType.equals(LOADING_data)) {
			initData(page);
		} else if (asyncType.equals(headerRefresh)) {
			initData(page);
		} else if (asyncType.equals(footerRefresh)) {
			initData(page);
		}else if(asyncType.equals(DELETE)){
			String id = param[1];
			flag = BackendControl.deleteAddress(id);
		}else if(asyncType.equals(SETDEFULT)){
			String id = param[1];
			flag = BackendControl.setDefaultAddress(id, Constants.member!=null?Constants.member.getMember_id():Constants.guest.getMember_id());
		}
		return null;
	}

	@Override
	public void doAfterBgTask(Object result) {
		// Merges first, so every branch below sees the updated persons.
		applyLoadedData();
		if (asyncType.equals(LOADING_data)) {
			// A full load that yields no rows hides both the list and the pull view and shows a
			// toast.
			if (persons != null && persons.size() > 0) {
				addressID = this.getIntent().getStringExtra("AddressID");
				personAdapt = new ReceivePersonAdapt(this.mContext, persons,
						type);
				lst_payMethod.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				lst_payMethod.setAdapter(personAdapt);
			} else {
				showToast("当前没有收件人");
				lst_payMethod.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
			}
		} else if (asyncType.equals(headerRefresh)) {
			if (isLoadedData) {
				personAdapt.notifyDataSetChanged();
			} else {
				showToast(getString(R.string.up_header));
			}
			// 刷新完成后刷新当前页面
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (asyncType.equals(footerRefresh)) {
			if (isLoadedData) {
				personAdapt.notifyDataSetChanged();
			} else {
				// An empty page steps the counter back. For example, on page 2 a pull asks for
				// page 3; if it is empty the counter returns to 2, so the next pull asks for page
				// 3 again.
				page--;
				showToast(getString(R.string.down_footer));
			}
			mPullToRefreshView.onFooterRefreshComplete();
		}else if(asyncType.equals(DELETE)){
			if(flag){
				showToast(getString(R.string.delete_succ));
				// Reloads from page 1 so the list matches the server; the notify shows the current
				// rows until that reload finishes.
				initializeData();
				personAdapt.notifyDataSetChanged();
			}else{
				showToast("删除失败");
				initializeData();
			}
		}else if(asyncType.equals(SETDEFULT)){
			if(flag){
				showToast(getString(R.string.set_succ));
				initializeData();
				personAdapt.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void doBeforeBgTask() {
	}

	/**
	 * Handles the back and add buttons; the back case mirrors the back-key logic in onKeyDown.
	 */
	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				try {
					// In TYPE 1, a non-empty receiverpeople_value from SubmitOrdersActivity is
					// returned together with addressID; otherwise the first selected row is
					// returned.
					if (type == 1) {
						if (SubmitOrdersActivity.receiverpeople_value != null
								&& !SubmitOrdersActivity.receiverpeople_value
										.equals("")) {
							Intent intent = new Intent();
							intent.putExtra("value", String.valueOf(SubmitOrdersActivity.receiverpeople_value));
							intent.putExtra("AddressID", addressID);
							setResult(600, intent);
							finish();
							overridePendingTransition(R.anim.push_right_in,
									R.anim.push_right_out);
						} else {
							AddresInf address = null;
							try {
								// An empty listPosition or an out-of-range position throws here,
								// and the catch leaves address null, so the fallback values are
								// returned.
								address = persons.get(listPosition.get(0));
							} catch (Exception e) {
							}
							try {
								Intent intent = new Intent();

								if (address != null) {
									intent.putExtra("value",
											address.getNikeName());
									intent.putExtra("AddressID", address.getId()
											+ "");
								} else {
									intent.putExtra("value", methodStr);
									intent.putExtra("AddressID", addressID);
								}
								setResult(600, intent);
								finish();
								overridePendingTransition(R.anim.push_right_in,
										R.anim.push_right_out);
							} catch (Exception e) {
							}
						}
					} else if (type == 2) {
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}
				} catch (Exception e) {

				}

				break;
			// Opens the editor in add mode. Only TYPE 1 waits for a result (code 800); TYPE 2
			// relies on onResume to reload.
			case R.id.btn_add:
				Intent intent = new Intent(ReceivePersonActivity.this,
						EditAddressActivity.class);
				intent.putExtra("TYPE", 1);
				intent.putExtra("MemberType", 1);
				if (type == 1) {
					startActivityForResult(intent, 800);
				} else {
					startActivity(intent);
				}
				if (type == 1) {
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (type == 2) {
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page advances before the fetch, and doAfterBgTask steps it back if the page comes
		// back empty.
		page++;
		asyncType = footerRefresh;
		footerRefresh();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets to page 1 so the merged page replaces the current rows.
		page = 1;
		asyncType = headerRefresh;
		headerRefresh();
	}

	/**
	 * Reads the outer persons list directly; the list passed to the constructor is not stored.
	 */
	public class ReceivePersonAdapt extends BaseAdapter {
		private Activity context;
		private int type = 0;
		boolean flag = false;

		public ReceivePersonAdapt(Activity context, ArrayList<AddresInf> list,
				int type) {
			this.context = context;
			this.type = type;
		}

		@Override
		public int getCount() {
			return persons.size();
		}

		@Override
		public Object getItem(int position) {
			return persons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The last item chosen in the edit dialog, shared by every row and used as the preselected
		 * item the next time the dialog opens.
		 */
		int mSingleChoiceID = -1;

		/**
		 * The order of these items matches the cases 0, 1 and 2 in the dialog handler.
		 */
		private final String[] editItems = { "设为默认地址", "编辑地址", "删除地址" };

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int pos = position;
			ViewHolder holder;
			// Inflates a row only when no recycled view is given, and caches its child views in a
			// ViewHolder kept in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.recipientaddress_lst_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.mobile = (TextView) convertView
						.findViewById(R.id.tv_mobile);
				holder.address = (TextView) convertView
						.findViewById(R.id.tv_address_value);
				holder.check = (CheckBox) convertView.findViewById(R.id.ckbox);
				holder.edit = (ImageButton) convertView
						.findViewById(R.id.imgbtn_edit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AddresInf address = persons.get(position);
			if (address != null) {
				holder.name.setText(address.getNikeName() + "");
				holder.mobile.setText(address.getPhoneNum() + "");
				holder.address.setText(address.getAddress() + "");
			}
			// In TYPE 1 the default address is checked automatically only when
			// receiverpeople_value is an empty string; in other modes it is checked whenever its
			// row is drawn.
			if (type == 1) {
				if (address.getIf_default().equals("Y")
						&& ((SubmitOrdersActivity.receiverpeople_value != null && SubmitOrdersActivity.receiverpeople_value
								.equals("")))) {
					state.clear();
					state.put(position, true);
					if (!listPosition.contains(pos)) {
						listPosition.add(pos);
					}
				}
			} else {
				if (address.getIf_default().equals("Y")) {
					state.clear();
					state.put(position, true);
					if (!listPosition.contains(pos)) {
						listPosition.add(pos);
					}
				}
			}
			personAdapt.notifyDataSetChanged();
			final ViewHolder finalHolder = holder;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap checks this row's box, which runs the checked listener. TYPE 1 then
					// returns this address with code 600 and closes, while TYPE 2 opens the editor
					// with the address as the ADDRESS extra.
					if (state.size() != 1) {
						state.clear();
					}
					finalHolder.check.setChecked(true);
					personAdapt.notifyDataSetChanged();
					if (type == 1) {
						Intent intent = new Intent();
						intent.putExtra("value", address.getNikeName());
						intent.putExtra("AddressID", address.getId() + "");
						context.setResult(600, intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
						context.finish();
					} else if (type == 2) {
						Intent intent = new Intent(context,
								EditAddressActivity.class);
						intent.putExtra("TYPE", 2);
						intent.putExtra("ADDRESS", address);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
						context.startActivity(intent);
					}
				}
			});
			// Attached before the setChecked call below, so if that call changes a recycled box,
			// the listener runs for this row's position.
			holder.check
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checking makes this row the only entry in state; unchecking removes
							// it from both state and listPosition.
							if (isChecked) {
								state.clear();
								state.put(position, isChecked);
								if (!listPosition.contains(pos)) {
									listPosition.add(pos);
								}
								personAdapt.notifyDataSetChanged();
							} else {
								state.remove(position);
								if (listPosition.contains(pos)) {
									// The cast selects remove(Object), so the list drops the value
									// pos rather than the element at index pos.
									listPosition.remove((Integer) pos);
								}
							}
						}
					});
			// A row is checked exactly when state holds an entry for its position.
			holder.check.setChecked((state.get(position) == null ? false : true));
			holder.edit.setOnClickListener(new View.OnClickListener() {

				// 这里我们使用了alertDialog
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("操作");
					builder.setSingleChoiceItems(editItems, mSingleChoiceID,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mSingleChoiceID = which;
									switch (mSingleChoiceID) {
									case 0:
										// Checks the row at once, then asks the server to make it
										// the default; on success doAfterBgTask reloads the list.
										state.clear();
										finalHolder.check.setChecked(true);
										defultAddress(persons.get(pos).getId() + "");
										personAdapt.notifyDataSetChanged();
										break;
									case 1:
										Intent intent = new Intent(context,
												EditAddressActivity.class);
										intent.putExtra("TYPE", 2);
										intent.putExtra("ADDRESS", address);
										context.startActivity(intent);
										overridePendingTransition(
												R.anim.push_right_in,
												R.anim.push_right_out);
										break;
									case 2:
										// The row leaves the local list at once; the list is then
										// reloaded from the server, which restores a failed delete.
										deleteAddress(persons.get(pos).getId()+"");
										persons.remove(pos);
										personAdapt.notifyDataSetChanged();
										break;
									default:
										break;
									}
									// Closes the dialog after any choice, including an index
									// outside the three cases.
									dialog.dismiss();
								}
							});
					// Cancel only closes the dialog.
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.create().show();
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds one row's child views so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView name;
		public TextView mobile;
		public TextView address;
		public CheckBox check;
		public ImageButton edit;
	}

	/**
	 * Uses mContext, which onResume and onActivityResult set to this activity.
	 */
	public void showToast(String toastStr) {
		Toast.makeText(mContext, toastStr, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so the screen closes only through the finish calls
		// in the branches below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (type == 1) {
					if (SubmitOrdersActivity.receiverpeople_value != null
							&& !SubmitOrdersActivity.receiverpeople_value
									.equals("")) {
						Intent intent = new Intent();
						intent.putExtra("value", String.valueOf(SubmitOrdersActivity.receiverpeople_value));
						intent.putExtra("AddressID", addressID);
						setResult(600, intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
						finish();
					} else {
						// With no selected position the values from the intent are returned, as
						// the back button does.
						Intent intent = new Intent();
						// Checks for an empty list explicitly, where the back button relies on
						// catching the exception instead.
						if (!listPosition.isEmpty()) {
							AddresInf address = persons
									.get(listPosition.get(0));
							intent.putExtra("value", address.getNikeName());
							intent.putExtra("AddressID", address.getId() + "");
						} else {
							intent.putExtra("value", methodStr);
							intent.putExtra("AddressID", addressID);
						}
						setResult(600, intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
						finish();
					}
				} else if (type == 2) {
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
			} catch (Exception e) {

			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Starts a background delete with the id as the second parameter; the DELETE branch of
	 * doAfterBgTask handles the result.
	 */
	public void deleteAddress(String id){
		new AsyncTaskBg(this, mContext, getString(R.string.delete),
				true, true).execute(new String[] { DELETE ,id});
	}
	
	/**
	 * Starts a background set-default call with the id as the second parameter; the SETDEFULT
	 * branch of doAfterBgTask reloads the list on success.
	 */
	public void defultAddress(String id){
		new AsyncTaskBg(this, mContext, getString(R.string.set),
				true, true).execute(new String[] { SETDEFULT ,id});
	}
}
