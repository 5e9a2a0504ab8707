package com.wellalio.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.toxsl.volley.Request;
import com.toxsl.volley.VolleyError;
import com.toxsl.volley.toolbox.SyncEventListner;
import com.toxsl.volley.toolbox.SyncManager;
import com.wellalio.R;
import com.wellalio.client_admin.data.ClientAdminPermission;
import com.wellalio.commondata.ProfileData;
import com.wellalio.customer.activity.CustomerMainActivity;
import com.wellalio.client_admin.activity.ClientAdminMainActivity;
import com.wellalio.clientagent.activity.ClientMainActivity;
import com.wellalio.customer.fragment.london_event.LondonEventTicketDetailFragment;
import com.wellalio.customer.fragment.movie.MovieTicketDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.BoatTicketDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.BusTicketDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.EventTicketDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.FlightTicketDetailsFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.HotelTicketDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.PartyTicketDetailsFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.TrainTicketDetailsFragment;
import com.wellalio.promotor.activity.PromotorMainActivity;
import com.wellalio.super_admin.activity.SuperMainActivity;
import com.wellalio.super_admin.fragment.boat.BoatTimeListFragment;
import com.wellalio.super_admin.fragment.bus.BusTimeListFragment;
import com.wellalio.super_admin.fragment.club.AddClubEventFragment;
import com.wellalio.super_admin.fragment.club.ClubTableListFragment;
import com.wellalio.super_admin.fragment.hardware.AssingedHardwareListFragment;
import com.wellalio.super_admin.fragment.hotel.HotelImageListFragment;
import com.wellalio.super_admin.fragment.hotel.HotelPriceDetailListFragment;
import com.wellalio.super_admin.fragment.movie.AddMovieFragment;
import com.wellalio.super_admin.fragment.movie.ShowMovieSectionFragment;
import com.wellalio.super_admin.fragment.movie.ShowMovieSlotFragment;
import com.wellalio.super_admin.fragment.movie.ShowMovieSlotTimingFragment;
import com.wellalio.super_admin.fragment.movie.ShowMovieTheaterListFragment;
import com.wellalio.super_admin.fragment.project.AddDealFragment;
import com.wellalio.customer.data.EventsData;
import com.interswitchng.sdk.model.RequestOptions;
import com.interswitchng.sdk.payment.android.PaymentSDK;
import com.interswitchng.sdk.payment.model.PurchaseRequest;
import com.interswitchng.sdk.util.RandomString;
import com.stripe.android.model.Card;
import com.wellalio.utils.Const;
import com.wellalio.utils.PaymentCallback;
import com.wellalio.utils.ImageUtils;
import com.wellalio.utils.PrefStore;
import com.wellalio.utils.SyncObjectRequest;
import com.zenridex.tps550.api.printer.ThermalPrinter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Base of every screen of the role-based app: the server connection, the settings store, the
 * action bar, progress, toasts, permissions, the routes to each role's home and shared helpers.
 */
public class BaseActivity extends AppCompatActivity implements SyncEventListner, View.OnClickListener {

    private static final String TAG = "Wellalio";

    public SyncManager syncManager;
    public PrefStore store;
    public SyncObjectRequest syncObjectRequest;
    public LayoutInflater inflater;
    /**
     * Set by a home screen when the snackbar on screen is to go with the next menu rebuild.
     */
    public boolean cancelSnackBar;
    /**
     * The image picker waiting for its result, see ImageUtils.ImageSelect.
     */
    public ImageUtils.ImageSelect imageSelect;

    private ProgressDialog progressDialog;
    private Toast toast;
    private PermCallback permCallback;
    /**
     * A fragment change held back by changeFragments until the fragments resume.
     */
    private Runnable pendingFragmentChange;

    public interface PermCallback {
        void permGranted(int requestCode);

