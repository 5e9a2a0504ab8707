/*
 * Tests the agent's side of the app and the payment terminal screens. The ticket, voucher and
 * email rules go to the stub server through the app's network layer after signIn as the agent,
 * using tickets that sold creates for the seeded customer. The swipe, chip and camera tests load
 * card or image data into the device classes before opening or clicking the screen, then run the
 * main looper with waitFor or idle until the screen shows the result. The printing test starts
 * like a scan and then hands the reply's parts to the ticket fragment, as a caller does.
 */
package com.wellalio;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.toxsl.volley.toolbox.RequestParams;
import com.wellalio.clientagent.activity.ScanActivity_;
import com.wellalio.clientagent.data.Events;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.clientagent.fragment.EventTicketFragment;
import com.wellalio.device.Camera;
import com.wellalio.utils.SmartCartReaderActivity;
import com.zenridex.printer_integrate.megnetic.MegneticActivity;
import com.zenridex.tps550.api.magnetic.MagneticCard;
import com.zenridex.tps550.api.printer.ThermalPrinter;
import com.zenridex.tps550.api.reader.SmartCardReader;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import java.util.concurrent.Callable;
import stubserver.ApiTicket;
import stubserver.Store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Agent and POS terminal: the scan rules go through the app's network layer as the agent, and the card,
 * scanner and print screens are opened as their callers open them.
 */
public class AgentTest extends SignedInTest {

    /**
     * Sends the request with no parameters and returns the reply's JSON once it has arrived on the
     * main looper.
     */
    private JSONObject get(String url) throws Exception {
        return send(url, null);
    }

    /**
     * Creates a sample ticket of the given type for the seeded customer account and returns it;
     * the tests below change its fields before scanning it.
     */
    private static JsonObject sold(int type) {
        return ApiTicket.sample(server, server.store.first("user", "email", "customer@example.com"), type);
    }

    /**
     * Installs a package with this name in Robolectric's package manager, so that code looking for
     * it finds it; only the printing test calls this, before the ticket screen is built.
     */
    private static void registerDevice() {
        PackageInfo device = new PackageInfo();
        device.packageName = "com.zenridex.tps550.api";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(device);
    }

    /**
     * The ticket's quantity is set to 2. Asking to admit 3 is refused and the reply gives 2 as
     * remaining. Admitting 2 succeeds and names the event. After that, even 1 more is refused,
     * though the reply still carries the event. An unknown code gets no event at all.
     */
    @Test
    public void ticketAdmitsItsPersonsOnceThenIsRefused() throws Exception {
        signIn("agent@example.com");
        JsonObject t = sold(1);
        t.addProperty("quantity", 2);
        String code = t.get("code").getAsString();
        JSONObject more = get("api/event-code/scan?code=" + code + "&quantity=3");
        assertEquals(2, more.getInt("remaining"));
        JSONObject ok = get("api/event-code/scan?code=" + code + "&quantity=2");
        assertEquals("200", ok.optString("status"));
        assertEquals("Lagos Jazz Night", ok.getJSONObject("event_detail").getJSONObject("Event").getString("title"));
        JSONObject again = get("api/event-code/scan?code=" + code + "&quantity=1");
        assertFalse("200".equals(again.optString("status")));
        assertTrue(again.has("event_detail"));
        assertFalse(get("api/event-code/scan?code=NOSUCHCODE&quantity=1").has("event_detail"));
    }

    /**
     * A voucher is refused by the ticket scan. The steps show a balance of 20: spending 5
     * succeeds, asking 30 leaves 15.00 to be paid, and confirm with an empty amount spends those
     * 15, for 20.00 scanned in total. Nothing is left after that, so spending even 1 is refused.
     */
    @Test
    public void voucherIsSpentUpToItsBalance() throws Exception {
        signIn("agent@example.com");
        String code = sold(15).get("code").getAsString();
        assertTrue(get("api/event-code/scan?code=" + code + "&quantity=1").has("evoucher_error"));
        JSONObject part = get("api/event-code/scan-evoucher?code=" + code + "&amount=5");
        assertEquals("5.00", part.getString("scanned_amount"));
        JSONObject over = get("api/event-code/scan-evoucher?code=" + code + "&amount=30");
        assertEquals("15.00", over.getString("to_be_paid"));
        JSONObject rest = get("api/event-code/confirm?code=" + code + "&amount=");
        assertEquals("200", rest.optString("status"));
        assertEquals("20.00", rest.getString("scanned_amount"));
        assertFalse("200".equals(get("api/event-code/scan-evoucher?code=" + code + "&amount=1").optString("status")));
    }

