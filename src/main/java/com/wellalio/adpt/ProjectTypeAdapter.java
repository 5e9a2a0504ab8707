/*
 * Lists program categories for search as a menu and highlights the row at isPosition. A row click
 * records that row as highlighted, posts the category id and name to ProjectActivity's static
 * handler, and toggles the activity's scroll-view menu. It then redraws the list and asks the
 * activity to load data for the category. The click handler casts the context to ProjectActivity,
 * so the adapter must be built with one.
 */
package com.wellalio.adpt;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.ProjectType;
import com.wellalio.screen.project.ProjectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 ：搜索_类别栏目  
 */
public class ProjectTypeAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private int category_id;
	private String category_name;
	private List<ProjectType> projectTypeList = new ArrayList<ProjectType>();
	private Activity mContext;
	/**
	 * Index of the highlighted row. It starts at 0, so the first category is highlighted until
	 * another is clicked.
	 */
	public int isPosition = 0 ;//下标
	ViewHolder holder = null;
	
	public ProjectTypeAdapter(Activity context,List<ProjectType> list) {
		mContext = context;
		this.projectTypeList = list;
	}

	@Override
	public int getCount() {
		return projectTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return projectTypeList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		if (convertView == null) {
			layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.project_type_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_projectType);
			holder.count = (TextView) convertView.findViewById(R.id.tv_projectType_count);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ProjectType projectType = projectTypeList.get(position);
		holder.name.setText(projectType.getCategoryName().toString());
		//全部
		category_id = projectType.getCategoryId();
		// Ids 0 and 2000 show no count. Every other category shows its program count in
		// parentheses, for example "(12)".
		if(category_id==0||category_id==2000){
			holder.count.setText("");
		}else{
			holder.count.setText("("+projectType.getProgramCount()+")");
		}
	
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPosition = position;
				ProjectActivity ac = (ProjectActivity)mContext;
				
				Message msg = ProjectActivity.handler.obtainMessage();
				Bundle bundle = new Bundle();
				category_id = projectTypeList.get(position).getCategoryId();
				category_name = projectTypeList.get(position).getCategoryName();
				bundle.putInt("category_id", category_id);
				bundle.putString("category_name", category_name);
				msg.setData(bundle);
				
				// The handler receives what = 1 with a bundle holding "category_id" and
				// "category_name".
				msg.what = 1;
				ProjectActivity.handler.sendMessage(msg);
				ac.getScrollView().clickMenuBtn();
				// Rebinds the visible rows so the highlight background applied at the end of
				// getView moves to the clicked row.
				notifyDataSetChanged();
				// Id 2000 calls getProjectSpecial; every other id is passed to getTypeData.
				if(projectTypeList.get(position).getCategoryId() == 2000){
					ac.getProjectSpecial();
				}else{
					ac.getTypeData(projectTypeList.get(position).getCategoryId());	
				}
			}
		});
		
		// The background is set on every bind because a recycled row may still carry the other
		// background.
		convertView.setBackgroundResource(position==isPosition?R.drawable.program_type_list_bg_2:R.drawable.program_type_list_bg_1);
		return convertView;
	}
	
	class ViewHolder {
		TextView name;
		TextView count;
	}
}
