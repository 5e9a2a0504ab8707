/*
 * Maps each row of the ORMLite table blacklist_table to an object keyed by the string blackID.
 */
package com.zenridex.printer_integrate.data.Database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "blacklist_table")
public class BlackListDB {

    /**
     * Because of id = true, saving a second entry with the same blackID fails as a duplicate key.
     */
    @DatabaseField(id = true, unique = true)
    public String blackID;
    @DatabaseField(canBeNull = true)
    public String blackIndex;
    @DatabaseField
    public String blackNumber;
}
