/*
 * Shows a hotel's room rate plans as cards and handles the actions on each card. Each bound row
 * gets its rate-plan title, description, price and check or cross icons for dinner, breakfast,
 * lunch and guarantee. The book button sends a visitor without a login to sign-in, and otherwise
 * passes the room to HotelDetailsFragment. The terms link opens a dialog filled from the same room
 * record. Binding the last row calls the fragment's getHotelDetails, and the fragment then appends
 * to the shared list.
 */
package com.wellalio.customer.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.HotelDetailData;
import com.wellalio.customer.fragment.ticketDetailsFragments.HotelDetailsFragment;
import com.wellalio.fragment.SignInSignUpHomeFragment;

import java.util.ArrayList;

public class HotelRoomDetailAdapter extends RecyclerView.Adapter<HotelRoomDetailAdapter.CustomHolder> {
    /**
     * Kept by reference, not copied, so rows the fragment adds to this list show up after the
     * adapter is notified.
     */
    private ArrayList<HotelDetailData> hotelDatas;
    /**
     * Supplies the string resources, the sync manager's login status, the stored profile and the
     * fragment manager used for navigation.
     */
    private BaseActivity context;
    /**
     * Used only when it is a HotelDetailsFragment; with any other fragment type, the paging call
     * and both booking paths do nothing.
     */
    private Fragment fragment;
    /**
     * Placed straight in front of the price with no separator, so a currency of "€" and a
     * basePrice of 120 show as "€120".
     */
    private String currency;

