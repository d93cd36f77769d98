/*
 * Computes technical indicators for one bar at a time from a List of PriceBar, storing them on
 * that bar, and finds value ranges for scaling the chart panels. Each compute method takes the bar
 * and its list index num and reads earlier bars at num - t. Bars must therefore be processed in
 * increasing index order, and the MACD signal and the stochastic reuse values already stored on
 * earlier bars. The max/min helpers scan backward from a position over a window and return their
 * starting sentinel when no index in it is valid.
 */
package com.rh.app.chart;

import java.util.List;

/**
 * class to manager indicators
 * 
 **/
public class IndicatorCalculator
{
    /**
     * MA = close_price(n) ... close_price(n-1)/n
     * 
     * @param currPriceBar
     * @param num num of bars before current one
     * @param priceBars
     */
    public static void computeMovingAverages(PriceBar currPriceBar, int num, List priceBars, int[] periods)
    {
        // The sum starts with the current close. After t earlier closes are added it holds t + 1
        // closes, so t = 4, 9, 13 and 19 give MA5, MA10, MA14 and MA20.
        double closeSum = currPriceBar.getClose();

        // The loop stops at index 0, so with num 7 only MA5 is set and the longer averages keep
        // their old value (0 on a new bar). Example: closes 10, 11, 12, 13 before a current 14
        // give MA5 = 60 / 5 = 12.
        for (int t=1; t<20 && (num-t)>=0; t++)
        {
            closeSum = closeSum + ((PriceBar) priceBars.get(num-t)).getClose();
            switch(t)
            {
                case 19: // 19 previous price bars 
                    currPriceBar.setMa20(closeSum/20.0);
                    break;
                case 13: // 13 previous price bars
                    currPriceBar.setMa14(closeSum/14.0);
                    break;
                case 9: // 9 previous price bars
                    currPriceBar.setMa10(closeSum/10.0);
                    break;
                case 4: // 4 previous price bars
                    currPriceBar.setMa5(closeSum/5.0);
                    break;
            }
        }
    }
    
    /**
     * MACD = WMA12 - WMA26
     * WMA(N) = SUM(close_price(n-t) * (N-t)) / (N*(N+1)/2), t = 0..N-1
     * @param currPriceBar
     * @param num num of bars before current one
     * @param priceBars
     */
    public static void computeMacdLine(PriceBar currPriceBar, int num, List priceBars)
    {
        double factor, current;
        // These are linearly weighted averages: the current close weighs 12 (or 26) and each
        // earlier close one less, over weight sums of 78 and 351. A constant close makes both
        // averages equal it, giving MACD 0.
        int s1 = 12, s2 = 26;
        int divider1 = s1*(s1+1)/2; 
        int divider2 = s2*(s2+1)/2;
        double ma1 = currPriceBar.getClose()*s1/divider1;
        double ma2 = currPriceBar.getClose()*s2/divider2;
        // num must be at least 25, because the loop reads back to index num - 25.
        for (int t=1; t<s2; t++)
        {
            factor = s2 - t;
            current = ((PriceBar) priceBars.get(num-t)).getClose();
            ma2 = ma2 + current*factor/divider2;
            // The short average uses only the first 11 earlier closes.
            if (t<s1)
            {
                factor = s1 - t;
                ma1 = ma1 + current*factor/divider1;       
            } 
        }
        currPriceBar.setMacd(ma1-ma2);
    }
    
    /**
     * signal = 9-bar weighted average of MACD, histogram = 2 * (MACD - signal)
     * @param currPriceBar
     * @param num
     * @param priceBars
     */
    public static void computeMacdSignal(PriceBar currPriceBar, int num, List priceBars)
    {
        double factor,current,result;
        // Weights run from 9 down to 1 over the current MACD and 8 earlier ones, divided by 45.
        // This needs num >= 8 and MACD already computed on those bars and on the current one.
        int s = 9;
        int divider = s*(s+1)/2;
        result = currPriceBar.getMacd()*s/divider;       
        for (int t=1; t<s; t++)
        {
            factor = s - t;
            current = ((PriceBar) priceBars.get(num-t)).getMacd();
            result = result + current*factor/divider;
        }
        currPriceBar.setMacdSignal(result);
        
        // The histogram is twice the gap between MACD and the signal just stored.
        currPriceBar.setMacdHistogram(2*(currPriceBar.getMacd()-currPriceBar.getMacdSignal()));
    }
    
