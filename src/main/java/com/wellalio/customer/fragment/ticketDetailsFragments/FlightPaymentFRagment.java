/*
 * Fills TravelPaymentFragment's fields from the "flightBookingData" and "flightData" arguments.
 * The quantity is the stored adult, child and infant counts added together, while the price is the
 * flight's total_price unchanged, not multiplied by quantity; for example, 2 adults and 1 child
 * give quantity 3.
 */
package com.wellalio.customer.fragment.ticketDetailsFragments;

import com.wellalio.customer.data.FlightBookingData;
import com.wellalio.customer.fragment.TravelPaymentFragment;
import com.wellalio.super_admin.data.FlightData;

/**
 * Pays a flight booking (model type 6); total_price is the fare of all its passengers.
 */
public class FlightPaymentFRagment extends TravelPaymentFragment {

    @Override
    protected void readArguments() {
        FlightBookingData booking = getArguments().getParcelable("flightBookingData");
        FlightData flight = getArguments().getParcelable("flightData");
        id = booking.id;
        modelType = 6;
        quantity = baseActivity.getAdultValueFromPrefStore() + baseActivity.getChildValueFromPrefStore() + baseActivity.getInfaintValueFromPrefStore();
        currency = flight.currency;
        price = Double.parseDouble(baseActivity.extractNumber(flight.total_price));
        // A null or empty commission counts as 0, which makes the service fee 0.
        commission = flight.commission == null || flight.commission.isEmpty() ? 0 : Double.parseDouble(flight.commission);
        detail = flight.carrier + " " + flight.flightnumber + "\n" + flight.origin + " - " + flight.destination + "\n" + flight.departureTime;
    }
}
