/*
 * Drives the super admin's hotel and movie screens through the home's drawer and forms against the
 * stub server, then signs in as a customer to check that the hotel search and the movie listing
 * see the saved records. Private helpers stand in for the screens that forms open outside the app.
 * pickPlace answers the place search, picture writes the files the picker lists, and pickImages
 * runs the image picker activity and hands its result back. save waits for a toast and the list
 * screen, and reports the toast actually shown when they differ. Tests seed some records straight
 * into server.store and read the store back after each save or delete.
 */
package com.wellalio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wellalio.super_admin.fragment.hotel.AddHotelFragment;
import com.wellalio.super_admin.fragment.hotel.AddHotelImageFragment;
import com.wellalio.super_admin.fragment.hotel.AddHotelPriceDetails;
import com.wellalio.super_admin.fragment.hotel.HotelImageListFragment;
import com.wellalio.super_admin.fragment.hotel.HotelPriceDetailListFragment;
import com.wellalio.super_admin.fragment.movie.AddMovieCategoryFragment;
import com.wellalio.super_admin.fragment.movie.AddMovieFragment;
import com.wellalio.super_admin.fragment.movie.AddMovieSectionFragment;
import com.wellalio.super_admin.fragment.movie.AddMovieSlotsFragment;
import com.wellalio.super_admin.fragment.movie.AddMovieSlotsTimingsFragment;
import com.wellalio.super_admin.fragment.movie.AddMovieTheaterFragment;
import com.wellalio.super_admin.fragment.movie.MovieCategoryFragment;
import com.wellalio.super_admin.fragment.movie.ShowMovieSectionFragment;
import com.wellalio.super_admin.fragment.movie.ShowMovieSlotFragment;
import com.wellalio.super_admin.fragment.movie.ShowMovieSlotTimingFragment;
import com.wellalio.super_admin.fragment.movie.ShowMovieTheaterListFragment;
import com.wellalio.super_admin.fragment.project.ProjectListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The super admin's hotels and movies as the admin reaches them: sign-in, the home's drawer, the
 * lists and their forms, against stubs/server; then what the customer's hotel search and movie listing find of them.
 */
/* Tall screen: the customer's lists show all their rows. */
@Config(qualifiers = "w400dp-h2400dp")
public class SuperAdminHotelMovieTest extends SuperAdminTest {

    /** The customer's home, signed in (the admin's sign-in is dropped first). */
    private void signInCustomer() throws Exception {
        open();
        // Clearing the stored login status is what drops the admin. screen must then point at the
        // new activity's window, since the customer-side steps search from it.
        activity.syncManager.setLoginStatus(null);
        signIn();
        screen = activity.getWindow().getDecorView();
    }

