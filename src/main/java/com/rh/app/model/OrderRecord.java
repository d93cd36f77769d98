/*
 * Holds a serializable order summary: order number, product name, creation time and free-text
 * status, remark and payment type. Every accessor stores or returns its field unchanged, and
 * nothing converts status or payType into fixed values.
 */
package com.rh.app.model;

import java.io.Serializable;

public class OrderRecord implements Serializable {

	private String orderNo;

	private String productName;

	/**
	 * Kept as a raw long with no unit or formatting applied here.
	 */
	private long createTime;

	private String status;
	
	private String remark;
	
	private String payType;
	
	public String getStatus() {
		return status;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public long getCreateTime() {
		return createTime;
	}

}
