/*
 * Shows a paged list of hotel price details loaded from the server, with swipe actions to delete
 * or update a row and an options menu to add one. onViewCreated resets the list and page counter,
 * then calls getdetails, which sends a request only while singleHit is false. onSyncSuccess
 * appends each returned page, advances the page counter and blocks further requests once page
 * reaches pageCount. For any roleId other than 0, the permission object on the first returned item
 * decides whether the list is shown, whether the add menu appears and which swipe items are built.
 */
package com.wellalio.super_admin.fragment.hotel;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.client_admin.data.ClientAdminPermission;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.HotelPriceDetailAdapter;
import com.wellalio.super_admin.data.HotelPriceDetailData;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelPriceDetailListFragment extends BaseFragment {

	private ArrayList<HotelPriceDetailData> details = new ArrayList<>();
	private HotelPriceDetailAdapter hotelPriceDetailAdapter;
	/**
	 * page is the index of the next page to request, starting at 0.
	 */
	private int delPosition, page = 0;
	private View view;
	/**
	 * True while a list request is in flight or after the last page has loaded, so getdetails
	 * sends nothing.
	 */
	private boolean singleHit;
	SwipeMenuListView swipeMenuLV;
	/**
	 * Stays null for roleId 0, where the permission checks short-circuit before reading it.
	 */
	private ClientAdminPermission permission;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		((BaseActivity)getActivity()).setToolbar("Hotel Price Details",true,true,true);
		setHasOptionsMenu(true);
		// The view is cached, so inflation and init run once per fragment instance and later calls
		// return the same view.
		if (view==null){
			view = inflater.inflate(R.layout.client_agent_fragment,container,false);
			init();
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This runs each time the cached view is reattached, so the list reloads from page 0 when
		// the user comes back from the add or update screen.
		details.clear();
		if (hotelPriceDetailAdapter != null)
			hotelPriceDetailAdapter.notifyDataSetChanged();
		page = 0;
		singleHit = false;
		getdetails();
	}

	private void init() {
		swipeMenuLV = (SwipeMenuListView) view.findViewById(R.id.swipeMenuLV);
		setListCreater();
		swipeMenuLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

				// The switch uses the ids set in setListCreater, not the menu position, so update
				// still works when the delete item is hidden and update sits at index 0.
				switch (menu.getMenuItem(index).getId()) {
					case 0:                  //delete
						deleteProject(position);
						break;
					case 1:                  //update
						gotoUpdatePriceDetailFragment(details.get(position));
						break;
				}
				return false;
			}
		});
	}

	private void setListCreater() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// create "delete" item
				if (baseActivity.getprofileDataFromPrefStore().roleId == 0
						|| permission!=null && permission.pDelete!=null && !permission.pDelete.isEmpty()) {
					// && binds tighter than ||, so roleId 0 gets this item whatever the permission
					// holds.
					SwipeMenuItem deleteItem = new SwipeMenuItem(baseActivity);
					deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity,
							R.color.colorAccent)));
					deleteItem.setIcon(R.mipmap.ic_delete);
					deleteItem.setId(0);
					deleteItem.setWidth(dp2px(70));
					menu.addMenuItem(deleteItem);
				}

				// create "update" item
				if (baseActivity.getprofileDataFromPrefStore().roleId == 0
						|| permission!=null && permission.pUpdate!=null && !permission.pUpdate.isEmpty()) {
					SwipeMenuItem updateItem = new SwipeMenuItem(baseActivity);
					updateItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity,
							R.color.colorPrimary)));
					updateItem.setIcon(R.mipmap.ab_edit);
					updateItem.setId(1);
					updateItem.setWidth(dp2px(70));
					menu.addMenuItem(updateItem);
				}
			}
		};
		// set creator
		swipeMenuLV.setMenuCreator(creator);
	}

	private void deleteProject(final int position) {

		AlertDialog.Builder alterDialogBuilder = new AlertDialog.Builder(baseActivity);
		alterDialogBuilder.setMessage(baseActivity.getString(R.string.are_you_sure_you_want_to_delete)).setCancelable(false)
				.setPositiveButton("Yes", new OnClick(position) {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						deleteAssignProject(position,details.get(position).id);
						dialog.cancel();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = alterDialogBuilder.create();
		alertDialog.show();
	}


	public void getdetails() {
		if(!singleHit) {
			singleHit = true;
			// Only the page number is sent, with no request parameters.
			baseActivity.syncManager.sendToServer("api/hotel-price-detail/index?page=" + page, null, this);
		}
	}

	@Override
	public void onSyncSuccess(String controller, String action, boolean status, JSONObject resp) {
		try {
			// Both list and delete responses arrive here and are routed by the url echoed in the
			// response.
			if (resp.optString("url").equalsIgnoreCase("api/hotel-price-detail/index")) {
				if (resp.optInt("status") == 200) {
					// With pageCount 3, pages 0, 1 and 2 raise page to 3, and 3 >= 3 blocks
					// further requests; a missing pageCount reads as 0, so only one page loads.
					page++;
					singleHit = false;
					int pageCount = resp.optInt("pageCount");
					if (page >= pageCount)
						singleHit = true;
					JSONArray detailArray = resp.getJSONArray("detail");
					if (baseActivity.getprofileDataFromPrefStore().roleId == 0){
						parseHotelDetailList(detailArray);
					}
					else{
						// An empty page here parses nothing and sets no adapter.
						if (detailArray.length()>0){
							// Permission is read only from the first item and replaced on every
							// page; a missing "permission" object throws JSONException, which is
							// caught below.
							permission = new Gson().fromJson(detailArray.getJSONObject(0).getJSONObject("permission").toString(),ClientAdminPermission.class);
							if (permission!=null && permission.pView!=null && !permission.pView.isEmpty()){
								if (permission.pAdd!=null && !permission.pAdd.isEmpty())
									setHasOptionsMenu(true);
								else
									setHasOptionsMenu(false);
								// The swipe menu is rebuilt so its items match the permission that
								// just arrived.
								setListCreater();
								parseHotelDetailList(detailArray);
							}else
								showToast(baseActivity.getString(R.string.you_are_not_authorized_to_add_hotel_price_detail));
						}
					}
				}else{
					// Errors are shown only for the first page, which still gets an empty adapter.
					// A failed page clears singleHit, so it may be asked for again.
					singleHit = false;
					if (page==0){
						baseActivity.showToast(resp.getString("error"));
						setAdapter();
					}

				}
			}else if (resp.optString("url").equalsIgnoreCase("api/hotel-price-detail/delete")){
				if (resp.optInt("status") == 200){
					baseActivity.showToast(resp.getString("msg"));
					// A successful delete reloads every page from 0 rather than removing only the
					// row at delPosition.
					details.clear();
					setAdapter();
					page = 0;
					singleHit = false;
					getdetails();
				}else{
					baseActivity.showToast(resp.getString("error"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Items are appended to details, so successive pages accumulate in one list.
	 */
	private void parseHotelDetailList(JSONArray detailsArray) throws JSONException {
		for (int i = 0;i<detailsArray.length();i++){
			JSONObject jsonObject = detailsArray.getJSONObject(i);
			HotelPriceDetailData detailData = new Gson().fromJson(jsonObject.toString(), HotelPriceDetailData.class);
			details.add(detailData);
		}
		setAdapter();
	}

	private void setAdapter() {
		// The adapter holds the details list itself, so later changes only need
		// notifyDataSetChanged.
		if (hotelPriceDetailAdapter==null){
			hotelPriceDetailAdapter = new HotelPriceDetailAdapter(baseActivity,details,this);
			swipeMenuLV.setAdapter(hotelPriceDetailAdapter);
		}
		else{
			hotelPriceDetailAdapter.notifyDataSetChanged();
		}
	}

	public void deleteAssignProject(Integer pos,int id) {
		delPosition = pos;
		baseActivity.syncManager.sendToServer("api/hotel-price-detail/delete?id="+id,null,this);
	}

	private void gotoUpdatePriceDetailFragment(HotelPriceDetailData detailData) {
		Fragment fragment = new AddHotelPriceDetails();
		Bundle bundle = new Bundle();
		// The update path passes the chosen item under "detail", while the add path opens the same
		// fragment class with no arguments.
		bundle.putParcelable("detail",detailData);
		fragment.setArguments(bundle);
		baseActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.containermain,fragment).addToBackStack(null).commit();
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared first so that only add_menu's items are shown.
		menu.clear();
		inflater.inflate(R.menu.add_menu,menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.addClient){
			gotoAddHotelPriceDetailFragment();
		}
		// Returns true for every item, including ones other than addClient.
		return true;
	}

	private void gotoAddHotelPriceDetailFragment() {
		Fragment fragment = new AddHotelPriceDetails();
		baseActivity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.containermain,fragment).addToBackStack(null).commit();
	}

	private abstract class OnClick implements DialogInterface.OnClickListener {
		int position;
		OnClick(int position) {
			this.position = position;
		}
	}

}
