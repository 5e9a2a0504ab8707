/*
 * Holds process-wide constants and settings in static fields, so nothing is instantiated. Final
 * ints give negative error codes and small transaction-type codes. Final arrays hold tag lists and
 * capability bytes. Plain static fields, such as the server address, timeouts, terminal serial and
 * key slot indexes, start at defaults and can be reassigned by any code, and each new value is
 * then shared across the process. Most of the rest are non-final String names of settings grouped
 * by menu section, and Log writes info-level messages under one fixed tag.
 */
package com.zenridex.printer_integrate.data;

import android.util.Log;

public class GlobalParams{
	/**
	 * A static final String set from a literal is a compile-time constant, so Java inlines it into
	 * classes that refer to it; changing it means rebuilding those classes. The same holds for the
	 * final int codes below.
	 */
	public static final String SERIAL_DEV = "/dev/ttyS0";
	public static final String AppVersion = "TPS390 EMV DEMOv1.0 20160506";
	
	/**
	 * Error codes are negative and distinct: -99 here, -4 to -6 for network faults, and -19 for an
	 * address or port fault.
	 */
	public final static int ERROR_SYSTEM 		  = -99;
	
	//网络相关错误码
	public final static int ERROR_NETWORK 		= -4;	
	public final static int ERROR_NET_REC 		= -5;
	public final static int ERROR_NET_REC_FORMAT= -6;
	
	//ip、port错误
	public final static int ERROR_IP_PORT	  	= -19;
	
	//other pos parameters
	public final static int TRAN_TYPE_SALE 				= 0;
	/**
	 * Types run from 0 to 5. Each reversal code is one above the type it reverses: sale 0 gives
	 * reversal 1, and void 2 gives void reversal 3.
	 */
	public final static int TRAN_TYPE_SALE_REVERSAL 	= 1;
	public final static int TRAN_TYPE_SALE_VOID 		= 2;
	public final static int TRAN_TYPE_SALE_VOID_REVERSAL= 3;
	public final static int TRAN_TYPE_CHECK_BALANCE 	= 4;
	public final static int TRAN_TYPE_REDUND		 	= 5;
	
	/**
	 * Kept as a twelve-character String rather than a number, so its leading digits and length
	 * stay exact.
	 */
	public final static String MESSAGE_HEAD		= "602200000000";
	/**
	 * An ordered list of 20 tag values as ints. Two-byte tags like 0x9F26 and one-byte tags like
	 * 0x95 share one array, and a value above 0xFF marks the two-byte form. Only the array
	 * reference is final: any code can overwrite an element for every reader.
	 */
	public final static int[] POS_QUE_de55 		= {0x9F26, 0x9F27, 0x9F10, 0x9F37,
		  						 				   0x9F36, 0x95, 0x9A, 0x9C, 
		  						 				   0x9F02, 0x5F2A, 0x82, 0x9F1A, 
		  						 				   0x9F03, 0x9F33, 0x9F34, 0x9F35,
		  						 				   0x9F1E, 0x84, 0x9F09, 0x9F41};

	/**
	 * Holds the same 20 values in the same order as POS_QUE_de55, but as a separate array, so
	 * editing one leaves the other unchanged.
	 */
	public final static int[] POS_CON_de55 		= {0x9F26, 0x9F27, 0x9F10, 0x9F37,
		 				   				   			   0x9F36, 0x95, 0x9A, 0x9C, 
		 				   				   			   0x9F02, 0x5F2A, 0x82, 0x9F1A, 
		 				   				   			   0x9F03, 0x9F33, 0x9F34, 0x9F35,
		 				   				   			   0x9F1E, 0x84, 0x9F09, 0x9F41};
	 
