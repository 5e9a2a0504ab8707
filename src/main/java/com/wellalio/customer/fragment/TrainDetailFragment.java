/*
 * Shows a list of train results passed in through the fragment arguments, fetches more result
 * pages on demand and collects guest details before moving on to the passenger form. The list from
 * the arguments is handed to TrainDetailAdapter, and later pages from the search endpoint are
 * appended to that same list. Network replies come back through onSyncSuccess, which tells search
 * replies and guest-user replies apart by their url field and updates page and singleHit for
 * paging. A guest booking stores the tapped row in selectedTrainData when the form is submitted.
 * The guest-user reply then opens PassengerDetailFragment with that row, the new guest id and the
 * guest's email.
 */
package com.wellalio.customer.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.adapter.TrainDetailAdapter;
import com.wellalio.customer.data.TrainData;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainDetailFragment extends BaseFragment {

    private RecyclerView train_recyclerView;
    private TrainDetailAdapter adapter;
    private ArrayList<TrainData> trainData;
    private LinearLayoutManager mLayoutManager;
    private TrainData data;
    /**
     * The next result page to request. It starts at 1 in onCreate and goes up by one after each
     * successful search reply.
     */
    private int page;

    /**
     * While true, further search requests are blocked. It is set before each request goes out and
     * cleared when the server reports more pages than the current page counter or a request fails.
     */
    private boolean singleHit = true;
    /**
     * The row whose guest form was submitted last. It is read when the guest-user reply arrives,
     * so a second submit made before that reply replaces it.
     */
    private TrainData selectedTrainData;
    /**
     * The email from the last successful guest-user reply, forwarded to the passenger form. It
     * stays empty until such a reply arrives.
     */
    private String guestEmail = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            trainData = getArguments().getParcelableArrayList("detail");
            // The loop leaves data pointing at the last row of the list, or leaves it unchanged
            // when the list is empty.
            for (int i = 0; i < trainData.size(); i++) {
                data = trainData.get(i);
            }
        }
        page = 1;
        // Paging opens only when the arguments report more than one page. With pageCount 3,
        // singleHit becomes false; with 1, or with a missing key that reads as 0, it stays true
        // and searchTrainApi sends nothing.
        if (getArguments().getInt("pageCount") > page) {
            singleHit = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.train_list), true, true, true);
        return inflater.inflate(R.layout.fragment_bus_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        train_recyclerView = (RecyclerView) view.findViewById(R.id.bus_recyclerView);
        mLayoutManager = new LinearLayoutManager(baseActivity);
        train_recyclerView.setLayoutManager(mLayoutManager);
        train_recyclerView.setItemAnimator(new DefaultItemAnimator());
        setAdapter();
    }

    private void setAdapter() {
        // The adapter gets the same list object that later search replies append to, which is why
        // notifyDataSetChanged is enough to show new pages.
        adapter = new TrainDetailAdapter(baseActivity, trainData, this);
        train_recyclerView.setAdapter(adapter);
    }


    /*Hit Train Search API*/
    public void searchTrainApi() {
        // Trace with pageCount 3: the first call sends page=1 and closes the gate. Its reply moves
        // page to 2 and, since 3 > 2, reopens the gate. The next call sends page=2, its reply
        // moves page to 3, and the gate stays closed.
        if (!singleHit) {
            singleHit = true;
            RequestParams requestParams = new RequestParams();
            requestParams.put("Train[origin]", getArguments().getString("origin"));
            requestParams.put("Train[destination]", getArguments().getString("destination"));
            requestParams.put("Train[departure_time]", getArguments().getString("departDate"));
            // Passenger counts come from the activity's stored preferences, not from the fragment
            // arguments.
            requestParams.put("Train[adult_no]", baseActivity.getAdultValueFromPrefStore());
            requestParams.put("Train[children_no] ", baseActivity.getChildValueFromPrefStore());
            requestParams.put("Train[infaints] ", baseActivity.getInfaintValueFromPrefStore());
            baseActivity.syncManager.sendToServer("api/train/search?page=" + page, requestParams, this);
        }
    }

	/*Show Guest Detail Dialog*/

    public void showCreateGuestDialog(TrainData trainData) {

        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_guest_user_detail_form_layout);
        EditText nameET = (EditText) dialog.findViewById(R.id.nameET);
        EditText emailET = (EditText) dialog.findViewById(R.id.emailET);
        EditText contactET = (EditText) dialog.findViewById(R.id.contactET);
        EditText addressET = (EditText) dialog.findViewById(R.id.addressET);
        EditText cityET = (EditText) dialog.findViewById(R.id.cityET);
        EditText stateET = (EditText) dialog.findViewById(R.id.stateET);
        EditText zipET = (EditText) dialog.findViewById(R.id.zipET);
        EditText countryET = (EditText) dialog.findViewById(R.id.countryET);

        Button submitBT = (Button) dialog.findViewById(R.id.submitBT);

        ImageView cross = (ImageView) dialog.findViewById(R.id.crossIV);
        // The dialog travels as the view's tag, so the listener can dismiss it through the clicked
        // view.
        cross.setTag(dialog);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dialog) v.getTag()).dismiss();
            }
        });

        submitBT.setTag(dialog);
        submitBT.setOnClickListener(new ClickListener(nameET, emailET, contactET, addressET, cityET, stateET, zipET, countryET, trainData) {
            @Override
            public void onClick(View v) {
                // Checks run in order (name, email, valid email, contact) and stop at the first
                // failure, each with its own toast. Address, city, state, zip and country are sent
                // even when blank.
                if (nameET.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.please_enter_name));
                } else if (emailET.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.please_enter_email));
                } else if (!baseActivity.isValidMail(emailET.getText().toString())) {
                    showToast(getString(R.string.plz_enter_valid_email));
                } else if (contactET.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.please_enter_number));
                } else {
                    RequestParams requestParams = new RequestParams();
                    // Inside this subclass, trainData resolves to the inherited ClickListener
                    // field, which holds the tapped row, not to the fragment's list field. It is
                    // saved here so the guest-user reply can pass it on.
                    selectedTrainData = trainData;
                    requestParams.put("GuestUser[full_name]", nameET.getText().toString().trim());
                    requestParams.put("GuestUser[email]", emailET.getText().toString().trim());
                    requestParams.put("GuestUser[contact_no]", contactET.getText().toString().trim());
                    requestParams.put("GuestUser[address]", addressET.getText().toString().trim());
                    requestParams.put("GuestUser[city]", cityET.getText().toString().trim());
                    requestParams.put("GuestUser[state]", stateET.getText().toString().trim());
                    requestParams.put("GuestUser[zipcode]", zipET.getText().toString().trim());
                    requestParams.put("GuestUser[country] ", countryET.getText().toString().trim());
                    baseActivity.syncManager.sendToServer("api/guest-user/add", requestParams, TrainDetailFragment.this);
                    ((Dialog) v.getTag()).dismiss();
                }
            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    /**
     * Carries the form fields and the tapped row into the submit listener. In the anonymous
     * subclass, these inherited fields shadow the enclosing method's locals and the fragment's
     * fields of the same names.
     */
    abstract class ClickListener implements View.OnClickListener {
        EditText nameET, emailET, contactET, addressET, cityET, stateET, zipET, countryET;
        TrainData trainData;

        ClickListener(EditText nameET, EditText emailET, EditText contactET, EditText addressET, EditText cityET, EditText stateET, EditText zipET, EditText countryET, TrainData trainData) {
            this.nameET = nameET;
            this.emailET = emailET;
            this.contactET = contactET;
            this.addressET = addressET;
            this.cityET = cityET;
            this.stateET = stateET;
            this.zipET = zipET;
            this.countryET = countryET;
            this.trainData = trainData;
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObject);
        // Responses are routed by the url field in the response body, not by the callback's arguments.
        if (jsonObject.getString("url").equalsIgnoreCase("api/guest-user/add")) {
            // On success, the new guest's id becomes createById for the passenger form. A failed
            // reply without an error field throws JSONException from the else branch, which has no
            // catch here.
            if (jsonObject.getInt("status") == 200) {
                JSONObject detailObj = jsonObject.getJSONObject("detail");
                guestEmail = detailObj.optString("email");
                gotoPassengerDetailFragment(selectedTrainData, detailObj.optInt("id"));
            } else {
                baseActivity.showToast(jsonObject.getString("error"));
            }
        } else if (jsonObject.getString("url").equalsIgnoreCase("api/train/search")) {
            if (jsonObject.getInt("status") == 200) {
                page++;
                singleHit = true;
                // optInt yields 0 when pageCount is absent, which leaves the gate closed after
                // this page.
                if (jsonObject.optInt("pageCount") > page) {
                    singleHit = false;
                }
                JSONArray jsonArray = jsonObject.getJSONArray("detail");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    TrainData data = new TrainData();
                    // Gson maps each array element onto a fresh TrainData by field name. The
                    // TrainData built on the line above is replaced and never used.
                    data = new Gson().fromJson(jsonObj.toString(), TrainData.class);
                    trainData.add(data);
                }
                // The existing adapter is told the accumulated list changed, so earlier pages stay
                // visible alongside the new rows.
                adapter.notifyDataSetChanged();
            } else {
                // A failed search reopens the gate so the same page can be requested again, since
                // page was not advanced.
                singleHit = false;
                try {
                    showToast(jsonObject.getString("error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }



    /*Goto Passenger Detail Fragment*/
    public void gotoPassengerDetailFragment(TrainData trainData, int id) {
        PassengerDetailFragment fragment = new PassengerDetailFragment();
        Bundle bundle = new Bundle();
        // The row travels as a Parcelable inside the Bundle, so TrainData has to remain Parcelable
        // for this hand-off to work.
        bundle.putParcelable("details", trainData);
        bundle.putInt("createById", id);
        bundle.putString("guestEmail", guestEmail);
        fragment.setArguments(bundle);
        // Added to the back stack, so Back from the passenger form returns to this list.
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();

    }



}