        void permDenied(int requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        store = new PrefStore(this);
        syncManager = new SyncManager(this, getString(R.string.api_base_url));
        syncObjectRequest = new SyncObjectRequest();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imageSelect != null) {
            imageSelect.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The toolbar that is the action bar (the event detail puts its own in the place of its home's). */
    private Toolbar actionBarToolbar;

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        Toolbar own = (Toolbar) findViewById(R.id.toolbar);
        if (own != null) {
            own.setVisibility(toolbar == own ? View.VISIBLE : View.GONE);
        }
        actionBarToolbar = toolbar;
        super.setSupportActionBar(toolbar);
    }

    /**
     * Title, back arrow and the action bar itself, each shown or hidden; a home's own toolbar is
     * the action bar again after a screen put its own in its place.
     */
    public void setToolbar(String title, boolean showTitle, boolean showBack, boolean showToolbar) {
        Toolbar own = (Toolbar) findViewById(R.id.toolbar);
        if (own != null && actionBarToolbar != null && own != actionBarToolbar) {
            setSupportActionBar(own);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(title);
        actionBar.setDisplayShowTitleEnabled(showTitle);
        actionBar.setDisplayHomeAsUpEnabled(showBack);
        if (showToolbar) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    /** A tab root's Back: leaves the screen (the homes' onBackPressed calls this at their roots). */
    public void back() {
        finish();
    }

    // ---- server replies ----

    @Override
    public void onSyncStart() {
        startProgressDialog();
    }

    @Override
    public void onSyncFinish() {
        stopProgressDialog();
    }

    @Override
    public void onSyncFailure(VolleyError error, Request request) {
        log("sync failure: " + error);
        showToast(getString(R.string.network_error));
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) {
    }

    public void startProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // ---- messages ----

    public void showToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToastMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---- device ----

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether an app with this package is installed, e.g. the POS terminal's API app.
     */
    public boolean checkPackage(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getUniqueDeviceId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True when every permission is held already; otherwise asks for the missing ones and answers
     * the callback later.
     */
    public boolean checkPermissions(String[] permissions, int requestCode, PermCallback callback) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        permCallback = callback;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * Runs a fragment change now, or, when the state is already saved (the activity is stopping
     * or stopped), once its fragments resume: a commit after the state is saved would throw.
     */
    public void changeFragments(Runnable change) {
        if (getSupportFragmentManager().isStateSaved()) {
            pendingFragmentChange = change;
        } else {
            change.run();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (pendingFragmentChange != null) {
            Runnable change = pendingFragmentChange;
            pendingFragmentChange = null;
            change.run();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permCallback == null) {
            return;
        }
        PermCallback callback = permCallback;
        permCallback = null;
        if (grantResults.length == 0) {
            callback.permDenied(requestCode);
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.permDenied(requestCode);
                return;
            }
        }
        callback.permGranted(requestCode);
    }

    // ---- the signed-in user ----

    public void saveprofileDataInPrefStore(ProfileData profileData) {
        store.saveString(Const.PROFILE_DATA, new Gson().toJson(profileData));
    }

    public ProfileData getprofileDataFromPrefStore() {
        String json = store.getString(Const.PROFILE_DATA);
        return json == null ? null : new Gson().fromJson(json, ProfileData.class);
    }

    /**
     * Fetches the currency codes that the admin forms offer; the reply is kept in the store.
     */
    public void getCurrencyList() {
        syncManager.sendToServer("api/country/currency", null, new CurrencyListener());
    }

    public ArrayList<String> getcurrencyListFromPrefStore() {
        String json = store.getString(Const.CURRENCY_LIST);
        return json == null ? null : new Gson().<ArrayList<String>>fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    private class CurrencyListener implements SyncEventListner {
        @Override
        public void onSyncStart() {
        }

        @Override
        public void onSyncFinish() {
        }

        @Override
        public void onSyncFailure(VolleyError error, Request request) {
            log("currency list: " + error);
        }

        @Override
        public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) {
            if (response.optInt("status") != 200) {
                return;
            }
            JSONArray detail = response.optJSONArray("detail");
            ArrayList<String> codes = new ArrayList<>();
            for (int i = 0; detail != null && i < detail.length(); i++) {
                String code = detail.optJSONObject(i).optString("currency_code");
                if (!code.isEmpty() && !codes.contains(code)) {
                    codes.add(code);
                }
            }
            store.saveString(Const.CURRENCY_LIST, new Gson().toJson(codes));
        }
    }

    public void storeAdultValueinPrefStore(String value) {
        store.saveString(Const.ADULT_COUNT, value);
    }

    public void storeChildValueinPrefStore(String value) {
        store.saveString(Const.CHILD_COUNT, value);
    }

    public void storeInfaintValueinPrefStore(String value) {
        store.saveString(Const.INFANT_COUNT, value);
    }

    public int getAdultValueFromPrefStore() {
        return parseCount(store.getString(Const.ADULT_COUNT));
    }

    public int getChildValueFromPrefStore() {
        return parseCount(store.getString(Const.CHILD_COUNT));
    }

    public int getInfaintValueFromPrefStore() {
        return parseCount(store.getString(Const.INFANT_COUNT));
    }

    private int parseCount(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- routes ----

    public void gotoCustomerMainActivity() {
        startHome(new ComponentName(this, CustomerMainActivity.class));
    }

    public void gotoSuperAdminActivity() {
        startHome(new ComponentName(this, SuperMainActivity.class));
    }

    public void gotoClientAdminActivity() {
        startHome(new ComponentName(this, ClientAdminMainActivity.class));
    }

    public void gotoClientAdjentActivity() {
        startHome(new ComponentName(this, ClientMainActivity.class));
    }

    public void gotoPromotorActivity() {
        startHome(new ComponentName(this, PromotorMainActivity.class));
    }

    /**
     * Opens a home screen as the only screen of the task.
     */
    private void startHome(ComponentName home) {
        Intent intent = new Intent().setComponent(home);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the ticket view that fits the project kind (model type) of a sold ticket.
     */
    public void gotoNextFragment(int id, String modelType, boolean addToBackStack) {
        Fragment fragment;
        switch (modelType == null ? "" : modelType.trim()) {
            case "1":
                fragment = new EventTicketDetailFragment();
                break;
            case "3":
                fragment = new MovieTicketDetailFragment();
                break;
            case "6":
                fragment = new FlightTicketDetailsFragment();
                break;
            case "7":
                fragment = new TrainTicketDetailsFragment();
                break;
            case "8":
                fragment = new BusTicketDetailFragment();
                break;
            case "9":
                fragment = new HotelTicketDetailFragment();
                break;
            case "13":
                fragment = new LondonEventTicketDetailFragment();
                break;
            case "14":
                fragment = new BoatTicketDetailFragment();
                break;
            default:
                // party, seminar, club, deal and e-voucher tickets share one view
                fragment = new PartyTicketDetailsFragment();
        }
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Forgets the session and the profile and goes back to the customer home, signed out.
     */
    public void logout() {
        syncManager.setLoginStatus(null);
        store.remove(Const.PROFILE_DATA);
        gotoCustomerMainActivity();
    }

    // ---- checks and formats ----

    public boolean isValidMail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html);
    }

    /**
     * The date re-written from one pattern into another; the input itself when it doesn't parse.
     */
    public String changeDateFormat(String date, String fromFormat, String toFormat) {
        try {
            return new SimpleDateFormat(toFormat, Locale.US).format(new SimpleDateFormat(fromFormat, Locale.US).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    public String changeDateFormatFromDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /** Whether both fall on the same calendar day, whatever their times of day. */
    public boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    // ---- admin drawers (super admin and client admin) ----

    public void gotoBusTimingFragment() { openAdminScreen(new BusTimeListFragment()); }

    public void gotoBoatTimingFragment() { openAdminScreen(new BoatTimeListFragment()); }

    public void gotoAddClubFragment() { openAdminScreen(new AddClubEventFragment()); }

    public void gotoClubTableFragment() { openAdminScreen(new ClubTableListFragment()); }

    public void gotoAssignHardwareFragment() { openAdminScreen(new AssingedHardwareListFragment()); }

    public void gotoHotelPriceDetailListFragment() { openAdminScreen(new HotelPriceDetailListFragment()); }

    public void gotoHotelImageListFragment() { openAdminScreen(new HotelImageListFragment()); }

    public void gotoAddDealFragment() { openAdminScreen(new AddDealFragment()); }

    public void gotoAddMovieFragment() { openAdminScreen(new AddMovieFragment()); }

    public void gotoAddMovieTheaterFragment() { openAdminScreen(new ShowMovieTheaterListFragment()); }

    public void gotoAddMovieSlotFragment() { openAdminScreen(new ShowMovieSlotFragment()); }

    public void gotoAddMovieSlotTimingFragment() { openAdminScreen(new ShowMovieSlotTimingFragment()); }

    public void gotoAddMovieSectionFragment() { openAdminScreen(new ShowMovieSectionFragment()); }

    /**
     * Pushes a super admin screen into the home's container; back returns to the screen before.
     */
    private void openAdminScreen(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
    }

    /**
     * One permission row ({id, controller, action, p_view, p_add, p_update, p_delete}); a flag is
     * granted when it is a non-empty string.
     */
    public ClientAdminPermission parsePermission(JSONObject row) {
        return new Gson().fromJson(row.toString(), ClientAdminPermission.class);
    }

    // ---- tickets ----

    /**
     * Prints the whole ticket screen at its width and its own height (the slip scrolls past the
     * window), on the POS terminal's printer.
     */
    public void printTicket(View view) {
        int width = view.getWidth() > 0 ? view.getWidth() : 384;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        int height = view.getMeasuredHeight();
        view.layout(view.getLeft(), view.getTop(), view.getLeft() + width, view.getTop() + height);
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        try {
            ThermalPrinter.start();
            ThermalPrinter.printBitmap(bitmap);
        } finally {
            ThermalPrinter.stop();
        }
        view.requestLayout();
    }

    /**
     * The state of a stored hotel or flight booking: 6 cancelled, 1 booked, otherwise pending.
     */
    public String getHotelStatus(Integer stateId) {
        int state = stateId == null ? 0 : stateId;
        return getString(state == 6 ? R.string.booking_cancelled : state == 1 ? R.string.booking_confirmed : R.string.booking_pending);
    }

    /**
     * The provider's status code of a reservation in words (HK confirmed, HX cancelled, ...).
     */
    public String getHotelAPIStatus(String code) {
        String c = code == null ? "" : code.trim().toUpperCase(Locale.US);
        if (c.matches("HK|KK|TK|KL")) {
            return getString(R.string.booking_confirmed);
        } else if (c.matches("HX|XX|XK|UN|UC|NO")) {
            return getString(R.string.booking_cancelled);
        } else if (c.matches("HL|LL")) {
            return getString(R.string.booking_waitlisted);
        }
        return c;
    }

    /**
     * What the ticket itself cost: the amount paid less the service fee.
     */
    public String getActualAmount(String amount, String commission) {
        try {
            double fee = commission == null || commission.trim().isEmpty() ? 0 : Double.parseDouble(commission.trim());
            return String.format(Locale.US, "%.2f", Double.parseDouble(amount.trim()) - fee);
        } catch (NumberFormatException | NullPointerException e) {
            return amount;
        }
    }

    /** The amount rounded to two decimals. */
    public double getRoundOf(String amount) {
        return Math.round(Double.parseDouble(amount) * 100) / 100.0;
    }

    /** The number in a text such as "USD 120.50"; "0" when there is none. */
    public String extractNumber(String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("-?\\d+(\\.\\d+)?").matcher(text == null ? "" : text.replace(",", ""));
        return m.find() ? m.group() : "0";
    }

    /** Whole days from the first date to the second. */
    public int getDifferenceDays(Date from, Date to) {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        long toLocal = to.getTime() + zone.getOffset(to.getTime());
        long fromLocal = from.getTime() + zone.getOffset(from.getTime());
        return (int) java.util.concurrent.TimeUnit.MILLISECONDS.toDays(toLocal - fromLocal);
    }

    /**
     * Card payment in naira through Interswitch; PaymentCallback reports a completed purchase to
     * the server and opens the ticket.
     */
    public void paymentUsingInterswitch(String amount, Integer modelType, String commission, Integer id, int tableId, int quantity) {
        PurchaseRequest request = new PurchaseRequest();
        request.setCustomerId(String.valueOf(getprofileDataFromPrefStore() == null ? "" : getprofileDataFromPrefStore().id));
        request.setAmount(amount);
        request.setCurrency("NGN");
        request.setRequestorId("YOUR_INTERSWITCH_REQUESTOR_ID");
        request.setTransactionRef(RandomString.numeric(12));
        PaymentSDK sdk = new PaymentSDK(this, RequestOptions.builder().setClientId("YOUR_INTERSWITCH_CLIENT_ID")
                .setClientSecret("YOUR_INTERSWITCH_CLIENT_SECRET").build());
        sdk.purchase(request, new PaymentCallback(this, amount, modelType, commission, id, tableId, quantity));
    }

    // ---- customer ----

    /**
     * Opens the place search; the chosen place comes back to onActivityResult under requestCode
     * (read with PlaceAutocomplete.getPlace).
     */
    public void callGoogleSearch(int requestCode) {
        startActivityForResult(new Intent(this, com.google.android.gms.location.places.ui.PlaceAutocompleteActivity.class), requestCode);
    }

    // ---- catalog (transport, hotel and movie forms) ----

    /** A price: digits with at most two decimals. */
    public boolean isValidPrice(String price) {
        return price != null && price.trim().matches("\\d+(\\.\\d{1,2})?");
    }

    /** A commission in percent: a price from 0 to 100. */
    public boolean isValidCommission(String commission) {
        return isValidPrice(commission) && Double.parseDouble(commission.trim()) <= 100;
    }

    /** A project list row (any kind) as the lists and pickers show it. */
    public EventsData parseEventList(JSONObject row) {
        return new Gson().fromJson(row.toString(), EventsData.class);
    }

    /** One row of a transport list (flight, train, bus, boat). */
    public com.wellalio.super_admin.data.FlightData parseFlightList(JSONObject row) {
        return new Gson().fromJson(row.toString(), com.wellalio.super_admin.data.FlightData.class);
    }

    /** The text without its letters and blanks ("USD 12.5" gives "12.5"). */
    public String removeAlphabets(String text) {
        return text.replaceAll("[^0-9.\\-]", "");
    }

    /** The time or date in the given pattern; null when it doesn't parse. */
    public Date changeStringToDate(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** A server date ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") as a calendar; null when it doesn't parse. */
    public Calendar changeStringToDate(String date) {
        Date d = changeStringToDate(date, "yyyy-MM-dd HH:mm:ss");
        if (d == null) d = changeStringToDate(date, "yyyy-MM-dd");
        if (d == null) return null;
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c;
    }

    /** The project kind named by a model_type / type_id (api.md). */
    public String getType(Integer typeId) {
        String[] names = {"", "Event", "Party", "Movie", "Seminar", "Club", "Flights", "Train", "Bus", "Hotel", "Deal", "", "",
                "London Event", "Boat", "E-Voucher"};
        return typeId != null && typeId > 0 && typeId < names.length ? names[typeId] : "";
    }

    /** The staff role a role_id names. */
    public String getRole(Integer roleId) {
        if (roleId == null) return "";
        switch (roleId) {
            case 0: return "Super Admin";
            case 1: return "Tech Support";
            case 2: return "Client Admin";
            case 3: return "House Agent";
            case 4: return "Client Agent";
            case 5: return "Promoter";
            case 10: return "Customer";
            default: return "";
        }
    }

    // ---- POS terminal ----

    /** The card scheme of a card number (Visa, MasterCard, ...). */
    public String getBrand(String cardNo) {
        return new Card(cardNo, null, null, null).getType();
    }

    /** The model a payment is for, by the name the payment service files it under. */
    public String getModelType(int modelType) {
        return getType(modelType).replace(" ", "").replace("-", "");
    }

    /**
     * After a sale on this terminal: the agent's home opens the sold ticket (ClientMainActivity
     * reads id and modelType).
     */
    public void check(String deviceId, int id, String modelType) {
        log("sold on device " + deviceId + ": " + modelType + " " + id);
        Intent intent = new Intent(this, ClientMainActivity.class).putExtra("id", id).putExtra("modelType", modelType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
