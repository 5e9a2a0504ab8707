/*
 * Maps each row of ORMLite's operator_table to an integer key, which the caller sets, and a
 * password that must not be null.
 */
package com.zenridex.printer_integrate.data.Database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "operator_table")
public class OperatorDB {

    @DatabaseField(id = true, unique = true)
    public int id;
    @DatabaseField(canBeNull = false)
    public String OperatorPwd;

}
