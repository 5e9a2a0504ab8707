/*
 * Shows a paged list of customers from the server, with a search mode, tap-to-open details and
 * swipe-to-delete behind a confirmation dialog. getCustomerList sends one page request at a time.
 * onSyncSuccess appends the page to details, advances currentPage and stops paging after the last
 * page. When the list is reset while a page is in flight, that reply is marked stale, and
 * releasePage drops it and reloads. onSyncFinish counts down every request sent from here and
 * frees the page guard when a request ended without a usable reply. Delete replies are matched to
 * queued ids in the order the deletes were sent.
 */
package com.wellalio.super_admin.fragment;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.commondata.ProfileData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.CustomerListAdapter;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerListFragment extends BaseFragment {
    private SwipeMenuListView swipeMenuLV;
    CustomerListAdapter customerAdapter;
    /**
     * Loaded customers in server order. The adapter is built on this same list object, so the list
     * is only cleared, appended to or trimmed, never replaced, and notifyDataSetChanged is enough
     * to show each change.
     */
    ArrayList<ProfileData> details = new ArrayList<>();
    private View view;
    /**
     * Customer ids of deletes still awaiting a reply, oldest first; each delete reply takes the
     * head of the queue.
     */
    private ArrayList<Integer> pendingDeletes = new ArrayList<>();
    private MenuItem searchMenuItem;
    /**
     * True while a list or search page request is waiting for its reply.
     */
    private boolean requestInFlight;
    /**
     * True when the list was reset while a page request was in flight, so that reply is dropped.
     */
    private boolean staleReply;
    /**
     * Requests sent from here whose onSyncFinish has not come yet. A failed reply, or one that
     * arrives while this fragment is not added, reaches only onSyncFinish.
     */
    private int pendingReplies;
    /**
     * Zero-based number of the next page to ask for. It rises only on a successful page reply, so
     * after a failed page the same page number is sent again.
     */
    int currentPage = 0;
    /**
     * Blocks further page requests. It is set when a page is sent and again once the last page has
     * arrived, and cleared when a page reply is taken in.
     */
    private boolean singleHit;
    /**
     * Picks the search endpoint with searchString instead of the full customer list.
     */
    private boolean isSearch;
    private String searchString = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Customers", true, true, true);
        setHasOptionsMenu(true);
        // The inflated view is kept across view recreations, so coming back from the back stack
        // reuses it, while onViewCreated still resets and reloads the list.
        if (view == null) {
            view = inflater.inflate(R.layout.client_agent_fragment, container, false);
        }
        return view;
    }

    /**
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must come first, because it clears the list and the paging state that
        // getCustomerList reads.
        init();
        getCustomerList();
    }

    private void init() {
        // Each view creation starts in full-list mode from page 0, so an earlier search is not
        // kept.
        isSearch=false;
        resetFields();
        swipeMenuLV = (SwipeMenuListView) view.findViewById(R.id.swipeMenuLV);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(baseActivity);
                deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.colorAccent)));
                deleteItem.setIcon(R.mipmap.ic_delete);
                // The click listener below switches on the item's index, which is 0 for this
                // single menu item.
                deleteItem.setId(0);
                deleteItem.setWidth(dp2px(70));
                menu.addMenuItem(deleteItem);
            }
        };
        swipeMenuLV.setMenuCreator(creator);
        swipeMenuLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment fragment = new CustomerDetailFragment();
                Bundle bundle = new Bundle();
                // Position indexes details directly, so the rows and the list entries must stay in
                // the same order.
                bundle.putInt("userID", details.get(position).id);
                fragment.setArguments(bundle);

                baseActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.containermain, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        swipeMenuLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        deleteProject(position);
                        break;
                }
                return false;
            }
        });
    }

    private void deleteProject(final int position) {
        final Dialog deleteDialog = new Dialog(baseActivity);
        deleteDialog.setContentView(R.layout.user_delete_dialog);
        deleteDialog.setTitle(getString(R.string.delete_confirmation));
        TextView deleteTV = (TextView) deleteDialog.findViewById(R.id.deleteTV);
        TextView cancelTV = (TextView) deleteDialog.findViewById(R.id.cancelTV);
        TextView warningTV = (TextView) deleteDialog.findViewById(R.id.warningTV);
        TextView projectLabelTV = (TextView) deleteDialog.findViewById(R.id.projectLabelTV);
        TextView hardwareTV = (TextView) deleteDialog.findViewById(R.id.hardwareTV);
        LinearLayout eventLayout = (LinearLayout) deleteDialog.findViewById(R.id.eventLL);
        // The name shown is fullName, or firstName when fullName is empty; the second line uses
        // the same name.
        warningTV.setText(String.format(getString(R.string.warning_are_you_sure_to_delete), details.get(position).fullName.isEmpty() ? details.get(position).firstName : details.get(position).fullName));
        projectLabelTV.setText(String.format(getString(R.string.in_addition_to_being_removed_from_user_list), details.get(position).fullName.isEmpty() ? details.get(position).firstName : details.get(position).fullName));
        eventLayout.setVisibility(View.GONE);
        hardwareTV.setText(getString(R.string.all_your_purchase_made_in_app));
        cancelTV.setOnClickListener(new OnClick(position, deleteDialog) {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        deleteTV.setOnClickListener(new OnClick(position, deleteDialog) {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The id is read when the button is pressed, from whichever customer is at that
                // position at that moment.
                deleteClient(position, details.get(position).id);
            }
        });
        deleteDialog.show();
    }

    private void resetFields() {
        currentPage=0;
        singleHit=false;
        // A reset during a page request marks the reply stale, so releasePage drops it and then
        // asks for page 0 of the new list.
        if (requestInFlight) staleReply = true;
        details.clear();
    }

    public void deleteClient(Integer position, int id) {
        // Each delete queues its customer's id; the replies take them in the order they were sent.
        pendingDeletes.add(id);
        // Deletes share the reply counter with page requests, so a page guard left by a failed
        // request is freed only when no delete reply is outstanding either.
        pendingReplies++;
        RequestParams params = new RequestParams();
        params.put("User[id]", id);
        baseActivity.syncManager.sendToServer("api/user/delete", params, this);
    }

    /**
     * Sends at most one page request. Nothing goes out while a reply is awaited or while singleHit
     * holds. In search mode the query is posted to the search endpoint; otherwise the role 10 list
     * is fetched. Both requests carry currentPage.
     */
    public void getCustomerList() {
        if(isSearch){
            if(!singleHit && !requestInFlight) {
                singleHit=true;
                requestInFlight = true;
                pendingReplies++;
                RequestParams params = new RequestParams();
                params.put("common", searchString);
                baseActivity.syncManager.sendToServer("api/user/specific-search?page=" + currentPage, params, this);
            }
        }else if (!singleHit && !requestInFlight) {
            singleHit = true;
            requestInFlight = true;
            pendingReplies++;
            baseActivity.syncManager.sendToServer("api/user/user-list?role=" + 10 + "&page=" + currentPage, null, this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Menu items from elsewhere are cleared, so only the search item is shown for this screen.
        menu.clear();
        menuInflater.inflate(R.menu.search_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) baseActivity.getSystemService(Context.SEARCH_SERVICE);
        SearchView toolbarSearchView = null;
        toolbarSearchView = (SearchView) menu.findItem(R.id.search).getActionView();
        toolbarSearchView.setQueryHint(Html.fromHtml("<font color = #A9A9A9>" + getResources().getString(R.string.search) + "</font>"));
        EditText editText = (EditText) toolbarSearchView.findViewById(R.id.search_src_text);
        if (null != editText) {
            editText.setTextColor(ContextCompat.getColor(baseActivity, R.color.White));
            editText.setHintTextColor(ContextCompat.getColor(baseActivity, R.color.White));
        }
        toolbarSearchView.setSearchableInfo(searchManager.getSearchableInfo(baseActivity.getComponentName()));
        toolbarSearchView.setIconifiedByDefault(true);
        ImageView ic = (ImageView) toolbarSearchView.findViewById(R.id.search_close_btn);
        if (null != ic) {
            Drawable drawable = ic.getDrawable();
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            ic.setImageDrawable(drawable);
        }
        // The edit text is stored on the close button, so the click handler reads it back from the
        // clicked view.
        ic.setTag(editText);
        final SearchView finalToolbarSearchView = toolbarSearchView;
        ic.setOnClickListener(new ClickListener(editText, finalToolbarSearchView, searchMenuItem) {

            @Override
            public void onClick(View v) {
                EditText ed = (EditText) v.getTag();
                ed.setText("");
                searchView.setQuery("", false);
                searchView.onActionViewCollapsed();
                menuItem.collapseActionView();
                // Closing the search reloads only when search results are showing. These steps are
                // the same as in resetFields, followed by a request for page 0 of the full list.
                if (isSearch) {
                    isSearch = false;
                    currentPage = 0;
                    singleHit=false;
                    if (requestInFlight) staleReply = true;
                    details.clear();
                    getCustomerList();
                }
            }
        });
        //Define a new listener for the search edit text
        SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                baseActivity.log(newText);
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                searchString = query;
                // resetFields runs before isSearch is set. If a page is still in flight, no
                // request goes out now; releasePage later reloads with isSearch true and the new
                // searchString.
                resetFields();
                isSearch=true;
                getCustomerList();
                return false;
            }
        };
        //Set the listener we just defined for the search edit text
        toolbarSearchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObject);
        try {
            // The reply's url tells which request it answers. A missing url throws here, and the
            // reply is only logged.
            if (jsonObject.getString("url").equalsIgnoreCase("api/user/user-list")) {
                // A stale reply is dropped here; releasePage has already asked for the fresh list.
                if (releasePage())
                    return;
                singleHit = false;
                if (jsonObject.optInt("status") == 200) {
                    JSONArray actDetails = jsonObject.getJSONArray("detail");
                    currentPage++;
                    int pageCount=jsonObject.getInt("pageCount");
                    // Example: with pageCount 3, replies move currentPage 0→1→2→3. After the third
                    // reply, 3 >= 3 sets singleHit and paging stops. A pageCount of 0 stops paging
                    // after the first reply.
                    if(currentPage>=pageCount) singleHit=true;
                    for (int i = 0; i < actDetails.length(); i++) {
                        ProfileData rDetail = parseCustomerList(actDetails.getJSONObject(i));
                        details.add(rDetail);
                    }
                    setAdapter();
                } else {
                    // An error on the first page still builds the adapter, so an empty list
                    // appears with the error. Errors on later pages show nothing.
                    if(currentPage==0) {
                        setAdapter();
                        try {
                            baseActivity.showToast(jsonObject.getString("error"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (jsonObject.getString("url").equalsIgnoreCase("api/user/specific-search")) {
                // Same stale-reply guard as for the full list.
                if (releasePage())
                    return;
                singleHit = false;
                if (jsonObject.optInt("status") == 200) {
                    JSONArray actDetails = jsonObject.getJSONArray("detail");
                    currentPage++;
                    int pageCount=jsonObject.getInt("pageCount");
                    if(currentPage>=pageCount) singleHit=true;
                    for (int i = 0; i < actDetails.length(); i++) {
                        ProfileData rDetail = parseCustomerList(actDetails.getJSONObject(i));
                        details.add(rDetail);
                    }
                    setAdapter();
                } else {
                    if(currentPage==0) {
                        setAdapter();
                        try {
                            baseActivity.showToast(jsonObject.getString("error"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (jsonObject.optString("url").equalsIgnoreCase("api/user/delete")) {
                // Replies are matched to deletes by order. With none queued, -1 is used, and it
                // matches no row.
                int delId = pendingDeletes.isEmpty() ? -1 : pendingDeletes.remove(0);
                if (jsonObject.optInt("status") == 200) {
                    baseActivity.showToast(jsonObject.getString("msg"));
                    // Removal looks the row up by the deleted customer's id, as the list may have
                    // changed since the delete was sent.
                    if (null != customerAdapter) {
                        for (int i = 0; i < details.size(); i++) {
                            if (details.get(i).id == delId) {
                                details.remove(i);
                                break;
                            }
                        }
                        customerAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(jsonObject.getString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSyncFinish() {
        super.onSyncFinish();
        // A page request that ended without onSyncSuccess releases the guard once nothing is
        // pending, and a list reset meanwhile is loaded now.
        if (--pendingReplies == 0 && requestInFlight)
            releasePage();
    }

    /**
     * Releases the page guard. A list reset while the reply was on its way is loaded now, and
     * true says the reply is to be dropped.
     */
    private boolean releasePage() {
        // Cleared first so that the getCustomerList call below is able to send.
        requestInFlight = false;
        if (!staleReply)
            return false;
        staleReply = false;
        getCustomerList();
        return true;
    }

    private void setAdapter() {
        if (customerAdapter == null) {
            // Built once on the shared details list; later pages only notify it.
            customerAdapter = new CustomerListAdapter(baseActivity, details, CustomerListFragment.this);
            swipeMenuLV.setAdapter(customerAdapter);
        } else {
            customerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Gson maps the row's JSON fields onto ProfileData by field name; a new Gson is created for
     * each row.
     */
    private ProfileData parseCustomerList(JSONObject jsonObject) throws JSONException {
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), ProfileData.class);
    }

    /**
     * Carries the row position and the dialog into the listeners of the confirmation buttons.
     */
    private abstract class OnClick implements View.OnClickListener {
        int position;
        Dialog dialog;

        OnClick(int position, Dialog dialog) {
            this.position = position;
            this.dialog = dialog;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Collapses an open search view on pause. The search mode and the loaded results are left
        // unchanged.
        if (null != searchMenuItem && searchMenuItem.isActionViewExpanded()) {
            searchMenuItem.collapseActionView();
        }
    }

    /**
     * Holds the search text field, the search view and its menu item for the close button's
     * handler.
     */
    abstract static class ClickListener implements View.OnClickListener {
        EditText editText;
        SearchView searchView;
        MenuItem menuItem;

        ClickListener(EditText editText, SearchView searchView, MenuItem menuItem) {
            this.editText = editText;
            this.searchView = searchView;
            this.menuItem = menuItem;
        }
    }
}
