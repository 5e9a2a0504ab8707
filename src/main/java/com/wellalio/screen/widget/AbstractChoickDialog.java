/*
 * Base for dialogs that let the user pick from a list of string maps. The constructor stores the
 * activity and list, then builds a titleless window holding a scroll view, a title and a list
 * view. Subclasses read mList and fill mListView; item clicks reach callers through
 * setOnItemListener, while the OK listener is only stored.
 */
package com.wellalio.screen.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellalio.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 选择列表Dialog
 */
public abstract class AbstractChoickDialog extends Dialog implements
		AdapterView.OnItemClickListener {

	protected Activity mContext;
	protected View mParentView;
	protected TextView mTVTitle;
	protected ListView mListView;
	protected ScrollView mScrollView;
	protected DialogInterface.OnClickListener mOkClickListener;
	protected AdapterView.OnItemClickListener onItemClickListener;
	protected ArrayList<Map<String, String>> mList;

	public AbstractChoickDialog(Activity contetx,
			ArrayList<Map<String, String>> list) {
		super(contetx);
		this.mContext = contetx;
		this.mList = list;
		initView(mContext);

	}

	/**
	 * Runs from the base constructor, before any subclass field initialisers. The title feature
	 * must be requested before setContentView.
	 */
	protected void initView(Activity contetx) {

		/**
		 * 去除标题
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.popwindow_listview_layout);
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		mTVTitle = (TextView) findViewById(R.id.tvTitle);
		mListView = (ListView) findViewById(R.id.listView);
		Window dialogWindow = getWindow();
		dialogWindow.getAttributes();

		// The alpha byte of this ARGB value is zero, so the window background is fully
		// transparent.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00ff00));
		dialogWindow.setVolumeControlStream(getVolumeControlStream());

	}

	public void setTitle(String title) {
		mTVTitle.setText(title);
	}

	public void setOnOKButtonListener(DialogInterface.OnClickListener okListener) {
		this.mOkClickListener = okListener;
	}

	public void setOnItemListener(AdapterView.OnItemClickListener listener) {
		this.mListView.setOnItemClickListener(listener);
	}

	
    protected void disMiss(){
    	dismiss();
    }
}
