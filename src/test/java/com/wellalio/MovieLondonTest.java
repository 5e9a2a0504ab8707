/*
 * Drives the customer app's movie and London theatre flows end to end in Robolectric. It seeds
 * data through the server's add endpoints, then reads the results back from the screens and from
 * server.store. Each test calls start first, which sets the shared activity and screen fields that
 * every helper reads. Navigation goes through category and tapRow, which scroll the menuItemRV
 * list to the row showing a text. Seat choice and payment happen in web pages shown in dialogs, so
 * page calls the WebView's "Android" bridge by reflection, as the page's script would.
 */
package com.wellalio;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellalio.customer.activity.CustomerMainActivity;
import com.wellalio.customer.fragment.london_event.LondonEventDetailFragment;
import com.wellalio.customer.fragment.movie.CustomerMoviesFragment;
import com.wellalio.customer.fragment.movie.MovieDetailFragment;
import com.wellalio.super_admin.data.moviedata.Movie;
import stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * London performance, seats and basket, the order and its ticket; browsing and booking movies.
 * The screens are opened in CustomerMainActivity as the customer home's category grid opens them.
 */
public class MovieLondonTest extends AppTest {

    /**
     * The activity under test, set by start and used by every helper, so start must run before any
     * of them.
     */
    private CustomerMainActivity activity;
    /**
     * Root view that click and type search. signIn reads it again after signing in, so later
     * lookups start from the current decor view.
     */
    private View screen;

    /**
     * Builds and sets up a fresh CustomerMainActivity. With signIn true, it opens the account
     * screen and fills in the sign-in form before the test goes on.
     */
    private void start(boolean signIn) throws Exception {
        activity = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        screen = activity.getWindow().getDecorView();
        // Guests stop here, with the activity left on its home screen.
        if (!signIn) return;
        click(screen, R.id.accountTV);
        signIn();
    }

    /** The sign-in screen's form, as the customer fills it. */
    private void signIn() throws Exception {
        click(screen, R.id.signInTV);
        type(screen, R.id.emailET, "customer@example.com");
        type(screen, R.id.passwordET, "password");
        click(screen, R.id.signinBT);
        // Signing in completes asynchronously. Waiting until the sync manager reports a login
        // status keeps the next steps from running against the signed-out app.
        waitFor(() -> activity.syncManager.getLoginStatus() != null);
        screen = activity.getWindow().getDecorView();
    }

    /** Scrolls the list on screen down to the row showing this text and taps it. */
    private void tapRow(String text) throws Exception {
        row(text).performClick();
        idle();
    }

    /** Scrolls the list on screen down to the row showing this text. */
    private View row(String text) throws Exception {
        // Waits until the list has at least one item, so the scan below has rows to look through.
        waitFor(() -> {
            RecyclerView l = activity.findViewById(R.id.menuItemRV);
            return l != null && l.getAdapter() != null && l.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = activity.findViewById(R.id.menuItemRV);
        // Scrolls to each adapter position in turn, because a RecyclerView only creates views for
        // rows near the screen, and then searches the rows it has bound for the text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            View row = CustomerTest.withText(list, text);
            if (row == null) continue;
            while (row.getParent() != list) row = (View) row.getParent();
            return row;
        }
        // If the scan reaches the end of the adapter without a match, the test fails and the
        // message names the missing text.
        throw new AssertionError("no row " + text);
    }

    /** Categories tab, then the category with this title. */
    private void category(String title) throws Exception {
        click(screen, R.id.categoryTV);
        tapRow(title);
    }

    private boolean shows(final String className) {
        // The fragment in containermain is compared by simple class name, so tests can check which
        // screen shows without importing its class. The result is false when the container is
        // empty.
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.containermain);
        return f != null && f.getClass().getSimpleName().equals(className);
    }

    /** Text of the screen's view with this id, not of a list row's. */
    private String text(int id) {
        // If no view outside the lists has this id, the null passes the cast and getText throws a
        // NullPointerException.
        return ((TextView) outsideLists(activity.findViewById(R.id.containermain), id)).getText().toString();
    }

