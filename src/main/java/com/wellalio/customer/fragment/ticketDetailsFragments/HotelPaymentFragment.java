/*
 * Fills the payment fields inherited from TravelPaymentFragment from the parcelled hotel booking,
 * charging one stay of the booked room as model type 9.
 */
package com.wellalio.customer.fragment.ticketDetailsFragments;

import com.wellalio.customer.data.HotelBookingData;
import com.wellalio.customer.fragment.TravelPaymentFragment;

/**
 * Pays a hotel room booking (model type 9); the room rate's total is the price of the stay.
 */
public class HotelPaymentFragment extends TravelPaymentFragment {

    @Override
    protected void readArguments() {
        HotelBookingData booking = getArguments().getParcelable("hotelBookingData");
        id = booking.id;
        modelType = 9;
        quantity = 1;
        currency = booking.hotel.currency;
        // extractNumber's result must parse as a double, or parseDouble throws
        // NumberFormatException.
        price = Double.parseDouble(baseActivity.extractNumber(booking.hotelprice.total));
        // A null or empty commission counts as 0; any other text must parse as a number.
        commission = booking.hotelprice.commission == null || booking.hotelprice.commission.isEmpty() ? 0 : Double.parseDouble(booking.hotelprice.commission);
        // Three lines: hotel name, room description, then the stay as "from - to".
        detail = booking.hotel.name + "\n" + booking.hotelprice.roomDescription + "\n" + booking.hotel.fromDate + " - " + booking.hotel.toDate;
    }
}
