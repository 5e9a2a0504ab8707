/*
 * Hosts a program's details and comments as two TabHost tabs, switched by two custom buttons. The
 * PROGRAM_ID extra is stored in Constants.ProId before the tabs start; without it, the ProId left
 * from earlier stays. The TABTYPE extra picks the first tab shown.
 */
package com.wellalio.screen.project;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;

import com.wellalio.R;
import com.wellalio.utils.Constants;

/** A program's page: two tabs, its details and its comments (TABTYPE 1 opens the comments). */
public class DetailsMainActivity extends TabActivity implements View.OnClickListener {
	private TabHost mTabHost;
	private Button btn_introduce, btn_comments;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_tab_main);
		// the tabs read the program from here
		Constants.ProId = getIntent().getIntExtra("PROGRAM_ID", Constants.ProId);
		mTabHost = getTabHost();
		mTabHost.addTab(mTabHost.newTabSpec("details").setIndicator("details")
				.setContent(new Intent(this, DetailsActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("comments").setIndicator("comments")
				.setContent(new Intent(this, CommentsActivity.class)));
		btn_introduce = (Button) findViewById(R.id.btn_introduce);
		btn_comments = (Button) findViewById(R.id.btn_comments);
		btn_introduce.setOnClickListener(this);
		btn_comments.setOnClickListener(this);
		// Reusing onClick keeps tab and button states in step from the start: TABTYPE 1 selects
		// comments, and any other value or none selects details.
		onClick(getIntent().getIntExtra("TABTYPE", 0) == 1 ? btn_comments : btn_introduce);
	}

	@Override
	public void onClick(View v) {
		// Any view other than btn_comments counts as details.
		boolean comments = v.getId() == R.id.btn_comments;
		mTabHost.setCurrentTabByTag(comments ? "comments" : "details");
		// Exactly one button is selected at a time, matching the current tab.
		btn_introduce.setSelected(!comments);
		btn_comments.setSelected(comments);
	}
}
