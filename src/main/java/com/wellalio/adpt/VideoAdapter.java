package com.wellalio.adpt;

import android.content.Context;

import com.wellalio.R;
import com.wellalio.model.Project;

/** The videos of a program (their small pictures) for the detail screen's row. */
public class VideoAdapter extends PostersAdapter {

	public VideoAdapter(Context mContext, Project project) {
		super(mContext, project.getProgram_small_video(), R.layout.details_video_item, R.id.img_video);
	}
}
