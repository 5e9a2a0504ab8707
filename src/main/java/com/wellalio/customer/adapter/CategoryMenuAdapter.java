/*
 * Builds the category menu, where each row shows a title and an icon and a tap opens the screen
 * for that category. Both the icon and the destination are keyed on the item's typeId, in two
 * separate switches that must be kept in step when a type is added. Icons come from bundled
 * resources for typeIds 0 to 16 and otherwise from the item's imageFile through Picasso. A tap
 * builds the matching fragment, passes it the item's id and title, and swaps it into the
 * activity's main container with a back-stack entry.
 */
package com.wellalio.customer.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.CategoryListData;
import com.wellalio.customer.fragment.ClubEventsFragment;
import com.wellalio.customer.fragment.ConcertEventsFragment;
import com.wellalio.customer.fragment.CustomerFlightFragment;
import com.wellalio.customer.fragment.CustomerHotelFragment;
import com.wellalio.customer.fragment.CustomerTrainsFragment;
import com.wellalio.customer.fragment.DealsEventsFragment;
import com.wellalio.customer.fragment.EVoucherEventsFragment;
import com.wellalio.customer.fragment.PartiesFragment;
import com.wellalio.customer.fragment.SeminarEventsFragment;
import com.wellalio.customer.fragment.SportsEventsFragment;
import com.wellalio.customer.fragment.TheatreEventsFragment;
import com.wellalio.customer.fragment.boat.CustomerBoatFragment;
import com.wellalio.customer.fragment.bus.CustomerbusFragment;
import com.wellalio.customer.fragment.london_event.LondonEventsFragment;
import com.wellalio.customer.fragment.movie.CustomerMoviesFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryMenuAdapter extends RecyclerView.Adapter<CategoryMenuAdapter.ViewHolder> {


    /**
     * Held by reference; the adapter reads the list but never changes it.
     */
    private ArrayList<CategoryListData> datas = new ArrayList<>();
    private BaseActivity baseActivity;

    public CategoryMenuAdapter(BaseActivity context, ArrayList<CategoryListData> datas) {
        this.datas = datas;
        baseActivity = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing viewGroup with attachToRoot false gives the row its layout params from the
        // RecyclerView without adding it to the parent here.
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.customer_category_menu, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        CategoryListData data = datas.get(i);

        viewHolder.textTV.setText(data.title);
        setImageIcons(data, viewHolder.imageIV);

        // The bound position is stored as the tag and read back on click, so the listener opens
        // the item at the index bound here; each bind replaces the previous listener.
        viewHolder.mainLL.setTag(i);
        viewHolder.mainLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int) view.getTag();
                CategoryListData data = datas.get(index);
                gotofragment(data);
            }
        });
    }

    private void setImageIcons(CategoryListData data, ImageView imageIV) {

        // Some types share icons: 5 and 10 use the club icon, 4 and 11 the seminar icon, and 1 and
        // 13 the theater icon.
        switch (data.typeId) {

            case 0:

                imageIV.setImageResource(R.mipmap.ic_art);
                break;
            case 1:

                imageIV.setImageResource(R.mipmap.ic_theater);
                break;
            case 2:

                imageIV.setImageResource(R.mipmap.ic_sports);
                break;
            case 3:

                imageIV.setImageResource(R.mipmap.ic_deals_black);
                break;
            case 4:

                imageIV.setImageResource(R.mipmap.ic_seminars);
                break;
            case 5:

                imageIV.setImageResource(R.mipmap.ic_club);
                break;
            case 6:

                imageIV.setImageResource(R.mipmap.ic_flights);
                break;
            case 7:

                imageIV.setImageResource(R.mipmap.ic_train);
                break;
            case 8:

                imageIV.setImageResource(R.mipmap.ic_bus_boking);
                break;
            case 9:

                imageIV.setImageResource(R.mipmap.ic_ticket);
                break;
            case 10:

                imageIV.setImageResource(R.mipmap.ic_club);
                break;
            case 11:

                imageIV.setImageResource(R.mipmap.ic_seminars);
                break;
            case 12:

                imageIV.setImageResource(R.mipmap.ic_hotel);
                break;
            case 13:

                imageIV.setImageResource(R.mipmap.ic_theater);
                break;
            case 14:

                imageIV.setImageResource(R.mipmap.ic_movies);
                break;
            case 15:

                imageIV.setImageResource(R.mipmap.ic_boat_1);
                break;
            case 16:

                imageIV.setImageResource(R.mipmap.ic_evochure);
                break;
            // Reached for typeIds outside 0 to 16, for example 17 or -1, where the icon is loaded
            // from the item's imageFile.
            default:

                // An exception from the Picasso call is caught and logged. The row still binds and
                // the image view is cleared.
                try {
                    Picasso.with(baseActivity)
                            .load(data.imageFile)
                            .into(imageIV);
                } catch (Exception e) {
                    e.printStackTrace();
                    Picasso.with(baseActivity).cancelRequest(imageIV);
                    imageIV.setImageDrawable(null);
                }

        }
    }

    private void gotofragment(CategoryListData data) {

        // Stays null for typeIds with no case below, which are 9, 11 and any value outside 0 to
        // 16; for those a tap does nothing even though the row shows an icon.
        Fragment fragment = null;

        switch (data.typeId) {

            case 0:

                fragment = new ConcertEventsFragment();
                break;
            case 1:

                fragment = new TheatreEventsFragment();
                break;
            case 2:

                fragment = new SportsEventsFragment();
                break;
            case 3:

                fragment = new DealsEventsFragment();
                break;
            case 4:

                fragment = new SeminarEventsFragment();
                break;
            case 5:

                fragment = new ClubEventsFragment();
                break;
            case 6:

                fragment = new CustomerFlightFragment();
                break;
            case 7:

                fragment = new CustomerTrainsFragment();
                break;
            case 8:

                fragment = new CustomerbusFragment();
                break;

            case 10:

                fragment = new PartiesFragment();
                break;

            case 12:

                fragment = new CustomerHotelFragment();
                break;
            case 13:

                fragment = new LondonEventsFragment();
                break;
            case 14:

                fragment = new CustomerMoviesFragment();
                break;
            case 15:

                fragment = new CustomerBoatFragment();
                break;
            case 16:

                fragment = new EVoucherEventsFragment();
                break;


        }
        if (fragment != null) {
            // The new fragment gets the category id under key "id" and the display title under key
            // "title".
            Bundle bundle = new Bundle();
            bundle.putInt("id", data.id);
            bundle.putString("title", data.title);
            fragment.setArguments(bundle);

            // replace removes whatever fragment is in containermain, and addToBackStack lets the
            // back button return to this menu; commit schedules the transaction rather than
            // running it at once.
            baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();


        }
    }

    @Override
    public int getItemCount() {
        // One row per category; an empty list gives an empty menu.
        return datas.size();
    }

    /**
     * Looks up the three views once per inflated row; mainLL is the touch target wired in
     * onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textTV;
        private ImageView imageIV;
        private LinearLayout mainLL;


        public ViewHolder(View itemView) {
            super(itemView);

            textTV = (TextView) itemView.findViewById(R.id.textTV);
            imageIV = (ImageView) itemView.findViewById(R.id.imageIV);
            mainLL = (LinearLayout) itemView.findViewById(R.id.mainLL);

        }
    }
}
