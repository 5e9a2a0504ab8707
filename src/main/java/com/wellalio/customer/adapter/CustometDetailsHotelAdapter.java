/*
 * Shows an editable guest form for each HotelCustomerData entry in a RecyclerView and writes every
 * edit straight back into the list it was given, so the caller can read the collected details from
 * that same list. Text fields are wired once per row view in onCreateViewHolder and find their
 * target item by the holder's current adapter position. The title, spinners and birth-date click
 * are rebound in onBindViewHolder for the row's position. Birth dates come only from
 * showDatePickerDialog, which stores a formatted date on the item and rebinds that row so the
 * field shows it. The dialog's reference calendars live in shared fields that are replaced each
 * time a dialog opens.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * adopter class for show the list of custometDetailsHotel in the dynamic view form
 */

public class CustometDetailsHotelAdapter extends RecyclerView.Adapter<CustometDetailsHotelAdapter.CustomView> {
    /**
     * After the constructor runs this is the caller's own list, not a copy, so every listener
     * changes the caller's items in place.
     */
    private ArrayList<HotelCustomerData> hotelCustomerDatas = new ArrayList<>();
    /**
     * Guest counts read from the activity's preference store, with totalSize as their sum; for
     * example 2 adults, 1 child and 0 infants give 3.
     */
    private int totalSize, adultValue, infaintValue, childValue;
    private BaseActivity context;
    Fragment fragment;
    /**
     * myCalendar is the moment the latest birth-date dialog opened and newDate is its copy that
     * receives the picked day. Both are overwritten each time showDatePickerDialog runs, and the
     * date callback reads these fields rather than copies of its own.
     */
    private Calendar myCalendar, newDate;
    private String date;

    /**
     * The activity supplies resources, toasts, keyboard control and preference reads. The counts
     * are read once here, so later preference changes do not reach this adapter.
     */
    public CustometDetailsHotelAdapter(BaseActivity context, Fragment fragment, ArrayList<HotelCustomerData> hotelCustomerDatas) {
        this.context = context;
        this.fragment = fragment;
        this.hotelCustomerDatas = hotelCustomerDatas;
        childValue = this.context.getChildValueFromPrefStore();
        adultValue = this.context.getAdultValueFromPrefStore();
        infaintValue = this.context.getInfaintValueFromPrefStore();
        totalSize = childValue + adultValue + infaintValue;
    }

