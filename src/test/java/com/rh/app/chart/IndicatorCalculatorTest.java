/*
 * Checks the chart indicators (moving averages, MACD, RSI, Williams %R and KDJ) on short series
 * whose expected values can be worked out by hand. Each compute call fills in one bar from the
 * list up to that bar's index, so tests call them in index order wherever a value depends on an
 * earlier bar's result.
 */
package com.rh.app.chart;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The chart's indicators on small series, against values worked out by hand. */
public class IndicatorCalculatorTest {
	/**
	 * This is the tolerance for comparing floating-point results.
	 */
	private static final double E = 1e-9;

	/**
	 * Each row is close, high and low; any other bar field keeps its default.
	 */
	private static List<PriceBar> bars(double[][] closeHighLow) {
		List<PriceBar> l = new ArrayList<PriceBar>();
		for (double[] x : closeHighLow) {
			PriceBar b = new PriceBar();
			b.setClose(x[0]);
			b.setHigh(x[1]);
			b.setLow(x[2]);
			l.add(b);
		}
		return l;
	}

	// close, high, low; closes move +1 -0.5 +1.5 -1 +0.5 +1.5 -0.5 -0.5 +2 -1 +2 -0.5
	private static final double[][] ZIGZAG = { { 10, 10.5, 9.5 }, { 11, 11.5, 10 }, { 10.5, 11.5, 10 }, { 12, 12.5, 10.5 },
			{ 11, 12, 10.5 }, { 11.5, 12, 10.5 }, { 13, 13.5, 11.5 }, { 12.5, 13.5, 12 }, { 12, 13, 11.5 }, { 14, 14.5, 12 },
			{ 13, 14, 12.5 }, { 15, 15.5, 13 }, { 14.5, 15.5, 14 } };

	@Test
	public void movingAverages() {
		List<PriceBar> z = bars(ZIGZAG);
		int[] periods = { 5, 10, 14, 20 };
		// Only bar 12 is computed, from the closes at and before index 12.
		IndicatorCalculator.computeMovingAverages(z.get(12), 12, z, periods);
		assertEquals((12 + 14 + 13 + 15 + 14.5) / 5, z.get(12).getMa5(), E); // 13.7
		assertEquals(128.5 / 10, z.get(12).getMa10(), E); // closes of bars 3..12
		assertEquals(0, z.get(12).getMa14(), E); // 13 bars only: no MA14 yet
		List<PriceBar> line = new ArrayList<PriceBar>();
		for (int i = 1; i <= 20; i++)
			line.add(bars(new double[][] { { i, i, i } }).get(0));
		IndicatorCalculator.computeMovingAverages(line.get(19), 19, line, periods);
		assertEquals(18, line.get(19).getMa5(), E); // (16+...+20)/5
		assertEquals(13.5, line.get(19).getMa14(), E); // (7+...+20)/14
		assertEquals(10.5, line.get(19).getMa20(), E); // (1+...+20)/20
	}

	@Test
	public void macdOfRisingLine() {
		// closes 1, 2, ..., 27: a weighted average over N bars of a line lags it by (N-1)/3,
		// so DIF = (close - 11/3) - (close - 25/3) = 14/3
		List<PriceBar> line = new ArrayList<PriceBar>();
		for (int i = 1; i <= 27; i++)
			line.add(bars(new double[][] { { i, i, i } }).get(0));
		// Only bars 25 and 26 get a DIF; every earlier bar keeps 0, which the DEA sum below
		// depends on.
		IndicatorCalculator.computeMacdLine(line.get(25), 25, line);
		IndicatorCalculator.computeMacdLine(line.get(26), 26, line);
		assertEquals(14 / 3d, line.get(25).getMacd(), E);
		assertEquals(14 / 3d, line.get(26).getMacd(), E);
		// DEA = (9*DIF26 + 8*DIF25 + 7*0 + ...)/45 = 17/45 * 14/3 = 238/135; MACD = 2*(DIF - DEA) = 784/135
		IndicatorCalculator.computeMacdSignal(line.get(26), 26, line);
		assertEquals(238 / 135d, line.get(26).getMacdSignal(), E);
		assertEquals(784 / 135d, line.get(26).getMacdHistogram(), E);
	}

	@Test
	public void rsiWilliamsAndKdj() {
		List<PriceBar> z = bars(ZIGZAG);
		IndicatorCalculator.computeRsi(z.get(12), 12, z);
		assertEquals(100 * 4 / 6.5, z.get(12).getRsi6(), E); // last 6 moves: up 2+2 = 4, down 0.5+1+0.5+0.5 = 2.5
		assertEquals(100 * 8.5 / 12.5, z.get(12).getRsi12(), E); // all 12 moves: up 8.5, down 4
		// Thirteen bars give only 12 moves, fewer than 24, so RSI24 stays 0.
		assertEquals(0, z.get(12).getRsi24(), E);
		IndicatorCalculator.computeWilliamsR(z.get(12), 12, z);
		assertEquals(20, z.get(12).getWilliamsR(), E); // bars 3..12: (15.5 - 14.5) / (15.5 - 10.5)
		// RSV(9) of bar 11 = (15 - 10.5) / 5 = 90 %, of bar 12 = (14.5 - 10.5) / 5 = 80 %; K and D start at 50
		IndicatorCalculator.computeStochastic(z.get(11), 11, z);
		// K is 2/3 of the previous K (50) plus 1/3 of the RSV: 33.33 + 30. D is 2/3 of 50 plus
		// K/3.
		assertEquals(50 * 2 / 3d + 30, z.get(11).getStochK(), E); // 63.33
		assertEquals(50 * 2 / 3d + (190 / 3d) / 3, z.get(11).getStochD(), E); // 54.44
		// This call needs bar 11's K and D, so bar 11 must be computed first.
		IndicatorCalculator.computeStochastic(z.get(12), 12, z);
		double k = (190 / 3d) * 2 / 3 + 80 / 3d, dd = (50 * 2 / 3d + 190 / 9d) * 2 / 3 + k / 3; // 68.89, 59.26
		assertEquals(k, z.get(12).getStochK(), E);
		assertEquals(dd, z.get(12).getStochD(), E);
		// J is 3K − 2D, so it can go outside the 0 to 100 range that K and D keep.
		assertEquals(3 * k - 2 * dd, z.get(12).getStochJ(), E); // 88.15
	}
}
