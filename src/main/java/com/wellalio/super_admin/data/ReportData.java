/*
 * One transaction row of the sales report, filled only by Gson from JSON. It does not implement
 * Parcelable, so it cannot go into an Intent extra as it is.
 */
package com.wellalio.super_admin.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One sold ticket (transaction) as the sales report lists it.
 */
public class ReportData {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("transaction_id")
    @Expose
    public String transactionId;
    @SerializedName("customer_name")
    @Expose
    public String customerName;
    /**
     * Gson fills title from "title" or, when that key is absent, from "name"; if both appear, the
     * one later in the JSON wins.
     */
    @SerializedName(value = "title", alternate = "name")
    @Expose
    public String title;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("amount")
    @Expose
    public String amount;
    @SerializedName("currency")
    @Expose
    public String currency;
    @SerializedName("payment_status")
    @Expose
    public String paymentStatus;
    /**
     * The JSON key contains a hyphen, which no Java name can, so this annotation is what links it
     * to qrCode.
     */
    @SerializedName("qr-code")
    @Expose
    public String qrCode;
}