    /**
     * Depth-first search that never descends into a RecyclerView or ListView. For example,
     * text(R.id.seatCountTV) reads the detail's own count "3" rather than a performance row's "8".
     * Returns null when nothing matches.
     */
    private static View outsideLists(View v, int id) {
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup && !(v instanceof RecyclerView) && !(v instanceof ListView))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = outsideLists(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        return null;
    }

    /** Waits for a dialog holding a web page whose address holds the text. */
    private void waitForPage(final String url) throws Exception {
        // The latest dialog and its WebView are looked up again on every poll, because neither may
        // exist yet. The wait ends only once the last loaded URL contains the given fragment, such
        // as "movie/seats".
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null
                && shadowOf(find(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl().contains(url));
    }

    /**
     * Searches every descendant, list rows included, and matches substrings, so "Language :
     * French" is found inside a longer line.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** What the app's web page does through its "Android" bridge: calls the named bridge method. */
    private void page(String method, String arg) throws Exception {
        // Uses the most recent dialog, so waitForPage must have seen the right page first.
        Dialog d = ShadowDialog.getLatestDialog();
        WebView web = find(d.getWindow().getDecorView());
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        // getDeclaredMethod finds only methods declared on the bridge object's own class that take
        // one String. setAccessible allows the call even when the method is not public.
        Method m = bridge.getClass().getDeclaredMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, arg);
        // Lets the app's reaction to the bridge call run before the caller checks the screen.
        idle();
    }

