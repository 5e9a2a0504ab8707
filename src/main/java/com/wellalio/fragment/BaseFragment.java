/*
 * A shared base for the app's fragments. In onCreate it takes the hosting BaseActivity, then
 * forwards toasts, logging and request callbacks to it, and it gives empty listener methods for
 * subclasses to override. It counts request replies still due: onSyncStart adds one and
 * onSyncFinish removes one. restartList either calls requestList at once or sets listWaits, and
 * the finish that brings the count to zero clears the flag and calls requestList. It also turns
 * reservation JSON into HotelRetrieveData objects and payment-type codes into display strings.
 */
package com.wellalio.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.HotelRetrieveData;
import com.wellalio.customer.data.Passenger;
import com.wellalio.utils.GoogleApisHandle;
import com.google.gson.Gson;
import com.toxsl.volley.Request;
import com.toxsl.volley.VolleyError;
import com.toxsl.volley.toolbox.SyncEventListner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		SyncEventListner, AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * This field stays null until onCreate runs, so any forwarding method called earlier throws
	 * NullPointerException.
	 */
	public BaseActivity baseActivity;
	public GoogleApisHandle googleApiHandle;
	/** Replies still to come to this fragment's requests. */
	protected int repliesDue;
	/**
	 * Set while a list that started again from its first page waits for the replies asked for
	 * before: the list leaves those out, and is asked for once they have all come.
	 */
	protected boolean listWaits;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast throws ClassCastException if the host activity is not a BaseActivity.
		baseActivity = (BaseActivity) getActivity();
		googleApiHandle = GoogleApisHandle.getInstance(baseActivity);
	}

	@Override
	public void onResume() {

		super.onResume();
		// Hides the keyboard whenever the fragment returns to the front. invalidateOptionsMenu
		// makes the activity rebuild its options menu, so menu items reflect the fragment now
		// showing.
		baseActivity.hideSoftKeyboard();
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

	}

	@Override
	public void onClick(View view) {

	}

	public void showToast(String msg) {

		baseActivity.showToast(msg);
	}

	public void showToastMessage(String msg) {

		baseActivity.showToastMessage(msg);
	}

	@Override
	public void onSyncStart() {

		// Each start adds one reply due. The count stays balanced only if every start is later
		// matched by an onSyncFinish.
		repliesDue++;
		baseActivity.onSyncStart();
	}

	@Override
	public void onSyncSuccess(String controller, String action,
			boolean status, JSONObject response) throws JSONException {

	}

	@Override
	public void onSyncFinish() {

		baseActivity.onSyncFinish();
		// Example: with two requests in flight, restartList sets listWaits. The first finish
		// leaves the count at 1 and does nothing more. The second leaves it at 0, clears the flag
		// and calls requestList once.
		repliesDue--;
		if (listWaits && repliesDue == 0) {
			// The flag is cleared before requestList runs. Otherwise the new request's own finish
			// would reach zero with the flag still set and request the list again.
			listWaits = false;
			requestList();
		}
	}

	/** Asks for a list that starts again from its first page, now or once the replies due have come. */
	protected void restartList() {
		// With nothing in flight, the list is requested at once and listWaits stays false.
		listWaits = repliesDue > 0;
		if (!listWaits)
			requestList();
	}

	/** Sends the request for the first page of a list that restartList started again. */
	protected void requestList() {
	}

	@Override
	public void onSyncFailure(VolleyError error, Request request) {

		// Only onSyncFinish lowers repliesDue, so a failure is counted off only when the finish
		// callback also arrives.
		baseActivity.onSyncFailure(error, request);
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i,
			long l) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

	}

	public void log(String msg) {

		baseActivity.log(msg);
	}

	public int dp2px(int dp) {

		// The result is truncated, not rounded. For example, dp2px(16) at density 2.0 gives 32,
		// and dp2px(5) at density 1.5 gives 7.5, which becomes 7.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * detail holds the stored record fields (id, hotel_id, timestamps) and objectData holds the
	 * reservation. A missing required object throws JSONException, which is caught, so the caller
	 * receives whatever fields were set before the failure.
	 */
	public HotelRetrieveData parseHotelRetrieveData(JSONObject objectData,
			JSONObject detail) {
		// The object is created before the try block so it can still be returned when parsing
		// stops part-way.
		HotelRetrieveData data = new HotelRetrieveData(Parcel.obtain());
		try {
			JSONObject object = detail;
			// optInt and optString return 0 and "" for missing keys and do not throw. Only the
			// getJSONObject and getJSONArray calls can end parsing early.
			data.id = object.optInt("id");
			data.hotelId = object.optInt("hotel_id");
			data.createDate = object.optString("created_on");
			data.modifyDate = object.optString("updated_on");
			// If UniversalRecord is missing, only the four fields from detail are set.
			data.urlCode = objectData.getJSONObject("UniversalRecord")
					.optString("LocatorCode");
			data.hotelreservationprovider_locatorcode = objectData
					.getJSONObject("ProviderReservationInfo").optString(
							"LocatorCode");

			JSONObject hotelReservation = objectData
					.getJSONObject("HotelReservation");
			data.bookingConfirmationCode = hotelReservation
					.optString("BookingConfirmation");
			data.hotelReservationLocatorCode = hotelReservation
					.optString("LocatorCode");
			data.bookingStatus = hotelReservation.optString("Status");

			JSONObject hotelProperty = hotelReservation
					.getJSONObject("HotelProperty");

			data.hotelName = hotelProperty.optString("Name");
			data.hotelAddress = hotelProperty.optString("HotelLocation");
			data.hotelCode = hotelProperty.optString("HotelCode");

			JSONArray phoneNumber = hotelReservation
					.getJSONArray("PhoneNumber");
			// Only indexes 1 and 3 are read. With two entries only the phone number is set; with
			// four or more the fax number is set too.
			if (phoneNumber.length() > 1)
				data.hotelPhoneNumber = phoneNumber.getJSONObject(1).optString(
						"Number");
			if (phoneNumber.length() > 3)
				data.hotelFaxNumber = phoneNumber.getJSONObject(3).optString(
						"Number");

			// BookingTraveler is optional. When it is absent, passenger is never assigned here.
			if (objectData.has("BookingTraveler")) {
				JSONArray objArray = objectData.getJSONArray("BookingTraveler");
				data.passenger = new ArrayList<Passenger>();
				for (int i = 0; i < objArray.length(); i++) {
					JSONObject passengerObject = objArray.getJSONObject(i);

					Passenger passenger = new Passenger();
					JSONObject nameObject = passengerObject
							.getJSONObject("BookingTravelerName");

					// If Prefix is missing, the name starts with a space: a First value of "X"
					// gives " X".
					passenger.firstName = nameObject.optString("Prefix") + " "
							+ nameObject.optString("First");
					passenger.lastName = nameObject.optString("Last");

					passenger.TravelerType = passengerObject
							.optString("TravelerType");
					passenger.Gender = passengerObject.optString("Gender");
					// PhoneNumber, Email and Address are required for each traveler. If one is
					// missing, parsing stops and the list keeps only the travelers already added.
					JSONArray phone = passengerObject
							.getJSONArray("PhoneNumber");
					// Country code and number are joined with no separator, so "44" and "1234"
					// give "441234".
					if (phone.length() > 0)
						passenger.phoneNumber = phone.getJSONObject(0)
								.optString("CountryCode")
								+ phone.getJSONObject(0).optString("Number");

					JSONArray mailArray = passengerObject.getJSONArray("Email");
					if (mailArray.length() > 0)
						passenger.email = mailArray.getJSONObject(0).optString(
								"EmailID");

					JSONObject addressObject = passengerObject
							.getJSONObject("Address");
					passenger.address = addressObject.optString("AddressName");
					passenger.city = addressObject.optString("City");
					passenger.state = addressObject.optString("State");

					passenger.country = addressObject.optString("Country");
					passenger.zipCode = addressObject.optString("PostalCode");

					data.passenger.add(passenger);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public HotelRetrieveData parseFlightRetrieveData(JSONObject objectData,
			JSONObject detail) {
		HotelRetrieveData data = new HotelRetrieveData(Parcel.obtain());
		try {
			JSONObject object = detail;
			data.id = object.optInt("id");
			// hotelId is filled from the same "id" key as id.
			data.hotelId = object.optInt("id");
			data.stateId = object.optInt("state_id");

			data.urlCode = objectData.getJSONObject("UniversalRecord")
					.optString("LocatorCode");
			data.hotelreservationprovider_locatorcode = objectData
					.getJSONObject("ProviderReservationInfo").optString(
							"LocatorCode");

			JSONObject airReservation = objectData
					.getJSONObject("AirReservation");
			// The confirmation code comes from detail's "etr", not from the reservation JSON.
			data.bookingConfirmationCode = detail.optString("etr");
			data.hotelReservationLocatorCode = airReservation
					.optString("LocatorCode");

			// Only the first segment is read. With three segments, journey shows just the first
			// Origin-Destination pair.
			if (airReservation.has("AirSegment")) {
				JSONArray air_segment = airReservation
						.getJSONArray("AirSegment");
				if (air_segment.length() > 0) {
					JSONObject segmentData = air_segment.getJSONObject(0);
					data.journey = segmentData.optString("Origin") + "-"
							+ segmentData.optString("Destination");
					data.carrier = segmentData.optString("Carrier");
					data.booking_class = segmentData.optString("CabinClass");
					data.class_of_service = segmentData
							.optString("ClassOfService");
					// createDate holds the segment's ArrivalTime and modifyDate holds its
					// DepartureTime.
					data.createDate = segmentData.optString("ArrivalTime");
					data.modifyDate = segmentData.optString("DepartureTime");
					data.traval_time = segmentData.optString("TravelTime");
					data.eTicketability = segmentData
							.optString("ETicketability");
					data.bookingStatus = segmentData.optString("Status");

					data.changeOfPlane = segmentData
							.optString("ChangeOfPlane");
					data.guarantedPaymentCarrier = segmentData
							.optString("GuaranteedPaymentCarrier");
					data.sellMessage = segmentData.optString("SellMessage");

				}
			}

			// Each passenger element is turned back into a string and read by Gson, which matches
			// JSON keys to Passenger fields by name. Gson's JsonSyntaxException is not a
			// JSONException, so it is not caught here and reaches the caller.
			if (detail.has("onward_passengers_list")) {
				JSONArray paxArray = detail
						.getJSONArray("onward_passengers_list");
				data.passenger = new ArrayList<Passenger>();
				for (int j = 0; j < paxArray.length(); j++) {
					data.passenger.add(new Gson().fromJson(paxArray.get(j)
							.toString(), Passenger.class));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public String getPaymentType(int paymentType) {
		// Codes outside 0 to 8, such as -1 or 9, return the empty string.
		String retValue = "";
		switch (paymentType) {
		case 0:
			retValue = getString(R.string.stripe);
			break;
		case 1:
			retValue = getString(R.string.interswitch);
			break;
		case 2:
			retValue = getString(R.string.travelport);
			break;
		case 3:
			retValue = getString(R.string.hardware_payment);
			break;
		case 4:
			retValue = getString(R.string.braintree);
			break;
		case 5:
			retValue = getString(R.string.stripe_uk);
			break;
		case 6:
			retValue = getString(R.string.free);
			break;
		case 7:
			retValue = getString(R.string.paypal_us);
			break;
		case 8:
			retValue = getString(R.string.paypal_uk);
			break;
		}
		return retValue;
	}
}
