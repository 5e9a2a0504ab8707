/*
 * Builds a program search from keywords plus category, time and venue filters, and opens
 * SearchResultActivity with them. Each filter is chosen in its own activity, and the choice comes
 * back through the public static ConditionHanlder, not through activity results. Message codes 1,
 * 2 and 3 carry an id and a name; the handler stores the id and shows a shortened name. On
 * creation an AsyncTaskBg loads a keyword hint, which doAfterBgTask puts in the keyword field.
 * This screen runs inside parent activities: back navigation goes through
 * ProjectGroupActivity.group, and transitions are applied on the grandparent activity.
 */
package com.wellalio.screen.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;

/**
 * 搜索界面
 *
 */
public class SearchActivity extends Activity implements
		AsyncTaskImp {
	private View view;
	private Button btn_back, btn_search;
	private EditText program_keywords;
	private TextView program_category, program_time, program_venue;
	private ImageView img_clear;
	private RelativeLayout category_layout, time_layout, venue_layout;
	private String keywords, keywords_hint, categoryStr, timeStr, venueStr;
	private int category_id, time_id, venue_id;
	private String category_name, time_name, venue_name;
	private boolean isLoadedData = false;
	private final String LOADING_KEYWORDS = "LOADING_KEYWORDS";
	private String asyncType = "";
	/**
	 * Static, so other classes can post filter choices here without holding a reference to this
	 * activity. Each new instance replaces it in initView.
	 */
	public static ConditionHanlder handler;
	/**
	 * Sent as the "From" extra when searching from btn_search.
	 */
	public static  int fromSearch=1; // 1表示从搜索按钮的跳转
	/**
	 * Remembers the handler this instance created, so onDestroy clears the static field only if it
	 * still points here.
	 */
	private ConditionHanlder ownHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
		initializeKeywords();
	}

	@Override
	protected void onDestroy() {
		// If a newer SearchActivity has already replaced handler, this older instance leaves the
		// newer one in place.
		if (handler == ownHandler) {
			handler = null;
		}
		super.onDestroy();
	}

	public void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(btnClickListener);
		img_clear = (ImageView) findViewById(R.id.img_clear);
		img_clear.setOnClickListener(btnClickListener);
		category_layout = (RelativeLayout) findViewById(R.id.category_layout);
		category_layout.setOnClickListener(layoutListener);
		time_layout = (RelativeLayout) findViewById(R.id.time_layout);
		time_layout.setOnClickListener(layoutListener);
		venue_layout = (RelativeLayout) findViewById(R.id.venue_layout);
		venue_layout.setOnClickListener(layoutListener);
		program_keywords = (EditText) findViewById(R.id.et_search_keywords);
		program_category = (TextView) findViewById(R.id.program_category_text);
		program_time = (TextView) findViewById(R.id.program_time_text);
		program_venue = (TextView) findViewById(R.id.program_venue_text);
		btn_search = (Button)findViewById(R.id.btn_search);
		btn_search.setOnClickListener(btnClickListener);
		handler=new ConditionHanlder();
		ownHandler = handler;
	}
	
	/**
	 * 获取搜索关键字提示
	 */
	private void initializeKeywords(){
		// The result comes back through doAsBgTask and doAfterBgTask under the LOADING_KEYWORDS
		// tag.
		new AsyncTaskBg(this, getParent(), getString(R.string.loading_data),false, false).execute(
				LOADING_KEYWORDS);
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				// Back navigation is handed to the group container instead of finishing this
				// activity.
				ProjectGroupActivity.group.back();
				SearchActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.img_clear:
				program_keywords.setText("");
				break;
			case R.id.btn_search:
				// A filter id stays 0 until its selection message has arrived.
				keywords  = program_keywords.getText().toString();
				Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("From",fromSearch);
				bundle.putString("keywords", keywords);
				bundle.putInt("category_id", category_id);
				bundle.putInt("time_id", time_id);
				bundle.putInt("venue_id", venue_id);
				intent.putExtras(bundle);
				startActivity(intent);
				SearchActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 布局监听事件
	 */
	private View.OnClickListener layoutListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			
			switch (v.getId()) {
			case R.id.category_layout:
				Intent CategoryIntent = new Intent(SearchActivity.this,SearchCategoryActivity.class);
				SearchActivity.this.startActivity(CategoryIntent);
				// The activity is nested two levels deep, so the transition is set on the
				// grandparent activity.
				SearchActivity.this.getParent().getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.time_layout:
				Intent TimeIntent = new Intent(SearchActivity.this,SearchTimeActivity.class);
				SearchActivity.this.startActivity(TimeIntent);
				SearchActivity.this.getParent().getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.venue_layout:
				Intent VenueIntent = new Intent(SearchActivity.this,SearchVenueActivity.class);
				SearchActivity.this.startActivity(VenueIntent);
				SearchActivity.this.getParent().getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 按当前条件搜索
	 */
	private View.OnClickListener btnSearchListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			keywords  = program_keywords.getText().toString();
			Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("keywords", keywords);
			bundle.putInt("category_id", category_id);
			bundle.putInt("time_id", time_id);
			bundle.putInt("venue_id", venue_id);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	};

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... param) {
		asyncType = param[0];
		if (asyncType.equals(LOADING_KEYWORDS)) {
			keywords_hint = BackendControl.getKeyWords();
		}
		// The result is always true and is not read by doAfterBgTask.
		return true; 
	}

	@Override
	public void doAfterBgTask(Object result) {
		if (asyncType.equals(LOADING_KEYWORDS)) {
			// keywords_hint was set on the background thread in doAsBgTask and is applied here.
			program_keywords.setHint(keywords_hint);
		}
	}
  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  if(keyCode == KeyEvent.KEYCODE_BACK) {
		   // The hardware back key is consumed and does nothing; the screen is left through
		   // btn_back.
		   return true;
		  } else {
		   return super.onKeyDown(keyCode, event);
		  }
	}
	
	public class ConditionHanlder extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // 类别
				category_id = msg.getData().getInt("category_id");
				category_name = msg.getData().getString("category_name");
				// Category names longer than 12 characters show only their first 11. For example,
				// a 15-character name shows 11, while a 12-character name is shown in full.
				if(category_name.length()>12){
					program_category.setText(category_name.substring(0,11));
				}else{
					program_category.setText(category_name);
				}	
				break;
			case 2: // 时间
				time_id = msg.getData().getInt("time_id");
				time_name = msg.getData().getString("time_name");
				program_time.setText(time_name);
				break;
			case 3: // 场馆
				venue_id = msg.getData().getInt("venue_id");
				venue_name = msg.getData().getString("venue_name");
				// Venue names longer than 9 characters show their first 8. A 9-character name is
				// shown whole.
				if(venue_name.length()>9){
				   program_venue.setText(venue_name.substring(0,8));
				}else{
					program_venue.setText(venue_name);
				}	
				break;
			default:
				break;
			}

		}
	};
}
