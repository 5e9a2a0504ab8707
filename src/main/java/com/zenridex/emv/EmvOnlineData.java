/*
 * Holds the issuer's online response data for a chip transaction as raw byte arrays; toString
 * prints each field as upper-case hex on its own line for logging.
 */
package com.zenridex.emv;

import com.zenridex.utill.StringUtil;

public class EmvOnlineData {
	public byte[] IssuAuthenData;   // 发卡行认证数据
	public byte[] ScriptData71;     // 脚本数据71
	public byte[] ScriptData72;		// 脚本数据72
	public byte[] AuthenCode;       // 授权码
	public byte[] ResponeCode;		// 交易响应

	@Override
	public String toString(){
		String s = "IssuAuthenData: " + StringUtil.bytesToHexString_upcase(IssuAuthenData);
		s += "\nScriptData71: " + StringUtil.bytesToHexString_upcase(ScriptData71);
		s += "\nScriptData72: " + StringUtil.bytesToHexString_upcase(ScriptData72);
		s += "\nAuthenCode: " + StringUtil.bytesToHexString_upcase(AuthenCode);
		s += "\nResponeCode: " + StringUtil.bytesToHexString_upcase(ResponeCode);
		return s;
	}

}
