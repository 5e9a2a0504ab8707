/*
 * Collects name, email, phone and quantity, searches tickets through "api/user/retrieve", and
 * opens TicketsListFragment with the results. A search is sent only when at least one of name,
 * email or phone is non-blank. A successful response is parsed into TransactionDetail objects.
 * These, the entered search fields and the page count go as arguments to the list screen, which
 * replaces this one and is added to the back stack.
 */
package com.wellalio.clientagent.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketSearchFragment extends BaseFragment {
    /**
     * Inflated once and then reused, so the entered text is still there on return from the list
     * screen.
     */
    private View view;
    private EditText nameET, emailET, phoneET, quantityET;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Search Ticket", true, true, true);
        // onCreateView runs again when this fragment comes back from the back stack; reusing the
        // cached view skips rebuilding the fields and registering the listener again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_ticket_search, container, false);
            initUi();
        }
        return view;
    }

    private void initUi() {

        nameET = view.findViewById(R.id.nameET);
        emailET = view.findViewById(R.id.emailET);
        phoneET = view.findViewById(R.id.phoneET);
        quantityET = view.findViewById(R.id.quantityET);
        LinearLayout searchLL = view.findViewById(R.id.searchLL);
        // The fragment itself is the click listener, and onClick picks out the search row by its
        // id.
        searchLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.searchLL) {
            if (validate()) {
                RequestParams params = new RequestParams();
                params.put("name", nameET.getText().toString());
                params.put("email", emailET.getText().toString());
                params.put("contact_no", phoneET.getText().toString());
                // Quantity is sent as typed, even when blank, and validation does not check it.
                params.put("quantity", quantityET.getText().toString());
                baseActivity.syncManager.sendToServer("api/user/retrieve", params, this);
            }
        }
    }


    private boolean validate() {
        // Validation fails only when name, email and phone are all blank after trimming; a
        // quantity alone is not enough.
        if (nameET.getText().toString().trim().isEmpty() && emailET.getText().toString().trim().isEmpty() && phoneET.getText().toString().trim().isEmpty()) {
            baseActivity.showToast(getString(R.string.please_enter_name_or_email_or_phone_to_search_tickets));
            return false;
        }

        return true;
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObject);
        // getString throws JSONException when the response has no "url", and the exception leaves
        // this method through its throws clause.
        if (jsonObject.getString("url").equalsIgnoreCase("api/user/retrieve")) {
            if (jsonObject.optInt("status") == 200) {
                JSONArray jsonArray = jsonObject.getJSONArray("detail");
                ArrayList<TransactionDetail> details = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    TransactionDetail transactionDetail = new Gson().fromJson(String.valueOf(jsonArray.getJSONObject(i)), TransactionDetail.class);
                    details.add(transactionDetail);
                }
                // optInt gives 0 when "pageCount" is missing.
                gotoTicketsListFragment(details, jsonObject.optInt("pageCount"));
            } else if (jsonObject.has("error"))
                baseActivity.showToast(jsonObject.getString("error"));
        }
    }

    private void gotoTicketsListFragment(ArrayList<TransactionDetail> details, int pageCount) {
        Fragment fragment = new TicketsListFragment();
        Bundle bundle = new Bundle();
        // The search fields are copied into the arguments so the list screen can request further
        // pages with the same query.
        bundle.putParcelableArrayList("detail", details);
        bundle.putString("name", nameET.getText().toString());
        bundle.putString("email", emailET.getText().toString());
        bundle.putString("contact_no", phoneET.getText().toString());
        bundle.putString("quantity", quantityET.getText().toString());
        bundle.putInt("pageCount", pageCount);
        fragment.setArguments(bundle);
        // addToBackStack lets the back button return to this search form.
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
    }
}
