/*
 * Fills TravelPaymentFragment's fields from a train booking. Quantity comes from the "totalseats"
 * argument, and price is the number extracted from the train's price string times that quantity;
 * for example, "20" and 3 seats give 60.
 */
package com.wellalio.customer.fragment;

import com.wellalio.customer.data.BookTrainData;

/**
 * Pays a train booking (model type 7) for the passengers entered.
 */
public class BuyTrainTicketFragment extends TravelPaymentFragment {

    @Override
    protected void readArguments() {
        BookTrainData data = getArguments().getParcelable("details");
        id = data.id;
        modelType = 7;
        quantity = getArguments().getInt("totalseats");
        currency = data.train.currency;
        price = Double.parseDouble(baseActivity.extractNumber(data.train.price)) * quantity;
        commission = data.train.commission == null || data.train.commission.isEmpty() ? 0 : Double.parseDouble(data.train.commission);
        detail = data.train.name + "\n" + data.train.origin + " - " + data.train.destination + "\n" + data.onwardDepartureTime;
    }
}
