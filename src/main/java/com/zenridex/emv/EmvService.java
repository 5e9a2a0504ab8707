package com.zenridex.emv;

import android.content.Context;
import android.util.Log;

/**
 * Static methods drive the readers and the native EMV kernel directly. The instance methods below
 * forward each request to the shared listener, log the listener's return value and hand it back.
 */
public class EmvService {
	private static final String TAG="EmvService";

	public static final int EMV_TRUE = 1;
	public static final int EMV_FALSE = 0;

	public static final byte ONLINE_APPROVE = 1;
	public static final byte ONLINE_FAILED = 2;
	public static final byte ONLINE_REFER = 3;
	public static final byte ONLINE_DENIAL = 4;
	public static final byte ONLINE_ABORT = 5;

	public static final byte ONLIEN_ENCIPHER_PIN = 0;
	public static final byte OFFLIEN_PLAINTEXT_PIN = 1;
	public static final byte OFFLIEN_ENCIPHER_PIN = 2;

	/**
	 * TYPE_GOODS and TYPE_SERVICE share 0x00, so the type byte alone cannot tell them apart.
	 */
	public static final byte TYPE_GOODS = 0x00;
	public static final byte TYPE_SERVICE = 0x00;
	public static final byte TYPE_CASH = 0x01;

	public static final byte TYPE_CASHBACK = 0x09;
	public static final byte TYPE_AVAILABLE_FUNDS_INQUIRY = 0x30;
	public static final byte TYPE_BALANCE_INQUIRY = 0x31;
	public static final byte TYPE_TRANSFER = 0x40;
	public static final byte TYPE_SAVE = 0x21;

	public static final int EMV_ADVICE_TC   =	10;
	/**
	 * Each qPBOC value is a distinct single bit: 0x10, 0x40, 0x80.
	 */
	public static final int QPBOC_AAC             = 0x10;
	public static final int QPBOC_TC              = 0x40;
	public static final int QPBOC_ARQC            = 0x80;
	/**
	 * These match IccCheckCard: 0 when a card is in, negative when none is.
	 */
	public static final byte TP_IC_CARD_EMPTY = -1;
	public static final byte TP_IC_CARD_INSERTED = 0;


	/**
	 * Negative error codes; Emv_GetLastError lists the codes it returns, and some meanings there
	 * are worded differently.
	 */
	public static final int ERR_EMVRSP				=	-1;
	public static final int ERR_APPBLOCK			=	-2;			//应用锁卡
	public static final int ERR_NOAPP				=	-3;			//无应用
	public static final int ERR_USERCANCEL		=	-4;			//用户取消
	public static final int ERR_TIMEOUT				=	-5;			//超时
	public static final int ERR_EMVDATA			=	-6;			//EMV数据错误
	public static final int ERR_NOTACCEPT			=	-7;			//卡片不接受
	public static final int ERR_EMVDENIAL			=	-8;			//EMV脱机拒绝
	public static final int ERR_KEYEXP				=	-9;			//CA公钥过期
	public static final int ERR_NOPINPAD			=	-10;		//无PIN输入界面
	public static final int ERR_NOPIN				=	-11;		//无需PIN
	public static final int ERR_CAPKCHECKSUM		=	-12;		//发卡行公钥校验失败
	public static final int ERR_NOTFOUND			=	-13;		//数据项不存在
	public static final int ERR_NODATA				=	-14;		//无数据
	public static final int ERR_OVERFLOW			=	-15;		//数值溢出
	public static final int ERR_NOTRANSLOG			=	-16;		//无交易日志
	public static final int ERR_NORECORD			=	-17;		//无交易记录
	public static final int ERR_NOLOGITEM			=	-18;		//无日志项
	public static final int ERR_ICCRESET			=	-19;		//IC卡复位失败
	public static final int ERR_ICCCMD				=	-20;		//IC卡指令错误
	public static final int ERR_ICCBLOCK			=	-21;		//IC卡应用锁卡
	public static final int ERR_ICCNORECORD		=	-22;		//IC卡无记录
	public static final int ERR_GENAC1_6985		=       -23;		//GENAC1 卡拒绝(6985)
	public static final int ERR_USECONTACT			=	-24;		//请使用接触界面
	public static final int ERR_APPEXP				=	-25;		//应用过期
	public static final int ERR_BLACKLIST			=	-26;		//黑名单
	public static final int ERR_GPORSP				=	-27;		//GPO返回错误
	public static final int ERR_USEMAG				=	-28;		//请使用磁条卡界面
	public static final int ERR_TRANSEXCEEDED			=	-29;		//超过交易限额
	public static final int ERR_QPBOCFDDAFAIL=-30;
	public static final int ERR_OFFLINE_PIN_VERIFY_LIMIT= -31;
	public static final int ERR_OFFLINE_PIN_VERIFY_ERROR= -32;
	public static final int ERR_RSA_RECOVERY= -33;
	public static final int ERR_SSA_SIGNATURE= -34;
	public static final int ERR_HASH_VERIFIED= -35;
	public static final int ERR_BER_DECODE= -36;
	public static final int ERR_KEY_SIZE_MISMATCH= -37;
	public static final int ERR_KEY_NOT_FOUND= -38;
	public static final int ERR_TERM_N0_CAPK= -39;
	public static final int ERR_RSA_PAN_ERROR= -40;
	public static final int ERR_RSA_EXPIRED_ERROR= -41;
	/**
	 * -99 is the invalid-card result given for qPboc_StartApp.
	 */
	public static final int ERR_INVALID= -99;
	


	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static EmvService mEmvService = null;
	/**
	 * This is static, so setListener on any instance replaces the listener for all of them. Every
	 * forwarding method needs it set first, or it throws NullPointerException.
	 */
	protected static EmvServiceListener myListener;
	/**
	 * Holds the application context, which outlives any activity passed to Open.
	 */
	private static Context con = null;

