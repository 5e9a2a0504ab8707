/*
 * Collects each passenger's name, birth date and gender, plus one shared email and contact number,
 * for a train booking. It posts them and, on success, opens the ticket purchase screen. init
 * builds one blank TrainPostData per passenger and hands that list to PassengerDetailAdapter for
 * the RecyclerView rows. Tapping proceed reads the rows back with getPassengerData, then validates
 * them and sorts them into adult, child and infant JSON arrays with createJsonArray. Only after
 * that does it call hitTrainBookingAPI. The reply reaches onSyncSuccess, which passes the booking
 * detail and the entered contact fields to BuyTrainTicketFragment in a Bundle.
 */
package com.wellalio.customer.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.client_admin.data.TrainPostData;
import com.wellalio.commondata.ProfileData;
import com.wellalio.customer.adapter.PassengerDetailAdapter;
import com.wellalio.customer.data.BookTrainData;
import com.wellalio.customer.data.TrainData;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassengerDetailFragment extends BaseFragment{
    private View view;
    private RecyclerView enterDataRV;
    private LinearLayout proceedLL;
    private TextView trainNameTV;
    private int totalSize;
    /**
     * One entry per passenger row, shared with the adapter; it is also where each passenger's type
     * is read back from at submit time.
     */
    private ArrayList<TrainPostData> postDatas = new ArrayList<>();
    private PassengerDetailAdapter detailAdapter;
    private TrainData trainData;
    private EditText emailET;
    private DatePickerDialog datepicker;
    private EditText numberET;
    private Calendar myCalendar,newDate;
    /**
     * Filled by createJsonArray and read by hitTrainBookingAPI, so they hold whatever the last
     * submit built.
     */
    private JSONArray adultArray = new JSONArray();
    private JSONArray childArray = new JSONArray();
    private JSONArray inFaintArray = new JSONArray();
    private String date;
    private LinearLayoutManager mLayoutManager;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity)getActivity()).setToolbar("Passenger Details", true, true,true);
        // A kept view is handed back when the fragment returns from the back stack; onViewCreated
        // then runs init on it again.
        if (view != null) {
            return view;
        }
        return inflater.inflate(R.layout.fragment_passenger_detail, container, false);

    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view=view;
        init();
    }
    private void init(){
        // Clearing first stops a repeated init from doubling the passenger list.
        postDatas.clear();
        emailET=(EditText)view.findViewById(R.id.emailET);
        numberET=(EditText)view.findViewById(R.id.numberET);
        proceedLL=(LinearLayout)view.findViewById(R.id.proceedLL);
        enterDataRV=(RecyclerView)view.findViewById(R.id.enterDataRV);
        mLayoutManager = new LinearLayoutManager(baseActivity);
        enterDataRV.setLayoutManager(mLayoutManager);
        enterDataRV.setNestedScrollingEnabled(false);
        trainNameTV=(TextView)view.findViewById(R.id.trainNameTV);
        // The row count is the sum of the three stored counts, e.g. 2 adults + 1 child + 0 infants
        // gives 3 rows. With all three at zero there are no rows, the validation loop never runs,
        // and the booking is sent with empty arrays.
        totalSize=baseActivity.getChildValueFromPrefStore()+baseActivity.getAdultValueFromPrefStore()+baseActivity.getInfaintValueFromPrefStore();
        for(int i=0;i<totalSize;i++){
            TrainPostData postData=new TrainPostData(Parcel.obtain());
            if(i==0){
                // Only the first passenger is prefilled, and only when the stored profile's roleId
                // is 10; that case also fills the email and contact fields.
                if(baseActivity.getprofileDataFromPrefStore().roleId==10){
                    ProfileData profileData=baseActivity.getprofileDataFromPrefStore();
                    postData.firstName=profileData.firstName;
                    postData.lastName=profileData.lastName;
                    postData.dob=profileData.date_of_birth;
                    postData.genderPosition=profileData.gender;
                    emailET.setText(profileData.email);
                    numberET.setText(profileData.contactNo);
                }
            }
            postDatas.add(postData);
        }
        // The "details" parcel supplies the train shown in the header, and its id is later posted
        // with the booking.
        if(getArguments()!=null){
            trainData=getArguments().getParcelable("details");
            trainNameTV.setText(trainData.name.toUpperCase()+"("+trainData.origin+"-"+trainData.destination+")");
        }
        setAdapter();

        proceedLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.proceedLL:
                // Rows are read, then validated and grouped; the request is sent only when every
                // passenger passed the check.
                ArrayList<TrainPostData> postDataArrayList=getPassengerData();
                boolean isFilled=createJsonArray(postDataArrayList);
                if(isFilled){
                    hitTrainBookingAPI();
                }
                break;

            default:
                break;

        }
    }

    /**
     * Values other than type are read straight from the row views, indexed like the adapter, not from postDatas.
     * Gender is the spinner's selected item.
     */
    private ArrayList<TrainPostData> getPassengerData(){
        ArrayList<TrainPostData> postDataArrayList=new ArrayList<>();
        if(detailAdapter!=null){
            for(int i=0;i<detailAdapter.getItemCount();i++){
                View view=enterDataRV.getChildAt(i);

                Spinner genderSP=(Spinner)view.findViewById(R.id.genderSP);
                EditText firstNameET=(EditText)view.findViewById(R.id.firstNameET);
                EditText lastNameET=(EditText)view.findViewById(R.id.lastNameET);
                EditText birthET=(EditText)view.findViewById(R.id.birthET);

                TrainPostData detailData=new TrainPostData(Parcel.obtain());
                detailData.firstName=firstNameET.getText().toString();
                detailData.dob=birthET.getText().toString();
                detailData.lastName=lastNameET.getText().toString();
                detailData.gender=(String)genderSP.getSelectedItem();
                // The row views do not hold the passenger type, so it is copied from postDatas at
                // the same index.
                detailData.type=postDatas.get(i).type;
                postDataArrayList.add(detailData);
            }
        }
        return postDataArrayList;
    }

    /**
     * Must run after a successful createJsonArray, since it posts the arrays that call built. The
     * reply is matched in onSyncSuccess by its "url" field.
     */
    private void hitTrainBookingAPI(){
        RequestParams params=new RequestParams();

        params.put("TrainPassenger[email]",emailET.getText().toString());
        params.put("TrainPassenger[contact]",numberET.getText().toString());
        params.put("TrainPassenger[train_id]",trainData.id);
        params.put("TrainPassenger[adult]",adultArray);
        params.put("TrainPassenger[children]",childArray);
        params.put("TrainPassenger[infaints]",inFaintArray);
        baseActivity.syncManager.sendToServer("api/train-passenger/book",params,this);

    }

    private boolean createJsonArray(ArrayList<TrainPostData> postDataArrayList){
        // Fresh arrays on every call, so a retried submit never carries passengers from an earlier
        // attempt.
        adultArray = new JSONArray();
        childArray = new JSONArray();
        inFaintArray = new JSONArray();

        for(int i=0;i<postDataArrayList.size();i++){

            // Stops at the first incomplete passenger, and the arrays then hold only the
            // passengers before it. A row fails for a null gender, or for a first name, last name
            // or birth date that is null or blank after trimming. It also fails if email or
            // contact is blank; a last name of "  " counts as empty.
            if(postDataArrayList.get(i).gender==null || postDataArrayList.get(i).firstName==null || (postDataArrayList.get(i).firstName!=null&&postDataArrayList.get(i).firstName.trim().isEmpty()) || postDataArrayList.get(i).lastName==null || (postDataArrayList.get(i).lastName!=null&&postDataArrayList.get(i).lastName.trim().isEmpty())||postDataArrayList.get(i).dob==null||(postDataArrayList.get(i).dob!=null&&postDataArrayList.get(i).dob.trim().isEmpty())
                    ||emailET.getText().toString().trim().isEmpty()||numberET.getText().toString().trim().isEmpty()){
                baseActivity.showToast("Please fill data");
                return false;
            }else{
                // Type 0 goes to adults, 1 to children and 2 to infants; any other type is left
                // out of the request.
                if(postDataArrayList.get(i).type==0){
                    adultArray.put(postDataArrayList.get(i).getJSONObject());
                }else if(postDataArrayList.get(i).type==1){
                    childArray.put(postDataArrayList.get(i).getJSONObject());
                }else if(postDataArrayList.get(i).type==2){
                    inFaintArray.put(postDataArrayList.get(i).getJSONObject());
                }
            }
        }
        return true;
    }

    private void setAdapter(){
        // The adapter is built once over postDatas; later calls only refresh it, because it keeps
        // the same list.
        if(detailAdapter==null){
            detailAdapter =new PassengerDetailAdapter(baseActivity,this,postDatas);
            enterDataRV.setAdapter(detailAdapter);
        }else{
            detailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject object) throws JSONException {
        super.onSyncSuccess(controller, action, status, object);
        // Responses are told apart by the "url" field in the body, not by the callback's arguments.
        if(object.optString("url").equalsIgnoreCase("api/train-passenger/book")){
            if (object.optInt("status")== 200) {

                // The "detail" object of the reply is mapped by Gson onto BookTrainData.
                BookTrainData bookTrainData=new Gson().fromJson(object.optJSONObject("detail").toString(),BookTrainData.class);
                BuyTrainTicketFragment fragment = new BuyTrainTicketFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("details", bookTrainData);
                bundle.putString("email",emailET.getText().toString());
                bundle.putString("number",numberET.getText().toString());
                // createById and guestEmail are passed through from this fragment's own arguments,
                // so those arguments must be present here.
                bundle.putInt("createById",getArguments().getInt("createById"));
                bundle.putString("guestEmail",getArguments().getString("guestEmail"));
                // The seat count covers children and adults only: 2 adults, 1 child and 1 infant
                // give 3.
                bundle.putInt("totalseats",(baseActivity.getChildValueFromPrefStore()+baseActivity.getAdultValueFromPrefStore()));
                fragment.setArguments(bundle);
                // Added to the back stack, so Back returns here and the kept view is reused.
                baseActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.containermain, fragment)
                        .addToBackStack(null)
                        .commit();
            }else {
                try {
                    // A failed booking shows the server's "error" text; if that key is absent, the
                    // JSONException is only logged.
                    showToast(object.getString("error"));
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
        }
    }
}
