/*
 * Holds paging and total figures for a list result: order count, amount, page size, a timestamp
 * and a remark. Unlike the other models it is not Serializable, so it cannot go into an intent
 * extra as a Serializable.
 */
package com.rh.app.model;

public class Summary {

	private int orderCount;

	private double amount;

	private int pageSize;

	private long timestamp;

	private String remark;

	public int getOrderCount() {
		return orderCount;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public double getAmount() {
		return amount;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getRemark() {
		return remark;
	}
}
