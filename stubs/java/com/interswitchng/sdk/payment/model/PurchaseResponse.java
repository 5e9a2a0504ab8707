// Plain stand-in of the Interswitch payment SDK: the gateway's answer to a purchase.
package com.interswitchng.sdk.payment.model;

public class PurchaseResponse {
    public String responseCode, message, transactionIdentifier, amount, transactionRef, cardType;

    public String getResponseCode() { return responseCode; }
    public String getMessage() { return message; }
    public String getTransactionIdentifier() { return transactionIdentifier; }
    public String getAmount() { return amount; }
    public String getTransactionRef() { return transactionRef; }
    public String getCardType() { return cardType; }
}
