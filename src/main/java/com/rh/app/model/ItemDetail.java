/*
 * Holds a serializable record of one listed item: its display data, ranking values, selection and
 * enabled flags, and pricing and time-window numbers. Each of the seventeen fields has a matching
 * getter and setter that store and return the value unchanged, with no validation. Until set,
 * strings are null, numbers are zero and both flags are false.
 */
package com.rh.app.model;

import java.io.Serializable;

public class ItemDetail implements Serializable {

	private String url;

	private int level;

	private String title;

	private double weight; // 权重

	private double score; // 积分

	private int rank; // 排名

	private boolean enabled;

	private int count;

	private int position;

	private double balance;

	private boolean selected;

	private int type;

	/**
	 * Price and discount are independent. No method applies the discount to the price.
	 */
	private double price;

	private double discount;

	/**
	 * Start and end are stored separately, and nothing here ensures the start is not after the
	 * end.
	 */
	private long startTime;
	
	private long endTime;

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getPosition() {
		return position;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getUrl() {
		return url;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getCount() {
		return count;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRank() {
		return rank;
	}

	public double getScore() {
		return score;
	}

	public double getWeight() {
		return weight;
	}

	public int getLevel() {
		return level;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public double getPrice() {
		return price;
	}

	public double getDiscount() {
		return discount;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

}