	/**
	 * 获取EmvService单例实例
	 */
	public static EmvService getInstance() {
		if(mEmvService==null){
			mEmvService = new EmvService();
		}
		return mEmvService;
	}

	/**
	 * 调用emv功能前需先调用此方法初始化emv模块
	 * @param context
	 * @return 返回初始化结果
	 */
	public static  synchronized int Open(Context context) {
		// The application context is kept instead of the caller's, so no activity is retained by
		// this static field.
		con = context.getApplicationContext();
		// The app's cache directory serves as the native working path. The result is EMV_TRUE or
		// EMV_FALSE, and it must succeed before any EMV call.
		return Emv_Init(con.getCacheDir().toString());
	}

	/**
	 * 设置事件回调监听器
	 */
	public void setListener(EmvServiceListener listenerObj){
		myListener = listenerObj;
	}

	/**
	 * Returns whatever the listener returns, unchanged; the methods below follow the same pattern.
	 */
	public int RequireTagValue(int Tag, int Len, byte[] Value) {
		int ret = myListener.onRequireTagValue( Tag,  Len,  Value);
		Log.w(TAG, "RequireTagValue: "+ ret);
		return ret;
	}

	public int InputAmount(EmvAmountData Amount) {
		int ret = myListener.onInputAmount( Amount);
		Log.w(TAG, "InputAmount: "+ ret);
		return ret;
	}

	public int InputPin(EmvPinData PinData) {
		int ret= myListener.onInputPin( PinData);
		Log.w(TAG, "InputPin: "+ ret);
		return ret;
	}

	public int SelectApp(EmvCandidateApp[] AppList) {
		int ret = myListener.onSelectApp( AppList);
		Log.w(TAG, "SelectApp: "+ ret);
		return ret;
	}
	
	public int SelectAppFail(int err){
		int ret = myListener.onSelectAppFail(err);
		Log.w(TAG, "SelectAppFail: "+ ret);
		return ret;
	}

	public int VerifyCert() {
		int ret = myListener.onVerifyCert();
		Log.w(TAG, "VerifyCert: "+ ret);
		return ret;
	}

	public int OnlineProcess(EmvOnlineData OneLineData) {
		int ret = myListener.onOnlineProcess(OneLineData);
		Log.w(TAG, "OnlineProcess: "+ ret);
		return ret;
	}

	public int RequireDatetime(byte[] Datetime) {
		int ret = myListener.onRequireDatetime(Datetime);
		Log.w(TAG, "RequireDatetime: "+ ret);
		return ret;
	}

