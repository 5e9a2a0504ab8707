/*
 * Edits passenger details for each chosen seat: one row per BusPostData, with first name, last
 * name and a gender spinner. The text watchers added in onCreateViewHolder and the spinner
 * listener set in onBindViewHolder write each edit straight into the list's objects. Because the
 * list is the caller's own reference, the fragment can read the entered values from it without
 * asking the adapter. Binding fills the fields from the stored passenger, so data survives row
 * views being recycled.
 */
package com.wellalio.customer.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.BusPostData;
import com.wellalio.customer.fragment.bus.BusPassengerDetailFragment;

import java.util.ArrayList;

public class BusPassengerDetailAdapter extends RecyclerView.Adapter<BusPassengerDetailAdapter.CustomView> {

    private BaseActivity context;
    /**
     * The constructor replaces this empty list with the caller's list.
     */
    private ArrayList<BusPostData> busPostDatas = new ArrayList<>();
    BusPassengerDetailFragment fragment;
    private int totalSize;
    /**
     * Set to the newest holder in onCreateViewHolder. The watchers there use the holder kept in
     * their own textChange, whose inherited field shadows this one.
     */
    private CustomView holder;

    public BusPassengerDetailAdapter(BaseActivity context, BusPassengerDetailFragment fragment, ArrayList<BusPostData> busPostDatas, final int totalSize) {
        this.context = context;
        this.fragment = fragment;
        this.busPostDatas = busPostDatas;
        this.totalSize = totalSize;
    }

    @Override
    public CustomView onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_adapter_passenger_detail, parent, false);
        holder = new CustomView(view);
        // Added once per row view: each watcher writes to the passenger the row shows now.
        holder.firstNameET.addTextChangedListener(new textChange(holder){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes to the passenger at the row's current adapter position. The setText calls
                // in onBindViewHolder also fire this, copying the bound text back into the same
                // object.
                busPostDatas.get(holder.getAdapterPosition()).first_name = holder.firstNameET.getText().toString();
            }
        });


        holder.lastNameET.addTextChangedListener(new textChange(holder) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                busPostDatas.get(holder.getAdapterPosition()).last_name = holder.lastNameET.getText().toString();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final CustomView holder, int p) {
        // Reads the passenger at the holder's adapter position, the same index the watchers write
        // to.
        BusPostData data = busPostDatas.get(holder.getAdapterPosition());

        holder.firstNameET.setText(data.first_name);
        holder.lastNameET.setText(data.last_name);

        // For example, seat 14 gives the row title "Seat 14".
        holder.titleTV.setText("Seat " + data.seat);



        // Each bind sets a new listener that remembers p and replaces the one from the row's
        // earlier binding. Choosing an item stores its text as that passenger's title.
        holder.genderSP.setOnItemSelectedListener(new spinnerItemSelected(p, holder){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                busPostDatas.get(position).title = holder.genderSP.getSelectedItem().toString();
                // Restyles the spinner's shown item as black 12sp text. Any exception, such as a
                // missing first child, is printed instead of crashing the selection.
                try{
                    ((TextView)adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                    ((TextView)adapterView.getChildAt(0)).setTextSize(12.0f);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // A fresh adapter is built from the gender string array on each bind, and then the spinner
        // is pointed at it.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.gender, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.genderSP.setAdapter(adapter);
        // getPosition returns -1 when the saved title is not in the array; in that case no
        // selection is forced.
        int selected = adapter.getPosition(data.title);
        if (selected >= 0) {
            holder.genderSP.setSelection(selected);
        }

        // The dropdown prompt shows the passenger's saved title.
        holder.genderSP.setPrompt(data.title);
    }

    @Override
    public int getItemCount() {
        return busPostDatas.size();
    }

    public class CustomView extends RecyclerView.ViewHolder implements View.OnFocusChangeListener{
        EditText firstNameET,lastNameET;

        Spinner genderSP;

        TextView titleTV;

        private CustomView(View itemView) {
            super(itemView);
            titleTV = (TextView) itemView.findViewById(R.id.titleTV);
            genderSP = (Spinner) itemView.findViewById(R.id.genderSP);
            firstNameET = (EditText) itemView.findViewById(R.id.firstNameET);
            lastNameET = (EditText) itemView.findViewById(R.id.lastNameET);

        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            switch (view.getId()){
                case R.id.firstNameET:
                    if(!hasFocus){
                        busPostDatas.get(holder.getAdapterPosition()).first_name = holder.firstNameET.getText().toString();
                    }
                    break;
                case R.id.lastNameET:
                    if(!hasFocus){
                        busPostDatas.get(holder.getAdapterPosition()).last_name = holder.lastNameET.getText().toString();
                    }
            }
        }
    }

    // Keeps the holder so the watcher writes to the passenger its row shows
    private abstract class textChange implements TextWatcher{
        CustomView holder;
        textChange(CustomView holder){
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Carries the position from the bind that created it, so the selection writes to that index of
     * busPostDatas.
     */
    private abstract class spinnerItemSelected implements AdapterView.OnItemSelectedListener {
        int position;
        CustomView holder;
        spinnerItemSelected(int position, CustomView holder){
            this.position = position;
            this.holder = holder;
        }
    }


}
