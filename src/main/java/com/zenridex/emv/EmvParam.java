/*
 * Carries the terminal and merchant settings passed to the EMV service, along with contactless
 * check flags and amount limits.
 */
package com.zenridex.emv;

public class EmvParam {
	
    public byte[] MerchName=new byte[]{0,0}; // 商户名字
    public byte[] MerchCateCode=new byte[2]; // 商户类型
    public byte[] MerchId = new byte[15]; //商户号
    public byte[] TermId=new byte[8]; //终端号
    public byte TerminalType=(byte)0x22;//终端类型
    public byte[] Capability=new byte[]{(byte)0xE0,(byte)0xE9,(byte)0xC8};//终端能力
    public byte[] ExCapability=new byte[]{(byte)0xE0,0x00,(byte)0xF0,(byte)0xA0,0x01};//终端额外能力
	public byte[] CountryCode=new byte[]{0x01,0x56};//国家代码 156
	public byte TransType=0; // 交易类型
	/**
	 * Each NFC check flag starts at 1. The floor limit starts at 0, the transaction and CVM limits
	 * at 1000, and TransLimt keeps the int default of 0.
	 */
	public byte NFC_StatusCheck=1;
	public byte NFC_TransLimitCheck=1;
	public byte NFC_CVMLimitCheck=1;
	public byte NFC_FloorLimitCheck=1;
	public int NFC_OffLineFloorLimit=0;
	public int NFC_TransLimit=1000;
	public int NFC_CVMLimit=1000;
	public int TransLimt;//面向非接交易限额
}
