/*
 * Backs a checkbox list of EventsData: each row shows the title, plus the flight number when one
 * is set, and its checked state mirrors the item's check flag. Tapping a row flips that flag in
 * the list passed in and rebinds the row, so selections live in the data objects rather than in
 * the views. Binding the last row triggers a load call on the owning fragment, done only for
 * AssignProjectFragment and AddDealFragment.
 */
package com.wellalio.super_admin.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.wellalio.R;
import com.wellalio.customer.data.EventsData;
import com.wellalio.super_admin.fragment.AssignProjectFragment;
import com.wellalio.super_admin.fragment.project.AddDealFragment;

import java.util.ArrayList;

public class MultiChoiceDialogAdapter extends RecyclerView.Adapter<MultiChoiceDialogAdapter.CustomHolder>{
    /**
     * Held by reference; toggles write back into these objects, so the caller reads the selections
     * from its own list.
     */
    private ArrayList<EventsData> details;
    private Fragment fragment;

    public MultiChoiceDialogAdapter(ArrayList<EventsData> details ,Fragment fragment) {
        this.details=details;
        this.fragment = fragment;
    }

    @Override
    public MultiChoiceDialogAdapter.CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multichoice_dialog_adapter_layout, parent, false);
        return new MultiChoiceDialogAdapter.CustomHolder(view);
    }

    @Override
    public void onBindViewHolder(MultiChoiceDialogAdapter.CustomHolder holder, int position) {
        if(details.get(position).flightnumber!=null&&!details.get(position).flightnumber.isEmpty())
            holder.titleCB.setText(details.get(position).title+" "+details.get(position).flightnumber);
        else
            holder.titleCB.setText(details.get(position).title);
        // Set on every bind because the holder may be reused from another row with a different
        // state.
        holder.titleCB.setChecked(details.get(position).check);

        // Reaching the last item asks the owning fragment for more data
        if (position+1 == details.size()) {
          // Runs each time the last row is bound, including a rebind after that row is toggled, so
          // the fragment call can repeat; any other fragment type gets no call.
          if(fragment instanceof AssignProjectFragment){
              ((AssignProjectFragment)fragment).getModelListApi();
          }else if(fragment instanceof AddDealFragment){
              ((AddDealFragment) fragment).getEvents();
          }
        }
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    class CustomHolder extends RecyclerView.ViewHolder {
        CheckBox titleCB;
        private CustomHolder(View view) {
            super(view);
            titleCB=(CheckBox)view.findViewById(R.id.titleCB);
            titleCB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(details.get(getAdapterPosition()).check)
                        details.get(getAdapterPosition()).check = false;
                    else
                        details.get(getAdapterPosition()).check =  true;

                    // The CheckBox has already toggled itself on click; rebinding resets it from
                    // the model flag so view and data agree.
                    notifyItemChanged(getAdapterPosition());
                }
            });
        }
    }
}