    public HotelRoomDetailAdapter(BaseActivity context, ArrayList<HotelDetailData> hotelDatas, Fragment fragment, String currency) {
        this.hotelDatas = hotelDatas;
        this.context = context;
        this.fragment = fragment;
        this.currency = currency;
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hotel_room_detail_item_adapter, parent, false);
        return new CustomHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, int position) {
        HotelDetailData hotelData = hotelDatas.get(position);
        holder.titleTV.setText(hotelData.ratePlanType);
        holder.descriptionTV.setText(hotelData.roomDescription);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 on, the two-argument fromHtml with legacy mode is used, and older
            // devices use the one-argument form. Calling toString drops any styling spans, so only
            // the plain text of the terms string is shown.
            holder.termsTV.setText(Html.fromHtml(context.getString(R.string.views_terms_conditions), Html.FROM_HTML_MODE_LEGACY).toString());
        } else {
            holder.termsTV.setText(Html.fromHtml(context.getString(R.string.views_terms_conditions)).toString());
        }
        holder.priceTV.setText(currency + hotelData.basePrice);

        // Meal flags are compared as strings, ignoring case: only "true" shows the check icon, and
        // any other value shows the cross.
        if (hotelData.dinner.equalsIgnoreCase("true"))
            holder.dinnerTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_check, 0, 0, 0);
        else
            holder.dinnerTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_close, 0, 0, 0);

        if (hotelData.breakfast.equalsIgnoreCase("true"))
            holder.breakfastTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_check, 0, 0, 0);
        else
            holder.breakfastTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_close, 0, 0, 0);

        if (hotelData.lunch.equalsIgnoreCase("true"))
            holder.lunchTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_check, 0, 0, 0);
        else
            holder.lunchTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_close, 0, 0, 0);


        // A null guaranteeType, or any value other than "guarantee" in any case, shows the cross
        // icon.
        if (hotelData.guaranteeType != null && hotelData.guaranteeType.equalsIgnoreCase("guarantee"))
            holder.granteeTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_check, 0, 0, 0);
        else
            holder.granteeTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_close, 0, 0, 0);

        // Binding the last row asks the fragment for more rooms
        if (((position + 1) == hotelDatas.size()) && fragment instanceof HotelDetailsFragment) {
            ((HotelDetailsFragment) fragment).getHotelDetails();
        }

    }

    @Override
    public int getItemCount() {
        return hotelDatas.size();
    }

    public class CustomHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleTV, descriptionTV, breakfastTV, dinnerTV, lunchTV, bookTV, priceTV, termsTV, granteeTV;
        private LinearLayout descriptionLL;
        private ImageView plusIV;

        public CustomHolder(View view) {
            super(view);
            titleTV = (TextView) view.findViewById(R.id.titleTV);
            descriptionTV = (TextView) view.findViewById(R.id.descriptionTV);
            breakfastTV = (TextView) view.findViewById(R.id.breakfastTV);
            dinnerTV = (TextView) view.findViewById(R.id.dinnerTV);
            lunchTV = (TextView) view.findViewById(R.id.lunchTV);
            bookTV = (TextView) view.findViewById(R.id.bookTV);
            priceTV = (TextView) view.findViewById(R.id.priceTV);
            termsTV = (TextView) view.findViewById(R.id.termsTV);
            granteeTV = (TextView) view.findViewById(R.id.granteeTV);
            descriptionLL = (LinearLayout) view.findViewById(R.id.descriptionLL);
            plusIV = (ImageView) view.findViewById(R.id.plusIV);
            // The book, terms and plus views share this holder as their click listener, and
            // onClick picks the action by view id.
            bookTV.setOnClickListener(this);
            termsTV.setOnClickListener(this);
            plusIV.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.bookTV:
                    // A null login status means no one is signed in. The sign-in screen replaces
                    // the main container and goes on the back stack, so pressing back returns to
                    // the room list.
                    if (context.syncManager.getLoginStatus() == null) {
                        context.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.containermain, new SignInSignUpHomeFragment())
                                .addToBackStack(null)
                                .commit();
                    } else if (context.getprofileDataFromPrefStore().roleId == 10){
                        if (fragment instanceof HotelDetailsFragment)
                            ((HotelDetailsFragment) fragment).gotoBookHotelFragment(hotelDatas.get(getAdapterPosition()), 0);
                    } else {
                        if (fragment instanceof HotelDetailsFragment)
                            ((HotelDetailsFragment) fragment).showCreateGuestDialog(hotelDatas.get(getAdapterPosition()));
                    }
                    break;

                case R.id.plusIV:
                    // Expanding or collapsing only flips the visibility of descriptionLL and swaps
                    // the plus and minus icon. The state lives in the views, not in the data.
                    if (descriptionLL.getVisibility() == View.VISIBLE){
                        descriptionLL.setVisibility(View.GONE);
                        plusIV.setImageResource(R.mipmap.ic_plus);
                    }
                    else{
                        descriptionLL.setVisibility(View.VISIBLE);
                        plusIV.setImageResource(R.mipmap.ic_min);
                    }
                    break;

                case R.id.termsTV:
                    showTermsAndConditionsDialog(hotelDatas.get(getAdapterPosition()));
                    break;
            }

        }
    }

    /**
     * Builds a title-less dialog that shows the room's check-in, cancellation, location, rate,
     * extra-charge and guarantee text.
     */
    private void showTermsAndConditionsDialog(HotelDetailData hotelData) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog, so the cross icon is the only
        // way to dismiss it.
        dialog.setCancelable(false);
        // A transparent window background lets the layout's own shape and background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dailog_terms_and_condition_for_hotel_booking_layout);

        TextView checkinTV = (TextView) dialog.findViewById(R.id.checkinTV);
        TextView cancellationTV = (TextView) dialog.findViewById(R.id.cancellationTV);
        TextView locationTV = (TextView) dialog.findViewById(R.id.locationTV);
        TextView rateTV = (TextView) dialog.findViewById(R.id.rateTV);
        TextView rateDesCommentTV = (TextView) dialog.findViewById(R.id.rateDesCommentTV);
        TextView extraTV = (TextView) dialog.findViewById(R.id.extraTV);
        TextView gauranteeTV = (TextView) dialog.findViewById(R.id.gauranteeTV);

        checkinTV.setText(hotelData.checkInOutInfo);
        cancellationTV.setText(hotelData.cancellationInfo);
        locationTV.setText(hotelData.locationInfo);
        rateTV.setText(hotelData.rateDescription);
        rateDesCommentTV.setText(hotelData.rateDescriptionComment);
        extraTV.setText(hotelData.extraCharge);
        gauranteeTV.setText(hotelData.guaranteeInfo);

        ImageView crossIV = (ImageView) dialog.findViewById(R.id.crossIV);
        // The dialog is stored as the cross icon's tag, so the click listener reads it back from
        // the clicked view and dismisses that dialog.
        crossIV.setTag(dialog);
        crossIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dialog) view.getTag()).dismiss();
            }
        });
        dialog.show();

    }
}
