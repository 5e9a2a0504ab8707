/*
 * Holds one card transaction as a row of ORMLite's tran_table. A row stores the card read data,
 * the numbered message field values, the EMV values and the status flags together. The database
 * assigns the key when a row is created, and ORMLite reaches the private id through getId and
 * setId. Every string column is declared nullable, so a record can be saved while only part of it
 * is filled. The primitive columns always store a value, which is 0 or false when they were never
 * set.
 */
package com.zenridex.printer_integrate.data.Database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tran_table")
public class TranDB {
    /**
     * With generatedId the database picks this value on create and ORMLite writes it back into the
     * object, so a value set before the insert is not used as the key.
     */
    @DatabaseField(generatedId = true, useGetSet = true)
    private int id;
    @DatabaseField
    public int tranType;
    @DatabaseField
    public long amount;
    @DatabaseField
    public boolean PinInMode;
    @DatabaseField(canBeNull = true)
    public String AIP;
    @DatabaseField(canBeNull = true)
    public String RANDOM;

    @DatabaseField(canBeNull = true)
    public String aid;
    @DatabaseField(canBeNull = true)
    public String appLabel;
    @DatabaseField(canBeNull = true)
    public String appPrefname;
    @DatabaseField
    public int msgType;
    /**
     * This is an int rather than a boolean, so the column can hold values other than 0 and 1.
     */
    @DatabaseField
    public int isNeedReversal;
    @DatabaseField
    public boolean isVoid;
    @DatabaseField(canBeNull = true)
    public String transactionType;

// 55域 - 金融IC卡数据
    @DatabaseField(canBeNull = true)
    public String ATC;
    @DatabaseField(canBeNull = true)
    public String TC;
    @DatabaseField(canBeNull = true)
    public String TSI;
    @DatabaseField(canBeNull = true)
    public String TVR;
    /**
     * These two strings are kept next to ATC, TC, TSI and TVR under the field 55 heading, apart
     * from those individual tags.
     */
    @DatabaseField(canBeNull = true)
    public String field_55_r;
    @DatabaseField(canBeNull = true)
    public String field_55_s;


// 60域 - 自定义域
    @DatabaseField(canBeNull = true)
    public String field_60;
    /**
     * The names field_601 to field_607 add a digit to the field number, so each is a separate
     * column stored beside the whole field_60 string.
     */
    @DatabaseField(canBeNull = true)
    public String field_601;
    @DatabaseField(canBeNull = true)
    public String field_602;
    @DatabaseField(canBeNull = true)
    public String field_603;
    @DatabaseField(canBeNull = true)
    public String field_604;
    @DatabaseField(canBeNull = true)
    public String field_605;
    @DatabaseField(canBeNull = true)
    public String field_606;
    @DatabaseField(canBeNull = true)
    public String field_607;
// 61域 - 自定义域
    @DatabaseField(canBeNull = true)
    public String field_61;
    @DatabaseField(canBeNull = true)
    public String field_611;
    @DatabaseField(canBeNull = true)
    public String field_612;
    @DatabaseField(canBeNull = true)
    public String field_613;
// 62域 - 自定义域
    @DatabaseField(canBeNull = true)
    public String field_62;
    @DatabaseField(canBeNull = true)
    public String field_631;
    @DatabaseField(canBeNull = true)
    public String field_632;
    @DatabaseField(canBeNull = true)
    public String field_64;
// 49域 - 交易货币代码
    @DatabaseField(canBeNull = true)
    public String field_49;
    @DatabaseField(canBeNull = true)
    public String field_63;
// 25域 - 服务点条件码
    @DatabaseField(canBeNull = true)
    public String field_25;
// 26域 - 服务点PIN获取码
    @DatabaseField(canBeNull = true)
    public String field_26;
// 22域 - 服务点输入方式码
    @DatabaseField(canBeNull = true)
    public String field_22;
// 2域 - 卡号
    @DatabaseField(canBeNull = true)
    public String field_02;
    @DatabaseField(canBeNull = true)
    public String field_03;
    @DatabaseField(canBeNull = true)
    public String field_04;
// 23域 - 卡序列号
    @DatabaseField(canBeNull = true)
    public String field_23;
// 14域 - 有效期
    @DatabaseField(canBeNull = true)
    public String field_14;
// 37域 - 检索参考号
    @DatabaseField(canBeNull = true)
    public String field_37;

    /**
     * The pan is stored in its own column apart from field_02, so the two values are saved
     * independently and can differ.
     */
    @DatabaseField(canBeNull = true)
    public String pan;
    @DatabaseField(canBeNull = true)
    public String cardName;
    @DatabaseField(canBeNull = true)
    public String field_32;
    @DatabaseField(canBeNull = true)
    public String field_38;
    @DatabaseField(canBeNull = true)
    public String field_39;
    @DatabaseField(canBeNull = true)
    public String field_41;
    @DatabaseField(canBeNull = true)
    public String field_42;
    @DatabaseField(canBeNull = true)
    public String field_44;
    @DatabaseField(canBeNull = true)
    public String field_52;
    @DatabaseField(canBeNull = true)
    public String field_53;
    @DatabaseField(canBeNull = true)
    public String field_54;
    @DatabaseField(canBeNull = true)
    public String batchData;

    @DatabaseField(canBeNull = true)
    public String field_15;//清算日期
    @DatabaseField(canBeNull = true)
    public String field_12;//交易时间
    @DatabaseField(canBeNull = true)
    public String field_13;//交易日期
    // 11域 - 凭证号
    @DatabaseField(canBeNull = true)
    public String field_11;
    /**
     * This keeps the voucher number of the original transaction next to field_11, which holds the
     * record's own number.
     */
    @DatabaseField(canBeNull = true)
    public String field_11_ori;//原始凭证号
    @DatabaseField(canBeNull = true)
    public String result;
    @DatabaseField(canBeNull = true)
    public String CVR;
    /**
     * The three track buffers are nullable strings, so a record from a read that produced no track
     * data still saves.
     */
    @DatabaseField(canBeNull = true)
    public String crd1Buf;
    @DatabaseField(canBeNull = true)
    public String crd2Buf;
    @DatabaseField(canBeNull = true)
    public String crd3Buf;
    /**
     * An int that can't be null, so a row saved without a swipe type reads back as 0.
     */
    @DatabaseField
    public int swipeType;

    /**
     * ORMLite calls these accessors for id because the field sets useGetSet, and this is the only
     * way outside code can read the key.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
