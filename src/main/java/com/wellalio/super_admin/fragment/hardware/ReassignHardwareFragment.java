/*
 * Shows one hardware assignment passed in as the "detail" argument and, unless "showDetail" is
 * set, lets the user pick a client agent and reassign the hardware to them. When the view is
 * created it binds the text views, fills them from the assignment and requests the client agent
 * list. The response fills agentList, which the agent picker dialog reads. Choosing an agent
 * stores its id in userID, and the Done menu item sends the reassign request only once userID is
 * non-zero. A successful reassign response navigates back.
 */
package com.wellalio.super_admin.fragment.hardware;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.data.Child;
import com.wellalio.super_admin.data.HardwareListData;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Re-assign hardware Fragment.
 */

public class ReassignHardwareFragment extends BaseFragment{

    /**
     * The view variable
     **/
    private View view;
    /**
     * Assignment being shown; stays null when no arguments are passed, in which case setData
     * leaves the views empty.
     */
    private HardwareListData hardwareListData;
    private TextView idTV,userTV,hardwareTV,typeTV,projectTV,agentTV,stateTV,agentNameTV;
    /**
     * Rebuilt each time the picker opens, kept index-aligned with agentList so one dialog position
     * yields both the name and the id.
     */
    private String agents[];
    private ArrayList<Child> agentList = new ArrayList<>();


    private boolean showDetail;
    /**
     * Zero means no agent chosen yet; onOptionsItemSelected relies on this to block the request.
     */
    private int userID;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            hardwareListData = getArguments().getParcelable("detail");
            showDetail = getArguments().getBoolean("showDetail");
        }


        // In detail mode the options menu is turned off, so the Done action never appears.
        if(showDetail){
            ((BaseActivity) getActivity()).setToolbar("Detail", true, true, true);
            setHasOptionsMenu(false);
        }else {
            ((BaseActivity) getActivity()).setToolbar("Re-Assign Hardware", true, true, true);
            setHasOptionsMenu(true);
        }

        // The inflated view is kept in a field and reused, so coming back to this fragment does
        // not inflate the layout again.
        if (view == null) {
            view = inflater.inflate(R.layout.reassign_project_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        setData();
        // Agent taps do nothing until this request's response fills agentList.
        getUserList();

    }

    private void getUserList(){
        baseActivity.syncManager.sendToServer("api/user/client-agent",null,this);
    }
    private void hitReAssignApi(){
        RequestParams param = new RequestParams();
        param.put("HardwareAssign[client_agent_id]", userID);
        // The assignment id goes in the query string; onSyncSuccess matches the response by its
        // url without that query.
        baseActivity.syncManager.sendToServer("api/hardware-assign/reassign?id="+hardwareListData.id, param, this);
    }

    /**
     * Initialize views
     */
    private void init() {
        idTV = (TextView) view.findViewById(R.id.idTV);
        userTV = (TextView) view.findViewById(R.id.userTV);
        hardwareTV = (TextView) view.findViewById(R.id.hardwareTV);
        typeTV = (TextView) view.findViewById(R.id.typeTV);
        projectTV = (TextView) view.findViewById(R.id.projectTV);
        agentTV  = (TextView) view.findViewById(R.id.agentTV);
        stateTV  = (TextView) view.findViewById(R.id.stateTV);
        agentNameTV  = (TextView) view.findViewById(R.id.agentNameTV);

        LinearLayout reAssignLayout = (LinearLayout) view.findViewById(R.id.reAssignLL);
        LinearLayout clientAgentLayout = (LinearLayout) view.findViewById(R.id.clientAgentLL);

        // Detail mode hides the reassign row and shows the current agent name row; reassign mode
        // sets only the reassign row, leaving the agent name row at its layout default.
        if(showDetail){
            reAssignLayout.setVisibility(View.GONE);
            clientAgentLayout.setVisibility(View.VISIBLE);
        }else {
            reAssignLayout.setVisibility(View.VISIBLE);
        }

        // set listener on views...
        agentTV.setOnClickListener(this);
    }

    /**
     * Helps in onclick Listener
     *
     * @param v : View
     */
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.agentTV:
                // Ignores taps before the agent list arrives or when it came back empty.
                if (agentList.size() > 0) {
                    showAgentListDialog();
                }
                break;


        }
    }

    private void setData(){
        if (hardwareListData != null) {

            idTV.setText(hardwareListData.id+"");
            userTV.setText(hardwareListData.userName);
            hardwareTV.setText(hardwareListData.hardware.title);
            typeTV.setText(baseActivity.getType(hardwareListData.typeId));

            // stateId is boxed and may be null; checking null before comparing avoids an unboxing
            // exception, and anything other than 1, including null, shows inactive.
            if(hardwareListData.stateId!=null && hardwareListData.stateId == 1){
                stateTV.setText(getString(R.string.active));
            }else {
                stateTV.setText(getString(R.string.inactive));
            }
            projectTV.setText(hardwareListData.project.title);
            agentNameTV.setText(hardwareListData.clientAgentName);

        }
    }
    private void showAgentListDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle("Select Hardware");
        agents = new String[agentList.size()];
        for (int i=0;i<agentList.size();i++) {
            agents[i] =  agentList.get(i).name;
        }
        builder.setItems(agents, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the position in agents, mirroring agentList, so tapping the third name
                // stores agentList.get(2).id.
                userID = agentList.get(which).id;
                agentTV.setText(agents[which]);

            }
        });
        builder.show();
    }

    public void onSyncSuccess(String controller, String action, boolean status, final JSONObject response) {
        try {
            // Both requests report here, so responses are told apart by their url field.
            if (response.getString("url").equalsIgnoreCase("api/user/client-agent")) {
                // Cleared before the status check, so a failed load leaves the list empty and the
                // picker inert.
                agentList.clear();
                if (response.getInt("status") == 200) {
                    JSONArray jsonArray = response.getJSONArray("detail");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        agentList.add(new Gson().fromJson(jsonArray.getJSONObject(j).toString(), Child.class));
                    }
                } else {
                    showToast(response.optString("error"));
                }
            }else if (response.getString("url").equalsIgnoreCase("api/hardware-assign/reassign")) {
                if (response.getInt("status") == 200) {
                    showToast("Successfully Re-assigned ");
                    baseActivity.onBackPressed();
                } else {
                    showToast(response.optString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            // userID stays 0 until an agent is picked in the dialog.
            if (userID==0) {
                showToast("Please select client agent");
            } else{
                hitReAssignApi();
            }
        }
        // Returns true for every menu item, not only Done.
        return true;
    }

}
