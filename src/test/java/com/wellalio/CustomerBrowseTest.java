/*
 * Runs the customer's browsing screens through CustomerTest's helpers. Events are seeded with
 * addEvent or post, open shows Explore, and screen, withText, tapRow and waitForText read and
 * drive it. openAtLagos seeds one event near Lagos and one far away, then answers the place
 * picker's started activity with a result naming Lagos. rows counts matching Explore rows only
 * after running posted work, waiting, and running what came back, so it sees the list as it
 * settles.
 */
package com.wellalio;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellalio.customer.activity.CustomerMainActivity;
import com.wellalio.customer.fragment.SingleClickEventFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Explore near a place and search, a category list, event detail, favourites. */
public class CustomerBrowseTest extends CustomerTest {

    @Test
    public void exploreShowsEventsNearTheChosenPlaceAndSearchFindsOthers() throws Exception {
        String near = "Lagos Jazz " + ++n, far = "London Derby " + n;
        openAtLagos(near, far);
        waitForText(screen, near);
        assertNull(withText(screen, far));
        // A search replaces the place's list: the far event appears and the near one goes.
        type(screen, R.id.searchET, far);
        click(screen, R.id.searchIV);
        waitForText(screen, far);
        assertNull(withText(screen, near));
        tapRow(screen, far);
        activity.onBackPressed();  // Explore made again: the list searched, alone
        // Exactly one row means the rebuilt Explore did not repeat the searched event.
        assertEquals(1, rows(far));
        assertNull(withText(screen, near));
        type(screen, R.id.searchET, "");  // the place's list again
        waitForText(screen, near);
        assertNull(withText(screen, far));
        signIn();  // back on Explore, its box empty: each near event once
        // One row means the place's list was not appended to one already shown.
        assertEquals(1, rows(near));
    }

    /** A search started before the place's list is shown lists the search's events alone. */
    @Test
    public void searchBeforeThePlacesListIsShownListsItsEventsAlone() throws Exception {
        String near = "Lagos Jazz " + ++n, far = "London Derby " + n;
        openAtLagos(near, far);
        Thread.sleep(1000);  // the place's list has come back, and waits to be shown
        ((TextView) screen.findViewById(R.id.searchET)).setText(far);
        screen.findViewById(R.id.searchIV).performClick();
        waitForText(screen, far);
        // Zero near rows means the place's late reply did not merge into the search results.
        assertEquals(0, rows(near));
    }

