/*
 * Shows the menu categories as a two-column grid. The first time the view is built it asks the
 * server for the menu list. The reply callback turns each entry of the "detail" array into a
 * CategoryListData with Gson and hands the whole list to a new CategoryMenuAdapter.
 */
package com.wellalio.customer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.adapter.CategoryMenuAdapter;
import com.wellalio.customer.data.CategoryListData;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryMenuFragment extends BaseFragment {
    private View view;
    ArrayList<CategoryListData> categoryListDatas = new ArrayList<>();
    RecyclerView recyclerView;
    RecyclerView.Adapter recyclerView_Adapter;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity)getActivity()).setToolbar("Categories", true, false, true);
        // The view is inflated, bound and loaded only once per fragment instance; later calls
        // reuse the same view and list without asking the server again.
        if (view == null) {
            view = inflater.inflate(R.layout.recycler_view_category, container, false);
            init(view);
            getMenuList();
        }
        return view;
    }

    private void getMenuList() {
        baseActivity.syncManager.sendToServer("api/menu/index", null, this);
    }

    private void init(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.menuItemRV);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        // The url echoed in the response is matched so that replies to other requests are ignored;
        // a status other than 200 shows the server's error text instead.
        if (jsonObject.optString("url").equalsIgnoreCase("api/menu/index")) {
            if (jsonObject.optInt("status") == 200) {
                // Clearing first keeps a repeated reply from appending duplicates.
                categoryListDatas.clear();
                JSONArray jsonArray = jsonObject.optJSONArray("detail");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    CategoryListData categoryListData = new CategoryListData();
                    categoryListData = new Gson().fromJson(jsonObject1.toString(), CategoryListData.class);
                    categoryListDatas.add(categoryListData);
                }
                // Each successful reply sets a new layout manager and a new adapter, so the grid
                // is rebuilt from the refreshed list rather than notified of changes.
                recyclerViewLayoutManager = new GridLayoutManager(baseActivity, 2);
                recyclerView.setLayoutManager(recyclerViewLayoutManager);
                recyclerView_Adapter = new CategoryMenuAdapter(baseActivity, categoryListDatas);
                recyclerView.setAdapter(recyclerView_Adapter);
            } else {
                try {
                    baseActivity.showToast(jsonObject.getString("error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