    @Test
    public void customersTicketsFoundByEmail() throws Exception {
        signIn("agent@example.com");
        JsonObject t = sold(2);
        // Marked cancelled, this second ticket must not appear, so the first entry found has to be
        // t.
        sold(2).addProperty("payment_status", "cancel");  // an unpaid card attempt: no ticket
        RequestParams p = new RequestParams();
        p.put("email", "customer@example.com");
        JSONObject found = send("api/user/retrieve", p);
        assertEquals(t.get("id").getAsInt(), found.getJSONArray("detail").getJSONObject(0).getInt("id"));
        p = new RequestParams();
        p.put("email", "nobody@example.com");
        assertFalse("200".equals(send("api/user/retrieve", p).optString("status")));
    }

    /**
     * Builds the extras a payment screen is opened with. The id and modelType are put as ints and
     * the amount, quantity and commission as strings; a Bundle getter of the other type would
     * return its default instead.
     */
    private Intent sale(Class<?> screen, String currency) {
        Bundle b = new Bundle();
        b.putInt("id", 1);
        b.putString("amount", "50");
        b.putString("currency", currency);
        b.putInt("modelType", 8);
        b.putString("quantity", "1");
        b.putString("commission", "5");
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(b);
    }

    @Test
    public void swipedCardFillsTheFormAndNairaPaymentEndsUnpaid() throws Exception {
        // The screen is created and resumed before the swipe, so the card is only read when
        // button_open is clicked.
        final MegneticActivity pos = Robolectric.buildActivity(MegneticActivity.class, sale(MegneticActivity.class, "NGN")).setup().get();
        View screen = pos.getWindow().getDecorView();
        MagneticCard.swipe("B5061000000000001^OBI/ADA^2712101000000000", "5061000000000001=27121010000", null);
        click(screen, R.id.button_open);
        // The card is read off the main thread, so the looper runs until the pay button shows.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pos.findViewById(R.id.payBT).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("5061000000000001", ((TextView) pos.findViewById(R.id.cardNumET)).getText().toString());
        assertEquals("12", ((TextView) pos.findViewById(R.id.monthTV)).getText().toString());
        type(screen, R.id.cvvET, "123");
        type(screen, R.id.pinET, "1234");
        // With the CVV and PIN filled in, paying in NGN ends in an alert saying the payment was
        // not completed.
        click(screen, R.id.payBT);
        idle();
        assertEquals(pos.getString(R.string.payment_not_completed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void nineteenDigitNairaCardIsReadWhole() throws Exception {
        final MegneticActivity pos = Robolectric.buildActivity(MegneticActivity.class, sale(MegneticActivity.class, "NGN")).setup().get();
        // The PAN here has 19 digits, against 16 in the test above; the field must hold all 19.
        MagneticCard.swipe("B5061000000000000001^OBI/ADA^2712101000000000", "5061000000000000001=27121010000", null);
        click(pos.getWindow().getDecorView(), R.id.button_open);
        waitFor(() -> pos.findViewById(R.id.payBT).getVisibility() == View.VISIBLE);
        assertEquals("5061000000000000001", ((TextView) pos.findViewById(R.id.cardNumET)).getText().toString());
        assertEquals("12", ((TextView) pos.findViewById(R.id.monthTV)).getText().toString());
    }

    @Test
    public void swipedCardsTwoDigitExpiryYearIsTakenAndAHotelPaymentEndsUnpaid() throws Exception {
        signIn("agent@example.com");
        int booking = server.store.insert("hotel-booking", Store.obj("Hotel", Store.obj("name", "Swipe Inn", "currency", "USD"))).get("id").getAsInt();
        // putExtra after the bundle replaces id and modelType, pointing the sale at the new hotel
        // booking with 9 in place of 8.
        Intent sale = sale(MegneticActivity.class, "USD").putExtra("id", booking).putExtra("modelType", 9);
        final MegneticActivity pos = Robolectric.buildActivity(MegneticActivity.class, sale).setup().get();
        MagneticCard.swipe("B4242424242424242^OBI/ADA^2908101000000000", "4242424242424242=29081010000", null);
        click(pos.getWindow().getDecorView(), R.id.button_open);
        waitFor(() -> pos.findViewById(R.id.payBT).getVisibility() == View.VISIBLE);
        type(pos.getWindow().getDecorView(), R.id.cvvET, "123");
        click(pos.getWindow().getDecorView(), R.id.payBT);
        // This case ends in a toast rather than an alert; the check after it shows that a
        // transaction was still stored for the booking, named after the hotel.
        waitFor(() -> "Payment not completed: the card could not be charged.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Swipe Inn", server.store.first("transaction", "model_type", 9, "booking_id", booking).get("name").getAsString());
    }

    @Test
    public void chipCardReadFillsTheForm() throws Exception {
        // The chip is inserted before the screen exists, so the reader finds it as soon as it
        // starts.
        SmartCardReader.insert("4111111111111111", "2712", "OBI/ADA");
        final SmartCartReaderActivity pos = Robolectric.buildActivity(SmartCartReaderActivity.class, sale(SmartCartReaderActivity.class, "USD")).setup().get();
        // The quit button becomes enabled only once the reader is ready; clicking open before that
        // would read nothing.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pos.findViewById(R.id.button_quit).isEnabled();
            }
        });
        View screen = pos.getWindow().getDecorView();
        click(screen, R.id.button_open);
        assertEquals("4111111111111111", ((TextView) pos.findViewById(R.id.cardNumET)).getText().toString());
        assertEquals("27", ((TextView) pos.findViewById(R.id.yearTV)).getText().toString());
        // the card's number and holder stay out of the system log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Spaces are removed first, so a number logged in groups of four is still caught.
            assertFalse(item.msg, item.msg.replace(" ", "").contains("4111111111111111") || item.msg.contains("OBI/ADA"));
        }
        // Paying with no CVV stops at a toast asking for it.
        click(screen, R.id.payBT);
        assertEquals(pos.getString(R.string.enter_cvv), ShadowToast.getTextOfLatestToast());
        // a card whose name has no slash
        click(screen, R.id.button_quit);
        SmartCardReader.insert("4000000000000002", "2801", "ADA OBI");
        click(screen, R.id.button_open);
        assertEquals("4000000000000002", ((TextView) pos.findViewById(R.id.cardNumET)).getText().toString());
        // The reader's card is static, so it is cleared here; a later test would otherwise find
        // this card inserted.
        SmartCardReader.insert(null, null, null);
    }

    @Test
    public void scannerReturnsTheCodeInFrontOfTheCamera() throws Exception {
        // Encodes a 200 by 200 QR matrix and copies it pixel by pixel into a Bitmap, black for set
        // modules, for the camera to show.
        BitMatrix m = new QRCodeWriter().encode("TICKET-42", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap qr = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) qr.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        Camera.show(qr);
        ScanActivity_ scanner = Robolectric.buildActivity(ScanActivity_.class).setup().get();
        // The scanner decodes in the background; idle waits for that and then runs the result on
        // the main looper. Clearing the camera afterwards keeps later tests from seeing this
        // image.
        idle();
        Camera.show(null);
        // Once it has a code, the scanner finishes with the code in the scanResult extra.
        assertTrue(scanner.isFinishing());
        assertEquals("TICKET-42", shadowOf(scanner).getResultIntent().getStringExtra("scanResult"));
    }

    @Test
    public void ticketsQrScansBackToItsCode() throws Exception {
        JsonObject t = sold(1);
        // The ticket's qr-code URL is read with the desktop ImageIO, and its ARGB pixels are
        // copied across unchanged, so the scan checks the image the server actually serves.
        java.awt.image.BufferedImage png = javax.imageio.ImageIO.read(new java.net.URL(t.get("qr-code").getAsString()));
        Bitmap qr = Bitmap.createBitmap(png.getWidth(), png.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < png.getWidth(); x++) for (int y = 0; y < png.getHeight(); y++) qr.setPixel(x, y, png.getRGB(x, y));
        Camera.show(qr);
        ScanActivity_ scanner = Robolectric.buildActivity(ScanActivity_.class).setup().get();
        idle();
        Camera.show(null);
        assertEquals(t.get("code").getAsString(), shadowOf(scanner).getResultIntent().getStringExtra("scanResult"));
    }

    @Test
    public void scannedTicketIsPrintedOnTheTerminal() throws Exception {
        registerDevice();
        signIn("agent@example.com");
        JsonObject t = sold(1);
        JSONObject scan = get("api/event-code/scan?code=" + t.get("code").getAsString() + "&quantity=1");
        Bundle args = new Bundle();
        // Gson turns the scan reply's event and transaction parts into the Parcelable types, and
        // the fragment reads these from its arguments.
        args.putParcelable("eventData", new Gson().fromJson(scan.getJSONObject("event_detail").toString(), Events.EventData.class));
        args.putParcelable("transactionDetail", new Gson().fromJson(scan.getJSONObject("transaction-detail").toString(), TransactionDetail.class));
        EventTicketFragment ticket = new EventTicketFragment();
        ticket.setArguments(args);
        // The fragment goes into the signed-in activity's container; idle lets the commit and the
        // view creation run before the text is read.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, ticket).commit();
        idle();
        assertEquals(activity.getString(R.string.ticket_successfully_scanned), ((TextView) ticket.getView().findViewById(R.id.scanTV)).getText().toString());
        // PRINTED is counted before and after, so tickets printed by earlier tests do not matter;
        // selecting print must add exactly one.
        int printed = ThermalPrinter.PRINTED.size();
        ticket.onOptionsItemSelected(new RoboMenuItem(R.id.print));
        assertEquals(printed + 1, ThermalPrinter.PRINTED.size());
    }
}
