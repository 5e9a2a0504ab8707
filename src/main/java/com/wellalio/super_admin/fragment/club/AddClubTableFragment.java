/*
 * Form for creating or editing one club table. Any arguments bundle switches it to edit mode, with
 * the table read from "detail". It fetches the club list page by page into a shared list, one
 * request at a time, so a picker dialog can offer clubs. Picking a club stores its id and shows or
 * hides the price field by the club's isFree. The done menu item runs validate and then
 * hitClubTableApi, which posts to the add or update endpoint. onSyncSuccess tells replies apart by
 * the body's "url" field and navigates back after a status 200 save.
 */
package com.wellalio.super_admin.fragment.club;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.EventsData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.SingleChoiceEventAdapter;
import com.wellalio.super_admin.data.ClubData;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddClubTableFragment extends BaseFragment
{
    private View view;

    /**
     * Form inputs; hitClubTableApi sends their current text as the ClubTable[...] request
     * parameters.
     */
    private EditText priceET, tableTypeET, capacityET, totalTableET, availTableET;

    private TextView clubTV, priceTV;

    /**
     * Set only from the arguments; every read of clubData is guarded by isUpdate, so it is
     * required exactly when isUpdate is true.
     */
    private ClubData clubData;
    private boolean isUpdate;
    private Spinner stateSP;
    /**
     * Request guard: true while a club page is in flight or once the last page has arrived, and
     * getClubList does nothing while it is set.
     */
    private boolean singleHit;
    /**
     * Zero-based index of the next club page to request; it grows by one on each successful reply.
     */
    private int currentPage = 0;
    private SingleChoiceEventAdapter eventAdapter;
    /**
     * Non-null only after the picker has been opened once; onSyncSuccess uses this to decide
     * whether to refresh the dialog's list.
     */
    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    /**
     * Clubs gathered from every page loaded so far; the picker's adapter shares this list, so
     * appended pages show up after a refresh.
     */
    ArrayList<EventsData> clubDataArrayList = new ArrayList<>();

    /**
     * Club id sent as ClubTable[club_id]; set by a dialog pick or, in edit mode, from
     * clubData.clubId.
     */
    private int clubID;
    /** The picked club's isFree. A free club's table is sent, and validated, without a price. */
    private int isFree;

    /**
     * This Method gets called from the system
     * to get the inflated view.
     *
     * @param inflater  A instance of type LayoutInflater, which is used
     *                  to inflate the layout by using it in
     *                  onCreateView()
     * @param container This is a instance of ViewGroup in onCreateView
     * @param b The state called between the life of a fragment
     *
     * @return a View
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle b)
    {
        ((BaseActivity) getActivity()).setToolbar("Club Table", true, true, true);
        setHasOptionsMenu(true);

        // The view is inflated once and kept, so the field references gathered in init stay tied
        // to the same widgets.
        if (view == null)
        {
            view = inflater.inflate(R.layout.add_club_table_fragment, container, false);
        }
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any arguments bundle turns on edit mode; "detail" must then hold the table being edited,
        // or later reads of clubData fail.
        if (getArguments() != null) {
            clubData = getArguments().getParcelable("detail");
            isUpdate = true;
        }

        // Runs after clubData and isUpdate are set, because the club list request it starts leads
        // to replies that read both.
        init();
    }

    private void init()
    {
        clubTV = (TextView) view.findViewById(R.id.clubTV);
        priceET = (EditText) view.findViewById(R.id.priceET);
        priceTV = (TextView) view.findViewById(R.id.priceTV);
        tableTypeET = (EditText) view.findViewById(R.id.tableTypeET);
        availTableET = (EditText) view.findViewById(R.id.availTableET);
        capacityET = (EditText) view.findViewById(R.id.capacityET);
        totalTableET = (EditText) view.findViewById(R.id.totalTableET);

        stateSP = (Spinner) view.findViewById(R.id.stateSP);
        // The selected spinner position itself is sent as state_id, and setData selects by
        // clubData.stateId, so each position stands for the state id of the same number.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(baseActivity,
                R.array.event_state, android.R.layout.simple_spinner_item);
        stateSP.setAdapter(adapter);

        clubTV.setOnClickListener(this);

        // Resets paging so loading starts again from page 0 with the guard released.
        clubDataArrayList.clear();
        currentPage = 0;
        singleHit = false;
        getClubList();
    }

    /**
     * Asks for page currentPage with no parameters; the reply arrives in onSyncSuccess, which
     * moves the page on and releases the guard.
     */
    public void getClubList()
    {
        if (!singleHit)
        {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/club/index?page="
                            + currentPage, null, this);
        }
    }

    /**
     * Opens the club selection dialog when the club field is clicked.
     *
     * @param view Instance of View class from OnClick method
     */
    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.clubTV:
                // Before any club has loaded, clicks on the club field do nothing.
                if (clubDataArrayList.size() > 0)
                    showClubDialog();
        }
    }

    private void hitClubTableApi()
    {
        RequestParams params = new RequestParams();
        params.put("ClubTable[club_id]", clubID);
        params.put("ClubTable[capacity]", capacityET.getText());
        params.put("ClubTable[no_of_tables]", totalTableET.getText());
        params.put("ClubTable[table_type]", tableTypeET.getText());
        // Price is sent only for non-free clubs (isFree 0); for a free club the key is left out
        // entirely.
        if (isFree == 0)
            params.put("ClubTable[price]", priceET.getText());
        params.put("ClubTable[available_tables]", availTableET.getText());
        params.put("ClubTable[state_id]", stateSP.getSelectedItemPosition());
        // The update URL carries the table's own id (clubData.id), while the club it belongs to
        // goes in ClubTable[club_id].
        if (isUpdate)
            baseActivity.syncManager.sendToServer("api/club-table/update?id="
                    + clubData.id, params, this);
        else
        baseActivity.syncManager.sendToServer("api/club-table/add", params, this);
    }

    private void showClubDialog()
    {
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle("Select Club");

        View dialogView = LayoutInflater.from(baseActivity).inflate(R.layout.simple_list_layout,
                null);
        builder.setView(dialogView);

        ListView dialogLV = (ListView) dialogView.findViewById(R.id.dialogLV);
        // Built over the shared list, so pages appended later appear once onSyncSuccess calls
        // notifyDataSetChanged.
        eventAdapter = new SingleChoiceEventAdapter(baseActivity, clubDataArrayList, this);
        dialogLV.setAdapter(eventAdapter);

        dialogLV.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                EventsData data = clubDataArrayList.get(position);
                showPrice(data.isFree);

                clubTV.setText(data.title);
                clubID = data.id;
                // dialog is assigned below before show, so it is set by the time any item can be
                // tapped.
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * Only a value of 1 hides the price row; any other value shows it. For example, free = 1 hides
     * both views, and the price is then neither validated nor sent. Storing isFree makes validate
     * and hitClubTableApi follow the same choice.
     */
    private void showPrice(int free) {
        isFree = free;
        priceET.setVisibility(isFree == 1 ? View.GONE : View.VISIBLE);
        priceTV.setVisibility(isFree == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * This method is called when a request is completed successfully
     * Response has been retrieved by the library.
     */
    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response)
            throws JSONException {
        super.onSyncSuccess(controller, action, status, response);

        try {
            // Responses are routed by the "url" field in the body, not by the callback's arguments.
            if (response.optString("url").equalsIgnoreCase("api/club/index")) {
                // The guard is released on every club list reply, including failures, so the next
                // getClubList call can retry.
                singleHit = false;
                if (response.optInt("status") == 200) {
                    currentPage += 1;

                    // With pageCount 3, replies for pages 0, 1 and 2 bring currentPage to 3; since
                    // 3 >= 3 the guard stays set and no further pages are requested.
                    int pageCount = response.getInt("pageCount");
                    if (currentPage >= pageCount)
                        singleHit = true;

                    JSONArray mainSingleEvents = response.getJSONArray("detail");

                    for (int i = 0; i < mainSingleEvents.length(); i++) {
                        JSONObject mainSecondEventJSON = mainSingleEvents.getJSONObject(i);
                        EventsData data = new Gson().fromJson(mainSecondEventJSON.toString(), EventsData.class);
                        clubDataArrayList.add(data);

                        // In edit mode, the club whose id matches the edited table's clubId is
                        // shown as the current choice.
                        if (isUpdate&& clubData.clubId.equals(data.id)) {
                            clubID = data.id;
                            clubTV.setText(data.title);
                        }
                    }

                    // Refreshes the list only if the picker has been built; otherwise the dialog
                    // reads the whole list when it is first opened.
                    if (builder != null) {
                        if (eventAdapter != null)
                            eventAdapter.notifyDataSetChanged();
                    }

                } else {
                    baseActivity.showToast(response.getString("error"));
                }

                // In edit mode this runs after every club list reply, successful or not. It
                // reloads the club, the price visibility and all form fields from clubData.
                if (isUpdate) {
                    clubID = clubData.clubId;
                    clubTV.setText(clubData.club.title);
                    showPrice(clubData.club.isFree);
                    setData();
                }

            } else if (response.optString("url")
                    .equalsIgnoreCase("api/club-table/add")) {
                if (response.optInt("status") == 200) {
                    // Leaves the form on success; any other status shows the server's "error" text
                    // and keeps the form open.
                    baseActivity.onBackPressed();
                    showToast(getString(R.string.successfully_added));
                } else {
                    baseActivity.showToast(response.getString("error"));
                }
            } else if (response.optString("url")
                    .equalsIgnoreCase("api/club-table/update")) {
                if (response.optInt("status") == 200) {
                    baseActivity.onBackPressed();
                    showToast(getString(R.string.successfully_updated));
                } else {
                    baseActivity.showToast(response.getString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData() {
        // Price and capacity are set as text directly, while the table counts are turned into
        // strings; the spinner is set by stateId as a position.
        priceET.setText(clubData.price);
        tableTypeET.setText(clubData.tableType);
        availTableET.setText(clubData.availableTables + "");
        capacityET.setText(clubData.capacity);
        totalTableET.setText(clubData.noOfTables + "");
        stateSP.setSelection(clubData.stateId);
    }

    /**
     * This Method helps to validate the fields.
     * <br>
     *
     * @return Returns whether validation is successful or not.
     */
    private boolean validate()
    {
        // Checks run in this order, and only the first failing one shows its toast, after which
        // validate returns false. The two price checks apply only when isFree is 0 and share one
        // message. The last check compares whole numbers: available 5 with total 3 fails, while 3
        // with 3 passes.
        if (clubTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_select_club));
        }
        else if (capacityET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_club_capacity));
        }
        else if (tableTypeET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_table_type));
        }
        else if (isFree == 0 && priceET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_price));
        }
        else if (isFree == 0 && !baseActivity.isValidPrice(priceET.getText().toString())) {
            showToast(getString(R.string.please_enter_price));
        }
        else if (totalTableET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_total_table));
        }
        else if (availTableET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_available_table));
        }
        else if (Integer.parseInt(availTableET.getText().toString()) > Integer.parseInt(totalTableET.getText().toString())) {
            showToast(getString(R.string.available_table_cannot_be_greater));
        }
        else {
            return true;
        }
        return false;
    }


    /**
     * This Method id used to determine which case a user pressed
     *
     * @param item An Instance of MenuItem class
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.done:
                // The save request is sent only after every check in validate passes.
                if (validate()) {
                    hitClubTableApi();
                }
                break;
        }
        return true;
    }

    /**
     * This Method helps to create a Menu option in the
     * top right corner on the menu
     *
     * @param menu     An Instance of Menu class in which menu item is added
     * @param inflater An Instance of MenuInflater class which inflates the
     *                 the view onto the menu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clears items left by other fragments so only the done action shows.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }
}
