/*
 * Shows one user's details and the projects assigned to them. Once the view exists it requests
 * api/user/project-view for the user id taken from the arguments. onSyncSuccess parses the
 * response's "detail" object into the header text views and its "project_assigned_details" array
 * into a list. That list lives in projectDatas, which the adapter receives once and is then only
 * notified about, so the list is always changed in place.
 */
package com.wellalio.super_admin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.ProjectAssignDetailAdapter;
import com.wellalio.super_admin.data.AssignProjectData;
import com.wellalio.super_admin.data.ProjectAssignedDetails;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignProjectDetailFragment extends BaseFragment {
    /**
     * Kept across onCreateView calls so the layout is inflated only once per fragment instance.
     * init looks up views on this field, not on the onViewCreated parameter.
     */
    private View view;
    private RecyclerView projectRV;
    private ProjectAssignDetailAdapter projectAssignDetailAdapter;
    private TextView idTV, userTV, statusTV, typeTV, roleTV, createDateTV;
    private int id;
    /**
     * The same list object is shared with the adapter, so it is cleared and refilled rather than
     * replaced.
     */
    private ArrayList<AssignProjectData> projectDatas = new ArrayList<>();
    private ProjectAssignedDetails assignedDetails;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Detail", true, true,
                true);
        setHasOptionsMenu(false);
        if (view == null) {
            view = inflater.inflate(R.layout.assign_project_detail, container, false);
        }
        if (getArguments() != null) {
            // Without arguments, id stays 0 and the request is sent with id=0.
            id = getArguments().getInt("userID");
        }
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        // init binds projectRV before the request, because the response path calls setAdapter on
        // it.
        getDetail();
    }

    private void getDetail() {
        baseActivity.syncManager.sendToServer("api/user/project-view?id=" + id, null, this);
    }

    private void init() {
        idTV = view.findViewById(R.id.idTV);
        userTV = view.findViewById(R.id.userTV);
        statusTV = view.findViewById(R.id.statusTV);
        typeTV = view.findViewById(R.id.typeTV);
        roleTV = view.findViewById(R.id.roleTV);
        createDateTV = view.findViewById(R.id.createDateTV);
        projectRV = view.findViewById(R.id.projectRV);
        // The default LinearLayoutManager gives a vertical list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity);
        projectRV.setLayoutManager(linearLayoutManager);
        projectRV.setItemAnimator(new DefaultItemAnimator());
    }

    private void setData() {
        // If parsing left no details, the header fields keep their layout text.
        if (assignedDetails != null) {
            // Concatenating with an empty string makes text, so setText does not take the value as
            // a string resource id.
            idTV.setText(assignedDetails.id + "");
            createDateTV.setText(assignedDetails.createdOn);
            userTV.setText(assignedDetails.user_fullname);
            roleTV.setText(getRole(assignedDetails.roleId));
            // The null check comes before the comparison so a missing state is not unboxed. Only 1
            // shows active, and null or any other value shows inactive.
            if (assignedDetails.stateId != null && assignedDetails.stateId == 1) {
                statusTV.setText(getString(R.string.active));
            } else {
                statusTV.setText(getString(R.string.inactive));
            }
            typeTV.setText(baseActivity.getType(assignedDetails.typeId));
        }
    }

    /**
     * Maps role codes 2 to 5 to fixed labels. Any other code, for example 1, gives "-Not Set-".
     */
    private String getRole(int value) {
        String role;
        switch (value) {
            case 2:
                role = "Client Admin";
                break;
            case 3:
                role = "House Agent";
                break;
            case 4:
                role = "Client Agent";
                break;
            case 5:
                role = "Promoter";
                break;
            default:
                role = "-Not Set-";
                break;
        }
        return role;
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) {
        try {
            // Only responses with this url are handled. The list is cleared first, so a failed
            // status ends with an empty list on screen.
            if (jsonObject.getString("url").equalsIgnoreCase("api/user/project-view")) {
                projectDatas.clear();
                if (jsonObject.getInt("status") == 200) {
                    JSONObject jObject = jsonObject.getJSONObject("detail");
                    Gson gson = new Gson();
                    assignedDetails = gson.fromJson(jObject.toString(), ProjectAssignedDetails.class);
                    // The array is read from the same "detail" object that filled assignedDetails,
                    // and each element is parsed into its own AssignProjectData.
                    JSONArray jsonArray = jObject.getJSONArray("project_assigned_details");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        projectDatas.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), AssignProjectData.class));
                    }
                    setData();
                    setAdapter();
                } else {
                    showToast(jsonObject.optString("error"));
                    setAdapter();
                }
            }
        } catch (JSONException e) {
            // Items parsed before the error stay in projectDatas, and the adapter is still
            // refreshed so the list shows them.
            e.printStackTrace();
            setAdapter();
        }
    }

    private void setAdapter() {
        // The adapter is created on the first call only. Later calls just notify, which works
        // because projectDatas is the same list the adapter holds.
        if (projectAssignDetailAdapter == null) {
            projectAssignDetailAdapter = new ProjectAssignDetailAdapter(baseActivity, projectDatas);
            projectRV.setAdapter(projectAssignDetailAdapter);
        } else {
            projectAssignDetailAdapter.notifyDataSetChanged();
        }
    }

}