    /** An event near Lagos and one far from it; Explore opened and Lagos chosen as its place. */
    private void openAtLagos(String near, String far) throws Exception {
        addEvent(near, "Jazz", "Lagos", "6.45", "3.39");
        addEvent(far, "Football", "London", "51.50", "-0.12");
        open();
        click(screen, R.id.changelocationTV);
        // The change-location tap starts an activity for a result. Its intent is answered with
        // 6.5, 3.4, close to the near event at 6.45, 3.39 and far from the London one at 51.50,
        // -0.12.
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("name", "Lagos").putExtra("lat", 6.5).putExtra("lng", 3.4));
    }

    /** The Explore rows showing this text, once the replies asked for meanwhile have come. */
    int rows(String text) throws Exception {
        idle();  // what the screen posted asks now
        // The pause lets replies come back on their own threads; the idle that follows shows them.
        Thread.sleep(500);
        idle();
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) screen.findViewById(R.id.menuItemRV);
        int found = 0;
        // Only the recycler's attached children are counted, that is, rows that have been laid
        // out.
        for (int i = 0; i < list.getChildCount(); i++) if (withText(list.getChildAt(i), text) != null) found++;
        return found;
    }

    @Test
    public void exploreSliderShowsItsSlidesAndOneOpensItsOwnList() throws Exception {
        String deal = "Slide deal " + ++n;
        // The deal's window lies ahead, so it counts as upcoming.
        post("api/deal/add", "Deal[name]", deal, "Deal[start_date_time]", "2099-05-01 10:00:00", "Deal[end_date_time]", "2099-05-02 10:00:00");
        open();
        final View slider = find(screen, cn.lightsky.infiniteindicator.InfiniteIndicator.class);
        // An image with a drawable inside the slider shows that its slides have loaded.
        waitFor(() -> find(slider, android.widget.ImageView.class) != null && find(slider, android.widget.ImageView.class).getDrawable() != null);
        android.support.v4.view.ViewPager pager = find(slider, android.support.v4.view.ViewPager.class);
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);  // the second slide: Deals
        idle();
        // The pager's children are not in item order. The one whose private layout position equals
        // the current item is the page shown, and clicking it opens that slide's list.
        for (int i = 0; i < pager.getChildCount(); i++)
            if ((int) org.robolectric.util.ReflectionHelpers.getField(pager.getChildAt(i).getLayoutParams(), "position") == pager.getCurrentItem())
                pager.getChildAt(i).performClick();
        idle();
        waitForText(screen, deal);
        // The deal's list must appear in the deals screen, which replaces Explore.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containermain) instanceof com.wellalio.customer.fragment.DealsEventsFragment);
    }

    @Test
    public void aCategoryListsItsEventsAndADetailShowsTheGroups() throws Exception {
        String sport = "Cup Final " + ++n, concert = "Choir " + n;
        addEvent(sport, "Football", "Abuja", "9.07", "7.49");
        addEvent(concert, "Rock", "Abuja", "9.07", "7.49");
        open();
        click(screen, R.id.categoryTV);
        // Sports lists the football event but not the rock one.
        tapRow(screen, "Sports");
        waitForText(screen, sport);
        assertNull(withText(screen, concert));
        tapRow(screen, sport);
        waitForText(screen, activity.getString(R.string.view_available_groups));
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.containermain);
        assertTrue(shown instanceof SingleClickEventFragment);
        // The detail must not show a price built from a missing value, and must show the venue
        // text expected for Abuja.
        assertTrue(withText(screen, "NGN null") == null && withText(screen, "Hall Abuja") != null);
    }

    @Test
    public void favouritesNeedSignInAndAreListedAndRemoved() throws Exception {
        final String title = "Gala " + ++n;
        int event = addEvent(title, "Classical", "Ikeja", "6.6", "3.35");
        // the customer's favourite since an earlier session
        post("api/favourite/add", "Favourite[model_id]", "" + event, "Favourite[type_id]", "1", "auth_code",
                post("api/user/login", "LoginForm[username]", "customer@example.com", "LoginForm[password]", "password").getString("auth_code"));
        open();
        type(screen, R.id.searchET, title);
        click(screen, R.id.searchIV);
        waitForText(screen, title);
        click(row(screen, title), R.id.favIV);
        // A heart tap while signed out toasts at once, read without waiting.
        assertEquals(activity.getString(R.string.please_login_first), ShadowToast.getTextOfLatestToast());

        signIn();  // back on Explore alone, its list fetched again with the customer's hearts
        // The sign-in button is gone once the customer is signed in.
        assertNull(screen.findViewById(R.id.signinBT));
        assertEquals(1, rows(title));
        // The event is already a favourite, so the first tap removes it and the next one adds it
        // back.
        click(row(screen, title), R.id.favIV);
        waitFor(() -> "Removed from favourites".equals(ShadowToast.getTextOfLatestToast()));
        click(row(screen, title), R.id.favIV);
        waitForToast(activity.getString(R.string.favourite_added_successfully));
        // taken off while a screen Explore opened shows: Back draws the heart as it stands, and one tap adds it
        tapRow(screen, title);
        waitForText(screen, activity.getString(R.string.view_available_groups));
        // The favourite is removed through the endpoint with the app's own token while the detail
        // screen covers Explore.
        post("api/favourite/delete?id=" + event, "Favourite[model_id]", "" + event, "Favourite[type_id]", "1", "auth_code", activity.syncManager.getLoginStatus());
        activity.onBackPressed();
        // Back must redraw the heart from the favourite's current state: the wait ends once the
        // icon is made from ic_favourite.
        waitFor(() -> shadowOf(((android.widget.ImageView) row(screen, title).findViewById(R.id.favIV)).getDrawable()).getCreatedFromResId() == R.mipmap.ic_favourite);
        assertEquals(1, rows(title));
        // Clearing earlier toasts keeps the previous identical add message from ending the next
        // wait.
        ShadowToast.reset();
        click(row(screen, title), R.id.favIV);
        waitForToast(activity.getString(R.string.favourite_added_successfully));
        // The favourites tab lists the event, and removing it there drops its row.
        click(screen, R.id.favouriteTV);
        waitForText(screen, title);
        click(row(screen, title), R.id.favIV);
        waitFor(() -> "Removed from favourites".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(withText(screen, title));
    }
}
