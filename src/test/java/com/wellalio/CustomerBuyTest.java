/*
 * Drives the customer app through buying event and party tickets, seeding each event or party
 * through the server's admin endpoints before the activity opens. Each test takes a fresh title
 * from the shared counter n, so rows seeded by earlier tests never match. The usual path is open,
 * signIn, openDetail, then Buy, the ticket form and the order or ticket screen, checking the
 * amounts shown and the records the server stored. Paid purchases end in the card dialog helper
 * shared with the travel tests, which waits for the charge to fail and the order to stay unpaid.
 */
package com.wellalio;


import android.support.v4.app.Fragment;

import com.wellalio.customer.fragment.BuyTicketsFragment;
import com.wellalio.customer.data.TicketGroupOrderData;
import com.wellalio.customer.fragment.EventTicketOrderFragment;
import com.wellalio.customer.fragment.SingleClickEventFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.EventTicketDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.PartyTicketDetailsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Buy event tickets by ticket group, buy party tickets; card payments end unpaid. */
public class CustomerBuyTest extends CustomerTest {

    /**
     * Reaches an item's detail through the home tab's search: it types the title, runs the search
     * and taps the matching result row. The wait needs both the Buy button shown and the newly
     * shown fragment's view created, because the following steps look inside that detail.
     */
    private void openDetail(String title) throws Exception {
        click(screen, R.id.homeTV);
        type(screen, R.id.searchET, title);
        click(screen, R.id.searchIV);
        tapRow(screen, title);
        waitFor(new Callable<Boolean>() { public Boolean call() { return screen.findViewById(R.id.buyTV).isShown() && shown().getView() != null; } });
    }

    @Test
    public void ticketGroupIsBoughtUpToItsAvailabilityAndThePaymentEndsUnpaid() throws Exception {
        // addEvent leaves 2 tickets available in its Stalls group at 10 each, which bounds the
        // count and sets the total checked below.
        String title = "Opera " + ++n;
        int event = addEvent(title, "Drama", "Lagos", "6.45", "3.39");
        open();
        signIn();
        openDetail(title);
        waitForText(screen, activity.getString(R.string.view_available_groups));  // the detail's reply says it has groups
        click(screen, R.id.buyTV);
        // row only waits for the Stalls group to appear, scrolling the list if needed; it does not
        // tap it.
        row(screen, "Stalls");
        // Three taps on plus still leave the count at 2, the group's available tickets, so the
        // count is capped at availability whatever it starts from.
        click(screen, R.id.posativeCountIV);
        click(screen, R.id.posativeCountIV);
        click(screen, R.id.posativeCountIV);
        assertEquals("2", ((android.widget.TextView) screen.findViewById(R.id.countTV)).getText().toString());
        click(screen, R.id.buyBT);
        waitFor(new Callable<Boolean>() { public Boolean call() { return shown() instanceof EventTicketOrderFragment && shown().getView() != null; } });
        // The order summary shows the two tickets at 10 each: 2 × 10 = NGN 20.0.
        waitForText(screen, "NGN 20.0");
        // A second order for one more ticket, posted directly with the customer's auth code, is
        // refused with 0 left, so placing the order took both available tickets even though it is
        // not yet paid.
        JSONObject again = post("api/event/manual-order", "group_id", "" + server.store.list("event-group", "event_id", event).get(0).get("id").getAsInt(),
                "event_id", "" + event, "quantity", "1", "price", "10", "auth_code", activity.syncManager.getLoginStatus());
        assertEquals("Only 0 tickets are available.", again.getString("error"));
        // Pay opens the card dialog, which payByCard fills before waiting for the unpaid result.
        click(screen, R.id.payBT);
        CustomerTravelTest.payByCard();
    }

    /** A signed-in customer orders one ticket of the event's "Stalls" group: its order summary. */
    private void orderSummary(final String title) throws Exception {
        // Opens a new activity, discarding any earlier screen, and taps Buy without touching the
        // count.
        open();
        signIn();
        openDetail(title);
        waitForText(screen, activity.getString(R.string.view_available_groups));
        click(screen, R.id.buyTV);
        row(screen, "Stalls");
        click(screen, R.id.buyBT);
        waitFor(new Callable<Boolean>() { public Boolean call() { return shown() instanceof EventTicketOrderFragment && shown().getView() != null; } });
    }

    /** A free event's order paid from its summary: its ticket opens at once. */
    private void freeEventTicket(final String title) throws Exception {
        // The event is marked free through the update endpoint before any screen loads it, so Pay
        // on its summary needs no card.
        post("api/event/update?id=" + addEvent(title, "Rock", "Lagos", "6.45", "3.39"), "Event[is_free]", "1");
        orderSummary(title);
        click(screen, R.id.payBT);
        // Waiting for the title as well as the fragment type ensures the ticket's data has been
        // drawn, not just its empty screen.
        waitFor(new Callable<Boolean>() { public Boolean call() { return shown() instanceof EventTicketDetailFragment && withText(screen, title) != null; } });
    }

