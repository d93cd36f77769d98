/*
 * Holds one quote tick: its symbol, timestamp, prices, volume, turnover and change. Only symbol,
 * last price, volume and timestamp have getters.
 */
package com.rh.app.chart;

import java.io.Serializable;

/**
 * tick
 * 
 **/
public class TickRecord implements Serializable
{
    private String symbol;
    private long timestamp;
    private double open;
    private double close;
    private double lastPrice;
    private float volume;
    private float turnover;
    private float change;
    
    public TickRecord() 
    {
    }

    /**
     * Argument order differs from field order: lastPrice and volume come before close, change,
     * open and turnover.
     */
    public TickRecord(String symbol, long timestamp, double lastPrice, float volume, double close, float change,
            double open, float turnover)
    {
        this.symbol = symbol;
        this.timestamp = timestamp;
        this.open = open;
        this.close = close;
        this.lastPrice = lastPrice;
        this.volume = volume;
        this.turnover = turnover;
        this.change = change;
    }

    public String getSymbol()
    {
        return symbol;
    }

    public double getLastPrice() 
    {
        return lastPrice;
    }

    public float getVolume() 
    {
        return volume;
    }

    public long getTimestamp() 
    {
        return timestamp;
    }
}
