/*
 * Shows one editable card per flight passenger and writes each edit straight back into the
 * HotelCustomerData list the caller passed in. onCreateViewHolder attaches the text watchers once
 * per row view. onBindViewHolder fills the fields from the list and labels the row as adult, child
 * or infant from the three counts. It stores that type on the item, then wires the date field and
 * the two spinners. Tapping the date field inside a FlightDetailFragment opens a picker. The
 * picker checks the chosen date against the stored type, saves dob if it fits, and rebinds the
 * row.
 */
package com.wellalio.customer.adapter;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.support.v4.app.Fragment;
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
import com.wellalio.customer.data.HotelCustomerData;
import com.wellalio.customer.fragment.FlightDetailFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FlightPassengerDetailAdapter extends RecyclerView.Adapter<FlightPassengerDetailAdapter.CustomView> {
    private ArrayList<HotelCustomerData> hotelCustomerDatas = new ArrayList<>();
    private BaseActivity context;
    /**
     * Position ranges of the list: the first adultValue items are adults, the next childValue are
     * children, and every later position counts as an infant.
     */
    private int adultValue;
    private int childValue;
    private int infaintValue;
    /**
     * Checked with instanceof before the date picker opens, so the birth date field reacts to taps
     * only when this is a FlightDetailFragment.
     */
    Fragment fragment;
    /**
     * Today and the picked date for the picker. Each showDatePickerDialog call replaces both
     * fields, and onDateSet reads them when the user confirms.
     */
    private Calendar myCalendar;
    private Calendar newDate;
    private String date;
    /**
     * Replaced by each new row in onCreateViewHolder. The watchers don't read it, because inside a
     * textChange subclass the name holder resolves to that watcher's own inherited field.
     */
    private CustomView holder;


    /**
     * Keeps a reference to the caller's list rather than a copy, so names, dob, type and gender
     * choices written by the rows show up in the caller's list.
     */
    public FlightPassengerDetailAdapter(BaseActivity context, Fragment fragment, ArrayList<HotelCustomerData> hotelCustomerDatas, int adultValue, int childValue, int infaintValue) {
        this.context = context;
        this.fragment = fragment;
        this.hotelCustomerDatas = hotelCustomerDatas;
        this.childValue = childValue;
        this.adultValue = adultValue;
        this.infaintValue = infaintValue;

    }

    @Override
    public CustomView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_customer_detail_flight, parent, false);
        holder = new CustomView(view);
        // Added once per row view: each watcher writes to the passenger the row shows now.
        holder.firstNameET.addTextChangedListener(new textChange(holder) {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rewrites the whole field text on every keystroke. getAdapterPosition picks the
                // passenger the recycled row shows at the time of typing, not the one it was
                // created for.
                hotelCustomerDatas.get(holder.getAdapterPosition()).firstName = holder.firstNameET.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        holder.lastNameET.addTextChangedListener(new textChange(holder) {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hotelCustomerDatas.get(holder.getAdapterPosition()).lastName = holder.lastNameET.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        holder.emailET.addTextChangedListener(new textChange(holder) {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hotelCustomerDatas.get(holder.getAdapterPosition()).email = holder.emailET.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        holder.contactET.addTextChangedListener(new textChange(holder) {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hotelCustomerDatas.get(holder.getAdapterPosition()).phone_number = holder.contactET.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CustomView holder, int position) {
        // The setText calls below fire the watchers from onCreateViewHolder. Those watchers copy
        // the same text back into the item at the holder's adapter position, which is the item
        // read here.
        HotelCustomerData data = hotelCustomerDatas.get(holder.getAdapterPosition());
        holder.birthDateET.setText(data.dob);
        holder.firstNameET.setText(data.firstName);
        holder.lastNameET.setText(data.lastName);
        holder.emailET.setText(data.email);
        holder.contactET.setText(data.phone_number);

        // Example with adultValue 2 and childValue 1: positions 0 and 1 become adult 1 and 2 with
        // type 0, position 2 becomes child 1 with type 1, and position 3 becomes infant 1 with
        // type 2.
        if (position >= 0 && position <= (adultValue - 1)) {
            holder.titleTV.setText(context.getString(R.string.adult) + " " + (position + 1));
            hotelCustomerDatas.get(position).type = 0;
        } else if (position >= adultValue && position <= ((adultValue + childValue) - 1)) {
            holder.titleTV.setText(context.getString(R.string.child) + " " + (position + 1 - adultValue));
            hotelCustomerDatas.get(position).type = 1;
        } else {
            holder.titleTV.setText(context.getString(R.string.infaint) + " " + (position + 1 - (adultValue + childValue)));
            hotelCustomerDatas.get(position).type = 2;
        }

        // Inside this listener, position is the clickHandle field, set from the holder's adapter
        // position when the row was bound.
        holder.birthDateET.setOnClickListener(new clickHandle(holder.getAdapterPosition()) {
            @Override
            public void onClick(View v) {
                if (fragment instanceof FlightDetailFragment) {
                    showDatePickerDialog(position);
                }
            }
        });

        // The listeners are attached before the adapters and setSelection calls below. Restoring
        // the saved index then fires onItemSelected, which writes the label and its index back
        // into the item. this.position is the bind-time position.
        holder.genderSP.setOnItemSelectedListener(new sppinerItemSelected(position, holder) {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                hotelCustomerDatas.get(this.position).gender = holder.genderSP.getSelectedItem().toString();
                hotelCustomerDatas.get(this.position).genderPosition = holder.genderSP.getSelectedItemPosition();
                // getChildAt(0) may be null or not a TextView. The catch keeps that from throwing,
                // and the gender values stored just above stay written.
                try {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                    ((TextView) adapterView.getChildAt(0)).setTextSize(12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        holder.genSP.setOnItemSelectedListener(new sppinerItemSelected(position, holder) {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                hotelCustomerDatas.get(this.position).gen = holder.genSP.getSelectedItem().toString();
                hotelCustomerDatas.get(this.position).genPosition = holder.genSP.getSelectedItemPosition();
                try {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                    ((TextView) adapterView.getChildAt(0)).setTextSize(12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Both spinners get new adapters from the gender and gen arrays on every bind.
        // setSelection then restores the index saved on the item, so a recycled row shows that
        // passenger's choice.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.gender, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.genderSP.setAdapter(adapter);

        ArrayAdapter<CharSequence> gen = ArrayAdapter.createFromResource(context,
                R.array.gen, android.R.layout.simple_spinner_item);
        gen.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.genSP.setAdapter(gen);
        holder.genSP.setSelection(data.genPosition);
        holder.genderSP.setSelection(data.genderPosition);

    }

    @Override
    public int getItemCount() {
        return hotelCustomerDatas.size();
    }


    public class CustomView extends RecyclerView.ViewHolder {

        TextView titleTV;
        EditText firstNameET, lastNameET, birthDateET, contactET, emailET;
        Spinner genderSP, genSP;

        public CustomView(View itemView) {
            super(itemView);
            firstNameET = (EditText) itemView.findViewById(R.id.firstNameET);
            lastNameET = (EditText) itemView.findViewById(R.id.lastNameET);
            birthDateET = (EditText) itemView.findViewById(R.id.birthDateET);
            contactET = (EditText) itemView.findViewById(R.id.contactET);
            emailET = (EditText) itemView.findViewById(R.id.emailET);
            titleTV = (TextView) itemView.findViewById(R.id.titleTV);
            genderSP = (Spinner) itemView.findViewById(R.id.genderSP);
            genSP = (Spinner) itemView.findViewById(R.id.genSP);
        }
    }


    /**
     * Opens a picker set to today for the passenger at position. The item's dob changes only
     * inside the callback, and only after the age check for its type passes.
     */
    private void showDatePickerDialog(final int position) {
        myCalendar = Calendar.getInstance();
        newDate = (Calendar) myCalendar.clone();
        new DatePickerDialog(context, new clickHandleSecond(position) {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                date = sdf.format(newDate.getTime());
                // Only year, month and day change. The time of day stays from the clone, so
                // picking today gives a time equal to myCalendar, not after it, and today passes
                // the future check.
                newDate.set(year, monthOfYear, dayOfMonth);
                // A date after now gets a toast and leaves the item as it was. No rebind happens
                // in this case.
                if (myCalendar.getTime().before(newDate.getTime())) {
                    context.showToast(context.getString(R.string.enter_valid_date));
                } else {
                    // totalDays comes from BaseActivity.getDifferenceDays, called with the picked
                    // date first and now second. The switch compares it with the limits for the
                    // item's type, which onBindViewHolder set.
                    int totalDays = context.getDifferenceDays(newDate.getTime(), myCalendar.getTime());
                    // 4380/4392 and 730/732: days in 12 and 2 years, counted with 365 and 366 days a year
                    switch (hotelCustomerDatas.get(position).type) {
                        case 0:
                            // Adults need more than 4380 days. A count of exactly 4380 gets the
                            // age limit toast.
                            if (totalDays > 4380 || totalDays > 4392) {
                                hotelCustomerDatas.get(position).dob = sdf.format(newDate.getTime());
                            } else {
                                context.showToast(context.getString(R.string.adult_age_limit_should_be_grater_than_12));
                            }
                            break;
                        case 1:
                            // Example: 4385 days fails the first pair, because it is above 4380,
                            // but passes the second pair (above 732, at most 4392), so the child's
                            // dob is stored.
                            if (totalDays > 730 && totalDays <= 4380 ||
                                    totalDays > 732 && totalDays <= 4392) {
                                hotelCustomerDatas.get(position).dob = sdf.format(newDate.getTime());
                            } else {
                                context.showToast("Children age limit should be between 2-12 years");
                            }

                            break;
                        case 2:
                            // Infants need at most 730 days, so 731 days gets the toast and no dob
                            // is stored.
                            if (totalDays <= 730 && totalDays <= 732) {
                                hotelCustomerDatas.get(position).dob = sdf.format(newDate.getTime());
                            } else {
                                context.showToast("Infant age limit should be between 0-2 years");
                            }
                            break;
                    }

                    // Rebinds the row so birthDateET shows the stored dob. It also runs after an
                    // age refusal, which leaves the field showing the old value.
                    notifyItemChanged(position);
                }
            }
        }, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Base for the spinner listeners. It holds the bound position and holder as fields, so the
     * anonymous subclass reads these instead of the enclosing variables.
     */
    private abstract class sppinerItemSelected implements android.widget.AdapterView.OnItemSelectedListener {
        int position;
        FlightPassengerDetailAdapter.CustomView holder;

        sppinerItemSelected(int position, CustomView holder) {
            this.position = position;
            this.holder = holder;
        }
    }

    /**
     * Gives each anonymous watcher its own holder field, set when the row view is created.
     */
    private abstract class textChange implements TextWatcher {
        CustomView holder;

        textChange(CustomView holder) {
            this.holder = holder;
        }
    }

    /**
     * Carries the bound row position into the birth date click listener.
     */
    private abstract class clickHandle implements View.OnClickListener {
        int position;

        clickHandle(int position) {
            this.position = position;
        }
    }

    /**
     * Carries the passenger position into the picker callback, where position names this field.
     */
    private abstract class clickHandleSecond implements DatePickerDialog.OnDateSetListener {
        int position;

        clickHandleSecond(int position) {
            this.position = position;
        }
    }
}
