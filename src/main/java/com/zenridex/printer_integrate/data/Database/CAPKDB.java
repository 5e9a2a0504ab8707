package com.zenridex.printer_integrate.data.Database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A certification authority public key as stored: byte arrays as hex text.
 */
@DatabaseTable(tableName = "capk_table")
public class CAPKDB {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String RID, Modul, Exponent, ExpDate, CheckSum;
    @DatabaseField
    public byte KeyID, HashInd, ArithInd;
}
