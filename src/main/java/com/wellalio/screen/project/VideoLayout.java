/*
 * Turns a VideoAdapter into a fixed horizontal row: setAdapter builds one child view per adapter
 * item and gives each a click handler that opens ProjectVideoDialog with that item's id as
 * position and the Project as PROJECT.
 */
package com.wellalio.screen.project;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.wellalio.adpt.VideoAdapter;
import com.wellalio.model.Project;

/** A row of a program's videos; a tap plays one in ProjectVideoDialog. */
public class VideoLayout extends LinearLayout {
	private Context context;

	public VideoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Each call appends views and removes none, so calling it twice doubles the row.
	 */
	public void setAdapter(VideoAdapter adapter, final Project project) {
		setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < adapter.getCount(); i++) {
			// The item id, not the loop index, is passed on; the final copy gives each listener
			// its own value.
			final int position = (int) adapter.getItemId(i);
			// A null parent is passed, so each item view gets its layout params from addView
			// below.
			View view = adapter.getView(i, null, null);
			view.setPadding(10, 0, 10, 0);
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, ProjectVideoDialog.class);
					intent.putExtra("position", position);
					intent.putExtra("PROJECT", project);
					context.startActivity(intent);
				}
			});
			addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
