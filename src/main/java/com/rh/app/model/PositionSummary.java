/*
 * Per-product trading limits. The class holds min and max lot counts for buy and sell across open,
 * close, limit and stop orders, plus profit/loss and discretionary distances. It is plain data
 * with one getter and one setter per field. The no-arg constructor leaves everything at zero.
 * Passing true to the other constructor sets every lot range to 1 to 100 and leaves the distances
 * at 0.
 */
package com.rh.app.model;

public class PositionSummary {

	/**
	 * Neither constructor fills productId, so it stays 0 until setProductId is called.
	 */
	private int productId;

	/**
	 * The sixteen int fields form min and max pairs for each side (buy, sell) and each kind (open,
	 * close, limit, stop). The setters store values exactly as given, with no clamping and no
	 * check that a min stays at or below its max.
	 */
	private int buyOpenMin;

	private int buyOpenMax;

	private int sellOpenMin;

	private int sellOpenMax;

	private int buyCloseMin;

	private int buyCloseMax;

	private int sellCloseMin;

	private int sellCloseMax;

	private int buyLimitMin;

	private int buyLimitMax;

	private int sellLimitMin;

	private int sellLimitMax;

	private int buyStopMin;

	private int buyStopMax;

	private int sellStopMin;

	private int sellStopMax;

	/**
	 * This is the only distance shared by both sides; the limit and stop distances are kept
	 * separately for buy and sell.
	 */
	private double marketPLDistance;

	private double buyLimitPLDistance;

	private double sellLimitPLDistance;

	private double buyStopPLDistance;

	private double sellStopPLDistance;

	/**
	 * Discretionary distances exist only for limit and stop orders, one for each side, making four
	 * fields.
	 */
	private double buyLimitDiscretionaryDistance;

	private double sellLimitDiscretionaryDistance;

	private double buyStopDiscretionaryDistance;

	private double sellStopDiscretionaryDistance;

	/**
	 * Every field keeps its Java default, so every range is 0 to 0 and every distance is 0.0.
	 */
	public PositionSummary() {
	}