    @Override
    public CustomView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot set to false because RecyclerView attaches them
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_customer_detail, parent, false);
        final CustomView holder = new CustomView(view);
        //text change listner, added once per row view: each writes to the guest the row shows now
        holder.firstNameET.addTextChangedListener(new textChange(holder) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The position is looked up at each keystroke rather than captured, so a recycled
                // view writes into whichever guest it shows now. The whole field text is copied,
                // not only the changed range.
                hotelCustomerDatas.get(holder.getAdapterPosition()).firstName = holder.firstNameET.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        holder.lastNameET.addTextChangedListener(new textChange(holder) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hotelCustomerDatas.get(holder.getAdapterPosition()).lastName = holder.lastNameET.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        holder.emailET.addTextChangedListener(new textChange(holder) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hotelCustomerDatas.get(holder.getAdapterPosition()).email = holder.emailET.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        holder.contactET.addTextChangedListener(new textChange(holder) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // phone_number gets the contact field's raw text with no format check.
                hotelCustomerDatas.get(holder.getAdapterPosition()).phone_number = holder.contactET.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        holder.addressET.addTextChangedListener(new textChange(holder) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hotelCustomerDatas.get(holder.getAdapterPosition()).address = holder.addressET.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        holder.cityET.addTextChangedListener(new textChange(holder) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hotelCustomerDatas.get(holder.getAdapterPosition()).city = holder.cityET.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        holder.stateET.addTextChangedListener(new textChange(holder) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hotelCustomerDatas.get(holder.getAdapterPosition()).state = holder.stateET.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        holder.zipET.addTextChangedListener(new textChange(holder) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hotelCustomerDatas.get(holder.getAdapterPosition()).zip_code = holder.zipET.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        holder.countryET.addTextChangedListener(new textChange(holder) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hotelCustomerDatas.get(holder.getAdapterPosition()).country = holder.countryET.getText().toString();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        // Only the text fields are wired here; the spinners and the birth-date field get their
        // listeners in onBindViewHolder.
        return holder;
    }

    @Override
    public void onBindViewHolder(final CustomView holder, final int position) {
        HotelCustomerData data = hotelCustomerDatas.get(holder.getAdapterPosition());

        //set data in edittext fields
        holder.birthDateET.setText(data.dob);
        // Each setText fires the watchers added in onCreateViewHolder, which copy the same value
        // back into the guest at the holder's adapter position, so binding does not change the
        // data.
        holder.firstNameET.setText(data.firstName);
        holder.lastNameET.setText(data.lastName);
        holder.emailET.setText(data.email);
        holder.contactET.setText(data.phone_number);
        holder.addressET.setText(data.address);
        holder.cityET.setText(data.city);
        holder.stateET.setText(data.state);
        holder.countryET.setText(data.country);
        holder.zipET.setText(data.zip_code);

        // Numbers rows from one, so position 0 shows the guest string followed by 1.
        holder.titleTV.setText(context.getString(R.string.guest) + " " + (position + 1));
        // The birth-date field has no text watcher, so its value changes only through the picker
        // opened here, after the soft keyboard is hidden.
        holder.birthDateET.setOnClickListener(new clickHandle(holder.getAdapterPosition()) {
            @Override
            public void onClick(View v) {
                context.hideSoftKeyboard();
                // Passes the position captured when this row was bound.
                showDatePickerDialog(position);
            }
        });

        // The listener is attached before the adapter and stored selection are set below, so the
        // selection callbacks that follow write gender and genderPosition from what the spinner
        // shows. It targets the bind-time position and is replaced on each rebind.
        holder.genderSP.setOnItemSelectedListener(new sppinerItemSelected(position, holder) {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                hotelCustomerDatas.get(position).gender = holder.genderSP.getSelectedItem().toString();
                hotelCustomerDatas.get(position).genderPosition = holder.genderSP.getSelectedItemPosition();
                // Restyles the spinner's displayed item in black at size 12 in scaled pixels. If
                // the first child is missing or is not a TextView, the exception is printed and
                // the choice stays saved, because the data was already written above.
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                    ((TextView) parent.getChildAt(0)).setTextSize(12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Follows the same pattern for the gen spinner, filling gen and genPosition.
        holder.genSP.setOnItemSelectedListener(new sppinerItemSelected(position, holder) {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                hotelCustomerDatas.get(position).gen = holder.genSP.getSelectedItem().toString();
                hotelCustomerDatas.get(position).genPosition = holder.genSP.getSelectedItemPosition();
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                    ((TextView) parent.getChildAt(0)).setTextSize(12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //select gender(male/female) from spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.gender, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A new adapter is built from the gender string array on every bind.
        holder.genderSP.setAdapter(adapter);
        //select gen(mr/master) from spinner
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(context,
                R.array.gen, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.genSP.setAdapter(adapter2);

        // Restores the stored indexes so a recycled row shows this guest's choices and not those
        // of the guest it showed before.
        holder.genderSP.setSelection(data.genderPosition);
        holder.genSP.setSelection(data.genPosition);

    }

    @Override
    public int getItemCount() {
        // One form row per guest entry in the list.
        return hotelCustomerDatas.size();
    }

    /**
     * Carries the bind-time position and holder into the anonymous spinner listeners; each
     * subclass supplies both callbacks.
     */
    private abstract class sppinerItemSelected implements AdapterView.OnItemSelectedListener {
        int position;
        CustomView holder;

        sppinerItemSelected(int position, CustomView holder) {
            this.position = position;
            this.holder = holder;
        }
    }

    /**
     * Carries the row position into the date-set callback.
     */
    private abstract class clickHandleSecond implements DatePickerDialog.OnDateSetListener {
        int position;

        clickHandleSecond(int position) {
            this.position = position;
        }
    }

    /**
     * Carries the holder into the anonymous text watchers.
     */
    private abstract class textChange implements TextWatcher {
        CustomView holder;

        textChange(CustomView holder) {
            this.holder = holder;
        }
    }

    /**
     * Carries a position into the birth-date click listener.
     */
    private abstract class clickHandle implements View.OnClickListener {
        int position;

        clickHandle(int position) {
            this.position = position;
        }
    }

    //Custom view class for allocating the view in the adapter class
    public class CustomView extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {

        /**
         * View references are looked up once per inflated row and reused across binds.
         */
        TextView titleTV;
        Spinner genderSP, genSP;
        EditText firstNameET, lastNameET, birthDateET, contactET, emailET, addressET, cityET, stateET, zipET, countryET;

        public CustomView(View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.titleTV);
            genderSP = itemView.findViewById(R.id.genderSP);
            genSP = itemView.findViewById(R.id.genSP);
            firstNameET = itemView.findViewById(R.id.firstNameET);
            lastNameET = itemView.findViewById(R.id.lastNameET);
            birthDateET = itemView.findViewById(R.id.birthDateET);
            contactET = itemView.findViewById(R.id.contactET);
            emailET = itemView.findViewById(R.id.emailET);
            addressET = itemView.findViewById(R.id.addressET);
            cityET = itemView.findViewById(R.id.cityET);
            stateET = itemView.findViewById(R.id.stateET);
            zipET = itemView.findViewById(R.id.zipET);
            countryET = itemView.findViewById(R.id.countryET);
        }

        /**
         * When the first or last name field loses focus (b false), copies its text into the guest
         * at the holder's current position. Gaining focus and any other view id do nothing.
         */
        @Override
        public void onFocusChange(View view, boolean b) {
            switch (view.getId()) {
                case R.id.firstNameET:
                    if (!b) {
                        hotelCustomerDatas.get(getAdapterPosition()).firstName = firstNameET.getText().toString();
                    }
                    break;
                case R.id.lastNameET:
                    if (!b) {
                        hotelCustomerDatas.get(getAdapterPosition()).lastName = lastNameET.getText().toString();
                    }
                    break;

            }
        }
    }

    //this method is used for show birthDate dialogbox
    public void showDatePickerDialog(final int position) {
        // The dialog opens on today's date. The clone keeps today's time of day once the picked
        // year, month and day are set into it.
        myCalendar = Calendar.getInstance();
        newDate = (Calendar) myCalendar.clone();
        DatePickerDialog dpd = new DatePickerDialog(context, new clickHandleSecond(position) {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Locale.US keeps ASCII digits. monthOfYear is zero-based like Calendar.MONTH, so
                // it is set unchanged and month index 0 formats as 01.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                date = sdf.format(newDate.getTime());
                newDate.set(year, monthOfYear, dayOfMonth);
                // newDate keeps the clock time of myCalendar, so picking today gives equal
                // instants and is accepted. Picking tomorrow gives an instant one day later, which
                // shows the toast and leaves the data unchanged.
                if (myCalendar.getTime().before(newDate.getTime())) {
                    context.showToast(context.getString(R.string.enter_valid_date));
                } else {
                    hotelCustomerDatas.get(position).dob = sdf.format(newDate.getTime());
                    // Rebinding this row writes the new dob into birthDateET.
                    notifyItemChanged(position);
                }
            }
        }, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // The result arrives later through onDateSet, so this method returns before any date is
        // stored.
        dpd.show();
    }
}