	public int FinishReadAppData(){
	    int ret = myListener.onFinishReadAppData();
	    Log.w(TAG, "FinishReadAppData: "+ ret);
	    return ret;
	}
	public int ReferProc(){
		int ret = myListener.onReferProc();
		Log.w(TAG, "ReferProc: "+ ret);
		return ret;
	}
	public int CheckExceptionPan(String pan){
		int ret = myListener.OnCheckException(pan);
		Log.w(TAG, "CheckExceptionPan: "+ ret);
		return ret;
	}

	/************* 底层or硬件接口，必须调用 ********************/

		/**
	     * 打开设备
		 * @param context
		 * @return 0-打开成功，非0-打开失败
		 */
    public static native int Device_Open(Context context);
    /**
     * 关闭设备
	 * @return 0-关闭成功，-281-关闭失败
     */
    public static native int Device_Close();
  
    static {
    	// The library is loaded when the class initialises, before any native method in this class
    	// can run.
    	System.loadLibrary("tp_emv");
    }
/******* IC卡操作接口 *********/
    /**
     * 打开IC卡设备
     * @return 0或正数，打开成功；负数，打开设备失败
     */
    public static native int IccOpenReader();
    /**
     * 关闭IC卡设备
     * @return 0，关闭成功；负数，关闭设备失败
     */
    public static native int IccCloseReader();
    /**
     * 检查IC卡是否插入或取出，耗时少
     * @param timeout 检查卡片等待时间，单位ms
     * @return 0，卡已插入；负数，无卡/不稳定
     */
    public static native int IccCheckCard(int timeout);
    /**
     * ICC冷复位，IC卡上电
     * @return 0，卡已插入；负数，无卡/不稳定
     */
    public static native int IccCard_Poweron();

    /**
     * ICC下电
     * @return 0，卡已插入；负数，无卡/不稳定
     */
    public static native int IccCard_Poweroff();

    /**
     * 获得IC卡的ATR信息，ICCPowerOn命令后才可用
     * @param Atr 用于存放IC卡的ATR数据
     */
    public static native int IccCard_GetAtr(byte[] Atr);
/****非接触卡操作相关接口****/
    /**
     * 打开非接模块设备
     * @param iMode For psam
     * @return 0或正数，打开成功；负数，打开设备失败
     */
    public static native int NfcOpenReader(int iMode);
    /**
     * 关闭非接模块设备
     * @return 0，关闭成功；负数，关闭设备失败
     */
    public static native int NfcCloseReader();
    /**
     * 检查卡片是否进入读卡区域，耗时少
     * @param timeout 检查卡片等待时间，单位ms
     * @return 0，卡已进入范围；负数，无卡/不稳定
     */
    public static native int NfcCheckCard(int timeout);
/****磁条卡操作接口****/
    /**
     * 打开磁条卡设备
     * @return 0，打开磁条卡成功；负数，打开磁条卡失败
     */
    public static native int MagStripeOpenReader() ;

    /**
     *  关闭磁条卡设备
     * @return 0，关闭磁条卡成功；负数，关闭磁条卡失败
     */
    public static native int MagStripeCloseReader() ;

    /**
     * 检测是否插入或刷卡
     * @param timeout 检查卡片等待时间，单位ms
     * @return 0，检测到刷卡；负数，没检测到刷卡
     */
    public static native int MagStripeCheckCard(int timeout);

    /**
     *  读取磁条数据，须在MagStripeCheckCard()检测到刷卡成功之后执行
     * @param track 指定读取磁道数据，1_磁道1
     * @return 返回字符串格式磁条数据
     */
    public static native String MagStripeReadStripeData(int track);
	
/****IC卡EMV交易相关接口****/

	/**
	 * 初始化EMV模块
	 * @param path 工作目录
	 * @return 返回值为 EMV_TRUE或EMV_FALSE.
	 * EMV_TRUE：成功
	 * EMV_FALSE：失败
	 * */
	private static native int Emv_Init(String path);

