/*
 * Reads and changes rows of the tran_table transaction table through the BaseDao helpers (dao,
 * list, update, deleteById), with rows keyed by an integer id. findByMaxId and deleteLastRecord
 * find the newest row with one raw max(id) query. findByTranNo loads every row and scans field_11
 * in memory, and setSale2isVoid relies on it. getAllValidTranNo keeps only rows whose
 * isNeedReversal is neither 1 nor 2. SQL errors are printed and turned into a null return or no
 * action.
 */
package com.zenridex.printer_integrate.data.Dao;

import android.content.Context;

import com.zenridex.printer_integrate.data.Database.TranDB;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TranDBDao extends BaseDao<TranDB, Integer>{
	public TranDBDao(Context context) {
		super(context, TranDB.class);
	}

	/**
	 * 找到表里id最大的一行
	 */
	public TranDB findByMaxId(){//拿到表中id最大的一项/最后插入的一项
		try {
			//从主键开始自增，所以此处直接搜id最大值就行了，不用按时间排序
			long maxId = dao.queryRawValue("select case when max(id) is null then 0 else max(id) end maxid " +
					"from tran_table ");
			// The CASE turns the NULL that max() gives on an empty table into 0, so 0 means no
			// rows, provided ids start above 0.
			if(maxId == 0){
				return null;
			} else{
				// The long is narrowed to int to match the Integer id type given to BaseDao.
				return dao.queryForId((int)maxId);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 通过流水号找到数据
	 */
	public TranDB findByTranNo(String trnNo){
		//读取所有数据库项，一项项查找
		List<TranDB> items = list();
		//null检查，差错处理
		if(items == null){
			return null;
		}
		if (items.size() < 1){
			return null;
		}
		
		for (int i = 0; i < items.size(); i++){
			// The first match wins, so later rows with the same number are never returned.
			if(items.get(i).field_11.equals(trnNo)){
				return items.get(i);//找到第i项
			}
		}

		return null;
	}

	/**
	 * 将原交易撤销标志位置true
	 * @param trnNo
	 */
	public void setSale2isVoid(String trnNo){
		//根据输入的流水号找到该表中的项
		TranDB tran = findByTranNo(trnNo);
		if(tran == null){
			return;
		}
		//将此项撤销标志位置true
		tran.isVoid = true;
		//更新表
		update(tran);
	}
	
	/**
	 * 删除最后一行记录
	 */
	public void deleteLastRecord(){
		try {
			//从主键开始自增，所以此处直接搜id最大值就行了，不用按时间排序
			long maxId = dao.queryRawValue("select case when max(id) is null then 0 else max(id) end maxid " +
					"from tran_table ");
			if(maxId == 0){
				return;
			} else{
				deleteById((int)maxId);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 得到表中所有有效交易的交易流水号域11
	 */
	public List<String> getAllValidTranNo(){
		//读取所有表格项，一项项判断是否有效
		//连接数据库获取所有数据
		List<TranDB> items = list();

		//null检查，差错处理
		if(items == null){
			return null;
		}

		//新建容器用来存储流水号
		List<String> validTranNos = new ArrayList<>();

		//跳过冲正标志为1或2的记录
		for(TranDB item:items){
			// Example: isNeedReversal values 0 and 3 are kept, while 1 and 2 are left out.
			if(item.isNeedReversal != 1 && item.isNeedReversal != 2){
				validTranNos.add(item.field_11);
			}
		}

		return validTranNos;
	}
}
