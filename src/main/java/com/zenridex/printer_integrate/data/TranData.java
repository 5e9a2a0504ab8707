package com.zenridex.printer_integrate.data;

/**
 * A plain transaction record. All state is public and mutable, except id.
 */
public class TranData{
    /**
     * id is the only field behind a getter and setter.
     */
    private int id;

    public boolean PinInMode;//交易中的PinInMode标志
    public String pan;//主帐号
    public String cardName;//姓名

    public int tranType;//交易类型
    public long amount;//交易金额
    /**
     * The flag is an int rather than a boolean, so it can hold more than two states.
     */
    public int isNeedReversal;
    /**
     * This starts false and stays false until code sets it.
     */
    public boolean isVoid;//是否已经完成撤销
    public int swipeType;//刷卡类型

    public String crd1Buf;//一磁道
    public String crd2Buf;//二磁道
    public String crd3Buf;//三磁道

    public String TVR;
    public String TSI;
    public String TC;

    public String aid;    // 应用ID
    public String appLabel;      // 应用标签
    public String appPrefname;   // 应用名

    public String RANDOM;        // 随机数
    public String AIP;    //应用交互特征
    public String CVR;    //持卡人验证结果

    public String ATC;       // 应用交易计数器

    public String field_02;      //主帐号
    public String field_03;      //交易处理码
    public String field_04;      //交易金额
    public String field_11;            //系统跟踪号
    public String field_11_ori;        //原始系统跟踪号
    public String field_12;       //交易时间
    public String field_13;       //交易日期
    public String field_14;      //卡有效期
    public String field_15;      //清算日期
    public String field_22;      //服务点输入方式码
    public String field_23;      //卡序列号
    public String field_25;      //服务点条件码
    public String field_26;    //服务点PIN获取码
    public String field_32;     //收单行标识
    public String field_37;      //检索参考号
    public String field_38;      //授权标识应答码
    public String field_39;      //应答码
    public String field_41;            //终端号
    public String field_42;          //受卡方标识码
    public String field_44;      //附加响应数据
    public String field_49;      //交易货币代码
    public String field_52;      //个人标识码数据
    public String field_53;      //安全控制信息
    public String field_54;      //附加金额
    /**
     * Field 55 is kept twice, as sent and as received, so the two can be compared after a reply
     * arrives.
     */
    public String field_55_s;    //发送时的55域
    public String field_55_r;     //接收时的55域
    public String field_60;      //自定义域
    public String field_601;
    public String field_602;
    public String field_603;
    public String field_604;
    public String field_605;
    public String field_606;
    public String field_607;
    public String field_61;      //原始信息域
    public String field_611;
    public String field_612;
    public String field_613;
    public String field_62;      //自定义域
    public String field_63;       //自定义域
    public String field_631;
    public String field_632;
    public String field_64;      //报文鉴别码

    public int msgType;//    消息类型

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
