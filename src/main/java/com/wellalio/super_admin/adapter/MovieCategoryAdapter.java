/*
 * Fills a list row from adapter_category_layout for each MovieCategoryData, with a layout that
 * depends on the type of the fragment passed in. Rows are recycled through a ViewHolder kept in
 * the view's tag. When the host is a MovieCategoryFragment, showing the last row asks it to fetch
 * more categories.
 */
package com.wellalio.super_admin.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.fragment.movie.MovieDetailFragment;
import com.wellalio.super_admin.data.moviedata.MovieCategoryData;
import com.wellalio.super_admin.fragment.movie.AddMovieSectionFragment;
import com.wellalio.super_admin.fragment.movie.MovieCategoryFragment;

import java.util.ArrayList;

public class MovieCategoryAdapter extends ArrayAdapter<MovieCategoryData> {
    private ArrayList<MovieCategoryData> details;
    private Fragment fragment;

    public MovieCategoryAdapter(BaseActivity context, ArrayList<MovieCategoryData> details, Fragment fragment) {
        // Resource id 0 is passed because getView inflates its own layout; the same list is also
        // kept in details for direct reads by position.
        super(context, 0,details);
        this.details = details;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its views looked up only when no recycled view is given; otherwise
        // the holder saved in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.adapter_category_layout, parent,false);

            holder.catIdTV = convertView.findViewById(R.id.catIdTV);
            holder.catTitleTV = convertView.findViewById(R.id.catTitleTV);
            holder.labelTV = convertView.findViewById(R.id.labelTV);
            holder.titleLL = convertView.findViewById(R.id.titleLL);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // MovieDetailFragment and AddMovieSectionFragment hosts get only the title, at most
        // two lines, in a wrap-content catIdTV. Any other host sees the id and the title.
        if(fragment instanceof MovieDetailFragment || fragment instanceof AddMovieSectionFragment){
            holder.titleLL.setVisibility(View.GONE);
            holder.labelTV.setVisibility(View.GONE);
            holder.catIdTV.setText(String.valueOf(details.get(position).title));
            holder.catIdTV.setMaxLines(2);
            holder.catIdTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }else{
            // Both views are made visible again because a recycled row may have been hidden by the
            // other branch.
            holder.titleLL.setVisibility(View.VISIBLE);
            holder.labelTV.setVisibility(View.VISIBLE);
            holder.catIdTV.setText(String.valueOf(details.get(position).id));
            holder.catTitleTV.setText(details.get(position).title);

            // For a list of 20, binding position 19 calls getMovieCategory. It runs again each
            // time that row is rebound; other positions and hosts trigger nothing.
            if(fragment instanceof MovieCategoryFragment){
                if(position== (details.size()-1)){
                    ((MovieCategoryFragment) fragment).getMovieCategory();
                }
            }
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView catIdTV, catTitleTV, labelTV;
        private LinearLayout titleLL;
    }
}
