package com.huawei.softclient.common.proxy.interfaces;

import java.util.List;

public interface IDAO<T> extends IADULAccessable<T>
{
	/**
	 * @param data 要查询的数据。表名通过数据获取
	 * @param whereCondition where语句
	 * @param whereConditionParams where语句中要赋值的条件
	 * @return 返回结果集
	 */
	List<T> list(T data, String whereCondition, String[] whereConditionParams);
	
	/**
	 * @param orderBy 非空时需要填充排序的列名
	 */
	List<T> list(T data, String whereCondition, String orderBy, String[] whereConditionParams);
	
	@Override
	long add(T data);
	
	public long[] add(T[] data);
	
	boolean update(T data, String whereCondition, String[] whereConditionParams);
	
	int delete(T data, String whereCondition, String[] whereConditionParams);
}