	/**
	 * 本函数用来配置emv的debug功能.
	 * @param isDebug 是否开启debug
	 * 输入取值范围: 0关闭 非0开启
	 * @return
	 * 返回值为 EMV_TRUE或EMV_FALSE
	 * EMV_TRUE：成功
	 * EMV_FALSE：失败
	 */
	public static native int Emv_SetDebugOn(int isDebug);

	/**
	 * 增加要支持的IC应用，此接口可以增加多个IC应用，
	 * 如果多次添加相同的AID，那么后面的配置会覆盖前面的相应配置，添加完成之后可以配置选择IC交易的相关参数
	 * @param app 需要加入的IC应用
	 * @return 返回值为 EMV_TRUE或EMV_FALSE，表示是否成功
	 */
	public static native int Emv_AddApp(EmvApp app);

    /**
     * 移除所有已经加入的IC应用
     * @return 返回值为 EMV_TRUE或EMV_FALSE，表示是否成功
     */
	public static native int Emv_RemoveAllApp();

	/**
	 * 功能：增加要支持的用于脱机数据认证的CA公钥
	 * @param key 需要加入的CA公钥
	 * @return 返回值为 EMV_TRUE或EMV_FALSE，表示是否成功
	 */
	public static native int Emv_AddCapk(EmvCAPK key);

	/**
	 * 功能：移除所有已加入的CA公钥
	 * @return 返回值为 EMV_TRUE或EMV_FALSE，表示是否成功
	 */
	public static native int Emv_RemoveAllCapk();

	/**
	 * 进行emv交易初始化，对5F2A,5F36,9F1A,9F3C,9F3D,9C,DF78的EMV相关参数进行初始化
	 * @return 返回值为 EMV_TRUE或EMV_FALSE，表示是否成功
	 */
	public native int Emv_TransInit();

	/**
	 * 设置emv流程所需要的必要参数
	 * @param param
	 * @return 返回值为 EMV_TRUE或EMV_FALSE，表示是否成功
	 */
	public native int Emv_SetParam(EmvParam param);

	/**
	 * 获取emv流程所需要的必要参数
	 * @param param
	 * @return 返回值为 EMV_TRUE或EMV_FALSE，表示是否成功
	 */
	public native int Emv_GetParam( EmvParam param);

	/**
	 * 查询候选列表，如果检测卡片插入，则该函数会执行如下动作
	 * 1、根据系统配置，读取应用，筛选可用的应用
	 * 2、进行卡片黑名单查询、卡状态锁定检查
	 * @return 返回查询结果：
		   * 存在可用应用，则：
		   * 		-1，检测出卡已锁；0，卡用户取消操作；正数，可用应用数量
		   * 如果数量大于1，则需要用户选择应用，需要通过返回验证码选择应用，并根据用户选择应用调用
		   * -2，用户选择后接口出错；0，用户操作超时交易结束；1，有可用应用，并返回AID、应用名称信息
	 */
	public native int Emv_SelectApp();

	/**
	 * 选择应用
	 * @param iAppIndex 用户选择的应用在候选列表中的索引
	 * @return 返回处理结果：
	 * EMV_TRUE：选中的应用可用或经再次检查应用还可用，则返回该结果，可以继续交易
	 * EMV_FALSE：选中的应用经再次检查应用不可用
	 */
	public native int Emv_StartApp(int iAppIndex);

	/**
	 * 对指定应用进行应用数据读取
	 * @param iAppIndex
	 * @return 返回应用数据处理结果：
					* -1，系统提供的错误处理；0，放弃当前应用；EMV数据错误 1，继续后续交易流程
	 */
	public native int Emv_StartAppReadData(int iAppIndex);

	/**
	 * 完成应用数据读取之前的流程，包括持卡人验证方式及终端行为分析的内容
	 * @return
	 */
	public native int Emv_ReadAppData();

	/**
	 * 检查是否可进行脱机认证。然后根据情况进行一次或多次交易认证，最后进行终端分析。
	 * @return返回认证及处理结果：
					拒绝 -1 需要联机 1 脱机通过 2
	 */
	public native int Emv_AuthenICcard(int iAppIndex);

	/**
	 * 执行完Emv_AuthenICcard函数后，为了能够获取55域参数，加一个新的函数返回55域
	 * @return 返回1成功 0失败
	 */
	public native int Emv_ProcTrans();

