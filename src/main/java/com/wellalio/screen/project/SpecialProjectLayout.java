/*
 * Horizontal LinearLayout that makes one child view per adapter item, with no view recycling, and
 * makes each child open DetailsMainActivity for its project's program id.
 */
package com.wellalio.screen.project;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.wellalio.adpt.SpecialProjectAdapter;
import com.wellalio.model.Project;

public class SpecialProjectLayout extends LinearLayout {
    /**
     * Kept from the constructor to start the details screen from click listeners.
     */
    private Context context;
    private SpecialProjectAdapter adapter;

    public SpecialProjectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

    }
    /**
     * Appends one child per item; children already present are kept, so each call adds to them.
     */
    public void setAdapter(SpecialProjectAdapter adapter) {
        this.adapter = adapter;
        for(int i=0;i<adapter.getCount();i++){
            Project project = (Project) adapter.getItem(i);
            // The id is copied into a final local so that each item's click listener keeps its own
            // program id.
            final int id = project.getProgramID();
            // Asks the adapter for a new view each time, with no convertView or parent.
            View v = adapter.getView(i, null, null);
            v.setPadding(10, 0, 10, 0);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v1) {
                    // The details screen gets the program id as the int extra "PROGRAM_ID".
                    Intent intent = new Intent(context, DetailsMainActivity.class);
                    intent.putExtra("PROGRAM_ID", id);
                    context.startActivity(intent);

                }
            });
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
