/*
 * Form that creates a new movie category or edits the title of an existing one. A "movieCategory"
 * Parcelable in the arguments switches it to update mode, fills the title and shows the id. The
 * done menu item checks that the title is not blank, then posts it to the update or add endpoint.
 * On a 200 status, onSyncSuccess shows a toast and goes back.
 */
package com.wellalio.super_admin.fragment.movie;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.data.moviedata.MovieCategoryData;
import com.toxsl.volley.toolbox.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMovieCategoryFragment extends BaseFragment {

    /**
     * Set only in update mode, where its id is placed in the update URL.
     */
    private MovieCategoryData categoryData;
    private EditText movieTitleET;
    private TextView movieIdTV,titleTV;
    /**
     * Selects the update endpoint over the add endpoint.
     */
    private boolean isUpdate;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       ((BaseActivity)getActivity()).setToolbar(getString(R.string.add_category), true, true, true);
       setHasOptionsMenu(true);
       if (view==null){
           view = inflater.inflate(R.layout.add_movie_category_fragment,container,false);
       }
       return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs here rather than in onCreateView, so the fields are rebound and the arguments
        // reread each time the cached view is attached.
        init();
    }

    private void init() {
        movieTitleET = (EditText)view.findViewById(R.id.movieTitleET);
        movieIdTV = (TextView)view.findViewById(R.id.movieIdTV);
        titleTV = (TextView)view.findViewById(R.id.IdTitleTV);
        // A missing key or a null value keeps add mode and leaves the id views as the layout
        // defines them.
        if (getArguments()!=null && getArguments().containsKey("movieCategory")){
            categoryData =getArguments().getParcelable("movieCategory");
            if (categoryData!=null){
                isUpdate = true;
                ((BaseActivity)getActivity()).setToolbar(getString(R.string.update_category), true, true, true);
                setData(categoryData);
            }
        }
    }

    private void setData(MovieCategoryData categoryData) {
        movieIdTV.setVisibility(View.VISIBLE);
        titleTV.setVisibility(View.VISIBLE);
        movieIdTV.setText(String.valueOf(categoryData.id));
        movieTitleET.setText(categoryData.title);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        menu.clear();
        inflater.inflate(R.menu.done_menu,menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.done){
           if (validate()){
               hitMovieCategoryUpdateApi();
           }
        }
        return true;
    }

    private void hitMovieCategoryUpdateApi() {

        RequestParams params = new RequestParams();
        // The raw text is sent untrimmed, so "  Drama " goes to the server with its spaces even
        // though validate trims it for the check.
        params.put("MoviesCategory[title]",movieTitleET.getText());
        if (isUpdate)
            baseActivity.syncManager.sendToServer("api/movies-category/update?id="+categoryData.id,params,this);
        else
            baseActivity.syncManager.sendToServer("api/movies-category/add",params,this);
    }

    private boolean validate() {

        // Whitespace-only input such as "   " trims to empty and is rejected.
        String categoryTitle = movieTitleET.getText().toString().trim();
        if (categoryTitle.isEmpty()){
            showToast(getString(R.string.please_enter_title));
            return false;
        }
        return true;
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject resp) throws JSONException {
        super.onSyncSuccess(controller, action, status, resp);
        try {
            // getString throws JSONException when "url" is absent, which is caught below, so
            // nothing is shown.
            if (resp.getString("url").equalsIgnoreCase("api/movies-category/update")) {
                if (resp.getInt("status") == 200) {
                    baseActivity.showToast(getString(R.string.successfully_updated));
                    // Leaves the form through the activity's back handling after a successful
                    // save.
                    baseActivity.onBackPressed();
                }
                else
                showToast(resp.optString("error"));

            } else if (resp.getString("url").equalsIgnoreCase("api/movies-category/add")) {
                if (resp.getInt("status") == 200) {
                    baseActivity.showToast(getString(R.string.successfully_updated));
                    baseActivity.onBackPressed();
                }
                else
                showToast(resp.optString("error"));
            }
        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }
}