	/**
	 * 当脱机交易结果为脱机不能读取55域与脚本结果的终端，可在行交易结束处调用此函数，
	 * 此函数一般为磁条卡脱机交易使用。脱机完成后会将55域的数据储存下来，当多次交易时
	 * 会将历史交易记录的55域和交易时间、终端号等信息进行打包处理，并在交易结束前
	 * 执行Emv_StartAppReadData函数前进行读取，保证行脱机交易时的55域数据能上传。
	 * @return 返回1成功 0失败
	 */
	public native int Emv_StartReadIC_Log();

	/**
	 * 当有脱机未上送的交易未上送时，如果当前打包后的55域+脚本结果+历史次数信息
	 * 大于255则会将55域打包成一个TLV模式的数据，这时调用此函数便会以TLV的形式
	 * 拆分出字节长度小于255的TLV数据
	 * @param What55Domain What55Domain返回55域数据
	 * @return 返回获取成功的的TLV格式的数据有几组
	 */
	public native int Emv_GetIC_Log(EmvICLog[] What55Domain);

	/**
	 * 根据联机处理结果完成余下的交易流程，包括发卡行脚本处理和最后的交易结果处理
	 * @param result 返回的脚本执行结果
	 * @return 返回结果：
					错误 -1 拒绝 0 批准
	 */
	public native int Emv_GetScriptResult(EmvScriptResult result);

	/**
	 * 交易返回 EMV_TRUE，业务可以通过本接口读取相关的EMV流程数据，用于计算MAC或其它用途
	 * @param tlv 需要读取的数据项，读取结果也存放于此
	 * @return 返回读取结果
	 */
	public native int Emv_GetTLV(EmvTLV tlv);

	/**
	 * 终端可以调用本接口来设置一些emv结束后需要取回的55域数据,如若不设置，则只会取回默认55域数据：
	 * @param tlv 需要设置的数据项
	 * @return 成功返回EMV_TRUE,失败返回EMV_FALSE
	 */
    public native int Emv_SetTLV(EmvTLV tlv);

	/**
     * 获取交易返回错误代码
     * @return
			-1,卡片检测失败(可能是：1、请使用磁条卡界面;2、请使用接触界面或非法卡片)
			-2,应用被锁定
			-3,无应用
			-4,用户取消交易
			-5,操作超时
			-6,EMV参数错误
			-7,卡片不接受该笔交易
			-8,脱机拒绝
			-9,无有效的CA密钥
			-10,该终端无PIN输入界面
			-11,PIN错误或失败
			-12,CA公钥校验错误
			-13,存储的数据为空
			-14,存储无数据
			-15,数据域溢出
			-16,无交易数据对比数据/没有交易日志
			-17,无交易记录/终端内没有交易记录
			-18,记录中没有日志项(有交易记录/终端内有交易记录，但没有执行交易日志上送的(可脱机次数≤3))
			-19,IC卡复位错误
			-20,IC卡指令错误
			-21,IC卡锁定
			-22,电子现金不支持
			-23,GenAC1 失败
			-28,需要上送55无应用,需要上送55,无应用转磁
			-29,该笔交易超过交易限额
			-35,发卡行公钥指数恢复错误
			-40,错误的扩展码
			-55,IC卡无记录
     */
    public native int Emv_GetLastError();

    /**
     * 可选，获取tlv格式NowAID
     * @param tlv
     * @return 返回各个错误代码
     */
    public native int Emv_GetNowAID(EmvTLV tlv);

    /**
     * 面向非接，建立联机，只可用于需要卡片操作的场景
     * @return 成功返回EMV_TRUE,失败返回EMV_FALSE(-99,卡片无效)
     */
    public native int qPboc_StartApp();

    /**
     * 面向非接，预处理
	 * @param nAmount 交易金额
	 * @param nType 交易类型
     * @return
	0x0000,联机处理
	0x0001,冻结状态
	0x0002,终端无效
	0x0003,分流
	0x0004,参数无效
	0x0005,卡片阻止
	0x0006,无CAPK
	0x8000,脱机批准
	0x8001,脱机拒绝
     */
    public native int qPboc_Preprocess(int nAmount, int nType);
    
}
