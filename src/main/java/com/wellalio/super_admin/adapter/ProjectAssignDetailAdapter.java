/*
 * Lists AssignProjectData entries in the customer row layout, showing the event title and image
 * from the nested eventsData and a type label from projectAssignedDetails. Sizing is fixed in code
 * on every bind: a 50dp square image and text size 12 for both labels.
 */
package com.wellalio.super_admin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.EventsData;
import com.wellalio.super_admin.data.AssignProjectData;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ProjectAssignDetailAdapter extends RecyclerView.Adapter<ProjectAssignDetailAdapter.CustomHolder>{
    private ArrayList<AssignProjectData> details;
    private BaseActivity context;


    public ProjectAssignDetailAdapter(BaseActivity context, ArrayList<AssignProjectData> details) {
        this.details = details;
        this.context = context;
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customer_adapter_layout, parent, false);
        return new CustomHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomHolder holder, int position) {
        // eventsData may be null and is handled below; projectAssignedDetails is dereferenced
        // without a check and must be present.
        EventsData eventsData = details.get(position).eventsData;

        holder.typeTV.setText(context.getType(details.get(position).projectAssignedDetails.typeId));

        // The dimension comes back in pixels, so the 50dp square scales with screen density; the
        // new params replace whatever the layout gave the image.
        int dp50 = (int) context.getResources().getDimension(R.dimen._50dp);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(dp50,dp50);
        holder.imageCIV.setLayoutParams(logoParams);
        // setTextSize with a bare number uses scaled pixels, so 12 follows the user's font size
        // setting.
        holder.nameTV.setTextSize(12);
        holder.typeTV.setTextSize(12);
        // Name and image come from eventsData; without it they are reset.
        if(eventsData!=null) {
            holder.nameTV.setText(eventsData.title);
            if (eventsData.imageFile != null && !eventsData.imageFile.isEmpty())
                Picasso.with(context).load(eventsData.imageFile).placeholder(R.drawable.img_cover).into(holder.imageCIV);
            else
                holder.imageCIV.setImageResource(R.drawable.img_cover);
        } else {
            holder.nameTV.setText("");
            // Cancelling any pending Picasso load keeps an earlier row's image from arriving in
            // this recycled holder after the reset.
            Picasso.with(context).cancelRequest(holder.imageCIV);
            holder.imageCIV.setImageResource(R.drawable.img_cover);
        }
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    class CustomHolder extends RecyclerView.ViewHolder {
        TextView nameTV; CircleImageView imageCIV;
        TextView typeTV;

        private CustomHolder(View view) {
            super(view);
            // The customer layout's ids are reused: locationTV holds the type, userNameTV the
            // title and profileCIV the event image.
            typeTV=(TextView)view.findViewById(R.id.locationTV);
            nameTV=(TextView)view.findViewById(R.id.userNameTV);
            imageCIV=(CircleImageView)view.findViewById(R.id.profileCIV);
        }
    }
}
