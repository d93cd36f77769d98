/*
 * A serializable record of one tradable product's quote and display data, filled through setters
 * after the no-argument constructor. It is also its own Comparator, so any Product instance can be
 * passed where a Comparator<Product> is needed. It orders products by sortIndex alone and ignores
 * the fields of the instance doing the comparing.
 */
package com.rh.app.model;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

public class Product implements Serializable, Comparator<Product> {

	private String symbol;

	private String productName;

	private int productId;

	private int digits;

	private double spread;

	private Date date;

	/**
	 * Written only by setSortIndex and read only by compare, which reads the field directly
	 * because there is no getter.
	 */
	private int sortIndex;

	private double high;

	private double low;

	private double lastPrice;

	private int priceBackground;

	public Product() {
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getDigits() {
		return digits;
	}

	public void setDigits(int digits) {
		this.digits = digits;
	}

	public double getSpread() {
		return spread;
	}

	public void setSpread(double spread) {
		this.spread = spread;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public double getHigh() {
		return high;
	}

	public void setHigh(double high) {
		this.high = high;
	}

	public double getLow() {
		return low;
	}

	public void setLow(double low) {
		this.low = low;
	}

	public double getLastPrice() {
		return lastPrice;
	}

	public void setLastPrice(double lastPrice) {
		this.lastPrice = lastPrice;
	}

	public int getPriceBackground() {
		return priceBackground;
	}

	public void setPriceBackground(int priceBackground) {
		this.priceBackground = priceBackground;
	}

	@Override
	public int compare(Product p1, Product p2) {
		// Integer.compare avoids the overflow a subtraction could hit. sortIndex 1 against 3 gives
		// a negative result, so a sort puts lower indexes first.
		return Integer.compare(p1.sortIndex, p2.sortIndex);
	}
}
