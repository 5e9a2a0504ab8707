/*
 * Lists the ticket groups of one event, passed as the "details" argument, and turns a chosen group
 * and quantity into an order. After the view is created it requests the event's groups.
 * onSyncSuccess shows them with TicketManualGroupAdapter when typeId is 0, or with
 * TicketGroupAdapter when it is 1; both adapters are given this fragment. buyManualGroupTicket and
 * createClient send orders, and showCreateGuestDialog first registers a guest. The guest reply
 * then places the order with the new guest id, using ticketGroupData, ticketCount and eventType
 * saved at submit time. Order replies open EventTicketOrderFragment with the order and guestEmail.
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
import com.wellalio.customer.adapter.TicketGroupAdapter;
import com.wellalio.customer.adapter.TicketManualGroupAdapter;
import com.wellalio.customer.data.EventsData;
import com.wellalio.customer.data.TicketGroupData;
import com.wellalio.customer.data.TicketGroupOrderData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.data.EventGroupData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketGroupFragment extends BaseFragment {
    /**
     * Order handed to the next screen. It is built locally by createClient and later given its id,
     * or replaced whole by the server's detail for a manual order.
     */
    private TicketGroupOrderData ticketGroupOrderData;
    private RecyclerView ticketGroupRV;
    private EventsData eventsData;
    private String titleText;
    private ArrayList<TicketGroupData> ticketGroupDatas = new ArrayList<>();
    private ArrayList<EventGroupData> eventGroupDatas = new ArrayList<>();
    /**
     * Group chosen in the guest dialog, kept until the guest-user reply arrives and the order can
     * be placed.
     */
    private TicketGroupData ticketGroupData;
    /**
     * Quantity saved at dialog submit, read when the guest-user reply arrives.
     */
    private String ticketCount;
    /**
     * Type saved at dialog submit. 0 routes the later order to buyManualGroupTicket; any other
     * value routes it to createClient.
     */
    private int eventType;
    /**
     * Stays empty unless a guest was created. It is passed to the order screen either way.
     */
    private String guestEmail = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // eventsData is set only when "details" is present, and onViewCreated and every order
        // method read its fields.
        if (getArguments() != null && getArguments().containsKey("details")) {
            eventsData = getArguments().getParcelable("details");
            if (getArguments().containsKey("title")) {
                titleText = getArguments().getString("title");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(titleText, true, true, true);
        return inflater.inflate(R.layout.recycler_view, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
        // No parameters; the event id alone, in the URL, selects the groups.
        baseActivity.syncManager.sendToServer("api/event/group?event_id=" + eventsData.id, null, this);
    }

    private void initUI(View view) {
        ticketGroupRV = (RecyclerView) view.findViewById(R.id.menuItemRV);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(baseActivity);
        ticketGroupRV.setLayoutManager(mLayoutManager);
        ticketGroupRV.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Posts a manual order for group id with the given quantity. Price is sent only when the event
     * is not free (isFree 0). A guestID of 0 means no guest, so EventOrder[created_by_id] is left
     * out. The reply replaces ticketGroupOrderData and opens the order screen.
     */
    public void buyManualGroupTicket(int id, String count, String price, int guestID) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("group_id", id);
        if (eventsData.isFree == 0) {
            requestParams.put("price", price);
        }
        requestParams.put("quantity", count);
        requestParams.put("event_id", eventsData.id);
        if (guestID != 0)
            requestParams.put("EventOrder[created_by_id]", guestID);
        baseActivity.syncManager.sendToServer("api/event/manual-order", requestParams, this);

    }

    /**
     * Builds the order locally, with total = retailPrice × count: 12.5 with count "3" gives
     * "37.5". count must parse as an int or parseInt throws. The server records the order (group,
     * quantity, event, guest) and its reply gives this local order its id, then opens it.
     */
    public void createClient(TicketGroupData groupData, String count, int guestID) {
        ticketGroupOrderData = new TicketGroupOrderData();
        ticketGroupOrderData.event = eventsData;
        ticketGroupOrderData.row = groupData.row;
        ticketGroupOrderData.ticketGroupId = groupData.id.toString();
        ticketGroupOrderData.section = groupData.section;
        ticketGroupOrderData.subTotal = groupData.retailPrice.toString();
        // Throws NumberFormatException before any request is sent if count is not a whole number.
        double totalPrice = groupData.retailPrice * Integer.parseInt(count);
        ticketGroupOrderData.total = "" + totalPrice;
        ticketGroupOrderData.quantity = count;
        ticketGroupOrderData.signature = groupData.signature;
        ticketGroupOrderData.guestID = guestID;
        RequestParams requestParams = new RequestParams();
        requestParams.put("group_id", groupData.id);
        requestParams.put("quantity", count);
        requestParams.put("event_id", eventsData.id);
        if (guestID != 0)
            requestParams.put("EventOrder[created_by_id]", guestID);
        baseActivity.syncManager.sendToServer("api/event/create-client", requestParams, this);
    }

    /**
     * Builds a guest-details dialog. The close icon and submit button find the dialog through
     * their view tags, so the listeners need no outer reference to it.
     */
    public void showCreateGuestDialog(final TicketGroupData ticketGroupData, final String count, final int type) {
        Dialog dialog = new Dialog(baseActivity);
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
        Button submitBtn = (Button) dialog.findViewById(R.id.submitBT);
        ImageView close = (ImageView) dialog.findViewById(R.id.crossIV);
        close.setTag(dialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dialog) v.getTag()).dismiss();
            }
        });
        submitBtn.setTag(dialog);
        submitBtn.setOnClickListener(new ClickListener(nameET, emailET, contactET, addressET,
                cityET, stateET, zipET, countryET, ticketGroupData, count, type) {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failure is shown: name, email present,
                // email format, then contact number. Address, city, state, zip and country may be
                // empty.
                if (nameET.getText().toString().trim().isEmpty()) {
                    showToastMessage(getString(R.string.please_enter_name));
                } else if (emailET.getText().toString().trim().isEmpty()) {
                    showToastMessage(getString(R.string.please_enter_email));
                } else if (!baseActivity.isValidMail(emailET.getText().toString())) {
                    showToastMessage(getString(R.string.plz_enter_valid_email));
                } else if (contactET.getText().toString().trim().isEmpty()) {
                    showToastMessage(getString(R.string.please_enter_number));
                } else {
                    // Saved on the fragment because the order can only be placed when the
                    // guest-user reply comes back later.
                    TicketGroupFragment.this.ticketGroupData = groupData;
                    ticketCount = count;
                    eventType = type;
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("GuestUser[full_name]", nameET.getText().toString().trim());
                    requestParams.put("GuestUser[email]", emailET.getText().toString().trim());
                    requestParams.put("GuestUser[contact_no]", contactET.getText().toString().trim());
                    requestParams.put("GuestUser[address]", addressET.getText().toString().trim());
                    requestParams.put("GuestUser[city]", cityET.getText().toString().trim());
                    requestParams.put("GuestUser[state]", stateET.getText().toString().trim());
                    requestParams.put("GuestUser[zipcode]", zipET.getText().toString().trim());
                    requestParams.put("GuestUser[country] ", countryET.getText().toString().trim());
                    // The dialog closes as soon as the request is sent, before the server answers.
                    baseActivity.syncManager.sendToServer("api/guest-user/add", requestParams, TicketGroupFragment.this);
                    ((Dialog) v.getTag()).dismiss();
                }
            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        // Each reply is matched by its "url" field. A missing "url" or "status" raises
        // JSONException, caught below, so nothing happens on screen.
        super.onSyncSuccess(controller, action, status, jsonObject);
        try {
            if (jsonObject.getString("url").equalsIgnoreCase("api/event/group")) {
                // Both lists are cleared first. A typeId other than 0 or 1 leaves the RecyclerView
                // without a new adapter.
                ticketGroupDatas.clear();
                eventGroupDatas.clear();
                if (jsonObject.getInt("status") == 200) {
                    Gson gson = new Gson();
                    if (eventsData.typeId == 0) {
                        // For typeId 0, "detail" is a plain array of EventGroupData. For typeId 1,
                        // it is an object whose "ticket_groups" array holds TicketGroupData.
                        eventGroupDatas = gson.fromJson(String.valueOf(jsonObject.getJSONArray("detail")), new TypeToken<ArrayList<EventGroupData>>() {
                        }.getType());
                        ticketGroupRV.setAdapter(new TicketManualGroupAdapter(baseActivity, eventGroupDatas, eventsData.currency, eventsData.isFree, this));

                    } else if (eventsData.typeId == 1) {
                        ticketGroupDatas = gson.fromJson(String.valueOf(jsonObject.getJSONObject("detail").getJSONArray("ticket_groups")), new TypeToken<ArrayList<TicketGroupData>>() {
                        }.getType());
                        ticketGroupRV.setAdapter(new TicketGroupAdapter(baseActivity, ticketGroupDatas, eventsData.currency, this));

                    }
                } else {
                    showToast(jsonObject.optString("error"));
                }
            } else if (jsonObject.getString("url").equalsIgnoreCase("api/event/create-order")
                    || jsonObject.getString("url").equalsIgnoreCase("api/event/manual-order")) {
                if (jsonObject.getInt("status") == 200) {
                    Gson gson = new Gson();
                    // For create-order and manual-order replies, the server's order detail becomes
                    // the order shown next.
                    ticketGroupOrderData = gson.fromJson(String.valueOf(jsonObject.getJSONObject("detail")), TicketGroupOrderData.class);
                    gotoTicketOderFragment();
                } else {
                    showToast(jsonObject.optString("error"));
                }
            } else if (jsonObject.getString("url").equalsIgnoreCase("api/event/create-client")) {
                if (jsonObject.getInt("status") == 200) {
                    // The create-client reply keeps the order built locally in createClient and
                    // only adds the id from "detail".
                    ticketGroupOrderData.id = jsonObject.getJSONObject("detail").getInt("id");
                    gotoTicketOderFragment();
                } else {
                    showToast(jsonObject.optString("error"));
                }
            } else if (jsonObject.getString("url").equalsIgnoreCase("api/guest-user/add")) {
                if (jsonObject.getInt("status") == 200) {
                    JSONObject jsonObjectResponse = jsonObject.getJSONObject("detail");
                    guestEmail = jsonObjectResponse.optString("email");
                    // Manual events (type 0) pass retailPrice as a string price. Other types go
                    // through createClient. optInt returns 0 when the reply has no id, and that 0
                    // then leaves created_by_id out of the order.
                    if (eventType == 0) {
                        buyManualGroupTicket(ticketGroupData.id, ticketCount, "" + ticketGroupData.retailPrice, jsonObjectResponse.optInt("id"));
                    } else {
                        createClient(ticketGroupData, ticketCount, jsonObjectResponse.optInt("id"));
                    }
                } else {
                    showToast(jsonObject.optString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the main container with the order screen and adds the step to the back stack, so
     * Back returns to this group list.
     */
    private void gotoTicketOderFragment() {
        EventTicketOrderFragment eventTicketOrderFragment = new EventTicketOrderFragment();
        Bundle detailsBundle = new Bundle();
        detailsBundle.putParcelable("detail", ticketGroupOrderData);
        detailsBundle.putString("guestEmail", guestEmail);
        eventTicketOrderFragment.setArguments(detailsBundle);
        baseActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.containermain, eventTicketOrderFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Carries the dialog's fields plus the chosen group, count and type into the submit button's
     * onClick. Their defaults of "" and 0 are always overwritten by the constructor.
     */
    abstract class ClickListener implements View.OnClickListener {
        EditText nameET;
        EditText emailET;
        EditText contactET;
        EditText addressET;
        EditText cityET;
        EditText stateET;
        EditText zipET;
        EditText countryET;
        TicketGroupData groupData;
        String count = "";
        int type = 0;

        ClickListener(EditText nameET, EditText emailET, EditText contactET, EditText addressET, EditText cityET,
                      EditText stateET, EditText zipET, EditText countryET, TicketGroupData data, String count, int type) {
            this.nameET = nameET;
            this.emailET = emailET;
            this.contactET = contactET;
            this.addressET = addressET;
            this.cityET = cityET;
            this.stateET = stateET;
            this.zipET = zipET;
            this.countryET = countryET;
            this.groupData = data;
            this.count = count;
            this.type = type;
        }
    }
}