    /**
     * RSI(N) = 100 * SUM(UP, N) / (SUM(UP, N) + SUM(DOWN, N)) 
     * 
     * @param currPriceBar
     * @param num num of bars before current one
     * @param priceBars
     */
    public static void computeRsi(PriceBar currPriceBar, int num, List priceBars)
    {
        double upSum = 0;
        double downSum = 0;
        // Up to 24 close-to-close changes are walked backward. At t = 0 it reads
        // priceBars.get(num), so the list entry at num supplies the latest close.
        for (int t=0; t<24 && (num-t)>=1; t++)
        {
            PriceBar currBar = (PriceBar) priceBars.get(num-t);
            PriceBar prevBar = (PriceBar) priceBars.get(num-t-1);
            if (currBar.getClose() > prevBar.getClose())
            {
                upSum = currBar.getClose()-prevBar.getClose() + upSum;
            }
            else
            {
                // An unchanged close lands here and adds 0 to downSum.
                downSum = prevBar.getClose()-currBar.getClose() + downSum;
            }
            
            // After t + 1 changes the formula equals 100 * up / (up + down), so up 3 and down 1
            // give 100 - 100 / 4 = 75. No down moves give 100, and no moves at all give NaN. An
            // RSI whose period needs more history than num allows is not set.
            switch(t)
            {
                case 5: // 6 previous price bars 
                    currPriceBar.setRsi6(100-100/((upSum/6)/(downSum/6)+1));
                    break;
                case 11: // 12 previous price bars 
                    currPriceBar.setRsi12(100-100/((upSum/12)/(downSum/12)+1));
                    break;
                case 23: // 24 previous price bars 
                    currPriceBar.setRsi24(100-100/((upSum/24)/(downSum/24)+1));
                    break;
            }
        }                        
    }
    
    /**
     * %R(N)=[ MaxH(N)-C ] / [ MaxH(N)-MinL(N) ] *100
     * C：Close price
     * 
     * @param currPriceBar
     * @param num num of bars before current one
     * @param priceBars
     */
    public static void computeWilliamsR(PriceBar currPriceBar, int num, List priceBars)
    {
        // Takes the highest high and lowest low over the ten bars from num down to num - 9, so num
        // must be at least 9. The ±99999999 start values are replaced by the first bar read.
        int T = 10;
        double maxH = -99999999;
        double minL = 99999999;
        
        for (int t=0; t<T; t++)
        {
            PriceBar bar = (PriceBar) priceBars.get(num - t);
            maxH = bar.getHigh()>maxH?bar.getHigh():maxH;
            minL = bar.getLow()<minL?bar.getLow():minL;
        }                
        // The result is 0 when the close sits at the high and 100 at the low; high 20, low 10 and
        // close 18 give 20.
        currPriceBar.setWilliamsR(((maxH-currPriceBar.getClose())/(maxH-minL))*100);
    }
    
    /**
     * RSV：水平价位
     * RSV=[（C-L9）/（H9-L9）] *100
     * L9：指数据处理日期以前9日内的最低值；
     * H9：指数据处理日期以前9日内的最高值；
     * C：Close price.
     * KDJ：随机指标
     * K：线=RSV的M1日移动平均：K=2/3×前一日的K+1/3×当日RSV
     * D：线=K的M2日移动平均：D=2/3×前一日的D+1/3×当日K
     * J：线=3×D－2×K
     * @param currPriceBar
     * @param num
     * @param priceBars
     */
    public static void computeStochastic(PriceBar currPriceBar, int num, List priceBars)
    {
        double rsv = computeRsv(currPriceBar, num, priceBars);
        
        // num must be at least 1, and the previous bar's K and D must already be computed.
        double lastK = ((PriceBar) priceBars.get(num-1)).getStochK();
        double lastD = ((PriceBar) priceBars.get(num-1)).getStochD();
        // K、D 初始值均为50
        lastD = lastD==0?50:lastD;
        lastK = lastK==0?50:lastK;

        // J is computed as 3K - 2D. Example starting from K = D = 50 with RSV 80: K = 60, D =
        // 53.33, J = 180 - 106.67 = 73.33.
        currPriceBar.setStochK(2.0/3.0*(lastK)+1.0/3.0*(rsv));
        currPriceBar.setStochD(2.0/3.0*(lastD)+1.0/3.0*(currPriceBar.getStochK()));
        currPriceBar.setStochJ(3*currPriceBar.getStochK()-2*currPriceBar.getStochD());
    }
    
