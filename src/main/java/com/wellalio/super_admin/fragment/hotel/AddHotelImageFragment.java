/*
 * A form for adding hotel images, or for updating one existing image when a HotelImageData is
 * passed as "detail". When the view is created it fetches hotels page by page. Each page is
 * appended to details, which backs the hotel picker dialog. In update mode the matching hotel is
 * preselected and the form is filled from the passed image. Tapping the add image view checks
 * storage and camera permissions, then opens a multi-image picker with request code 66. The picked
 * paths become files shown in a horizontal list. Done checks that a hotel is chosen, then posts
 * caption, size, hotel id and images to the add or update endpoint, and success navigates back.
 */
package com.wellalio.super_admin.fragment.hotel;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.EventsData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.HotelImageAdapter;
import com.wellalio.super_admin.adapter.SingleChoiceEventAdapter;
import com.wellalio.super_admin.data.HotelImageData;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddHotelImageFragment extends BaseFragment implements BaseActivity.PermCallback{

    private View view;

    private EditText captionET,heightET,widthET;

    private TextView hotelTV;
    private SingleChoiceEventAdapter eventAdapter;
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    private ArrayList<EventsData> details = new ArrayList<>();
    /**
     * hotelID is 0 until a hotel is chosen or preselected; currentPage is the next page to
     * request, starting at 0.
     */
    private int hotelID,currentPage = 0;
    /**
     * True while a hotel request is in flight or once the last page has loaded, so getHotels sends
     * nothing then.
     */
    private boolean singleHit;

    /**
     * imageFiles holds the newly picked files that get uploaded; images holds only the existing
     * image url shown in update mode.
     */
    private ArrayList<File> imageFiles = new ArrayList<>();
    private ArrayList<String> images = new ArrayList<>();
    private RecyclerView imageRV;

    private HotelImageData hotelImageData;
    private boolean isUpdate;
    /**
     * Life cycle method to inflate layout
     *
     * @param inflater           An object which inflates layout.
     * @param container          A group contains all the view.
     * @param savedInstanceState Latest state of fragment.
     * @return A view after all the initializations.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Hotel Images", true, true, true);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            hotelImageData = getArguments().getParcelable("detail");
            // Update mode is switched on whenever any arguments exist.
            isUpdate = true;
        }

        if (view == null) {
            view = inflater.inflate(R.layout.add_hotel_image, container, false);
        }
        return view;
    }

    /**
     * Fragment Life cycle method called after Creating a view.
     *
     * @param view               The view which is created.
     * @param savedInstanceState The latest state of fragment.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        getHotels();

    }

    /**
     * Initializes all the views and set Click Listeners.
     */
    private void init() {

        captionET = (EditText) view.findViewById(R.id.captionET);
        heightET = (EditText) view.findViewById(R.id.heightET);
        widthET = (EditText) view.findViewById(R.id.widthET);
        hotelTV = (TextView)view.findViewById(R.id.hotelTV);
        ImageView addImageView = (ImageView) view.findViewById(R.id.addImageIV);
        imageRV = (RecyclerView) view.findViewById(R.id.imageRV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(baseActivity,
                LinearLayoutManager.HORIZONTAL, false);
        imageRV.setLayoutManager(layoutManager);
        // set Click Listener....
        hotelTV.setOnClickListener(this);
        addImageView.setOnClickListener(this);

    }

    public void getHotels(){


        if (!singleHit) {
            singleHit = true;
            // The page number comes from currentPage, which onSyncSuccess advances after each
            // successful page.
            baseActivity.syncManager.sendToServer("api/hotel-price-detail/get-hotels?page=" + currentPage, null, this);

        }

    }

    /**
     * Sets the data for edittexts
     * */
    private void setDummyData() {

        captionET.setText("Image");

    }

    @Override
    public void onClick(View view) {

        // The keyboard is hidden before any tap is handled.
        baseActivity.hideSoftKeyboard();
        switch (view.getId()) {
            case R.id.addImageIV:
                // Request code 66 is shared by this permission check, permGranted and
                // onActivityResult. The picker opens here when checkPermissions returns true, and
                // from permGranted otherwise.
                if (baseActivity.checkPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA}, 66, this)) {
                    selectMultipleImagesFromGallery();
                }
                break;
            case R.id.hotelTV:
                if (details.size() > 0) {
                    showHotelListDialog();
                }
                break;
        }
    }

    /*Shows the hotel List Data dialog */
    private void showHotelListDialog() {

        builder = new AlertDialog.Builder(baseActivity);
        //Alert dialog title
        builder.setTitle(R.string.select_hotel);
        View dialogView = LayoutInflater.from(baseActivity).inflate(R.layout.simple_list_layout, null);
        //set view to Alert dialog
        builder.setView(dialogView);

        ListView listView = (ListView) dialogView.findViewById(R.id.dialogLV);
        // The adapter wraps the same details list, so notifyDataSetChanged in onSyncSuccess can
        // show pages that arrive while the dialog is open.
        eventAdapter = new SingleChoiceEventAdapter(baseActivity,details,this);
        listView.setAdapter(eventAdapter);

        /*
        handle the OnItemclick on listview
        */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                EventsData eventsData = details.get(position);
                hotelTV.setText(eventsData.title);
                // The dialog field is assigned below, before the list can receive any click.
                hotelID = eventsData.id;
                dialog.dismiss();
            }


        });
        dialog = builder.create();
        dialog.show();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.done) {
            if (validate()) {
                hitAddHotelImageApi();
            }
        }
        return true;
    }
    private void selectMultipleImagesFromGallery() {

            Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);

            intent.putExtra("show_camera", false);

            // Update replaces a single image, so only one may be picked; adding allows up to four.
            if (isUpdate)
            intent.putExtra("max_select_count", 1);
            else
            intent.putExtra("max_select_count", 4);


            intent.putExtra("select_count_mode", "select_count_mode");

            startActivityForResult(intent, 66);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is not checked. Any exception while reading the result, such as from a null
        // Intent, is caught and logged, and the previous selection is kept.
        if (requestCode == 66) {
            try {
                ArrayList<String> selectedImages = new ArrayList<>();
                selectedImages = data.getStringArrayListExtra("select_result");
                addImagesData(selectedImages);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addImagesData(ArrayList<String> selectedImages){

        File imageFile;
        // Cleared so each pick replaces the earlier files instead of adding to them.
        imageFiles.clear();
        for (int i = 0; i < selectedImages.size(); i++) {
            imageFile = new File(selectedImages.get(i));
            imageFiles.add(imageFile);
        }

        // In update mode this replaces the adapter that showed the existing image url.
        imageRV.setAdapter(new HotelImageAdapter(baseActivity,imageFiles, this));
    }
    private boolean validate() {


        // Checks the displayed hotel title, not hotelID; in update mode the title set from the
        // matching hotel satisfies it.
        if (hotelTV.getText().toString().trim().isEmpty()) {
            showToast(baseActivity.getString(R.string.select_hotel));
            return false;
        }
        return true;
    }

    private void hitAddHotelImageApi() {

        RequestParams param = new RequestParams();
        param.put("HotelImage[caption]", captionET.getText());
        param.put("HotelImage[height]", heightET.getText().toString());
        param.put("HotelImage[width]", widthET.getText().toString());
        param.put("HotelImage[hotel_id]", hotelID);

        try {
            // Each file gets an indexed field, so two files become HotelImage[url][0] and
            // HotelImage[url][1]. A FileNotFoundException stops adding the rest, but the request
            // is still sent.
            for (int i = 0; i < imageFiles.size(); i++) {
                param.put("HotelImage[url][" + i + "]", imageFiles.get(i));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (isUpdate) {
            // The image id goes in the query string; the response is matched by url without it.
            baseActivity.syncManager.sendToServer("api/hotel-image/update?id=" + hotelImageData.id, param, this);
        } else {
            baseActivity.syncManager.sendToServer("api/hotel-image/add", param, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, final JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        try {
            if (response.getString("url").equalsIgnoreCase("api/hotel-image/add")) {
                if (response.getInt("status") == 200) {
                    baseActivity.showToast("Successfully Added");
                    baseActivity.onBackPressed();
                } else {
                    showToast(response.optString("error"));
                }
            }else if (response.getString("url").equalsIgnoreCase("api/hotel-image/update")) {
                if (response.getInt("status") == 200) {
                    baseActivity.showToast("Successfully Updated");
                    baseActivity.onBackPressed();
                } else {
                    showToast(response.optString("error"));
                }
            }
            else if (response.getString("url").equalsIgnoreCase("api/hotel-price-detail/get-hotels")) {

                // Cleared on every hotel response so another page can be requested.
                singleHit = false;
                if (response.getInt("status") == 200) {
                    // With pageCount 3, the first response leaves currentPage at 1 and singleHit
                    // false. After the third response currentPage is 3, so singleHit stays true
                    // and further requests are blocked.
                    currentPage = currentPage + 1;
                    int pageCount = response.getInt("pageCount");
                    if (currentPage >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray jsonArray = response.getJSONArray("detail");
                    for (int j = 0; j < jsonArray.length(); j++) {

                        EventsData event = new Gson().fromJson(jsonArray.getJSONObject(j).toString(), EventsData.class);
                        details.add(event);

                        // Preselects the hotel of the image being updated when it appears in this
                        // page.
                        if (isUpdate && event.id.equals(hotelImageData.hotelId)){
                            hotelTV.setText(event.title);
                            hotelID = hotelImageData.hotelId;
                        }
                    }

                    // Runs after every successful page in update mode, resetting the fields to the
                    // passed image's values each time.
                    if (isUpdate) {
                        setData();
                    }
                    // builder is non-null only after the dialog has been opened once.
                    if(builder!=null && eventAdapter!=null)
                        eventAdapter.notifyDataSetChanged();
                } else {
                    // An error toast is shown only for the first page; failures on later pages are
                    // silent.
                    if (currentPage == 0) {
                        baseActivity.showToast(response.getString("error"));
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    private void setData(){
        captionET.setText(hotelImageData.caption);
        heightET.setText(hotelImageData.height);
        widthET.setText(hotelImageData.width);
        images.clear();
        images.add(hotelImageData.url);
        imageRV.setAdapter(new HotelImageAdapter(baseActivity,images,0, this));

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public void permGranted(int requestCode) {
        // Resumes the picker after permission is granted for the add image request.
        if(requestCode==66){
            selectMultipleImagesFromGallery();
        }
    }
    /**
     * Denial leaves the form unchanged and opens no picker.
     */
    @Override
    public void permDenied(int requestCode) {

    }


}
