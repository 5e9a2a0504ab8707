/*
 * Shows one editable form row per passenger and writes each edit straight back into the
 * TrainPostData list passed to the constructor, so that list ends up holding the entered details.
 * The adult, child and infant counts are read from preferences in the constructor. They split the
 * row positions into three consecutive ranges, which set each row's title and the passenger's
 * type. Name fields are tracked by text watchers added once per row view, while the gender spinner
 * and birth-date field get new listeners on every bind. Tapping the birth date opens a date picker
 * whose result is checked against the passenger's type before it is stored and the row is rebound.
 */
package com.wellalio.customer.adapter;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.client_admin.data.TrainPostData;
import com.wellalio.customer.fragment.PassengerDetailFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PassengerDetailAdapter extends RecyclerView.Adapter<PassengerDetailAdapter.CustomView> {

    private BaseActivity context;
    private ArrayList<TrainPostData> trainPostDatas = new ArrayList<>();
    /**
     * Per-type passenger counts, read once in the constructor; later changes to the stored
     * preferences are not seen by this adapter.
     */
    private int adultValue, childValue, infaintValue, totalSize;
    PassengerDetailFragment fragment;
    /**
     * The holder made most recently by onCreateViewHolder; it is reassigned on every creation, so
     * it does not stay tied to any one row.
     */
    private CustomView holder;
    /**
     * Today's date and time, taken each time the picker opens; newDate starts as a copy and then
     * receives the picked day.
     */
    private Calendar myCalendar;
    private Calendar newDate;
    private String date;
    private DatePickerDialog datepicker;

    public PassengerDetailAdapter(BaseActivity context, PassengerDetailFragment fragment, ArrayList<TrainPostData> trainPostDatas) {
        this.context = context;
        this.fragment = fragment;
        // Keeps the caller's list object itself, so every edit made here is visible to whoever
        // holds that list.
        this.trainPostDatas = trainPostDatas;
        childValue = this.context.getChildValueFromPrefStore();
        adultValue = this.context.getAdultValueFromPrefStore();
        infaintValue = this.context.getInfaintValueFromPrefStore();
        totalSize = childValue + adultValue + infaintValue;
    }

    @Override
    public CustomView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_passenger_detail, parent, false);
        holder = new CustomView(view);
        // Added once per row view: each watcher writes to the passenger the row shows now.
        holder.firstNameET.addTextChangedListener(new textChange(holder) {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the full field text on every keystroke into the passenger the row shows
                // now, so the value survives the row being scrolled away and rebound.
                trainPostDatas.get(holder.getAdapterPosition()).firstName = holder.firstNameET.getText().toString();
            }
        });
        // Mirrors the first-name watcher for the last name; holder here is the textChange field,
        // set to this row's view.
        holder.lastNameET.addTextChangedListener(new textChange(holder) {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                trainPostDatas.get(holder.getAdapterPosition()).lastName = holder.lastNameET.getText().toString();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CustomView holder, int position) {
        TrainPostData data = trainPostDatas.get(position);
        // Setting text here fires the name watchers added in onCreateViewHolder.
        holder.birthDateET.setText(data.dob);
        holder.firstNameET.setText(data.firstName);
        holder.lastNameET.setText(data.lastName);
        // With adultValue 2 and childValue 1, positions 0 and 1 are "Adult 1" and "Adult 2",
        // position 2 is "Child 1", and position 3 onward are infants starting at "Infant 1".
        if (position >= 0 && position <= (adultValue - 1)) {
            holder.titleTV.setText("Adult " + (position + 1));
            // The type written here is what showDatePickerDialog reads to choose the age rule for
            // this passenger.
            trainPostDatas.get(position).type = 0;
        } else if (position >= adultValue && position <= (adultValue + childValue - 1)) {
            holder.titleTV.setText("Child " + (position + 1 - adultValue));
            trainPostDatas.get(position).type = 1;
        } else {
            holder.titleTV.setText("Infant " + (position + 1 - (adultValue + childValue)));
            trainPostDatas.get(position).type = 2;
        }
        // Inside the listener, position resolves to the clickHandle field, which holds
        // holder.getAdapterPosition() as read during this bind.
        holder.birthDateET.setOnClickListener(new clickHandle(holder.getAdapterPosition()) {
            @Override
            public void onClick(View v) {
                context.hideSoftKeyboard();
                showDatePickerDialog(position);
            }
        });
        // Both position and holder resolve to the sppinerItemSelected fields given here. Each bind
        // replaces the previous listener on this spinner.
        holder.genderSP.setOnItemSelectedListener(new sppinerItemSelected(position, holder) {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int positionn, long id) {
                trainPostDatas.get(position).gender = holder.genderSP.getSelectedItem().toString();
                trainPostDatas.get(position).genderPosition = holder.genderSP.getSelectedItemPosition();
                // Restyles the spinner's shown item as black 12-size text; any failure, such as no
                // child view or a child that is not a TextView, is caught and printed.
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                    ((TextView) parent.getChildAt(0))
                            .setTextSize(12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*dropdown for gender*/

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.gender, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.genderSP.setAdapter(adapter);
        // Restores the passenger's saved gender choice after the adapter is attached, since the
        // selection needs the adapter's items to exist.
        holder.genderSP.setSelection(data.genderPosition);

    }

    @Override
    public int getItemCount() {
        return trainPostDatas.size();
    }

    /**
     * Holds the views of one passenger row, looked up once when the row view is created.
     */
    public class CustomView extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {

        TextView titleTV;
        Spinner genderSP;
        EditText firstNameET, lastNameET, birthDateET;

        public CustomView(View itemView) {
            super(itemView);
            titleTV = (TextView) itemView.findViewById(R.id.titleTV);
            genderSP = (Spinner) itemView.findViewById(R.id.genderSP);
            firstNameET = (EditText) itemView.findViewById(R.id.firstNameET);
            lastNameET = (EditText) itemView.findViewById(R.id.lastNameET);
            birthDateET = (EditText) itemView.findViewById(R.id.birthET);
        }

        /**
         * When a name field loses focus, copies its text into the passenger at the adapter
         * position of the adapter's holder field, which is the most recently created holder.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.firstNameET:
                    if (hasFocus == false) {
                        trainPostDatas.get(holder.getAdapterPosition()).firstName =
                                holder.firstNameET.getText().toString();
                    }
                    break;
                case R.id.lastNameET:
                    if (hasFocus == false) {
                        trainPostDatas.get(holder.getAdapterPosition()).lastName =
                                holder.lastNameET.getText().toString();
                    }
                    break;
            }
        }
    }

    /**
     * Opens a picker set to today's date for the passenger at position. The accepted date is
     * stored as yyyy-MM-dd in that passenger's dob.
     */
    public void showDatePickerDialog(final int position) {
        myCalendar = Calendar.getInstance();
        newDate = (Calendar) myCalendar.clone();
        datepicker = new DatePickerDialog(context, new clickHandleSecond(position) {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                date = sdf.format(newDate.getTime());
                // newDate keeps the current time of day, so picking today gives a date that is not
                // before myCalendar and passes the future-date check.
                newDate.set(year, monthOfYear, dayOfMonth);
                if (myCalendar.getTime().before(newDate.getTime())) {
                    context.showToast(context.getString(R.string.enter_valid_date));
                } else {
                    // The age limits below compare this value from getDifferenceDays, taken
                    // between the picked date and now.
                    int days = context.getDifferenceDays(newDate.getTime(), myCalendar.getTime());
                    switch (trainPostDatas.get(position).type) {
                        case 0:
                            // An adult's date is stored only when days exceeds 4380. Otherwise the
                            // toast shows and the break leaves the switch before dob is set.
                            if (days > 4380 || days > 4392) {

                            } else {
                                context.showToast(context.getString(R.string.adult_age_limit_should_be_grater_than_12));
                                break;
                            }
                            trainPostDatas.get(position).dob = sdf.format(newDate.getTime());
                            break;
                        case 1:
                            // Accepts days from 731 through 4392. For example, 1000 is stored,
                            // while 730 or 5000 shows the toast.
                            if (days > 730 && days <= 4380 || days > 732 && days <= 4392) {
                                trainPostDatas.get(position).dob = sdf.format(newDate.getTime());
                            } else {
                                context.showToast("Children age limit should be between 2-12 years");
                            }
                            break;
                        case 2:
                            // Both conditions together accept only days of 730 or less.
                            if (days <= 730 && days <= 732) {
                                trainPostDatas.get(position).dob = sdf.format(newDate.getTime());
                            } else {
                                context.showToast("Infant age limit should be between 0-2 years");
                            }
                            break;
                    }
                    // Rebinds the row so the birth-date field shows the stored dob, or the
                    // previous one if the age check rejected the pick.
                    notifyItemChanged(position);
                }
            }
        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        datepicker.show();
    }

    /**
     * Carries a position into an anonymous click listener; inside that listener, the name position
     * resolves to this field.
     */
    private abstract class clickHandle implements View.OnClickListener {
        int position;

        clickHandle(int position) {
            this.position = position;
        }
    }

    /**
     * Carries the passenger position into the date-set callback in the same way.
     */
    private abstract class clickHandleSecond implements DatePickerDialog.OnDateSetListener {
        int position;

        clickHandleSecond(int position) {
            this.position = position;
        }
    }

    /**
     * Gives each name watcher its own holder reference, so the watcher reads the row it was added
     * to and not the adapter's holder field.
     */
    private abstract class textChange implements TextWatcher {
        CustomView holder;

        textChange(CustomView holder) {
            this.holder = holder;
        }
    }

    /**
     * Carries both the bound position and the holder into the spinner listener.
     */
    private abstract class sppinerItemSelected implements AdapterView.OnItemSelectedListener {
        int position;
        CustomView holder;

        sppinerItemSelected(int position, CustomView holder) {
            this.position = position;
            this.holder = holder;
        }
    }
}
