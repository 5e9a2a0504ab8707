/*
 * Shows EventsData rows as event cards in a RecyclerView. Each card picks its location text, date
 * parts and cover image from the event's type. Binding the last row asks the owning fragment for
 * the next page. Tapping a card opens a detail fragment chosen by modelType and typeId. Tapping
 * the heart sends an add or delete favourite request through the activity's sync manager. Each
 * request's listener is tied to the tapped EventsData, so the shared success handler updates the
 * row where that item sits when the reply arrives. Progress and failure callbacks go to the
 * activity.
 */
package com.wellalio.customer.adapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.EventsData;
import com.wellalio.customer.fragment.ClubEventsFragment;
import com.wellalio.customer.fragment.ConcertEventsFragment;
import com.wellalio.customer.fragment.DealsEventsFragment;
import com.wellalio.customer.fragment.EVoucherEventsFragment;
import com.wellalio.customer.fragment.FavouriteFragment;
import com.wellalio.customer.fragment.SeminarEventsFragment;
import com.wellalio.customer.fragment.london_event.LondonEventDetailFragment;
import com.wellalio.customer.fragment.london_event.LondonEventsFragment;
import com.wellalio.customer.fragment.movie.MovieDetailFragment;
import com.wellalio.super_admin.data.moviedata.Movie;
import com.wellalio.customer.fragment.SingleClickEventFragment;
import com.wellalio.customer.fragment.SportsEventsFragment;
import com.wellalio.customer.fragment.TheatreEventsFragment;
import com.squareup.picasso.Picasso;
import com.toxsl.volley.Request;
import com.toxsl.volley.VolleyError;
import com.toxsl.volley.toolbox.RequestParams;
import com.toxsl.volley.toolbox.SyncEventListner;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SyncEventListner so that the per-item listeners built in listenerFor can hand every
 * callback to these shared methods.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.CustomHolder> implements SyncEventListner {
    private BaseActivity context;
    /**
     * Held by reference, not copied, so removing a row after an unfavourite edits this same list.
     */
    private ArrayList<EventsData> details;
    /**
     * Decides three things: the fallback cover, which page loader is called, and whether an
     * unfavourite removes the row (FavouriteFragment) or only clears the heart.
     */
    private Fragment fragment;
    /**
     * Set from the row a favourite response belongs to, just before that response is applied.
     */
    private int selectedPosition;

    public EventAdapter(BaseActivity context, ArrayList<EventsData> details, Fragment fragment) {
        this.context = context;
        this.details = details;
        this.fragment = fragment;
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_event_list_adapter, parent, false);
        return new CustomHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, int position) {
        // Users with roleId 4 get no heart. Both branches set the visibility because a recycled
        // holder keeps whatever state its last row left.
        if (context.getprofileDataFromPrefStore() != null && context.getprofileDataFromPrefStore().roleId == 4) {
            holder.favIV.setVisibility(View.GONE);
        } else {
            holder.favIV.setVisibility(View.VISIBLE);
        }
        EventsData data = details.get(position);
        holder.titleTV.setText(data.title);
        // Reset here because the modelType 3 branch may have hidden this view for an earlier row
        // bound to the same holder.
        holder.locationTV.setVisibility(View.VISIBLE);
        // For modelType 3 (opened as a movie on click), the language replaces the venue. It is
        // hidden only when it equals the localized "unknown" string. A null language still shows,
        // as empty text.
        if (data.modelType == 3) {
            if (data.language == null || !data.language.equalsIgnoreCase(context.getString(R.string.unknown))) {
                holder.locationTV.setText(data.language != null ? data.language : "");
                holder.locationTV.setVisibility(View.VISIBLE);
            } else {
                holder.locationTV.setVisibility(View.GONE);
            }

        } else if (data.eventVenue != null && data.eventVenue.location != null) {
            // An eventVenue is preferred over a londonVenue, then over the plain location. For
            // example, name "Hall A" and location "Leeds" give "Hall A, Leeds".
            holder.locationTV.setText(data.eventVenue.name + ", " + data.eventVenue.location);
        } else if (data.londonVenue != null && data.londonVenue.address != null) {
            holder.locationTV.setText(data.londonVenue.name + ", " + data.londonVenue.address);
        } else {
            holder.locationTV.setText(data.location);
        }
        if (data.favourite) {
            holder.favIV.setImageResource(R.mipmap.ic_favourite_selected);
        } else {
            holder.favIV.setImageResource(R.mipmap.ic_favourite);
        }
        // All four fields parse the same start time with one input pattern. They show the short
        // month, the short weekday, the day of month and the 12-hour time.
        holder.monthTV.setText(context.changeDateFormat(data.startDateTime, "yyyy-MM-dd HH:mm:ss", "MMM"));
        holder.dayTV.setText(context.changeDateFormat(data.startDateTime, "yyyy-MM-dd HH:mm:ss", "EEE"));
        holder.dateTV.setText(context.changeDateFormat(data.startDateTime, "yyyy-MM-dd HH:mm:ss", "dd"));
        holder.timeTV.setText(context.changeDateFormat(data.startDateTime, "yyyy-MM-dd HH:mm:ss", "hh:mm aa"));
        // Fallback cover per event type, used when the event has no image
        Drawable localDrawable;
        // For modelType 1, a nonzero typeId outside the concert list gives the sport cover if
        // typeId is 2 or the list is the sports one, otherwise theatre. For example, typeId 5 in
        // SportsEventsFragment gives sport; typeId 0 gives the generic cover. Types 13, 10 and 4
        // have their own covers, and any other type gets the club cover.
        if (data.modelType == 1) {
            if (data.typeId != 0 && !(fragment instanceof ConcertEventsFragment)) {
                if (data.typeId == 2 || fragment instanceof SportsEventsFragment) {
                    localDrawable = ContextCompat.getDrawable(context, R.drawable.sport);
                } else {
                    localDrawable = ContextCompat.getDrawable(context, R.drawable.theatre);
                }
            } else {
                localDrawable = ContextCompat.getDrawable(context, R.drawable.img_cover);
            }
        } else if (data.modelType == 13) {
            localDrawable = ContextCompat.getDrawable(context, R.drawable.theatre);
        } else if (data.modelType == 10) {
            localDrawable = ContextCompat.getDrawable(context, R.drawable.deal);
        } else if (data.modelType == 4) {
            localDrawable = ContextCompat.getDrawable(context, R.drawable.seminar);
        } else {
            localDrawable = ContextCompat.getDrawable(context, R.drawable.club);
        }
        if (data.imageFile != null && !data.imageFile.isEmpty()) {
            try {
                // Spaces in the URL are encoded as %20 first. The image is resized to 700 px wide
                // and to the pixel height of the _200dp dimension.
                Picasso.with(context).load(data.imageFile.replace(" ", "%20"))
                        .resize(700, (int) (context.getResources().getDimension(R.dimen._200dp)))
                        .placeholder(R.drawable.ic_placeholder)
                        .into(holder.imageIV);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Cancels any Picasso load still pending on this recycled view, so it cannot finish
            // later and overwrite the fallback cover.
            Picasso.with(context).cancelRequest(holder.imageIV);
            holder.imageIV.setImageDrawable(localDrawable);
        }
        // Last item bound: ask the owning fragment for the next page
        if (position + 1 == details.size()) {
            // Only the listed fragment types are asked for more; a card list inside any other
            // fragment never pages.
            if (fragment instanceof ConcertEventsFragment) {
                ((ConcertEventsFragment) fragment).hitApi();
            } else if (fragment instanceof TheatreEventsFragment) {
                ((TheatreEventsFragment) fragment).hitApi();
            } else if (fragment instanceof DealsEventsFragment) {
                ((DealsEventsFragment) fragment).hitApi();
            } else if (fragment instanceof SeminarEventsFragment) {
                ((SeminarEventsFragment) fragment).hitApi();
            } else if (fragment instanceof ClubEventsFragment) {
                ((ClubEventsFragment) fragment).hitApi();
            } else if (fragment instanceof SportsEventsFragment) {
                ((SportsEventsFragment) fragment).hitApi();
            } else if (fragment instanceof LondonEventsFragment) {
                ((LondonEventsFragment) fragment).hitApi();
            } else if (fragment instanceof FavouriteFragment) {
                ((FavouriteFragment) fragment).hitApi();
            } else if (fragment instanceof EVoucherEventsFragment) {
                ((EVoucherEventsFragment) fragment).hitApi();
            }
        }
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public void onSyncStart() {
        // Forwarded so the activity shows and hides its own progress for favourite requests.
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
     * Builds a listener tied to one item. On success it looks up the item's current index with
     * indexOf, overwriting the position stored at click time, so a reply lands on the right row
     * even if rows shifted meanwhile.
     */
    private SyncEventListner listenerFor(final EventsData item) {
        return new SyncEventListner() {
            @Override
            public void onSyncStart() {
                EventAdapter.this.onSyncStart();
            }

            @Override
            public void onSyncFinish() {
                EventAdapter.this.onSyncFinish();
            }

            @Override
            public void onSyncFailure(VolleyError error, Request request) {
                EventAdapter.this.onSyncFailure(error, request);
            }

            @Override
            public void onSyncSuccess(String controller, String action, boolean status, JSONObject response_object) throws JSONException {
                selectedPosition = details.indexOf(item);
                // If the item has left the list, the reply is dropped entirely, error toast
                // included.
                if (selectedPosition != -1) {
                    EventAdapter.this.onSyncSuccess(controller, action, status, response_object);
                }
            }
        };
    }

    /**
     * Dispatches on the "url" the server echoes back; getString throws JSONException when it is
     * absent. Only status 200 counts as success, otherwise the "error" text is shown. It relies on
     * selectedPosition having just been set by a listenerFor listener.
     */
    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response_object) throws JSONException {
        if (response_object.getString("url").equalsIgnoreCase("api/favourite/add")) {
            if (response_object.optInt("status") == 200) {
                details.get(selectedPosition).favourite = true;
                notifyItemChanged(selectedPosition);
                context.showToast(context.getString(R.string.favourite_added_successfully));
            } else {
                context.showToast(response_object.getString("error"));
            }
        } else if (response_object.getString("url").equalsIgnoreCase("api/favourite/delete")) {
            if (response_object.optInt("status") == 200) {
                // In the favourites list an unfavourited event disappears and all rows are
                // rebound. In other lists only the heart is cleared on that row.
                if (fragment instanceof FavouriteFragment) {
                    details.remove(selectedPosition);
                    notifyDataSetChanged();
                } else {
                    details.get(selectedPosition).favourite = false;
                    notifyItemChanged(selectedPosition);
                }
                context.showToast(response_object.getString("message"));
            } else {
                context.showToast(response_object.getString("error"));
            }
        }
    }

    /**
     * Inner, not static, so its click handlers can read the adapter's details, context and
     * selectedPosition.
     */
    public class CustomHolder extends RecyclerView.ViewHolder {
        TextView timeTV, dayTV, dateTV, monthTV, locationTV, titleTV;
        ImageView imageIV, favIV;

        private CustomHolder(View itemView) {
            super(itemView);
            timeTV = (TextView) itemView.findViewById(R.id.timeTV);
            dayTV = (TextView) itemView.findViewById(R.id.dayTV);
            dateTV = (TextView) itemView.findViewById(R.id.dateTV);
            monthTV = (TextView) itemView.findViewById(R.id.monthTV);
            locationTV = (TextView) itemView.findViewById(R.id.locationTV);
            titleTV = (TextView) itemView.findViewById(R.id.titleTV);
            imageIV = (ImageView) itemView.findViewById(R.id.imageIV);
            favIV = (ImageView) itemView.findViewById(R.id.favIV);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    Fragment fragment;
                    // getAdapterPosition returns NO_POSITION (-1) while a row is being removed or
                    // before layout. Ignoring the click then avoids calling details.get(-1).
                    if (details.size() > 0 && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // modelType 13, or modelType 1 with typeId 2, opens the London detail by
                        // id. Type 3 opens the movie detail with a Movie holding only id and
                        // title. Any other type gets the whole EventsData plus its modelType under
                        // "type".
                        if (details.get(getAdapterPosition()).modelType == 13 || (details.get(getAdapterPosition()).modelType == 1 && details.get(getAdapterPosition()).typeId == 2)) {
                            fragment = new LondonEventDetailFragment();
                            bundle.putInt("id", details.get(getAdapterPosition()).id);
                        } else if (details.get(getAdapterPosition()).modelType == 3) {
                            fragment = new MovieDetailFragment();
                            Movie movie = new Movie();
                            movie.id = details.get(getAdapterPosition()).id;
                            movie.title = details.get(getAdapterPosition()).title;
                            bundle.putParcelable("movie", movie);
                        } else {
                            fragment = new SingleClickEventFragment();
                            bundle.putParcelable("details", details.get(getAdapterPosition()));
                            bundle.putInt("type", details.get(getAdapterPosition()).modelType);
                        }
                        fragment.setArguments(bundle);
                        // Added to the back stack, so Back returns to this list.
                        context.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
                    }
                }
            });
            favIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a login status no request is sent and only a toast appears.
                    if (context.syncManager.getLoginStatus() != null) {
                        if (details.size() > 0 && getAdapterPosition() != RecyclerView.NO_POSITION) {
                            // The current favourite flag chooses the call: add when false, delete
                            // when true. Delete also puts the id in the query string. The flag
                            // itself changes only after a 200 reply.
                            if (!details.get(getAdapterPosition()).favourite) {
                                selectedPosition = getAdapterPosition();
                                RequestParams params = new RequestParams();
                                params.put("Favourite[model_id]", details.get(getAdapterPosition()).id);
                                params.put("Favourite[type_id]", details.get(getAdapterPosition()).modelType);
                                context.syncManager.sendToServer("api/favourite/add", params, listenerFor(details.get(getAdapterPosition())));
                            } else {
                                selectedPosition = getAdapterPosition();
                                RequestParams params = new RequestParams();
                                params.put("Favourite[model_id]", details.get(getAdapterPosition()).id);
                                params.put("Favourite[type_id]", details.get(getAdapterPosition()).modelType);
                                context.syncManager.sendToServer("api/favourite/delete?id=" + details.get(getAdapterPosition()).id, params, listenerFor(details.get(getAdapterPosition())));
                            }
                        }
                    } else {
                        context.showToast(context.getString(R.string.please_login_first));
                    }
                }
            });
        }
    }
}
