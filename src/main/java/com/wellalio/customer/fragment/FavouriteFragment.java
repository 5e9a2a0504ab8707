/*
 * Shows the user's favourite events as a list loaded from the server one page at a time.
 * onCreateView inflates the layout once and keeps it in the view field. onViewCreated resets the
 * list and paging state in init, then asks for the current page through hitApi. Responses arrive
 * in onSyncSuccess, which turns each entry's nested detail object into EventsData, appends it to
 * the shared details list and refreshes the adapter. The singleHit flag stops a second request
 * from going out while one is pending, and it stays set once the last page has arrived.
 */
package com.wellalio.customer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.adapter.EventAdapter;
import com.wellalio.customer.data.EventsData;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteFragment extends BaseFragment{
    RecyclerView menuItemRV;
    RecyclerView.LayoutManager mLayoutManager;
    private View view;
    private EventAdapter eventAdapter;
    /**
     * True while a request is pending or after the last page has loaded; hitApi sends nothing
     * while it is set.
     */
    private boolean singleHit;
    /**
     * Zero-based index of the next page to request; it goes up by one on each successful response.
     */
    private int page=0;
    /**
     * The adapter gets this same list, so appending to it and calling notifyDataSetChanged updates
     * the screen.
     */
    ArrayList<EventsData> details = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Favorites", true, true, true);
        // The view is inflated only once and is reused when the fragment's view is created again,
        // for example on return from the back stack.
        if (view == null) {
            view = inflater.inflate(R.layout.recycler_view, container, false);
        }
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        hitApi();
    }

    /**
     * Sends at most one request at a time, for the page held in page.
     */
    public void hitApi(){
        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/favourite/list?page=" + page, null, this);
        }
    }

    private void init(View view){
        // Clearing here means a recreated view starts again at page 0 instead of adding duplicate
        // rows.
        details.clear();
        page = 0;
        singleHit=false;
        menuItemRV = (RecyclerView) view.findViewById(R.id.menuItemRV);
        mLayoutManager = new LinearLayoutManager(baseActivity);
        menuItemRV.setLayoutManager(mLayoutManager);
        menuItemRV.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) {
        // Responses for any other url are ignored.
        if (jsonObject.optString("url").equalsIgnoreCase("api/favourite/list")) {
            if (jsonObject.optInt("status") == 200) {
                page++;
                singleHit =false;
                try{
                    int pageCount = jsonObject.getInt("pageCount");
                    // With pageCount 3, the third response raises page to 3, so singleHit stays
                    // true and no further page is asked for.
                    if (page >= pageCount) {
                        singleHit=true;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("detail");
                    for(int i=0; i<jsonArray.length(); i++){
                        JSONObject parentDetail = jsonArray.getJSONObject(i);
                        // Entries without a nested detail object are skipped.
                        if(parentDetail.has("detail")) {
                            JSONObject detailObject = parentDetail.getJSONObject("detail");
                            EventsData eventData = new EventsData();
                            // Gson fills the fields from the detail JSON; the first LondonImages
                            // url then overrides imageFile.
                            eventData = new Gson().fromJson(detailObject.toString(), EventsData.class);
                            if (detailObject.has("LondonImages")) {
                                JSONArray imageResource = detailObject.getJSONArray("LondonImages");
                                if (imageResource.length() > 0) {
                                    eventData.imageFile = imageResource.getJSONObject(0).optString("url");
                                }
                            }
                            details.add(eventData);
                        }
                    }
                    // Called even when nothing was added, so the adapter still exists for an empty
                    // result.
                    setAdapter();
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }else {
                // An error on the first page shows an empty list and a toast. Errors on later
                // pages are silent, and singleHit is cleared, so a failed page may be asked for
                // again.
                singleHit = false;
                if (page == 0) {
                    setAdapter();
                    try{
                        baseActivity.showToast(jsonObject.getString("error"));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The first call creates the adapter over details; later calls only notify it.
     */
    private void setAdapter(){
        if(eventAdapter == null){
            eventAdapter = new EventAdapter(baseActivity,details,this);
            menuItemRV.setAdapter(eventAdapter);
        }else {
            eventAdapter.notifyDataSetChanged();
        }
    }
}
