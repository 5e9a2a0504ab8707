/*
 * Reads a card swiped on a magnetic stripe reader, fills the card form from track one, and sends
 * the payment either through the Interswitch SDK for NGN or through a Stripe token for every other
 * currency. Opening the reader happens in onCreate, and onDestroy closes it. The open button
 * starts a background ReadThread, which passes track data to the UI-thread handler. The handler
 * fills the fields and stops the thread. The pay button then picks a path by currency. Each path
 * posts to the backend through syncManager, and onSyncSuccess tells the replies apart by the "url"
 * field of the response.
 */
package com.zenridex.printer_integrate.megnetic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.interswitchng.sdk.model.RequestOptions;
import com.interswitchng.sdk.payment.IswCallback;
import com.interswitchng.sdk.payment.android.PaymentSDK;
import com.interswitchng.sdk.payment.android.util.Util;
import com.interswitchng.sdk.payment.model.PurchaseRequest;
import com.interswitchng.sdk.payment.model.PurchaseResponse;
import com.interswitchng.sdk.util.RandomString;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.zenridex.tps550.api.ZenridexException;
import com.zenridex.tps550.api.magnetic.MagneticCard;
import com.toxsl.volley.Request;
import com.toxsl.volley.VolleyError;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card form for one payment; the amount, currency, target id and pricing extras all come from the
 * launching intent.
 */
public class MegneticActivity extends BaseActivity {
    private Button click, quit;
    private TextView amountTV, monthTV, yearTV;
    /**
     * Filled by the handler from track one. expiryyear holds the four characters after the last
     * '^', read as YYMM.
     */
    String cardNUmber, expiryyear;
    private LinearLayout detailLL;
    private EditText cardNumET, cvvET, pinET;
    private Button payBT;
    private int id, tableID;
    private String amount;