	/**
	 * With defaults true, every lot range becomes 1 to 100, so getBuyOpenMin returns 1 and
	 * getSellStopMax returns 100. With false, the result matches the no-arg constructor. The nine
	 * distances stay 0.0 in both cases.
	 */
	public PositionSummary(boolean defaults) {
		if (defaults) {
			buyOpenMin = 1;
			buyOpenMax = 100;
			sellOpenMin = 1;
			sellOpenMax = 100;
			buyCloseMin = 1;
			buyCloseMax = 100;
			sellCloseMin = 1;
			sellCloseMax = 100;
			buyLimitMin = 1;
			buyLimitMax = 100;
			sellLimitMin = 1;
			sellLimitMax = 100;
			buyStopMin = 1;
			buyStopMax = 100;
			sellStopMin = 1;
			sellStopMax = 100;
		}
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	/**
	 * The accessors below come in pairs, one per field and in the order the fields are declared.
	 * Each copies its value straight in or out.
	 */
	public int getBuyOpenMin() {
		return buyOpenMin;
	}

	public void setBuyOpenMin(int buyOpenMin) {
		this.buyOpenMin = buyOpenMin;
	}

	public int getBuyOpenMax() {
		return buyOpenMax;
	}

	public void setBuyOpenMax(int buyOpenMax) {
		this.buyOpenMax = buyOpenMax;
	}

	public int getSellOpenMin() {
		return sellOpenMin;
	}

	public void setSellOpenMin(int sellOpenMin) {
		this.sellOpenMin = sellOpenMin;
	}

	public int getSellOpenMax() {
		return sellOpenMax;
	}

	public void setSellOpenMax(int sellOpenMax) {
		this.sellOpenMax = sellOpenMax;
	}

	public int getBuyCloseMin() {
		return buyCloseMin;
	}

	public void setBuyCloseMin(int buyCloseMin) {
		this.buyCloseMin = buyCloseMin;
	}

	public int getBuyCloseMax() {
		return buyCloseMax;
	}

	public void setBuyCloseMax(int buyCloseMax) {
		this.buyCloseMax = buyCloseMax;
	}

	public int getSellCloseMin() {
		return sellCloseMin;
	}

	public void setSellCloseMin(int sellCloseMin) {
		this.sellCloseMin = sellCloseMin;
	}

	public int getSellCloseMax() {
		return sellCloseMax;
	}

	public void setSellCloseMax(int sellCloseMax) {
		this.sellCloseMax = sellCloseMax;
	}

	/**
	 * The limit and stop lot ranges share the 1 to 100 default of the open and close ranges when
	 * the object is built with true.
	 */
	public int getBuyLimitMin() {
		return buyLimitMin;
	}

	public void setBuyLimitMin(int buyLimitMin) {
		this.buyLimitMin = buyLimitMin;
	}

	public int getBuyLimitMax() {
		return buyLimitMax;
	}

	public void setBuyLimitMax(int buyLimitMax) {
		this.buyLimitMax = buyLimitMax;
	}

	public int getSellLimitMin() {
		return sellLimitMin;
	}

	public void setSellLimitMin(int sellLimitMin) {
		this.sellLimitMin = sellLimitMin;
	}

	public int getSellLimitMax() {
		return sellLimitMax;
	}

	public void setSellLimitMax(int sellLimitMax) {
		this.sellLimitMax = sellLimitMax;
	}

	public int getBuyStopMin() {
		return buyStopMin;
	}

	public void setBuyStopMin(int buyStopMin) {
		this.buyStopMin = buyStopMin;
	}

	public int getBuyStopMax() {
		return buyStopMax;
	}

	public void setBuyStopMax(int buyStopMax) {
		this.buyStopMax = buyStopMax;
	}

	public int getSellStopMin() {
		return sellStopMin;
	}

	public void setSellStopMin(int sellStopMin) {
		this.sellStopMin = sellStopMin;
	}

	public int getSellStopMax() {
		return sellStopMax;
	}

	public void setSellStopMax(int sellStopMax) {
		this.sellStopMax = sellStopMax;
	}

	/**
	 * A market order has a single profit/loss distance for both sides, while the limit and stop
	 * accessors that follow are split by side.
	 */
	public double getMarketPLDistance() {
		return marketPLDistance;
	}

	public void setMarketPLDistance(double marketPLDistance) {
		this.marketPLDistance = marketPLDistance;
	}

	public double getBuyLimitPLDistance() {
		return buyLimitPLDistance;
	}

	public void setBuyLimitPLDistance(double buyLimitPLDistance) {
		this.buyLimitPLDistance = buyLimitPLDistance;
	}

	public double getSellLimitPLDistance() {
		return sellLimitPLDistance;
	}

	public void setSellLimitPLDistance(double sellLimitPLDistance) {
		this.sellLimitPLDistance = sellLimitPLDistance;
	}

	public double getBuyStopPLDistance() {
		return buyStopPLDistance;
	}

	public void setBuyStopPLDistance(double buyStopPLDistance) {
		this.buyStopPLDistance = buyStopPLDistance;
	}

	public double getSellStopPLDistance() {
		return sellStopPLDistance;
	}

	public void setSellStopPLDistance(double sellStopPLDistance) {
		this.sellStopPLDistance = sellStopPLDistance;
	}

	/**
	 * These four discretionary accessors cover only the limit and stop kinds. Open and close
	 * orders have no matching distance.
	 */
	public double getBuyLimitDiscretionaryDistance() {
		return buyLimitDiscretionaryDistance;
	}

	public void setBuyLimitDiscretionaryDistance(double buyLimitDiscretionaryDistance) {
		this.buyLimitDiscretionaryDistance = buyLimitDiscretionaryDistance;
	}

	public double getSellLimitDiscretionaryDistance() {
		return sellLimitDiscretionaryDistance;
	}

	public void setSellLimitDiscretionaryDistance(double sellLimitDiscretionaryDistance) {
		this.sellLimitDiscretionaryDistance = sellLimitDiscretionaryDistance;
	}

	public double getBuyStopDiscretionaryDistance() {
		return buyStopDiscretionaryDistance;
	}

	public void setBuyStopDiscretionaryDistance(double buyStopDiscretionaryDistance) {
		this.buyStopDiscretionaryDistance = buyStopDiscretionaryDistance;
	}

	public double getSellStopDiscretionaryDistance() {
		return sellStopDiscretionaryDistance;
	}

	public void setSellStopDiscretionaryDistance(double sellStopDiscretionaryDistance) {
		this.sellStopDiscretionaryDistance = sellStopDiscretionaryDistance;
	}
}
