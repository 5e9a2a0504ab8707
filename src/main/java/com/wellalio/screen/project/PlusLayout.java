/*
 * Lays out every row view of a PlusAdapter side by side in a horizontal LinearLayout, padding each
 * row by 10 px left and right.
 */
package com.wellalio.screen.project;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.wellalio.adpt.PlusAdapter;

public class PlusLayout extends LinearLayout{
	
	private Context context;
	private PlusAdapter adapter;
	
	public PlusLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Appends rows without removing existing children; DetailsActivity calls it once, while
	 * plusAdapter is still null.
	 */
	public void setAdapter(PlusAdapter adapter){
		this.adapter = adapter;
		for(int i = 0; i < adapter.getCount(); i++){
			int type = (int) adapter.getItemId(i);
			
			View rowView = adapter.getView(i, null, null);
			
			rowView.setPadding(10, 0, 10, 0);
			setOrientation(LinearLayout.HORIZONTAL);
			addView(rowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
