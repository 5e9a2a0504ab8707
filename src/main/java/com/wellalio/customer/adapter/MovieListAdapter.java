/*
 * Shows movies as event cards with a title, language line, month, weekday and day of the start
 * date, and a poster. Tapping a card opens MovieDetailFragment with the movie. Tapping the heart
 * sends an add or delete favourite request through the activity's syncManager. Each reply comes
 * back through a listener tied to that movie, which finds the movie's current row before
 * onSyncSuccess updates it. Binding the last row calls the fragment's hitApi to load more.
 */
package com.wellalio.customer.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.fragment.FavouriteFragment;
import com.wellalio.customer.fragment.movie.MovieDetailFragment;
import com.wellalio.customer.fragment.movie.CustomerMoviesFragment;
import com.wellalio.super_admin.data.moviedata.Movie;
import com.squareup.picasso.Picasso;
import com.toxsl.volley.Request;
import com.toxsl.volley.VolleyError;
import com.toxsl.volley.toolbox.RequestParams;
import com.toxsl.volley.toolbox.SyncEventListner;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieListAdapter extends RecyclerView.Adapter<MovieListAdapter.CustomHolder> implements SyncEventListner {
    private ArrayList<Movie> details;
    private BaseActivity context;
    private Fragment fragment;
    /**
     * Set from the row a favourite reply belongs to, just before that reply is applied.
     */
    private int selectedPosition;

    /**
     * Although the field is typed Fragment, the constructor only accepts a CustomerMoviesFragment.
     */
    public MovieListAdapter(BaseActivity context, ArrayList<Movie> details, CustomerMoviesFragment fragment) {
        this.context = context;
        this.details = details;
        this.fragment = fragment;
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_event_list_adapter, parent, false);
        return new CustomHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, final int position) {
        // A stored profile with roleId 4 hides the heart. With no stored profile, or any other
        // role, the heart is shown.
        if (context.getprofileDataFromPrefStore() != null && context.getprofileDataFromPrefStore().roleId == 4) {
            holder.favIV.setVisibility(View.GONE);
        } else {
            holder.favIV.setVisibility(View.VISIBLE);
        }
        holder.locationTV.setVisibility(View.VISIBLE);
        // This card layout is shared with other lists. Movies never show a time, and locationTV is
        // reused for the language line.
        holder.timeTV.setVisibility(View.GONE);
        Movie movieDetailData = details.get(position);
        holder.titleTV.setText(movieDetailData.title);

        // A language of "UNKNOWN", in any case, hides the line. Otherwise it reads as the language
        // label, " : ", then the value.
        if (!movieDetailData.language.equalsIgnoreCase("UNKNOWN")) {
            holder.locationTV.setText(context.getString(R.string.language) + " : " + movieDetailData.language);
            holder.locationTV.setVisibility(View.VISIBLE);
        } else {
            holder.locationTV.setVisibility(View.GONE);
        }
        // Clears any icon the layout puts beside locationTV, so the language line shows as text
        // only.
        holder.locationTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // changeDateFormat parses startDateTime as yyyy-MM-dd and returns, in turn, the short
        // month name, the short weekday and the two-digit day of the month.
        holder.monthTV.setText(context.changeDateFormat(movieDetailData.startDateTime, "yyyy-MM-dd", "MMM"));
        holder.dayTV.setText(context.changeDateFormat(movieDetailData.startDateTime, "yyyy-MM-dd", "EEE"));
        holder.dateTV.setText(context.changeDateFormat(movieDetailData.startDateTime, "yyyy-MM-dd", "dd"));

        if (movieDetailData.favourite) {
            holder.favIV.setImageResource(R.mipmap.ic_favourite_selected);
        } else {
            holder.favIV.setImageResource(R.mipmap.ic_favourite);
        }

        if (movieDetailData.mainImage != null && !movieDetailData.mainImage.isEmpty()) {
            try {
                // Spaces in the image URL are encoded as %20 so Picasso can load it, and any
                // exception from the load is printed, not thrown.
                Picasso.with(context).load(movieDetailData.mainImage.replace(" ", "%20")).placeholder(R.drawable.movie).into(holder.imageIV);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Cancelling first stops an earlier load, started for the view's previous movie, from
            // replacing the placeholder later.
            Picasso.with(context).cancelRequest(holder.imageIV);
            holder.imageIV.setImageResource(R.drawable.movie);
        }
        // Binding the last row asks the fragment for the next page
        if (fragment instanceof CustomerMoviesFragment) {
            if ((position + 1) == details.size()) {
                ((CustomerMoviesFragment) fragment).hitApi();
            }
        }
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    public class CustomHolder extends RecyclerView.ViewHolder {
        TextView timeTV, dayTV, dateTV, monthTV, locationTV, titleTV;
        ImageView imageIV, favIV;

        private CustomHolder(View view) {
            super(view);
            timeTV = (TextView) view.findViewById(R.id.timeTV);
            dayTV = (TextView) view.findViewById(R.id.dayTV);
            dateTV = (TextView) view.findViewById(R.id.dateTV);
            monthTV = (TextView) view.findViewById(R.id.monthTV);
            locationTV = (TextView) view.findViewById(R.id.locationTV);
            titleTV = (TextView) view.findViewById(R.id.titleTV);
            imageIV = (ImageView) view.findViewById(R.id.imageIV);
            favIV = (ImageView) view.findViewById(R.id.favIV);
            // The whole card opens booking with the movie under "movie". putParcelable requires
            // Movie to be Parcelable.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the row is being removed or is not laid out yet, so the
                    // tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Bundle bundle = new Bundle();
                    Fragment fragment = new MovieDetailFragment();
                    bundle.putParcelable("movie", details.get(getAdapterPosition()));
                    fragment.setArguments(bundle);
                    context.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.containermain, fragment)
                            .addToBackStack(null).commit();
                }
            });

            favIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // A null login status means no one is signed in, so only a toast is shown and
                    // no request is sent.
                    if (context.syncManager.getLoginStatus() != null) {
                        if (!details.get(getAdapterPosition()).favourite) {
                            MovieListAdapter.this.selectedPosition = getAdapterPosition();
                            RequestParams params = new RequestParams();
                            params.put("Favourite[model_id]", details.get(getAdapterPosition()).id);
                            params.put("Favourite[type_id]", details.get(getAdapterPosition()).modelType);
                            // Tying the reply to the Movie object rather than to this position
                            // lets the right row be updated even if the list changes before the
                            // reply arrives.
                            context.syncManager.sendToServer("api/favourite/add", params, listenerFor(details.get(getAdapterPosition())));
                        } else {
                            MovieListAdapter.this.selectedPosition = getAdapterPosition();
                            RequestParams params = new RequestParams();
                            params.put("Favourite[model_id]", details.get(getAdapterPosition()).id);
                            params.put("Favourite[type_id]", details.get(getAdapterPosition()).modelType);
                            // The delete request carries the movie id in the query string as well
                            // as in the form parameters.
                            context.syncManager.sendToServer("api/favourite/delete?id=" + details.get(getAdapterPosition()).id, params, listenerFor(details.get(getAdapterPosition())));
                        }
                    } else {
                        context.showToast(context.getString(R.string.please_login_first));
                    }
                }
            });
        }
    }

    /**
     * The adapter's own start, finish and failure callbacks forward to the activity, which handles
     * progress display and errors for every request.
     */
    @Override
    public void onSyncStart() {
        context.onSyncStart();
    }

    @Override
    public void onSyncFinish() {
        context.onSyncFinish();
    }

    @Override
    public void onSyncFailure(VolleyError error, Request request) {
        context.onSyncFailure(error, request);
    }

    /**
     * On success, indexOf finds the movie's current row, using Movie's equals, and stores it in
     * selectedPosition before the shared handler runs. A result of -1, meaning the movie has left
     * the list, drops the reply.
     */
    private SyncEventListner listenerFor(final Movie item) {
        return new SyncEventListner() {
            @Override
            public void onSyncStart() {
                MovieListAdapter.this.onSyncStart();
            }

            @Override
            public void onSyncFinish() {
                MovieListAdapter.this.onSyncFinish();
            }

            @Override
            public void onSyncFailure(VolleyError error, Request request) {
                MovieListAdapter.this.onSyncFailure(error, request);
            }

            @Override
            public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
                selectedPosition = details.indexOf(item);
                if (selectedPosition != -1) {
                    MovieListAdapter.this.onSyncSuccess(controller, action, status, response);
                }
            }
        };
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        // The response's "url" value decides between the add and delete handling. A missing status
        // makes optInt return 0, which takes the error branch.
        if (response.getString("url").equalsIgnoreCase("api/favourite/add")) {
            if (response.optInt("status") == 200) {
                details.get(selectedPosition).favourite = true;
                notifyItemChanged(selectedPosition);
                context.showToast(context.getString(R.string.favourite_added_successfully));
            } else {
                context.showToast(response.getString("error"));
            }
        } else if (response.getString("url").equalsIgnoreCase("api/favourite/delete")) {
            if (response.optInt("status") == 200) {
                // Inside a FavouriteFragment, an unfavourited movie is removed and the whole list
                // is redrawn. Anywhere else, the movie is only marked as not a favourite and its
                // row is redrawn.
                if (fragment instanceof FavouriteFragment) {
                    details.remove(selectedPosition);
                    notifyDataSetChanged();
                } else {
                    details.get(selectedPosition).favourite = false;
                    notifyItemChanged(selectedPosition);
                }
                context.showToast(response.getString("message"));
            } else {
                context.showToast(response.getString("error"));
            }
        }
    }
}