    /**
     * Returns the first WebView found depth-first, or null.
     */
    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    /** Calls the server (the admin's add endpoints, or a page) and returns the body. */
    private static String http(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base + path).openConnection();
        // With a body, setDoOutput makes HttpURLConnection send a POST. Without one, the request
        // is a GET.
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) { o.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        // The "\\A" delimiter makes Scanner return the whole stream as one token. An empty reply
        // gives "" because hasNext is false.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) { return s.hasNext() ? s.next() : ""; }
    }

    /**
     * Form-encodes alternating key and value arguments, so they must come in pairs. For example,
     * ("Movie[title]", "A B") becomes "Movie%5Btitle%5D=A+B". Returns the id from the reply's
     * "detail" object, which later adds use as a foreign key.
     */
    private static int add(String controller, String... kv) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            b.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        return new JsonParser().parse(http("api/" + controller + "/add", b.toString())).getAsJsonObject().getAsJsonObject("detail").get("id").getAsInt();
    }

    /** Two movies; the first in a theater with one slot, one timing and a section of 20 seats at 1500. */
    private Movie movies(String name) throws Exception {
        Movie m = new Movie();
        m.title = name + " One";
        m.id = add("movie", "Movie[title]", name + " One", "Movie[description]", "First film",
                "Movie[language]", "English", "Movie[start_date_time]", "2030-05-01 10:00:00");
        // The second movie gets no theater. It only gives the list more than one row.
        add("movie", "Movie[title]", name + " Two", "Movie[description]", "Second film",
                "Movie[language]", "French", "Movie[start_date_time]", "2030-05-02 10:00:00");
        // Each add uses ids from earlier adds: the theater uses the movie, the slot uses the movie
        // and theater, the timing uses the slot, and the section uses the slot and timing. The
        // order of these calls therefore cannot change.
        int theater = add("movie-theater", "MovieTheater[title]", name + " Cinema", "MovieTheater[movie_id]", "" + m.id,
                "MovieTheater[total_seats]", "20", "MovieTheater[currency]", "NGN", "MovieTheater[city]", "Lagos", "MovieTheater[commission]", "5");
        int slot = add("movie-slot", "MovieSlot[title]", "Evening", "MovieSlot[movie_id]", "" + m.id,
                "MovieSlot[movie_theater_id]", "" + theater, "MovieSlot[slot_date]", "2030-05-01");
        int timing = add("movie-slot-timing", "MovieSlotTiming[title]", "Late", "MovieSlotTiming[slot_id]", "" + slot,
                "MovieSlotTiming[time]", "20:00:00", "MovieSlotTiming[end_time]", "22:30:00");
        add("movie-section", "MovieSection[title]", "Gold", "MovieSection[slot_id]", "" + slot, "MovieSection[slot_time_id]", "" + timing,
                "MovieSection[no_of_seats]", "20", "MovieSection[price]", "1500");
        // The returned Movie carries only a title and an id, which is enough for openMovie to find
        // and tap its row.
        return m;
    }

    private void openMovie(Movie m) throws Exception {
        category("Movies");
        tapRow(m.title);
        // The detail has loaded once the theater title ends with "Cinema", as movies seeds it, and
        // the single seeded timing is listed. book relies on that timing sitting at position 0.
        waitFor(() -> text(R.id.theaterTV).endsWith("Cinema") && ((ListView) activity.findViewById(R.id.movieSlotTimeLV)).getCount() == 1);
    }

    /** Picks the time, books, and sends the seats ticked on the booking page. */
    private void book(int adults, String seats) throws Exception {
        ((android.widget.Spinner) activity.findViewById(R.id.adultSP)).setSelection(adults - 1);
        ListView times = activity.findViewById(R.id.movieSlotTimeLV);
        // Clicks timing 0 through the list's own adapter view, as a tap on the row would.
        times.performItemClick(times.getAdapter().getView(0, null, times), 0, 0);
        click(screen, R.id.buyBT);
        waitForPage("movie/seats");
        // Posts what the seat page would send. The order id is lastOrder(), and the price is fixed
        // at "3000" whatever seats are passed.
        page("nextScreen", "{\"seats\":[" + seats + "],\"price\":\"3000\",\"id\":" + lastOrder() + ",\"total_seats\":20}");
    }

    private int lastOrder() {
        // The number of movie-order records in the store, used as the id of the newest order.
        return server.store.list("movie-order").size();
    }

    @Test
    public void customerBrowsesAndFindsMovies() throws Exception {
        start(false);
        movies("Browse");
        category("Movies");
        assertTrue(shows("CustomerMoviesFragment"));
        final RecyclerView list = activity.findViewById(R.id.menuItemRV);
        // The expected count comes from the store, so the list must show every stored movie, not
        // only the two added here.
        final int all = server.store.list("movie").size();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == all);
        // Scrolling to the last position binds its holder. That row must be "Browse Two", with its
        // French language line, before it is clicked.
        list.scrollToPosition(all - 1);
        idle();
        waitFor(() -> hasText(list, "Browse Two") && hasText(list, "Language : French"));
        list.findViewHolderForAdapterPosition(all - 1).itemView.performClick();
        // Opening a movie sets the action bar title to the movie's title.
        waitFor(() -> shows("MovieDetailFragment") && "Browse Two".equals(activity.getSupportActionBar().getTitle()));
    }

    @Test
    public void bookingTwoSeatsAndRefusingABookedOne() throws Exception {
        start(true);
        Movie m = movies("Booked");
        openMovie(m);
        assertEquals("Booked One", activity.getSupportActionBar().getTitle());
        book(2, "\"A1\",\"A2\"");
        waitForToast(activity.getString(R.string.booking_success_done));
        // Fetches the seat page for the same order. Seat A2 must now be served disabled.
        String seatPage = http("movie/seats?id=" + lastOrder(), null);
        assertTrue(seatPage.contains("value=\"A2\" disabled") && seatPage.contains("saveData"));
        openMovie(m);
        // A second one-adult booking of A2 on the same movie must be refused with a toast.
        book(1, "\"A2\"");
        waitForToast("Seat A2 is already booked");
        // the ticket: the theater's 5% of 3000 as its service fee, and its QR picture
        click(screen, R.id.ticketTV);
        tapRow("Booked One");
        waitFor(() -> shows("MovieTicketDetailFragment") && text(R.id.serviceFeeTV).equals("NGN 150.0"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qr_CV).getVisibility());
    }

    @Test
    public void aMovieFavouriteIsListedAndRemoved() throws Exception {
        start(true);
        // London has no seeding here, so its title must already exist on the server.
        favouriteListedAndRemoved("Movies", movies("Liked").title);
    }

    @Test
    public void aLondonFavouriteIsListedAndRemoved() throws Exception {
        start(true);
        favouriteListedAndRemoved("London Theatre", "Phantom Nights");
    }

    /** The heart of the category's row adds it to the favourites, which list it; their heart removes it. */
    private void favouriteListedAndRemoved(String category, String title) throws Exception {
        category(category);
        // The first heart tap on a non-favourite row adds it.
        row(title).findViewById(R.id.favIV).performClick();
        waitForToast(activity.getString(R.string.favourite_added_successfully));
        // opened again, the row shows it as a favourite: its heart removes it, then adds it back
        ShadowToast.reset();
        category(category);
        row(title).findViewById(R.id.favIV).performClick();
        waitForToast("Removed from favourites");
        ShadowToast.reset();
        row(title).findViewById(R.id.favIV).performClick();
        waitForToast(activity.getString(R.string.favourite_added_successfully));
        // The favourites tab must list the title, and its own heart removes the title from that
        // list.
        click(screen, R.id.favouriteTV);
        waitFor(() -> hasText(activity.findViewById(R.id.menuItemRV), title));
        row(title).findViewById(R.id.favIV).performClick();
        waitFor(() -> ShadowToast.showedToast("Removed from favourites") && !hasText(activity.findViewById(R.id.menuItemRV), title));
    }

    @Test
    public void bookingBeforeSigningInPushesTheSignInScreens() throws Exception {
        start(false);
        openMovie(movies("Guest"));
        // The check runs right after the click with no wait: a guest's Buy switches straight to
        // SignInSignUpHomeFragment instead of opening the seat page.
        click(screen, R.id.buyBT);
        assertTrue(shows("SignInSignUpHomeFragment"));
    }

    @Test
    public void seatsMustMatchThePeople() throws Exception {
        start(true);
        openMovie(movies("Count"));
        // Two seats for one adult give the toast built from selcted_seats_must_be with a count of
        // 1.
        book(1, "\"B1\",\"B2\"");
        assertEquals(activity.getString(R.string.selcted_seats_must_be, 1), ShadowToast.getTextOfLatestToast());
    }

    /** Signed in from a performance's seat check, a performance and three seats into a basket; the order placed and its ticket shown. */
    @Test
    public void londonSeatsBasketOrderAndTicket() throws Exception {
        start(false);
        category("London Theatre");
        tapRow("The Lion Keeper");
        assertTrue(shows("LondonEventDetailFragment"));
        RecyclerView list = activity.findViewById(R.id.performnceRV);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Tapping the seat check while signed out leads to the sign-in form, and signIn then
        // returns to the detail.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkTV).performClick();
        idle();
        signIn();
        waitFor(() -> shows("LondonEventDetailFragment"));
        // back on the detail, each performance shows its own seats together
        final RecyclerView perf = activity.findViewById(R.id.performnceRV);
        // Waits until the holder at position 1 exists too, so both performance rows are bound
        // before their seat counts are checked.
        waitFor(() -> perf.getAdapter() != null && perf.getAdapter().getItemCount() == 2 && perf.findViewHolderForAdapterPosition(1) != null);
        for (int i = 0; i < 2; i++) assertTrue(perf.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.seatCountTV).isShown());
        perf.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkTV).performClick();
        waitForPage("london/seatapp");
        // The seat app page, served for performance 1's SeatPlan URL, must contain the seats
        // element.
        assertTrue(http("london/seatapp?url=" + server.base + "rest/v2/Performances/1/SeatPlan", null).contains("id=\"seats\""));
        // The page reports seat ids 1, 2 and 3. Afterward the detail's own count reads "3", while
        // the first performance row still reads "8".
        page("getSeats", "1,2,3");
        assertEquals("3", text(R.id.seatCountTV));
        assertEquals("8", ((TextView) perf.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.seatCountTV)).getText().toString());
        click(screen, R.id.buyTV);
        waitFor(() -> shows("BasketDetailFragment"));
        assertEquals("The Lion Keeper", text(R.id.eventNameTV));
        assertEquals("A1, A2, A3", text(R.id.seatTV));
        // the basket expires 15 minutes after it was made
        long made = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(server.store.first("london-basket", "BasketId",
                text(R.id.basketIDTV)).get("created_on").getAsString()).getTime();
        // Adds 15 × 60000 ms to created_on and formats the result in 12-hour time with an am/pm
        // marker. For example, a basket made at 13:50:00 shows 01:05 PM plus the date.
        assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy hh:mm aa").format(new java.util.Date(made + 15 * 60000)), text(R.id.expireDateTV));
        RecyclerView seats = activity.findViewById(R.id.ticketRV);
        // The third ticket row, at position 2, must be bound and show the face value label.
        waitFor(() -> seats.findViewHolderForAdapterPosition(2) != null && hasText(seats.findViewHolderForAdapterPosition(2).itemView, activity.getString(R.string.face_value)));
        waitFor(() -> server.store.list("add-basket").size() > 0);
        Fragment basket = activity.getSupportFragmentManager().findFragmentById(R.id.containermain);
        // Buy is tapped only after the basket fragment's detail field is set.
        waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(basket, "detail") != null);  // the basket's reply, which Buy sends on
        click(screen, R.id.buyTV);
        waitForPage("london/payment");
        // The payment page reports the basket id. The app then shows the ticket with its seats
        // joined without spaces and its status pending.
        page("nextScreen", "{\"basketId\":\"" + text(R.id.basketIDTV) + "\"}");
        waitFor(() -> shows("LondonEventTicketDetailFragment") && text(R.id.seatsTV).equals("A1,A2,A3"));
        assertEquals("The Lion Keeper", text(R.id.titleTV));
        assertTrue(text(R.id.bookingStatusTV).endsWith("Pending"));
    }

    @Test
    public void londonSearchFindsItsPerformances() throws Exception {
        start(false);
        category("London Theatre");
        waitFor(() -> hasText(activity.findViewById(R.id.menuItemRV), "The Lion Keeper"));
        android.support.v7.widget.SearchView search = (android.support.v7.widget.SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.search).getActionView();
        search.setQuery("lion", true);
        Thread.sleep(1000);  // its reply has come back, and waits to be shown when the next search starts
        search.setQuery("phantom", true);
        // The final list must hold only the second query's result, whichever reply arrived first.
        waitFor(() -> hasText(activity.findViewById(R.id.menuItemRV), "Phantom Nights") && !hasText(activity.findViewById(R.id.menuItemRV), "The Lion Keeper"));
    }

    @Test
    public void seatsAlreadyInABasketAreRefused() throws Exception {
        start(true);
        category("London Theatre");
        tapRow("Phantom Nights");
        final RecyclerView perf = activity.findViewById(R.id.performnceRV);
        waitFor(() -> perf.getAdapter() != null && perf.getAdapter().getItemCount() == 2);
        perf.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkTV).performClick();
        waitForPage("london/seatapp");
        // another customer puts the first seat in a basket meanwhile
        String free = server.store.first("london-ticket", "performance_id", "3").get("id").getAsString();
        // Creates a basket and adds that ticket through the REST endpoints directly, bypassing the
        // app.
        String basket = new JsonParser().parse(http("rest/v2/Baskets", "{}")).getAsJsonObject().get("BasketId").getAsString();
        http("rest/v2/Baskets/" + basket + "/Tickets", "{\"Tickets\":[" + free + "]}");
        page("getSeats", free);
        click(screen, R.id.buyTV);
        // Buy is refused with basket_item_not_found, and the detail screen stays in place.
        waitForToast(activity.getString(R.string.basket_item_not_found));
        assertTrue(shows("LondonEventDetailFragment"));
    }
}
