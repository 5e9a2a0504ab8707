package com.wellalio.screen.widget;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * A list dialog where one row is picked: each row shows its map's values; a tap selects it, tells
 * the OK listener the position and closes the dialog.
 */
public class SingleChoiceDialog extends AbstractChoickDialog {
	private int selectItem = -1;

	public SingleChoiceDialog(Activity context, ArrayList<Map<String, String>> list) {
		super(context, list);
		ArrayList<String> rows = new ArrayList<String>();
		for (Map<String, String> m : list) {
			rows.add(android.text.TextUtils.join(" ", m.values()));
		}
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, rows));
		mListView.setOnItemClickListener(this);
	}

	public int getSelectItem() {
		return selectItem;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectItem = position;
		if (mOkClickListener != null) mOkClickListener.onClick(this, position);
		disMiss();
	}
}
