/*
 * Lays out every view produced by a PostersAdapter side by side in a horizontal row, and makes
 * each view open ProjectPictureDialog for the given project with that item's id as the position
 * extra.
 */
package com.wellalio.screen.project;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.wellalio.adpt.PostersAdapter;
import com.wellalio.model.Project;

public class PostersLayout extends LinearLayout{
	  private Context context;
	  private PostersAdapter adapter;
	 
	  public PostersLayout(Context context,AttributeSet attrs) {
	    super(context,attrs);
	    this.context=context; 
	  }
	
	  public void setAdapter(PostersAdapter adapter,final Project project){
		  this.adapter=adapter;
		  
		    for(int i=0;i<adapter.getCount();i++){  
		      // The dialog receives the adapter's item id, narrowed to int, not the loop index i.
		      final int position=(int) adapter.getItemId(i);
		      // Each item gets a newly built view, since no convertView or parent is passed.
		      View view=adapter.getView(i, null, null);
		      //add模式沒辦法套用gallery的變形,所以這裡自己讓每張圖片稍微錯開一點
		      view.setPadding(10, 0, 10, 0);
		      view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context,ProjectPictureDialog.class);
					i.putExtra("position", position);
					i.putExtra("PROJECT",project);
					context.startActivity(i);
				}
			});
		      this.setOrientation(LinearLayout.HORIZONTAL);
		      this.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		    }		  
	  }
}