    /**
     * Starts empty and is only filled by a swipe, so the raw-card branches in submitDetails send
     * "" when no swipe happened.
     */
    private String currency, cardHolderName = "";
    Handler handler;
    /**
     * Non-null only while a read is running; the handler, the quit button and onDestroy interrupt
     * it and clear it.
     */
    Thread readThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.magnetic_main);
        setToolbar("Swipe Card", true, true, true);

        initUI();
        if (getIntent() != null && getIntent().getExtras() != null) {
            id = getIntent().getExtras().getInt("id");
            amount = getIntent().getExtras().getString("amount");
            currency = getIntent().getExtras().getString("currency");
            tableID = getIntent().getExtras().getInt("tableID");
            amountTV.setText(getString(R.string.amount) + " " + currency + amount);
        }
        // NGN cards are allowed up to 19 digits for Interswitch; other currencies are capped at
        // 16. If the intent had no extras, currency is null and the cap is 16.
        int maxLength = ("NGN".equalsIgnoreCase(currency)) ? 19 : 16;

        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        cardNumET.setFilters(fArray);

        // The no-argument Handler binds to the looper of the thread running onCreate, so
        // handleMessage runs on the UI thread and may touch views.
        handler = new Handler() {
            // 定义一个内部Handler用来处理录入的刷卡数据
            @Override
            public void handleMessage(Message msg) {
                String[] TracData = (String[]) msg.obj;
                // Only track one (index 0) fills the form; tracks two and three are looked at but
                // cause no action.
                for (int i = 0; i < 3; i++) {
                    if (TracData[i] != null) {
                        if (i == 0) {
                            // The card number is taken from after the first character up to the
                            // first '^'. For example, "B4111111111111111^DOE/JOHN^2512..." gives
                            // the number "4111111111111111", the name "DOE/JOHN" and the expiry
                            // "2512".
                            cardNUmber = TracData[i].substring(1, TracData[i].indexOf('^'));
                            cardHolderName = TracData[i].substring(TracData[i].indexOf('^') + 1, TracData[i].lastIndexOf('^'));
                            expiryyear = TracData[i].substring(TracData[i].lastIndexOf('^') + 1, TracData[i].lastIndexOf('^') + 5);


                            log("card Details: cardNumber :" +
                                    maskCardNumber(cardNUmber) + " card Type : " + getBrand(cardNUmber));
                            // One good read is enough, so the reader loop is stopped here and the
                            // open button is hidden until quit resets the screen.
                            if (readThread != null) {
                                readThread.interrupt();
                            }
                            readThread = null;
                            detailLL.setVisibility(View.VISIBLE);
                            cardNumET.setText(cardNUmber);
                            // "2512" splits into month "12" (last two characters) and year "25"
                            // (first two), which is the YY and MM order that interswitch later
                            // joins back together.
                            monthTV.setText(expiryyear.substring(2));
                            yearTV.setText(expiryyear.substring(0, 2));
                            click.setVisibility(View.GONE);
                            payBT.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        try {
            MagneticCard.open(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            click.setEnabled(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(MegneticActivity.this);
            builder.setTitle(R.string.error);
            builder.setMessage(R.string.error_open_magnetic_card);
            builder.setPositiveButton(R.string.dialog_comfirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        }

    }

    /**
     * Polls the reader until it is interrupted. Each call to check waits up to the given number of
     * milliseconds, and each result is handed to the handler as message 1.
     */
    private class ReadThread extends Thread {

        String[] TracData = null;

        public void run() {
            MagneticCard.startReading();
            while (!Thread.interrupted()) {
                try {
                    // If check throws, the exception is only printed and the loop polls again
                    // without calling startReading.
                    TracData = MagneticCard.check(1000 /* millisecond */);
                    handler.sendMessage(handler.obtainMessage(1, TracData));
                    // Reading is armed again after each delivered result, so further swipes keep
                    // producing messages until the handler interrupts the thread.
                    MagneticCard.startReading();
                } catch (ZenridexException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The fields are cleared before the thread starts so old values are not shown. Open is
            // then disabled so that a second thread cannot be started.
            case R.id.button_open:
                cardNumET.setText("");
                yearTV.setText("");
                monthTV.setText("");
                cvvET.setText("");
                readThread = new ReadThread();
                readThread.start();
                click.setEnabled(false);
                quit.setEnabled(true);
                break;
            // Puts the screen back to its first state: stops any read, hides the details and pay
            // button, and enables open again.
            case R.id.button_quit:
                cardNumET.setText("");
                yearTV.setText("");
                monthTV.setText("");
                cvvET.setText("");
                if (readThread != null) {
                    readThread.interrupt();
                }
                readThread = null;
                click.setEnabled(true);
                quit.setEnabled(false);
                click.setVisibility(View.VISIBLE);
                payBT.setVisibility(View.GONE);
                detailLL.setVisibility(View.GONE);

                break;
            case R.id.payBT:
                // For NGN the PIN field is shown first, and CVV and PIN must both be filled before
                // Interswitch is called. The first tap therefore only shows the PIN box when the
                // PIN is empty.
                if (currency.equalsIgnoreCase("NGN")) {
                    pinET.setVisibility(View.VISIBLE);
                    if (cvvET.getText().toString().isEmpty())
                        showToast(getString(R.string.enter_cvv));
                    else if (pinET.getText().toString().isEmpty())
                        showToast(getString(R.string.please_enter_pin));
                    else
                        interswitch();
                } else
                    submitDetails();
                break;
        }
    }

    /**
     * Builds the purchase from the form fields and sends it through the Interswitch SDK. On
     * success the reply is passed on to hitPaymentApi so the backend records it.
     */
    private void interswitch() {
        RequestOptions requestOptions = RequestOptions.builder()
                .setClientId("YOUR_INTERSWITCH_CLIENT_ID")
                .setClientSecret("YOUR_INTERSWITCH_CLIENT_SECRET")
                .build();

        // build purchase request
        PurchaseRequest purchaseRequest = new PurchaseRequest();
        // nextInt(9999999) gives 0 to 9999998, so the number in the id ranges from 100000 to
        // 10099998.
        purchaseRequest.setCustomerId("JB-" + (new Random().nextInt(9999999) + 100000) + "-SDK");
        purchaseRequest.setAmount(amount + "");
        purchaseRequest.setPan(cardNumET.getText().toString());
        purchaseRequest.setPinData(pinET.getText().toString());
        // The year and month views are joined as YYMM, for example "25" + "12" becomes "2512".
        purchaseRequest.setExpiryDate(yearTV.getText() + monthTV.getText().toString());
        purchaseRequest.setRequestorId("YOUR_INTERSWITCH_REQUESTOR_ID");
        purchaseRequest.setCurrency("NGN");
        // Each purchase gets a new 12-digit numeric reference, so retries are not linked to each
        // other.
        purchaseRequest.setTransactionRef(RandomString.numeric(12));
        purchaseRequest.setCvv2(cvvET.getText().toString());
        Util.hide_keyboard(this);
        Util.showProgressDialog(this, "Sending Payment");

        PaymentSDK paymentSDK = new PaymentSDK(this, requestOptions);
        paymentSDK.purchase(purchaseRequest, new IswCallback<PurchaseResponse>() {
            @Override
            public void onError(Exception e) {
                Util.hideProgressDialog();
                Util.notify(MegneticActivity.this, "Error", e.getMessage(), "close", false);
            }

            @Override
            public void onSuccess(PurchaseResponse response) {
                Util.hideProgressDialog();
                // A missing response code is sent as "0". The card brand from getBrand is passed
                // in the cardNum position.
                hitPaymentApi(response.getResponseCode() != null ? response.getResponseCode() : "0", response.getMessage(), response.getTransactionIdentifier(), getBrand(cardNumET.getText().toString().trim()), response.getAmount(), response.getTransactionRef());
            }
        });
    }

    /**
     * Sends the Interswitch result to "api/payment/interswitch". onSyncSuccess recognises the
     * reply by that same url.
     */
    private void hitPaymentApi(String resp, String desc, String payRef, String cardNum, String apprAmt, String txnRef) {
        RequestParams params = new RequestParams();
        params.put("amount", amount);
        // The "quantity" extra must be a numeric string here, or parseInt throws. The Stripe paths
        // send it as it is.
        params.put("quantity", Integer.parseInt(getIntent().getExtras().getString("quantity")));
        params.put("model_type", getModelType(getIntent().getExtras().getInt("modelType")));
        params.put("model_id", id);
        params.put("currency", "NGN");
        // If the intent has no commission extra, an empty string is sent instead of null.
        params.put("commission", (getIntent().hasExtra("commission")) ? getIntent().getExtras().getString("commission") : "");
        params.put("resp", resp);
        params.put("desc", desc);
        params.put("payRef", payRef);
        params.put("retRef", "");
        params.put("txnRef", txnRef);
        params.put("cardNum", cardNum);
        params.put("apprAmt", apprAmt);
        params.put("mac", "");

        // A tableID of 0 means no table, so the key is left out.
        if (tableID != 0) {
            params.put("table_id", tableID);
        }

        syncManager.sendToServer("api/payment/interswitch", params, this);

    }

    private void initUI() {
        click = (Button) findViewById(R.id.button_open);
        quit = (Button) findViewById(R.id.button_quit);
        // Quit starts disabled, because there is no read to stop until open is pressed.
        quit.setEnabled(false);
        amountTV = (TextView) findViewById(R.id.amountTV);
        detailLL = (LinearLayout) findViewById(R.id.detailLL);
        cardNumET = (EditText) findViewById(R.id.cardNumET);
        cvvET = (EditText) findViewById(R.id.cvvET);
        pinET = (EditText) findViewById(R.id.pinET);
        yearTV = (TextView) findViewById(R.id.yearTV);
        monthTV = (TextView) findViewById(R.id.monthTV);
        payBT = (Button) findViewById(R.id.payBT);
        // All three buttons share the activity's onClick, which switches on the view id.
        payBT.setOnClickListener(this);
        click.setOnClickListener(this);
        quit.setOnClickListener(this);
    }

    /**
     * Checks the card locally with Stripe, gets a token, and then posts to one of three endpoints
     * chosen by the "modelType" extra. The pay button stays disabled and the sync indicator stays
     * on until a result arrives or validation fails.
     */
    private void submitDetails() {
        payBT.setEnabled(false);
        onSyncStart();
        // Both expiry views must hold digits, for example from a swipe, or parseInt throws before
        // any validation runs.
        int monthInt = Integer.parseInt(monthTV.getText().toString());
        int yearInt = Integer.parseInt(yearTV.getText().toString());


        Card card = new Card(cardNumET.getText().toString(), monthInt, yearInt, cvvET.getText().toString());
        card.setName(getIntent().getExtras().getString("guestEmail"));
        // When the full check fails, number, expiry and CVC are tested in that order so the toast
        // names the first bad part. Each failure branch enables pay again and ends the sync.
        if (card.validateCard()) {
            payBT.setEnabled(false);

            String stripeKey;
            // GBP payments use their own publishable key; every other currency uses the default
            // key.
            if (currency.equalsIgnoreCase("GBP"))
                stripeKey = "YOUR_GBP_STRIPE_PUBLISHABLE_KEY";
            else
                stripeKey = "YOUR_STRIPE_PUBLISHABLE_KEY";

            Stripe stripe = new Stripe(this);
            stripe.createToken(
                    card,
                    stripeKey,
                    new TokenCallback() {
                        public void onSuccess(Token token) {
                            // modelType 9 goes to the hotel endpoint, 6 to the flights endpoint,
                            // and any other value to the generic Stripe payment endpoint with the
                            // type in the query.
                            if (getIntent().getExtras().getInt("modelType") == 9) {
                                RequestParams params = new RequestParams();
                                // When typeID is 1, the raw card fields are sent instead of the
                                // Stripe token; any other typeID sends only the token id.
                                if (getIntent().getIntExtra("typeID", 0) == 1) {

                                    params.put("currency", currency);
                                    params.put("card_number", cardNumET.getText().toString().trim());
                                    params.put("card_name", cardHolderName);
                                    params.put("card_type", getBrand(cardNumET.getText().toString().trim()));
                                    params.put("card_cvv", cvvET.getText().toString());
                                    params.put("exp_year", yearTV.getText());
                                    params.put("exp_month", monthTV.getText());
                                } else {

                                    params.put("currency", currency);
                                    params.put("token", token.getId());
                                }
                                params.put("commission", (getIntent().getExtras().containsKey("commission")) ? getIntent().getExtras().getString("commission") : "");
                                params.put("created_by_id", getIntent().getExtras().getInt("createById"));
                                params.put("amount", amount);
                                params.put("quantity", (getIntent().getExtras().getString("quantity")));
                                params.put("payment_platform", 2);
                                syncManager.sendToServer("api/hotel/pay" + "?id=" + id + "&is_guest=1", params, MegneticActivity.this);
                            } else if (getIntent().getExtras().getInt("modelType") == 6) {
                                RequestParams params = new RequestParams();
                                if (getIntent().getIntExtra("typeID", 0) == 1) {
                                    params.put("card_number", cardNumET.getText().toString().trim());
                                    params.put("card_name", cardHolderName);
                                    params.put("card_type", getBrand(cardNumET.getText().toString().trim()));
                                    params.put("card_cvv", cvvET.getText().toString());
                                    params.put("exp_year", yearTV.getText());
                                    params.put("exp_month", monthTV.getText());
                                } else {
                                    params.put("token", token.getId());
                                }
                                params.put("commission", (getIntent().getExtras().containsKey("commission")) ? getIntent().getExtras().getString("commission") : "");
                                params.put("created_by_id", getIntent().getExtras().getInt("createById"));
                                // The currency code is removed from the amount text, for example
                                // "USD120" with currency "USD" gives "120". replaceAll reads
                                // currency as a regular expression, which works for plain letter
                                // codes.
                                params.put("amount", amount.replaceAll(currency, ""));
                                params.put("currency", currency);
                                params.put("quantity", (getIntent().getExtras().getString("quantity")));
                                params.put("payment_platform", 2);
                                syncManager.sendToServer("api/flights/pay" + "?id=" + id + "&is_guest=1", params, MegneticActivity.this);
                            } else {

                                RequestParams params = new RequestParams();
                                params.put("token", token.getId());
                                params.put("price", amount);
                                params.put("quantity", (getIntent().getExtras().getString("quantity")));
                                // Unlike the hotel and flights branches, commission is read
                                // without a presence check, so a missing extra is passed as null.
                                params.put("commission", (getIntent().getExtras().getString("commission")));
                                params.put("created_by_id", getIntent().getExtras().getInt("createById"));
                                params.put("payment_platform", 2);
                                if (tableID != 0) {
                                    params.put("table_id", tableID);
                                }
                                syncManager.sendToServer("api/payment/stripe-payment" + "?id=" + id + "&type=" + getIntent().getExtras().getInt("modelType") + "&is_guest=1", params, MegneticActivity.this);
                            }
                        }

                        public void onError(Exception error) {
                            // Show localized error message
                            showToast(error.getLocalizedMessage());
                            // A token failure enables pay again and stops the sync indicator so
                            // the user can correct the card and retry.
                            payBT.setEnabled(true);
                            onSyncFinish();
                        }
                    }
            );
        } else if (!card.validateNumber()) {
            showToast("Invalid Card Number");
            payBT.setEnabled(true);
            onSyncFinish();
        } else if (!card.validateExpiryDate()) {
            showToast("Invalid Expiry Date");
            payBT.setEnabled(true);
            onSyncFinish();
        } else if (!card.validateCVC()) {
            showToast("Invalid CVC Code");
            payBT.setEnabled(true);
            onSyncFinish();
        } else {
            showToast("Invalid Card details");
            payBT.setEnabled(true);
            onSyncFinish();
        }
    }

    /**
     * Keeps only the last four digits for logging: "4111111111111111" becomes "**** 1111", and
     * null or four characters or fewer become "****".
     */
    private String maskCardNumber(String number) {
        if (number == null || number.length() <= 4) {
            return "****";
        }
        return "**** " + number.substring(number.length() - 4);
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // The read loop is stopped before the reader is closed, so the thread does not poll a
        // closed device.
        if (readThread != null) {
            readThread.interrupt();
        }

        MagneticCard.close();
        super.onDestroy();
    }

    /**
     * A network failure enables pay again so the payment can be retried.
     */
    @Override
    public void onSyncFailure(VolleyError error, Request request) {
        super.onSyncFailure(error, request);
        payBT.setEnabled(true);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject content) {
        super.onSyncSuccess(controller, action, status, content);
        try {
            // Stripe, hotel and flights replies are handled alike. optString returns "" when url
            // is missing, so no branch matches in that case.
            if (content.optString("url").equalsIgnoreCase("api/payment/stripe-payment") || content.optString("url").equalsIgnoreCase("api/hotel/pay") || content.optString("url").equalsIgnoreCase("api/flights/pay")) {

                if (content.optInt("status") == 200) {
                    showToast(getString(R.string.payment_successfully_done));
                    JSONObject jsonObject = content.getJSONObject("detail");
                    // After a successful payment, the new record id and model type from "detail"
                    // are passed to check together with the device id.
                    check(getUniqueDeviceId(), jsonObject.optInt("id"), jsonObject.optString("model_type"));
                } else {
                    showToast(content.optString("error"));
                    // A rejected Stripe, hotel or flights payment enables pay again so the user
                    // can try again.
                    payBT.setEnabled(true);
                }
            } else if (content.getString("url").equalsIgnoreCase("api/payment/interswitch")) {
                if (content.getInt("status") == 200) {
                    showToast(getString(R.string.payment_successfully_done));

                    JSONObject jsonObject = content.getJSONObject("detail");
                    check(getUniqueDeviceId(), jsonObject.optInt("id"), jsonObject.optString("model_type"));
                } else {
                    try {
                        showToast(content.getString("error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's home arrow behaves like the back button; other items go to BaseActivity.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
