package com.wellalio;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.wellalio.customer.activity.CustomerMainActivity;
import com.wellalio.customer.data.TrainData;
import com.wellalio.customer.fragment.BuyTrainTicketFragment;
import com.wellalio.customer.fragment.PassengerDetailFragment;
import com.wellalio.customer.fragment.TrainDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** B15/B16: a train found between two terminals, its passengers entered, booked and paid (unpaid). */
/* Tall screen: the passenger screen reads every row from the list's on-screen children. */
@Config(qualifiers = "w400dp-h2400dp")
public class TravelTest extends AppTest {

    private CustomerMainActivity activity;
    private View screen;

    private void signIn() throws Exception {
        activity = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        screen = activity.getWindow().getDecorView();
        click(screen, R.id.accountTV);
        click(screen, R.id.signInTV);
        type(screen, R.id.emailET, "customer@example.com");
        type(screen, R.id.passwordET, "password");
        click(screen, R.id.signinBT);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.syncManager.getLoginStatus() != null;
            }
        });
    }

    /** A request the way the app's search screens send it. */
    private static JsonObject post(String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.base + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.replace("[", "%5B").replace("]", "%5D").getBytes("UTF-8"));
        return new com.google.gson.JsonParser().parse(new java.io.InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.containermain);
    }

    private void waitForScreen(final Class<?> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(shown());
            }
        });
    }

    @Test
    public void customerBooksATrainAndThePaymentEndsUnpaid() throws Exception {
        JsonObject from = server.store.insert("terminal", Store.obj("title", "Lagos Central", "type_id", 2));
        JsonObject to = server.store.insert("destination", Store.obj("title", "Ibadan", "terminal_id", from.get("id")));
        server.store.insert("train", Store.obj("name", "Coast Express", "origin", from.get("id"), "destination", to.get("id"),
                "departure_date", "2030-05-01", "departure_time", "2030-05-01", "price", "100", "commission", "10", "currency", "NGN"));
        server.store.insert("train", Store.obj("name", "Other Line", "origin", from.get("id"), "destination", 999, "price", "5", "currency", "NGN"));
        signIn();
        activity.storeAdultValueinPrefStore("2");
        activity.storeChildValueinPrefStore("0");
        activity.storeInfaintValueinPrefStore("0");

        // What the train search screen hands on: the search reply's rows.
        TrainData[] rows = new Gson().fromJson(post("api/train/search", "Train[origin]=" + from.get("id") + "&Train[destination]="
                + to.get("id") + "&Train[departure_time]=2030-05-01").get("detail"), TrainData[].class);
        assertEquals(1, rows.length);
        Bundle args = new Bundle();
        args.putParcelableArrayList("detail", new ArrayList<>(Arrays.asList(rows)));
        args.putInt("pageCount", 1);
        Fragment list = new TrainDetailFragment();
        list.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, list).commit();
        idle();
        RecyclerView trains = (RecyclerView) screen.findViewById(R.id.bus_recyclerView);
        trains.getChildAt(0).performClick();
        waitForScreen(PassengerDetailFragment.class);

        RecyclerView passengers = (RecyclerView) screen.findViewById(R.id.enterDataRV);
        assertEquals(2, passengers.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            passengers.scrollToPosition(i);
            idle();
            View row = passengers.findViewHolderForAdapterPosition(i).itemView;
            type(row, R.id.firstNameET, "Ada" + i);
            type(row, R.id.lastNameET, "Obi");
            click(row, R.id.birthET);
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(1990, 1, 1);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        type(screen, R.id.emailET, "ada@example.com");
        type(screen, R.id.numberET, "5551234");
        click(screen, R.id.proceedLL);
        waitForScreen(BuyTrainTicketFragment.class);

        // Two adults at 100 with a 10 % service fee.
        assertTrue(((android.widget.TextView) screen.findViewById(R.id.totalPriceTV)).getText().toString().endsWith("220.0"));
        click(screen, R.id.paymentLL);
        idle();
        // Interswitch (naira) answers through PaymentCallback: not paid.
        assertEquals(activity.getString(R.string.payment_not_completed),
                org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
