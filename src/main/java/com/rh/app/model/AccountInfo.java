/*
 * Holds a serializable snapshot of an account's bank details and money figures: available,
 * balance, frozen, total, and daily and monthly withdrawal limits, plus a status code and update
 * time. Every setter stores its value as given, and no method checks or recomputes another field.
 * Total is therefore not derived from balance and frozen, and the limits are not compared with
 * available. Callers that need these figures to agree must set them consistently.
 */
package com.rh.app.model;

import java.io.Serializable;

public class AccountInfo implements Serializable {

	private String accountName;

	private String bankName;

	private String bankCard;

	/**
	 * Kept as a raw long. No unit or conversion is applied anywhere in this class.
	 */
	private long updateTime;

	/**
	 * 帐号可用金额
	 */
	private double availableAmount;

	/**
	 * 帐户余额
	 */
	private double balance;

	/**
	 * 冻结金额
	 */
	private double frozenAmount;

	/**
	 * 账户总额
	 */
	private double totalAmount;

	/**
	 * An uninterpreted integer code that defaults to 0 until set.
	 */
	private int status;

	/**
	 * 当日出金额度
	 */
	private double dailyLimit;

	/**
	 * 当月出金额度
	 */
	private double monthlyLimit;

	public long getUpdateTime() {
		return updateTime;
	}

	public void setDailyLimit(double dailyLimit) {
		this.dailyLimit = dailyLimit;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public double getDailyLimit() {
		return dailyLimit;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setMonthlyLimit(double monthlyLimit) {
		this.monthlyLimit = monthlyLimit;
	}

	public double getMonthlyLimit() {
		return monthlyLimit;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public void setFrozenAmount(double frozenAmount) {
		this.frozenAmount = frozenAmount;
	}

	public String getBankCard() {
		return bankCard;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public int getStatus() {
		return status;
	}

	public void setAvailableAmount(double availableAmount) {
		this.availableAmount = availableAmount;
	}

	public String getBankName() {
		return bankName;
	}

	public String getAccountName() {
		return accountName;
	}

	public double getBalance() {
		return balance;
	}

	public double getFrozenAmount() {
		return frozenAmount;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public double getAvailableAmount() {
		return availableAmount;
	}

}