	/**
	 * Holds 26 entries: every tag of POS_QUE_de55 plus 0x9F06, 0x9F08, 0x5A, 0x9F1F, 0x57 and
	 * 0x9B. It keeps the POS_QUE_de55 order except that 0x95 moves to the end.
	 */
	public final static int[] POS_TEST_de55 	= {0x9F06, 0x9F26, 0x9F27, 0x9F10, 0x9F37,
  					   				   			   0x9F36, 0x9A, 0x9C, 0x9F02, 
  					   				   			   0x5F2A, 0x82, 0x9F1A, 0x9F03, 
  					   				   			   0x9F33, 0x9F34, 0x9F35, 0x9F1E,
  					   				   			   0x84, 0x9F09, 0x9F08, 0x9F41,
  					   				   			   0x5A, 0x9F1F, 0x57, 0x9B, 0x95};
	public final static byte[] MISPOS_KEY_TRANS =   {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
													 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
													 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

	/**
	 * These are 3-byte and 5-byte arrays. Values above 0x7F need the (byte) cast because Java
	 * bytes are signed, so 0xE0 is stored as -32.
	 */
	public final static byte[] TERMINAL_CAPABILITY = {(byte)0xE0, (byte)0xE9, (byte)0xC8};
	public final static byte[] TERMINAL_EX_CAPABILITY = {(byte)0xE0, 0x00, (byte)0xF0, (byte)0xA0, 0x01};
	 
  
  //设置TPDU
  public static String VALUE_TPDU="";
  /**
   * Not final, so it starts at 60000 and keeps whatever value was last assigned; this class fixes
   * no unit for it.
   */
  public static int SOCKET_TIMEOUT= 60000;
  /**
   * Empty until assigned. The port is held as a String and has to be parsed before it can serve as
   * a number.
   */
  public static String SERVER_IP = "";
  public static String SERVER_PORT="";
  public static int PROGRESSDIALOG_TIMEOUT = 60000;
  public static int emvIC_isForceOnline = 0;
  
  /*
   * TerminalSN
   * */
  public static String SN="";
  /**
   * Static state lasts for the life of the process, so this flag keeps its last value across
   * transactions until something resets it.
   */
  public static boolean emvHasOnlinePorcess=false;
  /**
   * 密钥算法

   */
	public static final String KeyAlgm_DES		= "DES";
	/**
	 * Java zero-initialises static ints, so each key slot index reads 0 until assigned.
	 */
	public static int currMasterKeyIndex;	//-------主密钥区用于存放主密钥 
	public static int currPinKeyIndex;  //-------PIN密钥区
	public static int currMacKeyIndex;  //-------MAC密钥区
	public static int currDesKeyIndex;  //-------DES密钥区
	
//-------------------------系统参数Preference名称-----------------------------
	public final static String TerminalParaPreferences 	= "SystemParamPreferences";
//---------------------------功能项名称-----------------------------

	public static String key_parameterInitSign 				= "parameterInitSign";
	/**
	 * The key_ strings from here on are not final, so they are read at run time rather than
	 * inlined, and any code can reassign them. A value is often its field name without the key_
	 * prefix, but not always.
	 */
	public static String key_CurrOper  					    = "CurrOper" ;

	//1 ================= 登录及密钥管理 ========================================
	public static String Key_KeyAlgm  						= "MkeyAlgm" ;
	public static String key_MainServerIP 			        = "MainServerIP";
	public static String key_MainServerPort 		        = "MainServerPort";
	public static String key_Timeout 						= "Timeout";
	
	public static String key_TPDU 							= "TPDU";
	/**
	 * Readers must use these exact strings, including the spelling Currnet and Trance.
	 */
	public static String key_Currnet_SysTranceNo			= "Currnet_SysTranceNo";
	public static String key_Currnet_BatchNo 				= "Currnet_BatchNo";
	public static String key_MasterKeyIndex 				= "MasterKeyIndex";//用于存储密钥页面索引值
	public static String key_desKey 	                    = "desKey";
    
	//2 ======================= AID管理功能项 ==============================
	public static String key_addNetAPP 						= "addNetAPP";
	public static String key_addAPP   						= "addAPP";
	public static String key_addCA12400APP   				= "addCA12400APP";
	public static String key_deleteAPP   					= "deleteAPP";
	/**
	 * The field name says APP but the value is "checkAID", so refer to the field rather than
	 * building the string from its name.
	 */
	public static String key_checkAPP   					= "checkAID";
	
	//3 ======================== CAPK管理 ============================
	public static String key_addCAPK   						= "addCAPK";
	/**
	 * Network, default and plain CAPK additions each have a separate key, as do deletion and the
	 * two check variants.
	 */
	public static String key_addNetCAPK   					= "addNetCAPK";
	public static String key_delNetCAPK   					= "delNetCAPK";
	public static String key_addDefaultCAPK   				= "addDefaultCAPK";
	public static String key_deleteCAPK   					= "deleteCAPK";
	public static String key_checkCAPK 						= "checkCAPK";
	public static String key_checkCAPKRecycle 				= "checkCAPKRecycle";
	
	//4、 设置
	public static String key_timeSet 						= "timeSet";
	public static String key_load 							= "load";
	
	//5、 ========================== 黑名单 ==========================
	public static String key_addBlackItem 					= "key_addBlackItem";
	/**
	 * Only these two values carry the key_ prefix inside the string itself.
	 */
	public static String key_checkBlacklist 				= "key_checkBlacklist";
	
	//6 ---------------------------- 基本设置 ----------------------------------------------
	public static String key_isForceOnline 					= "isForceOnline";
	public static String key_isCatchData 					= "isCatchData";
	public static String key_bEnableException 				= "bEnableException";
	/**
	 * This holds only the setting's name; the inline comment shows an example of the value that is
	 * stored under it.
	 */
	public static String key_terminalCapability 			= "terminalCapability";//终端能力 如0xE0
	public static String key_isManualPAN    				= "isManualPAN";
	public static String key_isSupportMagnetic 				= "isSupportMagnetic";
	public static String key_isSupportIC 					= "isSupportIC";
	public static String key_isBrightPINVerify              = "isBrightPINVerify";
	public static String key_isPINOnlineVerify              = "isPINOnlineVerify";
	public static String key_isPINOfflineVerify             = "isPINOfflineVerify";
	public static String key_isSign                         = "isSign";
	public static String key_isNoCVM 						= "isNoCVM";
	public static String key_isCardHolderVerify 			= "isCardHolderVerify";
	public static String key_isCatchBatchData 				= "isCatchBatchData";
	public static String key_isCatchOnline 					= "isCatchOnline";
	public static String key_isNotify 						= "isNotify";
	public static String key_isCash 						= "isCash";
	public static String key_isGoods 						= "isGoods";
	public static String key_isService 						= "isService";
	public static String key_isCashBack 					= "isCashBack";
	public static String key_isQuery 						= "isQuery";
	//非接参数
	public static String key_isNFCStatusCheck               = "isNFCStatusCheck";
	public static String key_isNFCTransLimitCheck           = "isNFCTransLimitCheck";
	public static String key_isNFCCVMLimitCheck             = "isNFCCVMLimitCheck";
	public static String key_isNFCFloorLimitCheck           = "isNFCFloorLimitCheck";
	/**
	 * The three limit keys are separate strings from the matching is...Check flags above, so a
	 * limit and its on/off switch are stored independently.
	 */
	public static String key_NFCOfflineFloorLimit           = "NFCOfflineFloorLimit";
	public static String key_NFCTransLimit                  = "NFCTransLimit";
	public static String key_NFCCVMLimit                    = "NFCCVMLimit";
	
    
	//7 终端参数 --------------------------------
	public static String key_accountType 					= "accountType";
	public static String key_tradeType 						= "tradeType";
	public static String key_tradeProperty 					= "tradeProperty";
	public static String key_terminalCountryCode 			= "terminalCountryCode";//终端商户的国家代码
	public static String key_transCurrCode 					= "transCurrCode";//交易货币代码
	public static String key_referCurrCode 					= "referCurrCode";//交易参考货币代码
	public static String key_transCurrExp 					= "transCurrExp";//交易货币指数
	public static String key_referCurrExp 					= "referCurrExp";//交易参考货币指数
	public static String key_referCurrCon 					= "referCurrCon";//交易参考货币转换
	//终端商户的编号 
	public static String key_interfaceDeviceNo  			= "interfaceDeviceNo";
	//终端商户的名称
	public static String key_merchantName 					= "merchantName"; 
	//商户号
	public static String key_merchantID 					= "merchantID";
	//终端号
	public static String key_terminalID 					= "terminalID";
	//最小支持的交易金额
	public static String key_tranMinAmt  		            = "tranMinAmt";

	
	//8 程序操作 ----------
	public static String key_emv_debug_msg             		= "emvdebugmsg";
	
	//9 TEST ----------
	public static String key_autoTest							= "bAutoTest";
	
    /**
     * The AID_ prefix is part of every stored string in this group, which keeps these names apart
     * from the general terminal keys above.
     */
    public static String key_AID_selFlag 					= "AID_selFlag";
	public static String key_AID_priority 					= "AID_priority";
	public static String key_AID_targetPer 					= "AID_targetPer";
	public static String key_AID_maxTargetPer 				= "AID_maxTargetPer";
	public static String key_AID_floorLimitCheck 			= "AID_floorLimitCheck";
	public static String key_AID_randTransSel 				= "AID_randTransSel";
	public static String key_AID_velocityCheck 				= "AID_velocityCheck";
	public static String key_AID_floorLimit 				= "AID_floorLimit";
	public static String key_AID_threshold 					= "AID_threshold";
	public static String key_AID_TACDenial 					= "AID_TACDenial";
	public static String key_AID_TACOnline 					= "AID_TACOnline";
	public static String key_AID_TACDefault 				= "AID_TACDefault";
	//收单行标识
	public static String key_AID_acquierId 					= "AID_acquierId";
	/**
	 * key_AID_bTDOL and key_AID_TDOL are distinct strings, so the on/off flag and the TDOL value
	 * are stored under separate names.
	 */
	public static String key_AID_DDOL                       = "AID_DDOL";
	public static String key_AID_bTDOL                      = "AID_bTDOL";
    //TDOL
	public static String key_AID_TDOL = "AID_TDOL";
	//AID应用版本号
	public static String key_AID_version 					= "AID_version";
	
	public static String key_AID_bOnlinePin                 = "AID_bOnlinePin";
	
	//---EC_Terminal_Limit----------
	public static String key_AID_bTermLimitCheck            = "AID_EC_bTermLimitCheck";
	/**
	 * key_AID_bTermLimitCheck holds "AID_EC_bTermLimitCheck", which has an EC segment that its
	 * field name lacks. Its neighbour key_AID_EC_TermLimit matches its own name.
	 */
	public static String key_AID_EC_TermLimit 			    = "AID_EC_TermLimit";
	public static String key_AID_CL_bStatusCheck 			= "AID_CL_bStatusCheck";
	public static String key_AID_CL_FloorLimit = "AID_CL_FloorLimit";
	public static String key_AID_CL_TransLimit = "AID_CL_TransLimit";
	public static String key_AID_CL_CVMLimit   = "AID_CL_CVMLimit";
	//byte2:4L b1:接触式支持 b2:电子现金支持 b3:只收电子现金
	public static String key_AID_TermQuali_byte2 = "AID_TermQuali_byte2";

	//---商户类型码 ShopMCC---------- 
	public static String key_AID_MerchantCategoryCode       = "AID_MerchantCategoryCode";
	//---ShopID---------- 
	public static String key_AID_MerchantID                 = "AID_MerchantID";
	//---ShopName---------- 
	public static String key_AID_MerchantName               = "AID_MerchantName";
	//---TerID----------
	public static String key_AID_TerminalID                 = "AID_TerminalID";
	//---TransCurrencyCode----------
	public static String key_AID_TransCurrCode              = "AID_TransCurrCode";
	//---TransCurrencyExponent----------
	public static String key_AID_TransCurrExponent          = "AID_TransCurrExponent";
	//---TerRefCurrencyCode----------
	public static String key_AID_TransReferCurrCode         = "AID_TransReferCurrCode";
	//---TerRefCurrencyExponent----------
	public static String key_AID_TransReferCurrExponent     = "AID_TransReferCurrExponent";
	public static String key_AID_TerminalRiskData = "AID_TerminalRiskData";
	
	/**
	 * Each part of one CAPK record has its own name: id, key id, RID, hash and algorithm
	 * indicators, modulus, exponent, expiry date and checksum.
	 */
	public static String key_CAPK_CAPKID    		        = "CAPK_CAPKID";
    public static String key_CAPK_KeyID    		            = "CAPK_KeyID";
	public static String key_CAPK_RID   		            = "CAPK_RID";

	public static String key_CAPK_HashInd   		        = "CAPK_HashInd";
	public static String key_CAPK_ArithInd    		        = "CAPK_ArithInd";
	public static String key_CAPK_Modul      		        = "CAPK_Modul";
    public static String key_CAPK_Exponent      	        = "CAPK_Exponent";

	public static String key_CAPK_ExpDate      		        = "CAPK_ExpDate";
	public static String key_CAPK_CheckSum       	        = "CAPK_CheckSum";

    /**
     * The print key values drop the underscore and change case; for example, key_print_maskPAN
     * holds "printMaskPAN".
     */
    public static String key_print_auto              		= "printAuto";
    public static String key_print_maskPAN             		= "printMaskPAN";
    public static String key_print_grey           	 		= "printGrey";
    public static String key_print_nums            		    = "printNums";
    
    public static String key_print_test              		= "printTest";
    public static String key_print_lastDetail            	= "printLastDetail";
    public static String key_print_anyDetail            	= "printAnyDetail";
    public static String key_print_summary                 	= "printSummary";
    
	/**
	 * Writes msg at info level under one fixed tag, so every message from this helper can be
	 * filtered together. Inside the method, Log.i names the imported android.util.Log class,
	 * because a method name cannot qualify a call.
	 */
	public static void Log(String msg){
	    Log.i( "TPS900EMV", msg);
	}
}
