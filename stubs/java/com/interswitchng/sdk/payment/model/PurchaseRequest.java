// Plain stand-in of the Interswitch payment SDK: a card purchase as the app fills it.
package com.interswitchng.sdk.payment.model;

public class PurchaseRequest {
    public String customerId, amount, pan, pinData, expiryDate, requestorId, currency, transactionRef, cvv2;

    public void setCustomerId(String v) { customerId = v; }
    public void setAmount(String v) { amount = v; }
    public void setPan(String v) { pan = v; }
    public void setPinData(String v) { pinData = v; }
    public void setExpiryDate(String v) { expiryDate = v; }
    public void setRequestorId(String v) { requestorId = v; }
    public void setCurrency(String v) { currency = v; }
    public void setTransactionRef(String v) { transactionRef = v; }
    public void setCvv2(String v) { cvv2 = v; }
}
