/*
 * Wraps an ORMLite DAO for one entity class and turns each SQL failure into a printed stack trace,
 * with null or no result, instead of an exception. Every BaseDao gets its DAO from one lazily
 * built helper over the "pos.db" file. On the first open, the helper creates the five terminal
 * tables.
 */
package com.zenridex.printer_integrate.data.Dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zenridex.printer_integrate.data.Database.AIDDB;
import com.zenridex.printer_integrate.data.Database.BlackListDB;
import com.zenridex.printer_integrate.data.Database.CAPKDB;
import com.zenridex.printer_integrate.data.Database.OperatorDB;
import com.zenridex.printer_integrate.data.Database.TranDB;

import java.sql.SQLException;
import java.util.List;

/**
 * Data access for one table of the terminal's database; failures are printed and give null.
 */
public class BaseDao<T, ID> {
    protected Dao<T, ID> dao;

    public BaseDao(Context context, Class<T> type) {
        try {
            // When getDao fails, the error is only printed and dao is left null.
            dao = Helper.get(context).getDao(type);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<T> list() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            // Null, not an empty list, marks a failed query, so callers must tell "no rows" from
            // "query failed".
            return null;
        }
    }

    public void update(T item) {
        try {
            dao.update(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteById(ID id) {
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** The terminal's database: transactions, black list, operators, EMV applications and keys. */
    static class Helper extends OrmLiteSqliteOpenHelper {
        private static final Class<?>[] TABLES = {TranDB.class, BlackListDB.class, OperatorDB.class, AIDDB.class, CAPKDB.class};
        private static Helper instance;

        static synchronized Helper get(Context context) {
            // Built on the application context so the shared instance holds no Activity;
            // synchronized so two first callers can't each build a helper.
            if (instance == null) instance = new Helper(context.getApplicationContext());
            return instance;
        }

        private Helper(Context context) {
            // Schema version 1; onUpgrade is empty, so raising this number alters no tables.
            super(context, "pos.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db, ConnectionSource source) {
            try {
                for (Class<?> table : TABLES) TableUtils.createTable(source, table);
            } catch (SQLException e) {
                // Rethrown unchecked because onCreate can't throw SQLException.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion) {
        }
    }
}
