/*
 * Holds one chart bar: open, high, low and close, accumulated volume, a time and label, and slots
 * for each indicator IndicatorCalculator writes and ChartRenderer reads. Indicator fields start at
 * 0, and both the calculator and the renderer read 0 in several of them as not yet computed.
 * Instances are Serializable.
 */
package com.rh.app.chart;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 
 * price data（K线）
 * 
 **/
public class PriceBar implements Serializable
{
    /**
     * bar width
     */
    public static int barWidth = 15;
    
    private long time = 0;
    private String label;
    private int period = 1;
    /**
     * Both calendars hold the creation time and are public, so callers set them directly.
     */
    public Calendar startDate = Calendar.getInstance();
    public Calendar endDate = Calendar.getInstance();
    
    /**
     * PriceBar价格信息
     */
    private double close;
    
    private double open;

    private double high;
    
    private double low;
    
    /**
     * volume
     */
    private double volume;
    
    /**
     * MA
     */
    private double ma20; 
    
    /**
     * The moving averages stay 0 until enough earlier bars exist, and the renderer skips a zero
     * average.
     */
    private double ma14; 
    
    private double ma10; 
    
    private double ma5;     
    
    /**
     * MACD
     */
    private double macdHistogram;
    
    /**
     * The renderer skips a zero MACD or signal as unset.
     */
    private double macd;
    
    private double macdSignal;
    
    /**
     * KDJ
     */
    private double stochK;
    
    /**
     * K and D seed the next bar's K and D, where a stored 0 is read as 50.
     */
    private double stochD;
    
    private double stochJ;

    /**
     * RSI
     */
    private double rsi6;
    
    /**
     * Each RSI stays 0 until num reaches its period.
     */
    private double rsi12;
    
    private double rsi24;
    
    /**
     * WR
     */
    private double williamsR;
    
    public PriceBar()
    {
    }
    
    /**
     * Arguments take low before high, which differs from the field order.
     */
    public PriceBar(long time, String label, double close, double open, double low, double high)
    {
        this.label = label;
        this.time = time;
        this.close = close;
        this.open = open;
        this.high = high;
        this.low = low;
    }
    
    /**
     * get time
     * 
     * @return
     */
    public long getTime()
    {
        return time;
    }

    public void setClose(double close)
    {
        this.close = close;
    }

    public void setPeriod(int period)
    {
        this.period = period;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public double getClose()
    {
        return close;
    }

    public void setOpen(double open)
    {
        this.open = open;
    }

    public double getOpen()
    {
        return open;
    }

    public void setHigh(double high)
    {
        this.high = high;
    }

    public double getHigh()
    {
        return high;
    }

    public void setLow(double low)
    {
        this.low = low;
    }

    public double getLow()
    {
        return low;
    }

    /**
     * There is no setter: each call adds to a total that starts at 0, so the same amount passed
     * twice counts twice.
     */
    public void addVolume(double volume)
    {
        this.volume += volume;
    }

    public double getVolume()
    {
        return volume;
    }

    public void setMa20(double ma20)
    {
        this.ma20 = ma20;
    }

    public double getMa20()
    {
        return ma20;
    }

    public void setMa14(double ma14)
    {
        this.ma14 = ma14;
    }

    public double getMa14()
    {
        return ma14;
    }

    public void setMa10(double ma10)
    {
        this.ma10 = ma10;
    }

    public double getMa10()
    {
        return ma10;
    }

    public void setMa5(double ma5)
    {
        this.ma5 = ma5;
    }

    public double getMa5()
    {
        return ma5;
    }
    
    public void setMacdHistogram(double macdHistogram)
    {
        this.macdHistogram = macdHistogram;
    }

    public double getMacdHistogram()
    {
        return macdHistogram;
    }
    
    public void setMacd(double macd)
    {
        this.macd = macd;
    }

    public double getMacd()
    {
        return macd;
    }
    
    public void setMacdSignal(double macdSignal)
    {
        this.macdSignal = macdSignal;
    }

    public double getMacdSignal()
    {
        return macdSignal;
    }
    
    public void setStochK(double stochK)
    {
        this.stochK = stochK;
    }

    public double getStochK()
    {
        return stochK;
    }    
    
    public void setStochD(double stochD)
    {
        this.stochD = stochD;
    }

    public double getStochD()
    {
        return stochD;
    }
    
    public void setStochJ(double stochJ)
    {
        this.stochJ = stochJ;
    }

    public double getStochJ()
    {
        return stochJ;
    }
    
    public void setRsi6(double rsi6)
    {
        this.rsi6 = rsi6;
    }

    public double getRsi6()
    {
        return rsi6;
    }
    
    public void setRsi12(double rsi12)
    {
        this.rsi12 = rsi12;
    }

    public double getRsi12()
    {
        return rsi12;
    }
    
    public void setRsi24(double rsi24)
    {
        this.rsi24 = rsi24;
    }

    public double getRsi24()
    {
        return rsi24;
    }        
    
    public void setWilliamsR(double williamsR)
    {
        this.williamsR = williamsR;
    }

    public double getWilliamsR()
    {
        return williamsR;
    }
    
    /**
     * Returns the static width shared by every bar, so changing barWidth resizes all bars at once;
     * at 15 the renderer draws bodies 14 pixels wide.
     */
    public int getBarWidth()
    {
        return barWidth;
    }
}