    private static double computeRsv(PriceBar currPriceBar, int num, List priceBars)
    {        
        int N = 9;
        double h9 = -99999999;
        double l9 = 99999999;
        
        // The window covers up to nine bars ending at num but stops at index 0, so early bars use
        // a shorter window. The result places the close between that low (0) and that high (100).
        for (int t=0; t<N && (num-t)>=0; t++)
        {
            PriceBar bar = (PriceBar) priceBars.get(num - t);
            h9 = bar.getHigh()>h9?bar.getHigh():h9;
            l9 = bar.getLow()<l9?bar.getLow():l9;
        }
        return ((currPriceBar.getClose()-l9)/(h9-l9)*100);
    }
    
    public static double maxWilliamsR(List priceBars, int pos, int totalBar, int beginPos)
    {
        double max = -9999999.0;
        
        // Scans totalBar - beginPos + 2 positions backward from pos and skips indices outside the
        // list; totalBar 50 and beginPos 10 cover pos down to pos - 41. If no index is valid,
        // -9999999 is returned.
        for (int i = 0; i < totalBar-beginPos+2; i++)
        {
            // The bounds check comes first in the && chain, so get runs only for a valid index.
            max = pos<priceBars.size()&&pos>=0&&max<((PriceBar)priceBars.get(pos)).getWilliamsR()?((PriceBar)priceBars.get(pos)).getWilliamsR():max;
            pos--;
        }
        return max;
    }
    
    public static double minWilliamsR(List priceBars, int pos, int totalBar, int beginPos)
    {
        double min = 99999999;
        
        for (int i = 0; i < totalBar-beginPos+2; i++)
        {
            // Uses the same window as maxWilliamsR and returns 99999999 when no index is valid.
            min = pos<priceBars.size()&&pos>=0&&min>((PriceBar)priceBars.get(pos)).getWilliamsR()?((PriceBar)priceBars.get(pos)).getWilliamsR():min;
            pos--;
        }
        return min;
        
    }
    
    /**
     * Takes the largest of K, D and J so all three lines share one scale.
     */
    public static double maxStochastic(List priceBars, int pos, int totalBar, int beginPos)
    {
        double max = -9999999.0;
        
        for (int i = 0; i < totalBar-beginPos+2; i++)
        {
            if (pos<priceBars.size()&&pos>=0)
            {
                if (max<((PriceBar)priceBars.get(pos)).getStochK())
                    max = ((PriceBar)priceBars.get(pos)).getStochK();
                if (max<((PriceBar)priceBars.get(pos)).getStochD())
                    max = ((PriceBar)priceBars.get(pos)).getStochD();
                if (max<((PriceBar)priceBars.get(pos)).getStochJ())
                    max = ((PriceBar)priceBars.get(pos)).getStochJ();
            }
            pos--;
        }
        return max;
    }
    
    /**
     * The counterpart of maxStochastic, returning 9999999.0 when no index is valid.
     */
    public static double minStochastic(List priceBars, int pos, int totalBar, int beginPos)
    {
        double min = 9999999.0;
        
        for (int i = 0; i < totalBar-beginPos+2; i++)
        {
            if (pos<priceBars.size()&&pos>=0)
            {
                if (min>((PriceBar)priceBars.get(pos)).getStochK())
                    min = ((PriceBar)priceBars.get(pos)).getStochK();
                if (min>((PriceBar)priceBars.get(pos)).getStochD())
                    min = ((PriceBar)priceBars.get(pos)).getStochD();
                if (min>((PriceBar)priceBars.get(pos)).getStochJ())
                    min = ((PriceBar)priceBars.get(pos)).getStochJ();
            }
            pos--;
        }
        return min;
        
    }
    
