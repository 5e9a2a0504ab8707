/*
 * Full-screen gallery of the poster images of the Project passed as the PROJECT extra, opened at
 * the position extra (default 0). The adapter reads project.getRelation_img() for its count and
 * items and loads each image through the shared ImageLoader, appending the list entry to a fixed
 * handler address. Tapping any image closes the screen with a slide-right animation.
 */
package com.wellalio.screen.project;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.wellalio.R;
import com.wellalio.model.Project;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** A program's posters full size, starting at the one tapped; a tap closes it. */
public class ProjectPictureDialog extends Activity {
	private Project project;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.program_pic_popup);
		project = (Project) getIntent().getSerializableExtra("PROJECT");
		// One placeholder shows while loading, for an empty address and on failure; images are
		// cached in memory and on disc, so revisits need not reload them.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_small)
				.showImageForEmptyUri(R.drawable.default_small).showImageOnFail(R.drawable.default_small)
				.cacheInMemory().cacheOnDisc().build();
		Gallery gallery = (Gallery) findViewById(R.id.gly_big_posters);
		gallery.setAdapter(new BaseAdapter() {
			public int getCount() {
				// A null image list gives an empty gallery instead of a crash; getItem and getView
				// are only asked for positions below this count.
				return project.getRelation_img() == null ? 0 : project.getRelation_img().size();
			}

			public Object getItem(int position) {
				return project.getRelation_img().get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled: convertView is reused when given, and only new rows are
				// inflated.
				View row = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.gallery_big_posters_item, null);
				// The list entry is appended as it stands as the p parameter of the address.
				ImageLoader.getInstance().displayImage("http://www.shop.example/SYHandler.ashx?p="
						+ project.getRelation_img().get(position), (ImageView) row.findViewById(R.id.img_big_posters), options);
				return row;
			}
		});
		// Runs after setAdapter so the tapped poster is the first one shown.
		gallery.setSelection(getIntent().getIntExtra("position", 0));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}
}
