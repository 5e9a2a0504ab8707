/*
 * Gives access to a read/write SQLite copy of the city database shipped as a raw resource.
 * openDatabase copies the resource into the app's database folder the first time, then opens it.
 * getDatabase returns null until openDatabase succeeds, and closeDatabase closes the handle.
 */
package com.wellalio.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.wellalio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The bundled city list (provinces, cities, districts): copied out of the app once, then opened. */
public class DBManager {
	private static final String DB_NAME = "city.db";
	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File file = context.getDatabasePath(DB_NAME);
		try {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				// Copying to a .tmp file and renaming it only after the full copy means an
				// interrupted copy never leaves a partial city.db that the exists check would
				// accept next time.
				File tmp = new File(file.getPath() + ".tmp");
				InputStream in = context.getResources().openRawResource(R.raw.city_db);
				try {
					FileOutputStream out = new FileOutputStream(tmp);
					try {
						byte[] b = new byte[8192];
						for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
				if (!tmp.renameTo(file)) throw new IOException("Could not move " + tmp + " to " + file);
			}
			database = SQLiteDatabase.openOrCreateDatabase(file, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null) database.close();
	}
}
