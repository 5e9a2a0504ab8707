package com.wellalio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.wellalio.screen.MainGroupActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** Shared helpers of the older app's screens. */
public class Util {
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void addActivity(Activity activity) {
		HttpUtil.init(activity);
		activities.add(activity);
	}

	/** Finishes the screens added before. */
	public static void removeActivity() {
		for (Activity a : activities) {
			if (!a.isFinishing()) a.finish();
		}
		activities.clear();
	}

	/** Asks the user to log in; yes opens the member tab. */
	public static void dialogLogin(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("登录提示").setMessage("请先登录")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Constants.back_login_type = 0;
						MainGroupActivity.mainGroupHandle.sendEmptyMessage(2);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Loads an image from the net (blocking); null when it can't. */
	public static Bitmap getHttpBitmap(String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(5000);
			InputStream in = con.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	public static String getNowVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The time of a date in the given pattern, 0 when it doesn't parse. */
	public static long getTimeLongsByStyleAndDate(String style, String date) {
		try {
			return new SimpleDateFormat(style).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** Makes a list inside a scroll view as tall as its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) return;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