    /** Chooses a place in the place search the view opens. */
    private void pickPlace(int id, String name) {
        click(form(), id);
        // The view starts the place search for a result. Its intent is taken from the shadow and
        // answered with RESULT_OK, the given name and fixed coordinates 6.5, 3.4.
        Intent search = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("name", name).putExtra("lat", 6.5).putExtra("lng", 3.4));
        // Idling lets the result handler fill the field before the next step reads it.
        idle();
    }

    /** Saves the form and waits for the toast and the list screen it returns to. */
    private void save(String toast, Class<?> list) throws Exception {
        // Resetting first keeps a toast with the same text from an earlier save from passing the
        // wait.
        ShadowToast.reset();
        menu(R.id.done);
        try {
            waitForToast(toast);
        } catch (AssertionError e) {
            throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast());
        }
        waitForScreen(list);
    }

    /** Picture files in the device's Pictures folder, where the image picker lists them. */
    private static File picture(String name, int color) throws Exception {
        // The result of mkdirs is ignored because the folder may already exist.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        // Each picture is a 40 by 40 bitmap filled with one colour and written as PNG, enough for
        // the picker to list it by file name.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the image field, checks these pictures in the picker it opens and presses Done there. */
    private void pickImages(File... files) {
        click(form(), R.id.addImageIV);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // The picker is built from the very intent home started, so it runs with the extras home
        // gave it.
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        // The first child of the content view is the picker's root, with the Done button at index
        // 0 and the file list at index 1. A different picker layout breaks these casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        // List items are matched against file names and each match is clicked, so every file
        // passed must already exist in Pictures before the picker is built.
        for (File f : files)
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (f.getName().equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        ((Button) root.getChildAt(0)).performClick();
        // The picker's result code and data go back to home as if the picker had finished, and
        // idling lets home take in the chosen files.
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    @Test
    public void hotelWithTwoRoomPricesAndTwoImagesIsFoundByTheCustomersHotelSearch() throws Exception {
        signInAdmin();
        drawer("Hotel", "Add Hotels");
        waitForScreen(AddHotelFragment.class);
        // An empty save must stop on the name check.
        menu(R.id.done);
        waitForToast(home.getString(R.string.please_enter_name));
        type(form(), R.id.nameET, "H2 Bay Hotel");
        type(form(), R.id.chainET, "H2 Chain");
        type(form(), R.id.hotelCodeET, "H2B");
        pickPlace(R.id.searchLocationTV, "H2 Bayview");
        // An hour of -1 picks a date only: month 4, day 1 is stored as from_date 2031-05-01 with
        // no time.
        pickDate(R.id.startTimeTV, 2031, 4, 1, -1, 0);
        pickDate(R.id.endTimeTV, 2031, 4, 30, -1, 0);
        type(form(), R.id.locationCACV, "LOS");
        type(form(), R.id.numRoomET, "12");
        type(form(), R.id.phoneET, "5550101");
        type(form(), R.id.faxNumET, "5550102");
        type(form(), R.id.minAmountET, "60");
        type(form(), R.id.maxAmountET, "90");
        type(form(), R.id.commissionET, "10");
        type(form(), R.id.addressET, "1 Bay Road");
        pickTime(R.id.checkInTimeTV, 14, 0);
        pickTime(R.id.checkoutTimeTV, 11, 0);
        menu(R.id.done);
        waitForToast(home.getString(R.string.successfully_added));
        JsonObject hotel = stored("hotel", "name", "H2 Bay Hotel");
        assertEquals("H2 Bayview", hotel.get("location").getAsString());
        assertEquals("2031-05-01", hotel.get("from_date").getAsString());
        String hotelId = hotel.get("id").getAsString();

        // edited from the project list: the form fills from the hotel's row and saves
        click(home.getWindow().getDecorView(), R.id.projectTV);
        waitForScreen(ProjectListFragment.class);
        click(form(), R.id.categoryTV);
        tap("Hotel");
        waitForShown("H2 Bay Hotel");
        View row = find("H2 Bay Hotel");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        click(row, R.id.editIV);
        waitForScreen(AddHotelFragment.class);
        waitFor(() -> "H2 Bay Hotel".equals(((TextView) form().findViewById(R.id.nameET)).getText().toString()));
        menu(R.id.done);
        waitForToast(home.getString(R.string.successfully_updated));

        // two room prices; one edited, the other deleted
        drawer("Hotel", "Hotel Price Details");
        waitForScreen(HotelPriceDetailListFragment.class);
        // Each pair is the rate plan and the price used for both base and total. Each pass first
        // checks that a save with no hotel chosen is refused.
        for (String[] room : new String[][]{{"H2 Single", "60"}, {"H2 Suite", "90"}}) {
            menu(R.id.addClient);
            waitForScreen(AddHotelPriceDetails.class);
            menu(R.id.done);
            waitForToast(home.getString(R.string.select_hotel));
            choose(R.id.hotelTV, "H2 Bay Hotel");
            type(form(), R.id.ratePlanET, room[0]);
            type(form(), R.id.basePriceET, room[1]);
            type(form(), R.id.totalPriceET, room[1]);
            type(form(), R.id.roomDescET, room[0] + " room");
            type(form(), R.id.cancelInfoET, "Free until a day before");
            type(form(), R.id.locationInfoET, "Sea side");
            save("Successfully Added", HotelPriceDetailListFragment.class);
        }
        // Index 1 opens the Suite's edit form, whose rate plan must be filled back in before the
        // total is changed to 95.
        rowMenu("H2 Suite", 1);
        waitForScreen(AddHotelPriceDetails.class);
        waitFor(() -> "H2 Suite".equals(((TextView) form().findViewById(R.id.ratePlanET)).getText().toString()));
        type(form(), R.id.totalPriceET, "95");
        save("Successfully Updated", HotelPriceDetailListFragment.class);
        // Index 0 with yes() deletes the Single, so only the Suite stays, now with total 95.
        rowMenu("H2 Single", 0);
        yes();
        waitForToast("Deleted successfully");
        assertEquals(null, stored("hotel-price-detail", "rate_plan_type", "H2 Single"));
        assertEquals("95", stored("hotel-price-detail", "rate_plan_type", "H2 Suite").get("total").getAsString());

        // two images in one add; one edited, the other deleted
        File sea = picture("h2-sea.png", 0xff3366cc), pool = picture("h2-pool.png", 0xff33cc66);
        drawer("Hotel", "Hotel Images");
        waitForScreen(HotelImageListFragment.class);
        menu(R.id.addClient);
        waitForScreen(AddHotelImageFragment.class);
        choose(R.id.hotelTV, "H2 Bay Hotel");
        // Both pictures are checked in one picker visit, and the single save must store one
        // hotel-image row per picture.
        pickImages(sea, pool);
        type(form(), R.id.captionET, "H2 view");
        save("Successfully Added", HotelImageListFragment.class);
        // Rows are read back by this hotel's id, and the row menus below are found by their stored
        // ids.
        List<JsonObject> images = server.store.list("hotel-image", "hotel_id", hotelId);
        assertEquals(2, images.size());
        String first = images.get(0).get("id").getAsString(), second = images.get(1).get("id").getAsString();
        // The first image gets the new caption and the second is deleted, leaving one row
        // captioned H2 lobby.
        rowMenu(first, 1);
        waitForScreen(AddHotelImageFragment.class);
        waitFor(() -> "H2 Bay Hotel".equals(((TextView) form().findViewById(R.id.hotelTV)).getText().toString()));
        type(form(), R.id.captionET, "H2 lobby");
        save("Successfully Updated", HotelImageListFragment.class);
        rowMenu(second, 0);
        yes();
        waitForToast("Deleted successfully");
        images = server.store.list("hotel-image", "hotel_id", hotelId);
        assertEquals(1, images.size());
        assertEquals("H2 lobby", images.get(0).get("caption").getAsString());

        // the customer's hotel search finds the hotel, its room and its picture
        signInCustomer();
        click(screen, R.id.categoryTV);
        tapRow(screen, "Hotels");
        // The search form is the fragment in containermain, and the location typed matches the
        // place name picked for the hotel.
        type(activity.getSupportFragmentManager().findFragmentById(R.id.containermain).getView(), R.id.locationCACV, "H2 Bayview");
        View search = activity.getSupportFragmentManager().findFragmentById(R.id.containermain).getView();
        // A stay of 10 to 12 May 2031 falls inside the hotel's 1 to 30 May range set above.
        pickDate(search, R.id.from_dateET, "2031-05-10");
        pickDate(search, R.id.to_dateET, "2031-05-12");
        click(search, R.id.searchBTN);
        // Opening the hotel's row must list the remaining H2 Suite room; row() is called only to
        // wait for it.
        click(row(screen, "H2 Bay Hotel"), R.id.mainRL);
        row(screen, "H2 Suite");
        // The hotel's picture list must settle on one image, the one left after the delete.
        final RecyclerView pictures = (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.containermain).getView().findViewById(R.id.eventImageRV);
        waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 1);
    }

    /** The customer's Categories > Movies list, scrolled row by row to the movie with this title, which is tapped. */
    private void customerOpensMovie(String title) throws Exception {
        signInCustomer();
        click(screen, R.id.categoryTV);
        tapRow(screen, "Movies");
        // Waits until the listing has loaded at least one row, so the scan below has items to
        // walk.
        waitFor(() -> {
            RecyclerView l = activity.findViewById(R.id.menuItemRV);
            return l != null && l.getAdapter() != null && l.getAdapter().getItemCount() > 0;
        });
        final RecyclerView list = activity.findViewById(R.id.menuItemRV);
        // A RecyclerView binds only rows near the visible area, so each position is scrolled into
        // view before its text is searched. Returning false lets waitFor try again after more
        // loading.
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                idle();
                View row = withText(list, title);
                if (row == null) continue;
                while (row.getParent() != list) row = (View) row.getParent();
                row.performClick();
                idle();
                return true;
            }
            return false;
        });
    }

    @Test
    public void movieCategoriesAreKeptAndAMovieAddedShowsInTheCustomersListing() throws Exception {
        signInAdmin();
        drawer("Movie", home.getString(R.string.movie_category));
        waitForScreen(MovieCategoryFragment.class);
        for (String category : new String[]{"H2 Gold", "H2 Silver"}) {
            menu(R.id.addClient);
            waitForScreen(AddMovieCategoryFragment.class);
            // An empty title must be refused before each add.
            menu(R.id.done);
            waitForToast(home.getString(R.string.please_enter_title));
            type(form(), R.id.movieTitleET, category);
            // The add form's save answers with the successfully_updated string, so that is the
            // toast waited for.
            save(home.getString(R.string.successfully_updated), MovieCategoryFragment.class);
            waitForShown(category);  // the list's reload has come back before the next change (a late reply would add its rows twice)
        }
        // Renaming H2 Gold to H2 Platinum means neither old title should remain once Silver is
        // deleted.
        rowMenu("H2 Gold", 1);
        waitForScreen(AddMovieCategoryFragment.class);
        type(form(), R.id.movieTitleET, "H2 Platinum");
        save(home.getString(R.string.successfully_updated), MovieCategoryFragment.class);
        waitForShown("H2 Platinum");
        rowMenu("H2 Silver", 0);
        yes();
        waitForToast("Deleted successfully");
        waitFor(() -> find("H2 Silver") == null);
        assertEquals(null, stored("movies-category", "title", "H2 Silver"));
        assertEquals(null, stored("movies-category", "title", "H2 Gold"));
        assertTrue(stored("movies-category", "title", "H2 Platinum") != null);

        drawer("Movie", "Add Movie");
        waitForScreen(AddMovieFragment.class);
        menu(R.id.done);
        waitForToast(home.getString(R.string.please_enter_title));
        type(form(), R.id.titleET, "H2 Harbour Story");
        type(form(), R.id.languageET, "English");
        type(form(), R.id.priceET, "15");
        type(form(), R.id.desciptionET, "A film by the sea");
        // Month 5 is June: the run starts 2031-06-01 10:00:00 and ends on 30 June at 22:00, with a
        // duration of 2:00.
        pickDate(R.id.starttimeTV, 2031, 5, 1, 10, 0);
        pickDate(R.id.endtimeTV, 2031, 5, 30, 22, 0);
        pickTime(R.id.durationTV, 2, 0);
        // The save returns to the movie category list, the screen shown before Add Movie was
        // opened.
        save("Successfully Added", MovieCategoryFragment.class);
        assertEquals("2031-06-01 10:00:00", stored("movie", "title", "H2 Harbour Story").get("start_date_time").getAsString());

        customerOpensMovie("H2 Harbour Story");
        // The customer's movie screen shows the movie's title in its action bar.
        waitFor(() -> "H2 Harbour Story".equals(String.valueOf(activity.getSupportActionBar().getTitle())));
    }

    /** Tech support swipes a category row: its permission (update and delete) gives the row's edit. */
    @Test
    public void techSupportEditsAMovieCategoryFromItsRow() throws Exception {
        // Inserted straight into the store, so the category exists without going through the admin
        // form.
        server.store.insert("movies-category", Store.obj("title", "H2 Bronze"));
        signInAdmin("tech@example.com");
        drawer("Movie", home.getString(R.string.movie_category));
        waitForScreen(MovieCategoryFragment.class);
        rowMenu("H2 Bronze", 1);
        waitForScreen(AddMovieCategoryFragment.class);
    }

    @Test
    public void aMovieIsScheduledWithTheaterSlotTimingsAndSectionAndTheCustomerSeesIt() throws Exception {
        // The seeded movie runs from 1 to 30 June 2031, so the slot date picked later falls inside
        // its run.
        server.store.insert("movie", Store.obj("title", "H2 Night Show", "language", "English", "ticket_price", "12", "duration", "02:00:00",
                "start_date_time", "2031-06-01 10:00:00", "end_date_time", "2031-06-30 22:00:00", "state_id", "1"));
        server.store.insert("movies-category", Store.obj("title", "H2 Balcony"));
        signInAdmin();

        drawer("Movie", "Movie Theater");
        waitForScreen(ShowMovieTheaterListFragment.class);
        menu(R.id.addClient);
        waitForScreen(AddMovieTheaterFragment.class);
        menu(R.id.done);
        // An empty theater save must be refused before the fields are filled.
        waitForToast(home.getString(R.string.please_enter_theater_name));
        type(form(), R.id.nameET, "H2 Cinema");
        choose(R.id.movieTV, "H2 Night Show");
        type(form(), R.id.seatsET, "40");
        // City and state come from the place search, while country and currency come from pick
        // lists.
        pickPlace(R.id.cityTV, "Lagos");
        type(form(), R.id.commissionET, "10");
        choose(R.id.countryTV, "Nigeria");
        pickPlace(R.id.stateTV, "Lagos State");
        choose(R.id.currencyTV, "NGN");
        save("Successfully Added", ShowMovieTheaterListFragment.class);
        rowMenu("H2 Cinema", 1);
        waitForScreen(AddMovieTheaterFragment.class);
        // Waits for the edit form to fill from the stored theater before renaming it, so the save
        // keeps the country and the NGN currency checked below.
        waitFor(() -> "Nigeria".equals(((TextView) form().findViewById(R.id.countryTV)).getText().toString()));
        type(form(), R.id.nameET, "H2 Cinema One");
        save("Successfully Updated", ShowMovieTheaterListFragment.class);
        waitForShown("H2 Cinema One");
        assertEquals("NGN", stored("movie-theater", "title", "H2 Cinema One").get("currency").getAsString());

        drawer("Movie", "Movie Slots");
        waitForScreen(ShowMovieSlotFragment.class);
        menu(R.id.addClient);
        waitForScreen(AddMovieSlotsFragment.class);
        type(form(), R.id.titleET, "H2 Evening");
        type(form(), R.id.seatsET, "30");
        choose(R.id.movieTV, "H2 Night Show");
        choose(R.id.movieTheaterTV, "H2 Cinema One");
        // Month 5, day 10 shows as 2031-06-10, and the slot's available seats start at the 30
        // typed.
        pickDate(R.id.slotTV, 2031, 5, 10, -1, 0);
        save(home.getString(R.string.successfully_added), ShowMovieSlotFragment.class);
        waitForShown("2031-06-10");
        assertEquals("30", stored("movie-slot", "title", "H2 Evening").get("no_of_seat_available").getAsString());

        drawer("Movie", "Movie Slot Timing");
        waitForScreen(ShowMovieSlotTimingFragment.class);
        // Each timing ends two and a half hours after it starts: 20 gives 20:00 to 22:30, the
        // label chosen later in the section form.
        for (String[] t : new String[][]{{"H2 Late", "20"}, {"H2 Early", "17"}}) {
            menu(R.id.addClient);
            waitForScreen(AddMovieSlotsTimingsFragment.class);
            type(form(), R.id.titleET, t[0]);
            choose(R.id.slotTV, "H2 Evening");
            pickTime(R.id.startTimeTV, Integer.parseInt(t[1]), 0);
            pickTime(R.id.endTimeTV, Integer.parseInt(t[1]) + 2, 30);
            save(home.getString(R.string.successfully_added), ShowMovieSlotTimingFragment.class);
        }
        // Deleting H2 Early leaves H2 Late as the slot's only timing.
        rowMenu("H2 Early", 0);
        yes();
        waitForToast("Deleted successfully");
        assertEquals(null, stored("movie-slot-timing", "title", "H2 Early"));

        drawer("Movie", "Movie Section");
        waitForScreen(ShowMovieSectionFragment.class);
        menu(R.id.addClient);
        waitForScreen(AddMovieSectionFragment.class);
        type(form(), R.id.titleET, "H2 Front");
        choose(R.id.slotTV, "H2 Evening");
        // Read before choosing, so its id can be compared with the section's slot_time_id.
        JsonObject late = stored("movie-slot-timing", "title", "H2 Late");
        choose(R.id.slotTimeTV, "20:00:00 - 22:30:00");
        choose(R.id.movieCategoryTV, "H2 Balcony");
        type(form(), R.id.no_of_seatsET, "40");
        type(form(), R.id.availableSeatsET, "40");
        type(form(), R.id.priceET, "12");
        save(home.getString(R.string.successfully_added), ShowMovieSectionFragment.class);
        rowMenu("H2 Front", 1);
        waitForScreen(AddMovieSectionFragment.class);
        // The edit raises the price from 12 to 14, and the store must hold the new value.
        type(form(), R.id.priceET, "14");
        save(home.getString(R.string.successfully_updated), ShowMovieSectionFragment.class);
        JsonObject section = stored("movie-section", "title", "H2 Front");
        assertEquals("14", section.get("price").getAsString());
        assertEquals(late.get("id").getAsString(), section.get("slot_time_id").getAsString());

        customerOpensMovie("H2 Night Show");
        // The customer must see the theater's new name and exactly one showing time, the Late
        // timing.
        waitFor(() -> {
            TextView theater = activity.findViewById(R.id.theaterTV);
            ListView times = activity.findViewById(R.id.movieSlotTimeLV);
            return theater != null && theater.getText().toString().endsWith("H2 Cinema One") && times.getCount() == 1;
        });
    }

    @Test
    public void aSlotNeedsItsMovieFirstAndADateInTheMoviesRunAndAnImageItsHotel() throws Exception {
        server.store.insert("movie", Store.obj("title", "H2 Short Run", "language", "English", "start_date_time", "2031-06-01 10:00:00", "end_date_time", "2031-06-05 22:00:00"));
        signInAdmin();
        drawer("Movie", "Movie Slots");
        waitForScreen(ShowMovieSlotFragment.class);
        menu(R.id.addClient);
        waitForScreen(AddMovieSlotsFragment.class);
        // Tapping the theater field before a movie is chosen only raises the please_select_movie
        // toast.
        click(form(), R.id.movieTheaterTV);
        assertEquals(home.getString(R.string.please_select_movie), ShadowToast.getTextOfLatestToast());
        choose(R.id.movieTV, "H2 Short Run");
        // Month 6, day 5 is 5 July, past the run that ends on 5 June, so the date is refused and
        // the field stays empty. 3 June is accepted.
        pickDate(R.id.slotTV, 2031, 6, 5, -1, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("select date after 2031-06-01"));
        assertEquals("", ((TextView) form().findViewById(R.id.slotTV)).getText().toString());
        pickDate(R.id.slotTV, 2031, 5, 3, -1, 0);
        assertEquals("2031-06-03", ((TextView) form().findViewById(R.id.slotTV)).getText().toString());

        drawer("Hotel", "Hotel Images");
        waitForScreen(HotelImageListFragment.class);
        menu(R.id.addClient);
        waitForScreen(AddHotelImageFragment.class);
        // Saving with no hotel chosen is refused.
        menu(R.id.done);
        waitForToast(home.getString(R.string.select_hotel));
        // without the permissions yet: the picker opens once they are granted
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(form(), R.id.addImageIV);
        // With the permissions denied, the tap asks for them instead of starting the picker.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Result 0 is PackageManager.PERMISSION_GRANTED for both permissions. The screen's handler
        // then opens the picker, whose class the next started intent must name.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, asked, new int[]{0, 0});
        idle();
        assertEquals(MultiImageSelectorActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
