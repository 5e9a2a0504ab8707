/*
 * Lists hotel images in a swipe list, loading them a page at a time from api/hotel-image/index
 * into details, which HotelImageListAdapter displays. Swiping a row offers delete and edit
 * actions: users with role id 0 get both, and others get each one only when the permission object
 * parsed from the first item of a reply allows it. Delete asks for confirmation, sends the delete
 * call, and on success clears the list and reloads from page 0. Edit and the add menu item both
 * open AddHotelImageFragment, and the edit path passes the row's data as the "detail" argument.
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
import com.wellalio.super_admin.adapter.HotelImageListAdapter;
import com.wellalio.super_admin.data.HotelImageData;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelImageListFragment extends BaseFragment {
    private View view;

    SwipeMenuListView swipeMenuLV;
    /**
     * Rows shown in the list; the adapter is given this same list, so it is cleared and refilled
     * in place rather than replaced.
     */
    ArrayList<HotelImageData> details = new ArrayList<>();
    private HotelImageListAdapter hotelImageListAdapter;
    /**
     * Number of pages received so far, which is also the page number of the next request.
     */
    private int page = 0;
    /**
     * Set while a list request is in flight and left set once the last page has arrived, so
     * getdetails sends nothing more.
     */
    private boolean singleHit;
    private int delPosition;
    /**
     * Stays null for role 0 users and until a non-admin reply arrives; the swipe menu creator
     * reads it.
     */
    private ClientAdminPermission permission;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Hotel Images", true, true, true);
        setHasOptionsMenu(true);
        // The view and its listeners are set up once; later calls reuse the same view and skip
        // init.
        if (view == null) {
            view = inflater.inflate(R.layout.client_agent_fragment, container, false);
            init();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each time the view is created the list is emptied and paging restarts from page 0, so
        // coming back from the add or edit screen loads the data again.
        details.clear();
        if (hotelImageListAdapter != null) hotelImageListAdapter.notifyDataSetChanged();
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
                // Actions are matched by the ids set in setListCreater, not by index, because
                // items are added conditionally: when delete is not allowed, edit sits at index 0
                // but still has id 1.
                switch (menu.getMenuItem(index).getId()) {
                    case 0:
                        deleteProject(position);
                        break;
                    case 1:
                        gotoUpdateHotelImageFragment(details.get(position));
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
                // Role 0 users get both actions; other users need a non-empty pDelete or pUpdate
                // value, and while permission is still null they get neither.
                if (baseActivity.getprofileDataFromPrefStore().roleId == 0 ||
                        (permission != null && permission.pDelete != null && !permission.pDelete.isEmpty())) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(baseActivity);
                    deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorAccent)));
                    deleteItem.setIcon(R.mipmap.ic_delete);
                    deleteItem.setId(0);
                    deleteItem.setWidth(dp2px(70));
                    menu.addMenuItem(deleteItem);
                }

                if (baseActivity.getprofileDataFromPrefStore().roleId == 0 ||
                        (permission != null && permission.pUpdate != null && !permission.pUpdate.isEmpty())) {
                    SwipeMenuItem editItem = new SwipeMenuItem(baseActivity);
                    editItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorPrimary)));
                    editItem.setIcon(R.mipmap.ab_edit);
                    editItem.setId(1);
                    editItem.setWidth(dp2px(70));
                    menu.addMenuItem(editItem);
                }

            }
        };
        swipeMenuLV.setMenuCreator(creator);
    }

    private void deleteProject(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setMessage(baseActivity.getString(R.string.are_you_sure_you_want_to_delete))
                .setCancelable(false)
                .setPositiveButton("Yes", new HotelImageListFragment.OnClick(position) {
                    public void onClick(final DialogInterface dialog, int which) {
                        // The id is read from details when the user confirms, so the row at that
                        // position at that moment is the one deleted.
                        deleteAssignProject(position, details.get(position).id);
                        dialog.cancel();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void getdetails() {
        // The guard stops a second request while one is pending or after the last page.
        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/hotel-image/index?page=" + page, null, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) {
        try {
            if (response.optString("url").equalsIgnoreCase("api/hotel-image/index")) {
                if (response.optInt("status") == 200) {
                    // A successful page advances page and frees the guard; with pageCount 2, the
                    // first reply makes page 1 and allows another request, and the second makes it
                    // 2 and locks further ones.
                    page++;
                    singleHit = false;
                    int pageCount = response.optInt("pageCount");
                    if (page >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray jsonArray = response.getJSONArray("detail");
                    // Role 0 users skip the permission checks and get every row.
                    if (baseActivity.getprofileDataFromPrefStore().roleId == 0)
                        parseHotelImageList(jsonArray);
                    else {
                        // Non-admin users: permissions come with the first list item
                        if (jsonArray.length() > 0) {
                            // Only the first item's permission object is read, and it then governs
                            // the whole list and the menus; an empty reply parses nothing.
                            permission = new Gson().fromJson(jsonArray.getJSONObject(0).getJSONObject("permission").toString(), ClientAdminPermission.class);
                            if (permission != null && permission.pView != null && !permission.pView.isEmpty()) {
                                // The add menu shows only when pAdd is non-empty, toggled through
                                // setHasOptionsMenu.
                                if ((permission.pAdd != null && !permission.pAdd.isEmpty())) {
                                    setHasOptionsMenu(true);
                                } else {
                                    setHasOptionsMenu(false);
                                }
                                // The creator is set again so that menus built from now on use the
                                // new permission.
                                setListCreater();
                                parseHotelImageList(jsonArray);
                            } else {
                                // Without view permission no rows are added and the list stays as
                                // it was.
                                showToast(baseActivity.getString(R.string.you_are_not_authorized_to_add_hotel_price_detail));
                            }
                        }
                    }
                } else {
                    // Errors also free the guard; on the first page they show a toast and
                    // setAdapter attaches the list, even when it is empty.
                    singleHit = false;
                    if (page == 0) {
                        baseActivity.showToast(response.getString("error"));
                        setAdapter();
                    }
                }

            } else if (response.optString("url").equalsIgnoreCase("api/hotel-image/delete")) {

                if (response.optInt("status") == 200) {
                    baseActivity.showToast(response.getString("msg"));
                    // After a delete the whole list is reloaded from page 0 rather than one row
                    // being removed.
                    details.clear();
                    if (hotelImageListAdapter != null) hotelImageListAdapter.notifyDataSetChanged();
                    page = 0;
                    singleHit = false;
                    getdetails();
                } else {
                    baseActivity.showToast(response.getString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseHotelImageList(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            HotelImageData data = new Gson().fromJson(jsonObject.toString(), HotelImageData.class);
            details.add(data);
        }
        // setAdapter runs after each page so the new rows appear.
        setAdapter();

    }

    private void setAdapter() {
        // The adapter is created over details on the first call and only notified of changes after
        // that.
        if (hotelImageListAdapter == null) {
            hotelImageListAdapter = new HotelImageListAdapter(baseActivity, details, this);
            swipeMenuLV.setAdapter(hotelImageListAdapter);
        } else {
            hotelImageListAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Sends the delete request for the given image id; the reply is handled in onSyncSuccess under
     * api/hotel-image/delete.
     */
    public void deleteAssignProject(Integer position, int id) {
        delPosition = position;
        baseActivity.syncManager.sendToServer("api/hotel-image/delete?id=" + id, null, this);
    }

    /**
     * Dialog listener that carries the row position it was created for.
     */
    private abstract class OnClick implements DialogInterface.OnClickListener {
        int position;

        OnClick(int p) {
            this.position = p;
        }


    }

    private void gotoUpdateHotelImageFragment(HotelImageData hotelImageData) {
        Fragment updateDetailsFragment = new AddHotelImageFragment();
        Bundle bundle = new Bundle();
        // The row's data is passed under "detail" for the target fragment to read.
        bundle.putParcelable("detail", hotelImageData);
        updateDetailsFragment.setArguments(bundle);
        // Replacing the main container and adding the transaction to the back stack lets back
        // return here, where onViewCreated reloads the list.
        baseActivity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.containermain, updateDetailsFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared and refilled with add_menu alone.
        menu.clear();
        inflater.inflate(R.menu.add_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.addClient:
                gotoAddHotelImageFragment();
                break;
        }
        // Every item is reported as handled, including ones this switch ignores.
        return true;
    }

    private void gotoAddHotelImageFragment() {
        AddHotelImageFragment addHotelImageFragment = new AddHotelImageFragment();
        baseActivity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.containermain, addHotelImageFragment)
                .addToBackStack(null)
                .commit();
    }

}
