/*
 * Maps one row of table_advert_request per advert type through ORMLite, with advertType as the
 * primary key. The other fields record the creative, the order, the sale type, an order index and
 * request and update times, all through plain accessors.
 */
package com.tallatix.android.common.database.ormlite.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * 广告请求顺序管理
 */
@DatabaseTable(tableName = "table_advert_request")
public class TDAdvertRequestModel {
	/**
	 * Hook field for PatchProxy; no method in this class passes it on.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	
	/**
	 * The primary key is the advert type, so the table holds at most one record per type and
	 * saving the same type again targets that row.
	 */
	@DatabaseField(canBeNull = false, columnName = "advertType", id = true)
	private String advertType;   //广告类型

	/**
	 * creativityId and orderId start as empty strings, so a new instance saved without them stores
	 * "" rather than null.
	 */
	@DatabaseField(columnName = "creativityId")
	private String creativityId = ""; // 广告创意ID

	@DatabaseField(columnName = "orderId")
	private String  orderId = ""; //广告位订单ID

	@DatabaseField(columnName = "saleType")
	private int saleType;

	@DatabaseField(columnName = "orderIdx")
	private int orderIdx;

	/**
	 * reqDate and updateTime are kept as strings; the format is whatever callers pass in.
	 */
	@DatabaseField(columnName = "reqDate")
	private String reqDate;

	@DatabaseField(columnName = "updateTime")
	private String updateTime;
	
	public String getAdvertType() {
		return advertType;
	}

	public void setAdvertType(String advertType) {
		this.advertType = advertType;
	}

	public String getCreativityId() {
		return creativityId;
	}

	public void setCreativityId(String creativityId) {
		this.creativityId = creativityId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getSaleType() {
		return saleType;
	}

	public void setSaleType(int saleType) {
		this.saleType = saleType;
	}

	public int getOrderIdx() {
		return orderIdx;
	}

	public void setOrderIdx(int orderIdx) {
		this.orderIdx = orderIdx;
	}

	public String getReqDate() {
		return reqDate;
	}

	public void setReqDate(String reqDate) {
		this.reqDate = reqDate;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
