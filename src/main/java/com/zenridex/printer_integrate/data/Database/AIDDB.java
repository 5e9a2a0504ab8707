/*
 * Maps one EMV application record to ORMLite's aid_table: an integer key the database generates,
 * then text and single-byte columns. Each name in a multi-name declaration gets its own column,
 * since the annotation applies to all of them.
 */
package com.zenridex.printer_integrate.data.Database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An EMV application's parameters as stored: byte arrays as hex text.
 */
@DatabaseTable(tableName = "aid_table")
public class AIDDB {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String AppName, AID, FloorLimit, Threshold, TACDenial, TACOnline, TACDefault, AcquierId, DDOL, TDOL, Version,
            RiskManData, EC_TermLimit, CL_FloorLimit, CL_TransLimit, CL_CVMLimit;
    @DatabaseField
    public byte SelFlag, Priority, TargetPer, MaxTargetPer, FloorLimitCheck, RandTransSel, VelocityCheck, bOnlinePin,
            EC_bTermLimitCheck, CL_bStatusCheck, TermQuali_byte2;
}
