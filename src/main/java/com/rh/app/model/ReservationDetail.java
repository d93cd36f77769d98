/*
 * Holds a serializable reservation record: customer, time, deposit, rate, seat and hour counts,
 * several money figures and three status flags. Every setter stores its argument unchanged.
 * Subtotal is not computed from amount, surcharge and fee. Refund and penalty are not checked
 * against anything. The confirmed, paid and cancelled flags are independent, so a record can be
 * both confirmed and cancelled if a caller sets both.
 */
package com.rh.app.model;

import java.io.Serializable;

public class ReservationDetail implements Serializable {

	private long timestamp;

	private String customerName;

	/**
	 * 保证金
	 */
	private double deposit;

	private int level;

	/**
	 * 费率
	 */
	private double rate;

	private double amount;

	private double surcharge;

	private double fee;

	/**
	 * Set directly by callers, never recalculated when amount, fee or surcharge change.
	 */
	private double subtotal;

	private double limit;

	private double refund;

	private double penalty;

	private String note;

	/**
	 * 预定座位数
	 */
	private int seatCount;

	/**
	 * Unrelated in code to seatCount; each count is stored separately.
	 */
	private int totalCount;

	/**
	 * The explicit false matches Java's default; paid gets the same false by default.
	 */
	private boolean confirmed = false;

	private boolean paid;

	private boolean cancelled = false;

	/**
	 * 预定小时数
	 */
	private int reserveHours;

	public int getTotalCount() {
		return totalCount;
	}

	public void setSurcharge(double surcharge) {
		this.surcharge = surcharge;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	public double getSurcharge() {
		return surcharge;
	}

	public void setSubtotal(double subtotal) {
		this.subtotal = subtotal;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public double getSubtotal() {
		return subtotal;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void setLimit(double limit) {
		this.limit = limit;
	}

	public void setReserveHours(int reserveHours) {
		this.reserveHours = reserveHours;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public void setRefund(double refund) {
		this.refund = refund;
	}

	public void setSeatCount(int seatCount) {
		this.seatCount = seatCount;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setPenalty(double penalty) {
		this.penalty = penalty;
	}

	public boolean isPaid() {
		return paid;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getLimit() {
		return limit;
	}

	public void setDeposit(double deposit) {
		this.deposit = deposit;
	}

	public double getRefund() {
		return refund;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public double getPenalty() {
		return penalty;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public int getLevel() {
		return level;
	}

	public double getAmount() {
		return amount;
	}

	public String getNote() {
		return note;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getReserveHours() {
		return reserveHours;
	}

	public String getCustomerName() {
		return customerName;
	}

	public int getSeatCount() {
		return seatCount;
	}

	public double getDeposit() {
		return deposit;
	}

	public double getRate() {
		return rate;
	}

	public double getFee() {
		return fee;
	}

}
