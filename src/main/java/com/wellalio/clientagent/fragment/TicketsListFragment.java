/*
 * Shows the tickets found by a search and reloads them page by page from "api/user/retrieve",
 * using the search fields passed in its arguments. onCreate takes the first results from the
 * arguments, but onResume clears the list and requests again from page 0. The rows shown therefore
 * come from the server each time the screen resumes. Each response is appended to myTicketsDatas,
 * and the adapter is then created or refreshed. singleHit blocks overlapping requests and stops
 * requests after the last page.
 */
package com.wellalio.clientagent.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.customer.adapter.MyeTicketsAdapter;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketsListFragment extends BaseFragment {
    /**
     * The adapter holds this list, so onResume clears it in place and each response adds to it.
     */
    ArrayList<TransactionDetail> myTicketsDatas = new ArrayList<>();
    RecyclerView menuItemRV;
    RecyclerView.LayoutManager mLayoutManager;
    MyeTicketsAdapter adapter;
    private boolean singleHit;
    /**
     * Index of the next page to request.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Replaces the empty list with the results passed from the search screen.
            myTicketsDatas = getArguments().getParcelableArrayList("detail");
        }

        page = 1;
        if (getArguments().getInt("pageCount") > page)
            singleHit = false;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.tickets), true, false, true);
        return inflater.inflate(R.layout.recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        menuItemRV = view.findViewById(R.id.menuItemRV);
        mLayoutManager = new LinearLayoutManager(baseActivity);
        menuItemRV.setLayoutManager(mLayoutManager);
        menuItemRV.setItemAnimator(new DefaultItemAnimator());
        // Attaches an adapter over the passed search results straight away, before onResume
        // reloads them.
        setAdapter();
    }

    public void getdetails() {
        if (!singleHit) {
            singleHit = true;
            RequestParams params = new RequestParams();
            params.put("name", getArguments().getString("name"));
            params.put("email", getArguments().getString("email"));
            params.put("contact_no", getArguments().getString("contact_no"));
            params.put("quantity", getArguments().getString("quantity"));
            // The page number goes in the query string and the search fields go as request
            // parameters, using the same keys as the search screen.
            baseActivity.syncManager.sendToServer("api/user/retrieve?page=" + page, params, this);
        }
    }

    private void setAdapter() {
        if (adapter == null) {
            adapter = new MyeTicketsAdapter(baseActivity, myTicketsDatas, this);
            menuItemRV.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clearing before the reload keeps rows from being duplicated each time the screen
        // resumes.
        myTicketsDatas.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();

        // Reloading restarts at page 0, not at the page 1 set in onCreate.
        page = 0;
        // Dropping the adapter makes setAdapter build a new one over the same list once the first
        // response arrives.
        adapter = null;
        singleHit = false;
        getdetails();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObject);

        if (jsonObject.getString("url").equalsIgnoreCase("api/user/retrieve")) {
            if (jsonObject.getInt("status") == 200) {
                // With pageCount 2, page is 1 after the page-0 response, so more may be fetched;
                // after the page-1 response page is 2, so singleHit stays true.
                page++;
                singleHit = false;
                int pageCount = jsonObject.getInt("pageCount");
                if (page >= pageCount)
                    singleHit = true;
                JSONArray jsonArray = jsonObject.getJSONArray("detail");
                for (int i = 0; i < jsonArray.length(); i++) {
                    TransactionDetail myTicketsData = new Gson().fromJson(String.valueOf(jsonArray.getJSONObject(i)), TransactionDetail.class);
                    myTicketsDatas.add(myTicketsData);
                }
                setAdapter();
            } else {
                // Clearing the flag after an error lets getdetails try again; getString throws if
                // the response has no "error" field.
                singleHit = false;
                showToast(jsonObject.getString("error"));
            }
        }
    }

    /**
     * Base for click listeners that hold a SearchView, an EditText and a MenuItem; subclasses
     * supply onClick.
     */
    abstract class ClickListener implements View.OnClickListener {
        SearchView searchView;
        EditText editText;
        MenuItem menuItem;

        ClickListener(EditText editText, SearchView searchView, MenuItem menuItem) {
            this.editText = editText;
            this.searchView = searchView;
            this.menuItem = menuItem;
        }


    }
}