    @Test
    public void aBrokerGroupsOrderIsRecordedAndOpenedWithItsId() throws Exception {
        String title = "Broker Gala " + ++n;
        int event = addEvent(title, "Rock", "Lagos", "6.45", "3.39");
        post("api/event/update?id=" + event, "Event[type_id]", "1");  // its groups come from a ticket broker
        orderSummary(title);
        // The order held by the summary fragment is read by reflection from its order field; its
        // id must name a stored event-order for this event.
        TicketGroupOrderData order = org.robolectric.util.ReflectionHelpers.getField(shown(), "order");
        assertEquals(event, server.store.get("event-order", order.id).get("event_id").getAsInt());
    }

    @Test
    public void aFreeEventsOrderIsTakenWithoutACardAndIsAmongMyETickets() throws Exception {
        String title = "Folk Night " + ++n;
        freeEventTicket(title);
        // The total reads exactly " 0", leading space included, for a free event.
        assertEquals(" 0", ((android.widget.TextView) screen.findViewById(R.id.totalTV)).getText().toString());
        // ticketTV opens the customer's tickets, where the new ticket must be listed under its
        // event title.
        click(screen, R.id.ticketTV);
        waitForText(screen, title);
    }

    @Test
    public void backFromAFreeEventsTicketJustTakenLeavesOnlyTheEvent() throws Exception {
        freeEventTicket("Carnival Warmup " + ++n);
        // Back from the ticket must skip the order summary: exactly one fragment may stay visible,
        // and it must be the event's own screen.
        activity.onBackPressed();
        idle();
        int visible = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f.isVisible()) visible++;
        assertEquals(1, visible);
        assertTrue(shown() instanceof SingleClickEventFragment);
    }

    @Test
    public void aFreePartyPassOpensAtOnceAndIsAmongMyETickets() throws Exception {
        String title = "Free Party " + ++n;
        // Created free with 3 tickets in country 1 and no price or currency, and dated far ahead
        // so it is still on sale.
        post("api/party/add", "Party[title]", title, "Party[location]", "Lekki", "Party[start_date_time]", "2099-06-01 20:00:00",
                "Party[end_date_time]", "2099-06-02 02:00:00", "Party[available_ticket]", "3", "Party[country]", "1", "Party[is_free]", "1");
        open();
        signIn();
        openDetail(title);
        click(screen, R.id.buyTV);
        waitForText(screen, "NGN 0.00");  // a free item's form sends no currency: its country's (Nigeria)
        click(screen, R.id.buyBT);
        // A free party skips the order and payment screens: Buy goes straight to the party ticket.
        waitFor(new Callable<Boolean>() { public Boolean call() { return shown() instanceof PartyTicketDetailsFragment && withText(screen, title) != null; } });
        // The ticket drops the decimals the form showed: NGN 0.00 there, NGN 0 here.
        assertEquals("NGN 0", ((android.widget.TextView) screen.findViewById(R.id.actualAmountTV)).getText().toString());
        click(screen, R.id.ticketTV);
        waitForText(screen, title);
    }

    @Test
    public void partyTicketsNeedSignInAndEndUnpaid() throws Exception {
        String title = "Rooftop Party " + ++n;
        post("api/party/add", "Party[title]", title, "Party[location]", "Lekki", "Party[start_date_time]", "2099-06-01 20:00:00",
                "Party[end_date_time]", "2099-06-02 02:00:00", "Party[available_ticket]", "3", "Party[price]", "15", "Party[currency]", "USD", "Party[is_free]", "0");
        open();
        // No signIn here: the detail and the ticket form open for a guest, and Buy is what asks
        // for sign-in.
        openDetail(title);
        click(screen, R.id.buyTV);
        assertTrue(shown() instanceof BuyTicketsFragment);
        click(screen, R.id.buyBT);
        // findViewById returns the sign-in link only if the sign-in screen is now in the view
        // tree.
        assertTrue(screen.findViewById(R.id.signInTV) != null);
        click(screen, R.id.signInTV);
        type(screen, R.id.emailET, "customer@example.com");
        type(screen, R.id.passwordET, "password");
        click(screen, R.id.signinBT);
        // After signing in the app must come back to the same ticket form rather than to home.
        waitFor(new Callable<Boolean>() { public Boolean call() { return shown() instanceof BuyTicketsFragment && shown().getView() != null; } });
        assertTrue(screen.findViewById(R.id.signinBT) == null);  // the sign-in screen has gone
        // Four taps on plus against 3 available tickets stop the count at 3, and 3 × 15 gives USD
        // 45.00.
        for (int i = 0; i < 4; i++) click(screen, R.id.posativeCountIV);
        waitForText(screen, "USD 45.00");
        click(screen, R.id.buyBT);
        // payByCard takes the latest dialog, here the party's card form.
        CustomerTravelTest.payByCard();
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
    }
}
