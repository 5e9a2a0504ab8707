/*
 * Presents a form that creates or edits a movie listing: title, language, price, description,
 * state, start and end date-times, duration, two cropped images and one video. onViewCreated runs
 * init to bind views and listeners. When arguments are present it switches to update mode and
 * fills the form through setData. Taps open date, time and media pickers. Picked images come back
 * through onImageSelected and the video through onActivityResult, and each is kept in a File
 * field. The done menu item runs validate, then hitAddEventApi posts everything to the add or
 * update endpoint, and onSyncSuccess leaves the screen on status 200.
 */
package com.wellalio.super_admin.fragment.movie;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.VideoView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.data.moviedata.MoviesData;
import com.wellalio.utils.ImageUtils;
import com.squareup.picasso.Picasso;
import com.toxsl.volley.toolbox.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMovieFragment extends BaseFragment implements BaseActivity.PermCallback, ImageUtils.ImageSelectCallback {
    /**
     * Set in init to one minute after that moment; the date picker opens on this day, and a start
     * date must fall strictly after it.
     */
    private Calendar currentCalender;
    private EditText priceET;
    private TextView starttimeTV;
    private TextView endTimeTV;
    private EditText titleET;
    private EditText desciptionET;
    private EditText languageET;
    private ImageView vedioIV;
    private View view;
    private File movieFile;
    private File mainFile;
    private CircleImageView movieIV;
    private CircleImageView mainIV;
    /**
     * Date from the latest date picker, carrying the clock time at which it was built; the time
     * picker adds hour and minute, and if accepted this same object becomes startDateCalender or
     * endDateCalender.
     */
    private Calendar selectedCalendar;
    private Calendar endDateCalender;
    private Calendar startDateCalender;
    /**
     * True once arguments were found; selects the update endpoint with the movie id instead of the
     * add endpoint.
     */
    private boolean isUpdate;
    private MoviesData movieData;
    private TextView durationTV;
    private Spinner stateSP;
    /**
     * Hour and minute of the accepted start, also loaded from the stored start in setData; end
     * validation rebuilds the start from it.
     */
    private Calendar selectedTime;
    /**
     * Starts one minute before init and is moved back one second each time a time picker opens;
     * only its hour and minute seed the picker.
     */
    private Calendar mcurrentTime;
    private File VedioFile;
    /**
     * 0 for start, 1 for end; the listeners read it through AddMovieFragment.this.time because the
     * method parameter of the same name shadows it.
     */
    private int time;
    /**
     * Latest hour and minute from any time picker; only its time part is used, as HH:mm in the
     * start and end labels and as HH:mm:ss for duration.
     */
    private Calendar changeTime;
    private VideoView videoVV;
    /**
     * Matched in onActivityResult to recognise the video chooser's result.
     */
    private int REQUEST_TAKE_GALLERY_VIDEO = 10;
    private DatePickerDialog datePickerDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Add Movie", true, true, true);
        setHasOptionsMenu(true);
        // The view is inflated only once and kept, so a fragment returning from the back stack
        // reuses the same view with its entered values.
        if (view == null) {
            view = inflater.inflate(R.layout.super_admin_fragment_add_movie_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run before setData, which writes into the views that init looks up.
        init();
        if (getArguments() != null) {
            // Any non-null arguments switch to update mode even if "detail" is absent; setData
            // then does nothing because movieData is null.
            movieData = getArguments().getParcelable("detail");
            isUpdate = true;
            ((BaseActivity) getActivity()).setToolbar("Update Movie", true, true, true);
            setData();
        }
    }

    private void init() {
        movieIV = view.findViewById(R.id.movieIV);
        mainIV = view.findViewById(R.id.mainIV);
        vedioIV = view.findViewById(R.id.vedioIV);
        titleET = view.findViewById(R.id.titleET);
        priceET = view.findViewById(R.id.priceET);
        desciptionET = view.findViewById(R.id.desciptionET);
        languageET = view.findViewById(R.id.languageET);
        videoVV = view.findViewById(R.id.videoVV);
        starttimeTV = view.findViewById(R.id.starttimeTV);
        endTimeTV = view.findViewById(R.id.endtimeTV);
        durationTV = view.findViewById(R.id.durationTV);
        stateSP = view.findViewById(R.id.stateSP);
        // Spinner entries come from R.array.event_state; the selected position is what gets sent
        // as state_id.
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(baseActivity, R.array.event_state, android.R.layout.simple_spinner_item);
        stateSP.setAdapter(adapter);
        mainIV.setOnClickListener(this);
        movieIV.setOnClickListener(this);
        starttimeTV.setOnClickListener(this);
        endTimeTV.setOnClickListener(this);
        durationTV.setOnClickListener(this);
        vedioIV.setOnClickListener(this);
        currentCalender = Calendar.getInstance();
        currentCalender.add(Calendar.MINUTE, 1);
        selectedTime = Calendar.getInstance();
        changeTime = Calendar.getInstance();
        mcurrentTime = Calendar.getInstance();
        mcurrentTime.add(Calendar.MINUTE, -1);
    }

    private void setDummyData() {
        titleET.setText("New Movie");
        priceET.setText("200");
        durationTV.setText("10:55:00");

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Duration uses the no-argument time picker; start and end go through the date picker
            // with 0 or 1.
            case R.id.durationTV:
                showTimePickerDialog();
                break;
            case R.id.starttimeTV:
                showDatePickerDialog(0);
                break;
            case R.id.endtimeTV:
                showDatePickerDialog(1);
                break;
            case R.id.movieIV:
                // The same request code goes to checkPermissions and to the selector, so
                // permGranted reopens the right selector and onImageSelected knows which image it
                // received: 124 for movieIV, 123 for mainIV.
                if (baseActivity.checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 124, this)) {
                    new ImageUtils.ImageSelect.Builder(baseActivity, this, 124).crop(true).start();
                }
                break;
            case R.id.mainIV:
                if (baseActivity.checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 123, this)) {
                    new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop(true).start();
                }
                break;
            case R.id.vedioIV:
                // Code 125 is the video chooser. A grant that arrives later through
                // permGranted() opens the video chooser.
                if (baseActivity.checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 125, this)) {
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);
                }
                break;

        }
    }

    /**
     * Remembers whether start or end is being picked so the listener and the following time picker
     * know which field to fill.
     */
    private void showDatePickerDialog(final int time) {
        this.time = time;
        datePickerDialog = new DatePickerDialog(baseActivity,
                R.style.animateDialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // getInstance keeps the current clock time and set changes only the date,
                        // so for today the start check passes only once more than a minute has
                        // passed since init, while any later day passes.
                        selectedCalendar = Calendar.getInstance();
                        selectedCalendar.set(year, monthOfYear, dayOfMonth);
                        if (AddMovieFragment.this.time == 0) {
                            if (currentCalender.before(selectedCalendar)) {
                                showTimePickerDialog(0);
                            } else {
                                showToast(getString(R.string.select_future_date));
                            }
                        } else {
                            if (startDateCalender != null) {
                                // The end date carries the time of day at which it was picked.
                                // The start's own day is accepted whatever the clock shows; the
                                // end time is checked in the time picker.
                                if (selectedCalendar.after(startDateCalender) || baseActivity.isSameDay(selectedCalendar, startDateCalender)) {
                                    showTimePickerDialog(1);
                                } else {
                                    showToast(getString(R.string.select_future_date));
                                }
                            } else {
                                showToast("Please select start date first");
                            }
                        }


                    }
                }, currentCalender.get(Calendar.YEAR), currentCalender.get(Calendar.MONTH), currentCalender.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
        // Called after show to blank the dialog's default title.
        datePickerDialog.setTitle("");
    }

    private void showTimePickerDialog(final int time) {
        this.time = time;
        // Each opening shifts this value one second earlier, so the suggested hour and minute stay
        // at about one minute before init.
        mcurrentTime.add(Calendar.SECOND, -1);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Recorded before validation, so the label text of an accepted pick uses this hour
                // and minute.
                changeTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                changeTime.set(Calendar.MINUTE, selectedMinute);
                if (AddMovieFragment.this.time == 0) {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedCalendar.set(Calendar.MINUTE, selectedMinute);
                    // A start is rejected unless it is strictly before an already chosen end.
                    if (endDateCalender != null && !selectedCalendar.before(endDateCalender)) {
                        showToast(getString(R.string.select_future_date));
                        return;
                    }
                    // The start is accepted only after the end check, so a rejected pick leaves
                    // the earlier start in place.
                    startDateCalender = selectedCalendar;
                    selectedTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedTime.set(Calendar.MINUTE, selectedMinute);
                    starttimeTV.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(startDateCalender.getTime()) +
                            " " + baseActivity.changeDateFormatFromDate(changeTime.getTime(), "HH:mm"));
                } else {
                    // selectedCalendar here is the end date just picked; it is kept as
                    // endDateCalender only when accepted.
                    Calendar start = (Calendar) startDateCalender.clone();
                    start.set(Calendar.HOUR_OF_DAY, selectedTime.get(Calendar.HOUR_OF_DAY));
                    start.set(Calendar.MINUTE, selectedTime.get(Calendar.MINUTE));
                    start.set(Calendar.SECOND, 0);
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedCalendar.set(Calendar.MINUTE, selectedMinute);
                    selectedCalendar.set(Calendar.SECOND, 0);
                    // The end must be strictly after the rebuilt start; with a start of 09:30 on
                    // the same day, 09:30 is refused and 09:31 is accepted.
                    if (!selectedCalendar.after(start)) {
                        showToast(getString(R.string.select_future_date));
                        return;
                    }
                    endDateCalender = selectedCalendar;
                    endTimeTV.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedCalendar.getTime()) + " " + baseActivity.changeDateFormatFromDate(changeTime.getTime(), "HH:mm"));
                }
            }
        }, hour, minute, true);

        mTimePicker.show();
    }


    /**
     * Duration picker with no date; seconds are zeroed, so choosing 1 and 45 gives "01:45:00", and
     * the 24-hour picker caps it at 23:59:00.
     */
    private void showTimePickerDialog() {
        mcurrentTime.add(Calendar.SECOND, -1);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                changeTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                changeTime.set(Calendar.MINUTE, selectedMinute);
                changeTime.set(Calendar.SECOND, 0);
                durationTV.setText(new SimpleDateFormat("HH:mm:ss", Locale.US).format(changeTime.getTime()));

            }
        }, hour, minute, true);

        mTimePicker.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            if (validate())
                hitAddEventApi();
        }
        // Returns true for every item, so the event is consumed whatever was tapped.
        return true;
    }

    /**
     * Checks run in order and only the first failure is shown; description, state, images and
     * video are not required.
     */
    private boolean validate() {
        if (titleET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_title));
        } else if (languageET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_language));
        } else if (priceET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_price));
        } else if (!baseActivity.isValidPrice(priceET.getText().toString())) {
            showToast(getString(R.string.enter_valid_price));
        } else if (starttimeTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_start_time));
        } else if (endTimeTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_end_time));
        } else if (durationTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_duration));
        } else
            return true;
        return false;
    }

    private void hitAddEventApi() {
        RequestParams params = new RequestParams();
        params.put("Movie[title]", titleET.getText());
        params.put("Movie[language]", languageET.getText());
        // Start and end are sent as their label text, either "yyyy-MM-dd HH:mm" from the pickers
        // or the server's own string when loaded in update mode.
        params.put("Movie[start_date_time]", starttimeTV.getText());
        params.put("Movie[end_date_time]", endTimeTV.getText());
        params.put("Movie[duration]", durationTV.getText());
        // The spinner position itself is sent as the state id.
        params.put("Movie[state_id]", stateSP.getSelectedItemPosition());
        params.put("Movie[ticket_price]", priceET.getText());
        params.put("Movie[description]", desciptionET.getText());
        // Each file is added in its own try, so a FileNotFoundException is only printed and the
        // request still goes out without that file.
        try {
            if (movieFile != null)
                params.put("Movie[image_file]", movieFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            if (mainFile != null)
                params.put("Movie[main_image]", mainFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            if (VedioFile != null)
                params.put("Movie[video]", VedioFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Update targets the loaded movie's id; movieData is set whenever isUpdate is true.
        if (isUpdate) {
            baseActivity.syncManager.sendToServer("api/movie/update?id=" + movieData.id, params, this);
        } else baseActivity.syncManager.sendToServer("api/movie/add", params, this);
    }


    @Override
    public void onSyncSuccess(String controller, String action, boolean status,
                              JSONObject json) throws JSONException {
        super.onSyncSuccess(controller, action, status, json);
        try {
            // The response is dispatched on its "url" field; a missing "url" or "status" throws
            // JSONException, which is caught below and only printed.
            if (json.getString("url").equalsIgnoreCase("api/movie/add")) {
                if (json.getInt("status") == 200) {
                    baseActivity.showToast("Successfully Added");
                    // On success the screen is left through the activity's back handling.
                    baseActivity.onBackPressed();
                } else {
                    showToast(json.optString("error"));
                }
            } else if (json.getString("url").equalsIgnoreCase("api/movie/update")) {
                if (json.getInt("status") == 200) {
                    baseActivity.showToast("Successfully Updated");
                    baseActivity.onBackPressed();
                } else {
                    showToast(json.optString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void setData() {
        if (movieData != null) {
            titleET.setText(movieData.title);
            desciptionET.setText(movieData.description);
            languageET.setText(movieData.language);
            durationTV.setText(movieData.duration);
            priceET.setText(movieData.ticket_price);
            // The stored stateId is used directly as a spinner position, mirroring how the
            // position is sent as state_id.
            stateSP.setSelection(movieData.stateId);
            starttimeTV.setText(movieData.start_date_time);
            // Parsing the stored start lets an end be validated without picking the start again;
            // if parsing fails, startDateCalender keeps the current time.
            if (movieData.start_date_time != null && !movieData.start_date_time.isEmpty()) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                startDateCalender = Calendar.getInstance();

                try {
                    startDateCalender.setTime(sdf.parse(movieData.start_date_time));
                    selectedTime.setTime(startDateCalender.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            endTimeTV.setText(movieData.end_date_time);
            if (movieData.main_image != null && !movieData.main_image.isEmpty()) {
                Picasso.with(baseActivity).load(movieData.main_image).error(R.mipmap.ic_camera_gray).into(mainIV);
            }
            // Only the first entry of movieImages is shown.
            if (movieData.movieImages != null && movieData.movieImages.size() > 0) {
                Picasso.with(baseActivity).load(movieData.movieImages.get(0).toString()).error(R.mipmap.ic_camera_gray).into(movieIV);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the activity or other fragments, leaving only the
        // done action.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    /**
     * As in onClick(), these selectors start with crop(true).
     */
    @Override
    public void permGranted(int requestCode) {
        if (requestCode == 123) {
            new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop(true).start();
        } else if (requestCode == 124) {
            new ImageUtils.ImageSelect.Builder(baseActivity, this, 124).crop(true).start();
        } else if (requestCode == 125) {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);
        }
    }

    /**
     * Nothing happens on denial; the picker simply does not open.
     */
    @Override
    public void permDenied(int requestCode) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving any earlier video in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TAKE_GALLERY_VIDEO) {
                Uri selectedVideoUri = data.getData();
                // The content URI is turned into a file path; when that fails, the preview and
                // VedioFile stay unchanged.
                String tempPath = ImageUtils.getRealPath(baseActivity, selectedVideoUri);
                if (tempPath != null) {
                    // The placeholder icon is hidden and the chosen video plays in place as a
                    // preview.
                    vedioIV.setVisibility(View.GONE);
                    videoVV.setVideoPath(tempPath);
                    videoVV.start();
                    VedioFile = new File(tempPath);
                }
            }
        }
    }

    @Override
    public void onImageSelected(String path, int requestCode) {
        if (requestCode == 123) {
            // The compressed bitmap is both shown and written to a file for upload; codes other
            // than 123 and 124 are ignored.
            Bitmap bitmap = ImageUtils.imageCompress(path);
            mainFile = ImageUtils.bitmapToFile(bitmap, baseActivity);
            mainIV.setImageBitmap(bitmap);
        } else if (requestCode == 124) {
            Bitmap bitmap = ImageUtils.imageCompress(path);
            movieFile = ImageUtils.bitmapToFile(bitmap, baseActivity);
            movieIV.setImageBitmap(bitmap);
        }
    }
}