    /**
     * Spans RSI-6, RSI-12 and RSI-24, so values not yet set (0) also pull the range.
     */
    public static double maxRsi(List priceBars, int pos, int totalBar, int beginPos)
    {
        double max = -9999999.0;
        
        for (int i = 0; i < totalBar-beginPos+2; i++)
        {
            if (pos<priceBars.size()&&pos>=0)
            {
                if (max<((PriceBar)priceBars.get(pos)).getRsi6())
                    max = ((PriceBar)priceBars.get(pos)).getRsi6();
                if (max<((PriceBar)priceBars.get(pos)).getRsi12())
                    max = ((PriceBar)priceBars.get(pos)).getRsi12();
                if (max<((PriceBar)priceBars.get(pos)).getRsi24())
                    max = ((PriceBar)priceBars.get(pos)).getRsi24();
            }
            pos--;
        }
        return max;
    }
    
    public static double minRsi(List priceBars, int pos, int totalBar, int beginPos)
    {
        double min = 9999999;
        
        for (int i = 0; i < totalBar-beginPos+2; i++)
        {
            if (pos<priceBars.size()&&pos>=0)
            {
                if (min>((PriceBar)priceBars.get(pos)).getRsi6())
                    min = ((PriceBar)priceBars.get(pos)).getRsi6();
                if (min>((PriceBar)priceBars.get(pos)).getRsi12())
                    min = ((PriceBar)priceBars.get(pos)).getRsi12();
                if (min>((PriceBar)priceBars.get(pos)).getRsi24())
                    min = ((PriceBar)priceBars.get(pos)).getRsi24();
            }
            pos--;
        }
        return min;
    }
    
    /**
     * The histogram is included with MACD and signal so bars and lines fit one scale.
     */
    public static double minMacd(List priceBars, int pos, int totalBar, int beginPos)
    {
        double min = 9999999.0;
        
        for (int i = 0; i < totalBar-beginPos+2; i++)
        {
            if (pos<priceBars.size()&&pos>=0)
            {
                if (min>((PriceBar)priceBars.get(pos)).getMacdHistogram())
                    min = ((PriceBar)priceBars.get(pos)).getMacdHistogram();
                if (min>((PriceBar)priceBars.get(pos)).getMacd())
                    min = ((PriceBar)priceBars.get(pos)).getMacd();
                if (min>((PriceBar)priceBars.get(pos)).getMacdSignal())
                    min = ((PriceBar)priceBars.get(pos)).getMacdSignal();
            }
            pos--;
        }
        return min;
    }
    
    public static double maxMacd(List priceBars, int pos, int totalBar, int beginPos)
    {
        double max = -9999999.0;
        
        for (int i = 0; i < totalBar-beginPos+2; i++)
        {
            if (pos<priceBars.size()&&pos>=0)
            {
                if (max<((PriceBar)priceBars.get(pos)).getMacdHistogram())
                    max = ((PriceBar)priceBars.get(pos)).getMacdHistogram();
                if (max<((PriceBar)priceBars.get(pos)).getMacd())
                    max = ((PriceBar)priceBars.get(pos)).getMacd();
                if (max<((PriceBar)priceBars.get(pos)).getMacdSignal())
                    max = ((PriceBar)priceBars.get(pos)).getMacdSignal();
            }
            pos--;
        }
        return max;
    }
    
    /**
     * Uses the same backward window for volume, returning -9999999 when no index is valid.
     */
    public static double maxVolume(List priceBars, int pos, int totalBar, int beginPos)
    {
        double max = -9999999.0;
        
        for (int i = 0; i < totalBar-beginPos+2; i++)
        {
            max = pos<priceBars.size()&&pos>=0&&max<((PriceBar)priceBars.get(pos)).getVolume()?((PriceBar)priceBars.get(pos)).getVolume():max;
            pos--;
        }
        return max;
    }
}
