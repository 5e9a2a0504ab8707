/*
 * Supplies rows for the promoter project list by inflating the shared project-list layout and
 * looking up each row's views once in the holder. The row count follows the details list shared by
 * PromotorProjectFragment. Tapping a row replaces the main container with a PromotorDetailFragment
 * created without arguments and records it on the back stack.
 */
package com.wellalio.promotor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.EventsData;
import com.wellalio.promotor.fragment.PromotorDetailFragment;
import com.wellalio.promotor.fragment.PromotorProjectFragment;

import java.util.ArrayList;

public class PromotorProjectAdapter extends RecyclerView.Adapter<PromotorProjectAdapter.CustomHolder> {

    /**
     * This is the fragment's own list object, not a copy made here. getItemCount reads its size
     * each time, so clearing it in the fragment empties the adapter.
     */
    private ArrayList<EventsData> details;
    private BaseActivity context;
    private PromotorProjectFragment projectListFragment;
    /**
     * The context must be a BaseActivity because row clicks use its support fragment manager.
     */
    public PromotorProjectAdapter(BaseActivity context, ArrayList<EventsData> details, PromotorProjectFragment projectListFragment) {
        this.details=details;
        this.context = context;
        this.projectListFragment = projectListFragment;
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only for layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.super_project_list_adapter, parent, false);

        return new CustomHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Reports one row per entry in details.
        return details == null ? 0 : details.size();
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, final int position) {


    }

    /**
     * Views are looked up once per inflated row. The click listener is also set here, once per
     * holder rather than on every bind.
     */
    class CustomHolder extends RecyclerView.ViewHolder{
        TextView timeTV,dateTV,monthTV,dayTV,locationTV,titleTV,completedticketTV,scannedticketTV,ticketsoldTV;
        ImageView imageIV;

        private CustomHolder(View itemView) {
            super(itemView);

            timeTV=(TextView)itemView.findViewById(R.id.timeTV);
            dateTV=(TextView)itemView.findViewById(R.id.dateTV);
            monthTV=(TextView)itemView.findViewById(R.id.monthTV);
            dayTV=(TextView)itemView.findViewById(R.id.dayTV);
            locationTV=(TextView)itemView.findViewById(R.id.locationTV);
            titleTV=(TextView)itemView.findViewById(R.id.titleTV);
            completedticketTV=(TextView)itemView.findViewById(R.id.completedticketTV);
            scannedticketTV=(TextView)itemView.findViewById(R.id.scannedticketTV);
            ticketsoldTV=(TextView)itemView.findViewById(R.id.ticketsoldTV);
            imageIV=(ImageView)itemView.findViewById(R.id.imageIV);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PromotorDetailFragment fragment = new PromotorDetailFragment();
                    // PromotorMainActivity's onBackPressed pops this entry, and because the detail
                    // fragment is not a tab screen, its toolbar shows the back arrow.
                    context.getSupportFragmentManager().beginTransaction().replace(R.id.containermain,
                            fragment).addToBackStack(null).commit();

                }
            });
        }

    }
}
