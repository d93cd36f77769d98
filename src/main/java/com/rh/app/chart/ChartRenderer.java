/*
 * Draws the per-bar pieces of a two-panel chart onto an Android Canvas: moving-average lines in
 * the upper panel, and volume bars, the MACD histogram and lines, stochastic K/D/J, Williams %R
 * and RSI lines in the lower panel. Each call draws one bar, or one segment joining a bar to its
 * predecessor. The caller loops over the visible bars and passes x positions, the panel minimum
 * and a value-per-pixel unit. Every method shares the panel split fixed in the constructor, and
 * the line methods overwrite the color of the Paint they are given.
 */
package com.rh.app.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ChartRenderer {

    private int totalHeight;
    private int margin;
    private int priceHeight;
    private int bottomY;

    public ChartRenderer(int totalHeight, int margin) {
        this.totalHeight = totalHeight;
        this.margin = margin;
        // The upper price panel takes two thirds of the height, rounded down by integer division;
        // totalHeight 300 gives 200.
        priceHeight = totalHeight * 2 / 3;
        // Because margin + priceHeight + bottomY equals totalHeight, the lower-panel formula
        // margin + priceHeight + (bottomY - (v - min) / yUnit) puts v == min on the bottom edge
        // and rises one pixel per yUnit of value. With totalHeight 300 and margin 10, bottomY is
        // 90.
        bottomY = totalHeight - priceHeight - margin; // bottom line
    }

    public void drawMacdHistogram(Canvas c, PriceBar bar, PriceBar prev, int x, double min, float yUnit,
            Paint redSolid, Paint redHollow, Paint greenSolid, Paint greenHollow) {
        // With barWidth 15 each rect spans x - 7 to x + 7, leaving a one-pixel gap between
        // neighbours. The second rect of each pair is drawn over the first and inset one pixel on
        // every side except the zero line.
        int barWidth = bar.getBarWidth();
        // A non-negative value rises from the zero line to its value, and a negative one hangs
        // below it, so the top argument is always the smaller y.
        if (bar.getMacdHistogram() >= 0) {
            // red solid candle
            c.drawRect(x - barWidth / 2.0f + 0.5f,
                    margin + priceHeight + (float) (bottomY - (bar.getMacdHistogram() - min) / yUnit),
                    x + barWidth / 2.0f - 0.5f,
                    margin + priceHeight + (float) (bottomY - (0 - min) / yUnit), redSolid);

            // red hollow candle
            c.drawRect(1 + (x - barWidth / 2.0f + 0.5f),
                    1 + (margin + priceHeight + (float) (bottomY - (bar.getMacdHistogram() - min) / yUnit)),
                    x + barWidth / 2.0f - 0.5f - 1,
                    margin + priceHeight + (float) (bottomY - (0 - min) / yUnit), redHollow);
        } else {
            // green solid candle
            c.drawRect(x - barWidth / 2.0f + 0.5f, margin + priceHeight
                    + (float) (bottomY - (0 - min) / yUnit), x + barWidth / 2.0f - 0.5f, margin
                    + priceHeight + (float) (bottomY - (bar.getMacdHistogram() - min) / yUnit),
                    greenSolid);

            // green hollow candle
            c.drawRect(1 + (x - barWidth / 2.0f + 0.5f),
                    margin + priceHeight + (float) (bottomY - (0 - min) / yUnit), x + barWidth / 2.0f
                            - 0.5f - 1,
                    margin + priceHeight + (float) (bottomY - (bar.getMacdHistogram() - min) / yUnit)
                            - 1, greenHollow);
        }
    }

    public void drawVolumeBars(Canvas c, PriceBar bar, PriceBar prev, int x, float volUnit,
            Paint redSolid, Paint redHollow, Paint greenSolid, Paint greenHollow) {
        // The first bar has no predecessor, so it is compared with itself and counts as rising.
        if (prev == null)
            prev = bar;
        int barWidth = bar.getBarWidth();
        // A close at or above the previous close uses the red paints; a lower close uses the green
        // ones.
        if (bar.getClose() >= prev.getClose()) {
            // The top works out to totalHeight - volume / volUnit, so zero volume gives a
            // zero-height bar on the bottom edge.
            c.drawRect(x - barWidth / 2.0f + 0.5f, margin + priceHeight
                            + (float) (bottomY - bar.getVolume() / volUnit),
                    x + barWidth / 2.0f - 0.5f, totalHeight, redSolid);
            // The inset rect is lowered by one pixel at the top and narrowed at the sides, but its
            // bottom stays at totalHeight.
            c.drawRect(1 + (x - barWidth / 2.0f + 0.5f),
                    1 + margin + priceHeight + (float) (bottomY - bar.getVolume() / volUnit),
                    x + barWidth / 2.0f - 0.5f - 1, totalHeight, redHollow);

        } else {
            c.drawRect(x - barWidth / 2.0f + 0.5f, margin + priceHeight
                            + (float) (bottomY - bar.getVolume() / volUnit),
                    x + barWidth / 2.0f - 0.5f, totalHeight, greenSolid);
            c.drawRect(1 + (x - barWidth / 2.0f + 0.5f), 1 + margin + priceHeight
                            + (float) (bottomY - bar.getVolume() / volUnit),
                    x + barWidth / 2.0f - 0.5f - 1, totalHeight, greenHollow);
        }
    }

    public void drawStochLines(Canvas c, PriceBar curr, int currX, PriceBar prev, int prevX,
            double min, float yUnit, Paint paint) {
        //K
        paint.setColor(Color.WHITE);
        // K, D and J each get one segment from this bar to the previous one, and the Paint is left
        // green afterwards.
        c.drawLine(currX, margin + priceHeight + (float) (bottomY - (curr.getStochK() - min) / yUnit), prevX, margin
                + priceHeight + (float) (bottomY - (prev.getStochK() - min) / yUnit), paint);
        //D
        paint.setColor(Color.MAGENTA);
        c.drawLine(currX, margin + priceHeight + (float) (bottomY - (curr.getStochD() - min) / yUnit), prevX, margin
                + priceHeight + (float) (bottomY - (prev.getStochD() - min) / yUnit), paint);

        //J
        paint.setColor(Color.GREEN);
        c.drawLine(currX, margin + priceHeight + (float) (bottomY - (curr.getStochJ() - min) / yUnit), prevX, margin
                + priceHeight + (float) (bottomY - (prev.getStochJ() - min) / yUnit), paint);
    }

    /**
     * Colors are yellow for MA5, white for MA10, green for MA14 and red for MA20. A zero average
     * is read as not yet computed, so a segment is drawn only when both bars hold a value.
     */
    public void drawMovingAverages(Canvas c, PriceBar curr, int currX, PriceBar prev, int prevX,
            int topPadding, double min, float yUnit, Paint paint) {
        //MA5
        if (curr.getMa5() != 0 && prev.getMa5() != 0)
        {
            paint.setColor(Color.YELLOW);
            // The price panel maps y = priceHeight - topPadding - (v - min) / yUnit. Example:
            // priceHeight 200, topPadding 5, min 10, yUnit 0.5 and MA 20 give 200 - (10 + 2.5) /
            // 0.5 = 175.
            float currY = (float) (priceHeight - (curr.getMa5() - min + topPadding * yUnit) / yUnit);
            float prevY = (float) (priceHeight - (prev.getMa5() - min + topPadding * yUnit) / yUnit);
            // A segment is dropped if either end reaches priceHeight, which keeps lines out of the
            // lower panel.
            if (currY < priceHeight && prevY < priceHeight)
                c.drawLine(currX, currY, prevX, prevY, paint);
        }
        //MA10
        if (curr.getMa10() != 0 && prev.getMa10() != 0)
        {
            paint.setColor(Color.WHITE);
            float currY = (float) (priceHeight - (curr.getMa10() - min + topPadding * yUnit) / yUnit);
            float prevY = (float) (priceHeight - (prev.getMa10() - min + topPadding * yUnit) / yUnit);
            if (currY < priceHeight && prevY < priceHeight)
                c.drawLine(currX, currY, prevX, prevY, paint);
        }

        //MA14
        if (curr.getMa14() != 0 && prev.getMa14() != 0)
        {
            paint.setColor(Color.GREEN);
            float currY = (float) (priceHeight - (curr.getMa14() - min + topPadding * yUnit) / yUnit);
            float prevY = (float) (priceHeight - (prev.getMa14() - min + topPadding * yUnit) / yUnit);
            if (currY < priceHeight && prevY < priceHeight)
                c.drawLine(currX, currY, prevX, prevY, paint);
        }

        //MA20
        if (curr.getMa20() != 0 && prev.getMa20() != 0)
        {
            paint.setColor(Color.RED);
            float currY = (float) (priceHeight - (curr.getMa20() - min + topPadding * yUnit) / yUnit);
            float prevY = (float) (priceHeight - (prev.getMa20() - min + topPadding * yUnit) / yUnit);
            if (currY < priceHeight && prevY < priceHeight)
                c.drawLine(currX, currY, prevX, prevY, paint);
        }
    }

    /**
     * The DIF and DEA segments are each skipped when either end is zero.
     */
    public void drawMacdLines(Canvas c, PriceBar curr, int currX, PriceBar prev, int prevX,
            double min, float yUnit, Paint paint) {
        //DIF
        if (curr.getMacd()!=0 && prev.getMacd()!=0)
        {
            paint.setColor(Color.WHITE);
            c.drawLine(currX, margin + priceHeight + (float) (bottomY - (curr.getMacd() - min) / yUnit),
                    prevX, margin + priceHeight + (float) (bottomY - (prev.getMacd() - min) / yUnit), paint);
        }
        
        //DEA
        if (curr.getMacdSignal()!=0 && prev.getMacdSignal()!=0)
        {
            paint.setColor(Color.YELLOW);
            c.drawLine(currX, margin + priceHeight+ (float) (bottomY - (curr.getMacdSignal() - min) / yUnit),
                    prevX, margin + priceHeight+ (float) (bottomY - (prev.getMacdSignal() - min) / yUnit), paint);
        }
    }

    /**
     * There is no zero check here, so a segment is drawn on every call.
     */
    public void drawWilliamsRLine(Canvas c, PriceBar curr, int currX, PriceBar prev, int prevX,
            double min, float yUnit, Paint paint) {
        paint.setColor(Color.WHITE);
        c.drawLine(currX, margin + priceHeight + (float) (bottomY - (curr.getWilliamsR() - min) / yUnit),
                prevX, margin + priceHeight + (float) (bottomY - (prev.getWilliamsR() - min) / yUnit), paint);
    }

    public void drawRsiLines(Canvas c, PriceBar curr, int currX, PriceBar prev, int prevX, int barIndex,
            double min, float yUnit, Paint paint) {

        // Each RSI line appears only once barIndex exceeds its period, so barIndex 10 draws only
        // RSI-6.
        if (barIndex > 6) {
            // RSI-6
            paint.setColor(Color.WHITE);
            c.drawLine(currX, margin + priceHeight + (float) (bottomY - (curr.getRsi6() - min) / yUnit), prevX,
                    margin + priceHeight + (float) (bottomY - (prev.getRsi6() - min) / yUnit), paint);
        }
        if (barIndex > 12) {
            // RSI-12
            paint.setColor(Color.MAGENTA);
            c.drawLine(currX, margin + priceHeight + (float) (bottomY - (curr.getRsi12() - min) / yUnit), prevX,
                    margin + priceHeight + (float) (bottomY - (prev.getRsi12() - min) / yUnit), paint);
        }
        if (barIndex > 24) {
            // RSI-24
            paint.setColor(Color.GREEN);
            c.drawLine(currX, margin + priceHeight + (float) (bottomY - (curr.getRsi24() - min) / yUnit), prevX,
                    margin + priceHeight + (float) (bottomY - (prev.getRsi24() - min) / yUnit), paint);
        }
    }
}
