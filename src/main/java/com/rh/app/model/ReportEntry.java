/*
 * Holds a serializable report row: dimensions, min, max and average values, a ratio and threshold,
 * timestamps, a name, ordering, paging, quantity and a visibility flag. Each setter stores its
 * value unchanged. Nothing keeps the minimum at or below the average or the average at or below
 * the maximum, and nothing derives the ratio from other fields. These numbers are only as
 * consistent as the code that fills them.
 */
package com.rh.app.model;

import java.io.Serializable;

public class ReportEntry implements Serializable {

	private double width;

	private double height;

	private double minValue;

	private double maxValue;

	private double avgValue;

	private double ratio;

	private double threshold;

	private long createdAt;

	private long updatedAt;

	private String name;

	private int sortOrder;

	/**
	 * An uninterpreted integer code that stays 0 until set.
	 */
	private int status;

	/**
	 * Paging and sort order are plain integers, with no range check or default beyond zero.
	 */
	private int pageNumber;

	private int quantity;

	/**
	 * Defaults to false, so a row stays hidden until a caller sets it visible.
	 */
	private boolean visible;

	public double getMinValue() {
		return minValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public String getName() {
		return name;
	}

	public void setAvgValue(double avgValue) {
		this.avgValue = avgValue;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}

	public int getStatus() {
		return status;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public double getAvgValue() {
		return avgValue;
	}

	public double getThreshold() {
		return threshold;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}
}
