/*
 * Holds one trip record sent as JSON, along with its ticket, price, scan, passenger and return-leg
 * data; alternate keys let the same class read boat and bus numbers and titled entries. Gson fills
 * the public fields from the keys in @SerializedName, and the object then moves between Android
 * components as a Parcelable. writeToParcel writes every field except isSelected, and the Parcel
 * constructor reads them back in the same sequence. That sequence differs from the declaration
 * order in places, so a new field has to go into both lists at the same position.
 */
package com.wellalio.super_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellalio.client_admin.data.ClientAdminPermission;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FlightData implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("s_key")
    @Expose
    public String sKey;

    /**
     * Most values here, including distances, times and prices, are Strings, so Gson keeps the text
     * of a JSON number unchanged and callers must parse before calculating.
     */
    @SerializedName("distance")
    @Expose
    public String distance;
    @SerializedName("currency")
    @Expose
    public String currency;
    @SerializedName("s_group")
    @Expose
    public String sGroup;
    @SerializedName("carrier")
    @Expose
    public String carrier;

    /**
     * Gson fills this from flightnumber, boat_no or bus_no, whichever keys the JSON holds; if
     * several are present, the last one read wins. Writing back to JSON always uses flightnumber.
     */
    @SerializedName(alternate = {"boat_no", "bus_no"}, value = "flightnumber")
    @Expose
    public String flightnumber;
    @SerializedName("origin")
    @Expose
    public String origin;
    @SerializedName("destination")
    @Expose
    public String destination;
    @SerializedName("terminal")
    @Expose
    public String terminal;
    @SerializedName("origin_id")
    @Expose
    public String originId;
    @SerializedName("destination_id")
    @Expose
    public String destinationID;
    @SerializedName("departure_time")
    @Expose
    public String departureTime;
    @SerializedName("return_time")
    @Expose
    public String returnTime;
    @SerializedName("arrival_time")
    @Expose
    public String arrivalTime;
    @SerializedName("start_date_time")
    @Expose
    public String start_date_time;
    @SerializedName("end_date_time")
    @Expose
    public String end_date_time;
    @SerializedName("duration")
    @Expose
    public String duration;
    /**
     * Declared here, but parcelled after ticketsUnscanned; only the parcel order matters for the
     * round trip.
     */
    @SerializedName("total_project_cost")
    @Expose
    public String totalProjectCost;
    /**
     * The empty-string initializer runs before any constructor body, and the Parcel constructor
     * then overwrites it with whatever was written, null included.
     */
    @Expose
    @SerializedName("flight_time")
    public String flightTime = "";

    @SerializedName("travel_time")
    @Expose
    public String travelTime;
    @SerializedName("e_Ticketability")
    @Expose
    public String eTicketability;
    @SerializedName("equipment")
    @Expose
    public String equipment;
    /**
     * As with flightTime, the "0" initializer is replaced by the value read from a parcel.
     */
    @SerializedName("layout")
    @Expose
    public String layout = "0";
    @SerializedName("change_of_plane")
    @Expose
    public String changeOfPlane;
    @SerializedName("polled_availability_option")
    @Expose
    public String polledAvailabilityOption;

    @SerializedName("optional_services_indicator")
    @Expose
    public String optionalServicesIndicator;
    @SerializedName("availability_source")
    @Expose
    public String availabilitySource;
    @SerializedName("availability_display_type")
    @Expose
    public String availabilityDisplayType;
    @SerializedName("participant_level")
    @Expose
    public String participantLevel;
    @SerializedName("link_availability")
    @Expose
    public String linkAvailability;
    @SerializedName("provider_code")
    @Expose
    public String providerCode;
    @SerializedName("cabin_class")
    @Expose
    public String cabinClass;
    @SerializedName("booking_counts")
    @Expose
    public String bookingCounts;
    @SerializedName("operating_carrier")
    @Expose
    public String operatingCarrier;
    @SerializedName("image_file")
    @Expose
    public String imageFile;
    @SerializedName("operating_flight_number")
    @Expose
    public String operatingFlightNumber;
    @SerializedName("operational_status")
    @Expose
    public String operationalStatus;

    /**
     * Filled from flight_name or title, with the last key read winning if both appear; JSON output
     * uses flight_name.
     */
    @SerializedName(alternate = "title", value = "flight_name")
    @Expose
    public String flightName;

    @SerializedName("tickets_sold")
    @Expose
    public String ticketsSold;

    @SerializedName("tickets_scanned")
    @Expose
    public String ticketsScanned;
    @SerializedName("price")
    @Expose
    public String price;

    /**
     * Filled from total_price or fare, whichever the JSON sends; serialised as total_price.
     */
    @SerializedName(alternate = "fare", value = "total_price")
    @Expose
    public String total_price;

    @SerializedName("approximate_base_price")
    @Expose
    public String approximate_base_price;

    @SerializedName("approximate_total_price")
    @Expose
    public String approximate_total_price;

    @SerializedName("taxes")
    @Expose
    public String taxes;

    /**
     * The rt_ fields hold the return leg: the JSON keys start with return_ while the Java names
     * use rt_. The return ticket counts are Strings, whereas the outbound total_ticket and
     * available_ticket are Integers.
     */
    @SerializedName("return_end_date_time")
    @Expose
    public String rt_EndDate;

    @SerializedName("return_start_date_time")
    @Expose
    public String rt_StartDate;

    @SerializedName("return_available_ticket")
    @Expose
    public String rt_AvailableTicket;

    @SerializedName("return_total_ticket")
    @Expose
    public String rt_TotalTicket;

    @SerializedName("check_in_time")
    @Expose
    public String checkInTime;

    @SerializedName("check_out_time")
    @Expose
    public String checkOutTime;

    @SerializedName("commission")
    @Expose
    public String commission;

    @SerializedName("tickets_completely_scanned")
    @Expose
    public String ticketsCompletelyScanned;

    /**
     * This count is an Integer, while ticketsSold, ticketsScanned and ticketsCompletelyScanned are
     * Strings, so they cannot be compared without conversion.
     */
    @SerializedName("tickets_unscanned")
    @Expose
    public Integer ticketsUnscanned;

    @SerializedName("state_id")
    @Expose
    public Integer stateId;

    @SerializedName("adult_no")
    @Expose
    public Integer adultNo;
    @SerializedName("seat_capacity")
    @Expose
    public Integer seat_capacity;

    /**
     * Primitive int, so a missing or null JSON value leaves it at 0 rather than null. writeValue
     * boxes it, and the read path unboxes the Integer cast, which never meets null because a
     * number is always written.
     */
    @SerializedName("type_id")
    @Expose
    public int type_id;

    @SerializedName("total_ticket")
    @Expose
    public Integer total_ticket;

    @SerializedName("return_type")
    @Expose
    public Integer return_type;

    @SerializedName("available_ticket")
    @Expose
    public Integer available_ticket;

    @SerializedName("children_no")
    @Expose
    public Integer childrenNo;

    @SerializedName("infaints")
    @Expose
    public Integer infaints;

    /**
     * Primitive boolean: a missing JSON key leaves false. It is boxed when written and unboxed
     * when read, just like type_id.
     */
    @SerializedName("is_return")
    @Expose
    public boolean isReturn;

    @SerializedName("model_type")
    @Expose
    public Integer modelType;

    /**
     * Parcelled with writeValue, which throws for a type it cannot write. The read side rebuilds
     * it using ClientAdminPermission's class loader.
     */
    @SerializedName("permission")
    @Expose
    public ClientAdminPermission permission;

    /**
     * UI selection state with no JSON key, and never written to a parcel, so a copy rebuilt from a
     * parcel starts as false.
     */
    public boolean isSelected;

    /**
     * Field initializers run first, then each readValue consumes the next tagged entry in the
     * order writeToParcel produced. A mismatch shifts every later field and fails at the first
     * cast to the wrong type.
     */
    protected FlightData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        sKey = (String) in.readValue(String.class.getClassLoader());
        distance = (String) in.readValue(String.class.getClassLoader());
        currency = (String) in.readValue(String.class.getClassLoader());
        sGroup = (String) in.readValue(String.class.getClassLoader());
        carrier = (String) in.readValue(String.class.getClassLoader());
        flightnumber = (String) in.readValue(String.class.getClassLoader());
        origin = (String) in.readValue(String.class.getClassLoader());
        destination = (String) in.readValue(String.class.getClassLoader());
        terminal = (String) in.readValue(String.class.getClassLoader());
        originId = (String) in.readValue(String.class.getClassLoader());
        destinationID = (String) in.readValue(String.class.getClassLoader());
        departureTime = (String) in.readValue(String.class.getClassLoader());
        returnTime = (String) in.readValue(String.class.getClassLoader());
        arrivalTime = (String) in.readValue(String.class.getClassLoader());
        start_date_time = (String) in.readValue(String.class.getClassLoader());
        end_date_time = (String) in.readValue(String.class.getClassLoader());
        // flightTime is read before duration, the reverse of their declaration order, to match the
        // write sequence.
        flightTime = (String) in.readValue(String.class.getClassLoader());
        duration = (String) in.readValue(String.class.getClassLoader());
        travelTime = (String) in.readValue(String.class.getClassLoader());
        eTicketability = (String) in.readValue(String.class.getClassLoader());
        equipment = (String) in.readValue(String.class.getClassLoader());
        layout = (String) in.readValue(String.class.getClassLoader());
        changeOfPlane = (String) in.readValue(String.class.getClassLoader());
        polledAvailabilityOption = (String) in.readValue(String.class.getClassLoader());
        optionalServicesIndicator = (String) in.readValue(String.class.getClassLoader());
        availabilitySource = (String) in.readValue(String.class.getClassLoader());
        availabilityDisplayType = (String) in.readValue(String.class.getClassLoader());
        participantLevel = (String) in.readValue(String.class.getClassLoader());
        linkAvailability = (String) in.readValue(String.class.getClassLoader());
        providerCode = (String) in.readValue(String.class.getClassLoader());
        cabinClass = (String) in.readValue(String.class.getClassLoader());
        bookingCounts = (String) in.readValue(String.class.getClassLoader());
        operatingCarrier = (String) in.readValue(String.class.getClassLoader());
        imageFile = (String) in.readValue(String.class.getClassLoader());
        operatingFlightNumber = (String) in.readValue(String.class.getClassLoader());
        operationalStatus = (String) in.readValue(String.class.getClassLoader());
        flightName = (String) in.readValue(String.class.getClassLoader());
        ticketsSold = (String) in.readValue(String.class.getClassLoader());
        ticketsScanned = (String) in.readValue(String.class.getClassLoader());
        price = (String) in.readValue(String.class.getClassLoader());
        total_price = (String) in.readValue(String.class.getClassLoader());
        approximate_base_price = (String) in.readValue(String.class.getClassLoader());
        approximate_total_price = (String) in.readValue(String.class.getClassLoader());
        taxes = (String) in.readValue(String.class.getClassLoader());
        rt_EndDate = (String) in.readValue(String.class.getClassLoader());
        rt_StartDate = (String) in.readValue(String.class.getClassLoader());
        rt_AvailableTicket = (String) in.readValue(String.class.getClassLoader());
        rt_TotalTicket = (String) in.readValue(String.class.getClassLoader());
        checkInTime = (String) in.readValue(String.class.getClassLoader());
        checkOutTime = (String) in.readValue(String.class.getClassLoader());
        commission = (String) in.readValue(String.class.getClassLoader());
        ticketsCompletelyScanned = (String) in.readValue(String.class.getClassLoader());
        ticketsUnscanned = (Integer) in.readValue(Integer.class.getClassLoader());
        // totalProjectCost sits here in the parcel, after ticketsUnscanned, matching the write
        // side.
        totalProjectCost = (String) in.readValue(String.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        adultNo = (Integer) in.readValue(Integer.class.getClassLoader());
        seat_capacity = (Integer) in.readValue(Integer.class.getClassLoader());
        // The Integer cast is unboxed into the primitive field; the entry is never null because
        // the writer stored a boxed int.
        type_id = (Integer) in.readValue(Integer.class.getClassLoader());
        total_ticket = (Integer) in.readValue(Integer.class.getClassLoader());
        return_type = (Integer) in.readValue(Integer.class.getClassLoader());
        available_ticket = (Integer) in.readValue(Integer.class.getClassLoader());
        childrenNo = (Integer) in.readValue(Integer.class.getClassLoader());
        infaints = (Integer) in.readValue(Integer.class.getClassLoader());
        modelType = (Integer) in.readValue(Integer.class.getClassLoader());

        // The Boolean is cast and then unboxed into the primitive; writeToParcel always stores a
        // boxed value, so it is never null.
        isReturn = (Boolean) in.readValue(Boolean.class.getClassLoader());
        permission = (ClientAdminPermission) in.readValue(ClientAdminPermission.class.getClassLoader());
    }

    /**
     * flags are not consulted. writeValue tags each value with its type, so null Strings and
     * Integers survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order as read by the Parcel constructor
        dest.writeValue(id);
        dest.writeValue(sKey);
        dest.writeValue(distance);
        dest.writeValue(currency);
        dest.writeValue(sGroup);
        dest.writeValue(carrier);
        dest.writeValue(flightnumber);
        dest.writeValue(origin);
        dest.writeValue(destination);
        dest.writeValue(terminal);
        dest.writeValue(originId);
        dest.writeValue(destinationID);
        dest.writeValue(departureTime);
        dest.writeValue(returnTime);
        dest.writeValue(arrivalTime);
        dest.writeValue(start_date_time);
        dest.writeValue(end_date_time);
        dest.writeValue(flightTime);
        dest.writeValue(duration);
        dest.writeValue(travelTime);
        dest.writeValue(eTicketability);
        dest.writeValue(equipment);
        dest.writeValue(layout);
        dest.writeValue(changeOfPlane);
        dest.writeValue(polledAvailabilityOption);
        dest.writeValue(optionalServicesIndicator);
        dest.writeValue(availabilitySource);
        dest.writeValue(availabilityDisplayType);
        dest.writeValue(participantLevel);
        dest.writeValue(linkAvailability);
        dest.writeValue(providerCode);
        dest.writeValue(cabinClass);
        dest.writeValue(bookingCounts);
        dest.writeValue(operatingCarrier);
        dest.writeValue(imageFile);
        dest.writeValue(operatingFlightNumber);
        dest.writeValue(operationalStatus);
        dest.writeValue(flightName);
        dest.writeValue(ticketsSold);
        dest.writeValue(ticketsScanned);
        dest.writeValue(price);
        dest.writeValue(total_price);
        dest.writeValue(approximate_base_price);
        dest.writeValue(approximate_total_price);
        dest.writeValue(taxes);
        dest.writeValue(rt_EndDate);
        dest.writeValue(rt_StartDate);
        dest.writeValue(rt_AvailableTicket);
        dest.writeValue(rt_TotalTicket);
        dest.writeValue(checkInTime);
        dest.writeValue(checkOutTime);
        dest.writeValue(commission);
        dest.writeValue(ticketsCompletelyScanned);
        dest.writeValue(ticketsUnscanned);
        dest.writeValue(totalProjectCost);
        dest.writeValue(stateId);
        dest.writeValue(adultNo);
        dest.writeValue(seat_capacity);
        dest.writeValue(type_id);
        dest.writeValue(total_ticket);
        dest.writeValue(return_type);
        dest.writeValue(available_ticket);
        dest.writeValue(childrenNo);
        dest.writeValue(infaints);
        dest.writeValue(modelType);

        // isReturn and permission are written last, after modelType, because the constructor reads
        // them last.
        dest.writeValue(isReturn);
        dest.writeValue(permission);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild FlightData from a parcel and to allocate
     * arrays of it.
     */
    public static final Parcelable.Creator<FlightData> CREATOR = new Parcelable.Creator<FlightData>() {
        @Override
        public FlightData createFromParcel(Parcel in) {
            return new FlightData(in);
        }

        @Override
        public FlightData[] newArray(int size) {
            return new FlightData[size];
        }
    };

}
