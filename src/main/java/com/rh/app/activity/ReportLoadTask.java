/*
 * Loads one of four trading reports in the background and shows it as an HTML page in
 * ReportDetailsActivity. onPreExecute shows a progress dialog. doInBackground fixes the time range
 * on the owning activity and sends the request. onPostExecute dismisses the dialog and then either
 * opens the report or shows an error toast. The raw reply passes from the background step to the
 * UI step through the responseJson field, not through the task's return value. The activity's
 * selectedReportType chooses both the request parameters and the parse-and-build pair that turns
 * the JSON rows into a table.
 */
package com.rh.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.rh.app.chart.PriceBar;
import com.rh.app.fragment.ProductListFragment;
import com.rh.app.model.ItemDetail;
import com.rh.app.model.MyRequest;
import com.rh.app.model.ReportEntry;
import com.rh.app.model.ReservationDetail;
import com.rh.app.model.Summary;
import com.rh.app.util.NumberFormatUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The declared String result is always null. A new instance is needed for each load, because an
 * AsyncTask can be executed only once.
 */
final class ReportLoadTask extends AsyncTask<Void, Void, String>
{

    /**
     * Turns any value into text with String.valueOf, so null becomes the text null. It then
     * HTML-encodes characters such as angle brackets, ampersands and quotes so they show literally
     * in the table.
     */
    private static String escapeHtml(Object obj)
    {
        return TextUtils.htmlEncode(String.valueOf(obj));
    }

    /**
     * Renders fund flow rows as a four-column table (flow id, time, remark, amount), closed by a
     * totals row holding the plain sum of every amount. For example, amounts 100.5 and -20 give a
     * total of 80.5, formatted to two decimals. An empty list still yields the header rows and a
     * total formatted from 0.0.
     */
    private String buildFundFlowHtml(List list)
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("<html><head><meta http-equiv='content-type' content='text/html; charset=UTF-8'/>");
        stringbuilder.append("<style type='text/css' media='screen'>td{font: 20pt Tahoma, Arial; padding:5px;} .title{text-align: center; margin-top: 20px;}</style></head>");
        stringbuilder.append("<body><h1 id='title' class='title'>出入金报表</h1>");
        stringbuilder.append("<table cellspacing='3' cellpadding='5' border='0' width='90%'>");
        // The account cell shows accountInfo.getStatus(), the same value requestReport sends as
        // userId. Here each header cell spans one column of the four.
        stringbuilder.append((new StringBuilder()).append("<tr align='left'><td colspan='1'><b>账户:").append(escapeHtml(MainActivity.instance.accountInfo.getStatus())).append("</b></td>").toString());
        stringbuilder.append((new StringBuilder()).append("<td colspan='1'><b>用户名: ").append(escapeHtml(MainActivity.loginRequest.getUserName())).append("</b></td></tr>").toString());
        // Reads the startTime and endTime that requestReport stored on the activity, so building
        // must happen after that step of the same task.
        stringbuilder.append((new StringBuilder()).append("<tr align='left'><td colspan='4' nowrap><b>时间: 从").append(activity.dateFormat.format(new Date(activity.startTime))).append(" 至 ").append(activity.dateFormat.format(new Date(activity.endTime))).append("</b></td></tr>").toString());
        stringbuilder.append("<tr bgcolor='#c0c0c0' align=right><td align='left' nowrap>资金流编号</td><td nowrap>时间</td><td nowrap>备注</td><td nowrap>金额</td></tr>");
        int j = list.size();
        double total = 0.0D;
        for(int i = 0; i < j; i++)
        {
            Summary summary = (Summary)list.get(i);
            // Even rows keep the default background and odd rows get the light grey one, so row 0
            // is plain and row 1 is shaded.
            if(i % 2 == 0)
                stringbuilder.append("<tr align=right>");
            else
                stringbuilder.append("<tr bgcolor='#e0e0e0' align=right>");
            // The flow id was stored through setOrderCount in parseFundFlows and is read back
            // here. The businessId stored via setPageSize is not shown.
            stringbuilder.append((new StringBuilder()).append("<td align=left nowrap>").append(summary.getOrderCount()).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(activity.dateFormat.format(new Date(summary.getTimestamp()))).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(escapeHtml(summary.getRemark())).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(summary.getAmount(), 2)).append("</td>").toString());
            stringbuilder.append("</tr>");
            // Sums the unrounded amounts, so the total can differ in its last digit from adding up
            // the displayed two-decimal values.
            total += summary.getAmount();
        }

        stringbuilder.append("<tr bgcolor='#c0c0c0' align=right>");
        // The label spans the first three columns so the total lands under the amount column.
        stringbuilder.append("<td align=left colspan=3><b>统计:</td>");
        stringbuilder.append((new StringBuilder()).append("<td>").append(NumberFormatUtil.formatDecimal(total, 2)).append("</td>").toString());
        stringbuilder.append("</tr></table></body></html>");
        return stringbuilder.toString();
    }

    /**
     * Parses responseJson with the parser for the selected report type and passes the resulting
     * HTML to ReportDetailsActivity under the Html extra. Only types 0 to 3 are handled; any other
     * value leaves the page null, and the activity is still started. A JSONException from parsing
     * propagates to handleResponse.
     */
    private void openReportDetail()
        throws JSONException
    {
        String s = null;
        // Type 0 is open positions, 1 pending entrust orders, 2 closed positions and 3 fund flows.
        // requestReport also singles out type 3 when it names the date parameters.
        switch(activity.selectedReportType)
        {
        default:
            break;

        case 0:
            s = buildOpenReportHtml(parseOpenOrders(responseJson));
            break;

        case 1:
            s = buildEntrustReportHtml(parsePendingOrders(responseJson));
            break;

        case 2:
            s = buildClosedReportHtml(parseClosedOrders(responseJson));
            break;

        case 3:
            s = buildFundFlowHtml(parseFundFlows(responseJson));
            break;
        }
        Intent intent = new Intent(context, ReportDetailsActivity.class);
        intent.putExtra("Html", s);
        activity.startActivity(intent);
    }
    
    /**
     * Renders open positions in eleven columns: order id, open time, side, lots, product, open
     * price, take profit, stop loss, commission, rollover and profit. Prices use the per-product
     * digit count set in parseOpenOrders, while money columns use two decimals. The totals row
     * sums lots, commission, rollover and profit over all rows.
     */
    private String buildOpenReportHtml(List list)
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("<html><head><meta http-equiv='content-type' content='text/html; charset=UTF-8'/>");
        stringbuilder.append("<style type='text/css' media='screen'>td{font: 20pt Tahoma, Arial; padding:5px;} .title{text-align: center; margin-top: 20px;}</style></head>");
        stringbuilder.append("<body><h1 id='title' class='title'>开仓报表</h1>");
        stringbuilder.append("<table cellspacing='3' cellpadding='5' border='0' width='90%'>");
        stringbuilder.append((new StringBuilder()).append("<tr align='left'><td colspan='3'><b>账户:").append(escapeHtml(MainActivity.instance.accountInfo.getStatus())).append("</b></td>").toString());
        stringbuilder.append((new StringBuilder()).append("<td colspan='3'><b>用户名: ").append(escapeHtml(MainActivity.loginRequest.getUserName())).append("</b></td></tr>").toString());
        stringbuilder.append((new StringBuilder()).append("<tr align='left'><td colspan='8' nowrap><b>时间: 从").append(activity.dateFormat.format(new Date(activity.startTime))).append(" 至 ").append(activity.dateFormat.format(new Date(activity.endTime))).append("</b></td></tr>").toString());
        stringbuilder.append("<tr bgcolor='#c0c0c0' align=right><td align='left' nowrap>订单号</td><td nowrap>开仓时间</td><td nowrap>类型</td><td nowrap>手数</td><td nowrap>商品</td><td nowrap>开仓价格</td><td nowrap>止盈</td><td nowrap>止损</td><td nowrap>佣金</td><td nowrap>延期费</td><td nowrap>盈亏</td></tr>");
        int j = list.size();
        int totalLots = 0;
        double totalProfit = 0.0D;
        double totalCommission = 0.0D;
        double totalRollover = 0.0D;
        for(int i1 = 0; i1 < j; i1++)
        {
            ReservationDetail reservationdetail = (ReservationDetail)list.get(i1);
            // Decimal places for this product's prices, taken from the first field of the product
            // info string. If no info was found, it keeps whatever the new object held.
            int digits = reservationdetail.getLevel();
            if(i1 % 2 == 0)
                stringbuilder.append("<tr align=right>");
            else
                stringbuilder.append("<tr bgcolor='#e0e0e0' align=right>");
            stringbuilder.append((new StringBuilder()).append("<td align=left nowrap>").append(reservationdetail.getReserveHours()).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td>").append(activity.dateFormat.format(new Date(reservationdetail.getTimestamp()))).append("</td>").toString());
            // isPaid holds the server's isBuy flag: true prints a long (多单) and false a short
            // (空单).
            if(reservationdetail.isPaid())
                stringbuilder.append("<td nowrap>多单</td>");
            else
                stringbuilder.append("<td nowrap>空单</td>");
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(reservationdetail.getSeatCount()).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(escapeHtml(reservationdetail.getCustomerName())).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(reservationdetail.getRate(), digits)).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(reservationdetail.getRefund(), digits)).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(reservationdetail.getPenalty(), digits)).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(reservationdetail.getSubtotal(), 2)).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(reservationdetail.getSurcharge(), 2)).append("</td>").toString());
            // getDeposit is the profit, already recomputed from the latest price if a price bar
            // for the symbol existed.
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(reservationdetail.getDeposit(), 2)).append("</td>").toString());
            totalLots += reservationdetail.getSeatCount();
            totalCommission += reservationdetail.getSubtotal();
            totalRollover += reservationdetail.getSurcharge();
            totalProfit += reservationdetail.getDeposit();
        }

        // Column check: three label columns, lots under the fourth, four empty cells under
        // product, open price, take profit and stop loss, then the three money totals. That makes
        // eleven cells, matching the header.
        stringbuilder.append("<tr bgcolor='#c0c0c0' align=right>");
        stringbuilder.append("<td align=left colspan=3 nowrap><b>统计:</td>");
        stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(totalLots).append("</td>").toString());
        stringbuilder.append("<td colspan=4></td>");
        stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(totalCommission, 2)).append("</td>").toString());
        stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(totalRollover, 2)).append("</td>").toString());
        stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(totalProfit, 2)).append("</td>").toString());
        stringbuilder.append("</tr></table></body></html>");
        return stringbuilder.toString();
    }

    /**
     * Maps each element of the rows array to a Summary. A missing rows key, or any missing or
     * mistyped field, throws JSONException and aborts the whole report.
     */
    private List parseFundFlows(String s)
        throws JSONException
    {
        List list = new ArrayList();
        JSONArray jsonarray = (new JSONObject(s)).getJSONArray("rows");
        int j = jsonarray.length();
        for(int i = 0; i < j; i++)
        {
            JSONObject jsonobject = jsonarray.getJSONObject(i);
            Summary summary = new Summary();
            summary.setAmount(jsonobject.getDouble("amount"));
            summary.setPageSize(jsonobject.getInt("businessId"));
            summary.setTimestamp(jsonobject.getLong("dateCreate"));
            summary.setRemark(jsonobject.getString("remark"));
            summary.setOrderCount(jsonobject.getInt("fundFlowId"));
            list.add(summary);
        }

        return list;
    }

    /**
     * Renders pending orders in eight columns: order id, creation time, side, lots, product,
     * entrust price, take profit and stop loss. Unlike the other trade reports it has no totals
     * row, and the final append only closes the table.
     */
    private String buildEntrustReportHtml(List list)
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("<html><head><meta http-equiv='content-type' content='text/html; charset=UTF-8'/>");
        stringbuilder.append("<style type='text/css' media='screen'>td{font: 20pt Tahoma, Arial; padding:5px;} .title{text-align: center; margin-top: 20px;}</style></head>");
        stringbuilder.append("<body><h1 id='title' class='title'>委托报表</h1>");
        stringbuilder.append("<table cellspacing='3' cellpadding='5' border='0' width='90%'>");
        stringbuilder.append((new StringBuilder()).append("<tr align='left'><td colspan='3'><b>账户:").append(escapeHtml(MainActivity.instance.accountInfo.getStatus())).append("</b></td>").toString());
        stringbuilder.append((new StringBuilder()).append("<td colspan='3'><b>用户名: ").append(escapeHtml(MainActivity.loginRequest.getUserName())).append("</b></td></tr>").toString());
        stringbuilder.append((new StringBuilder()).append("<tr align='left'><td colspan='8' nowrap nowrap><b>时间: 从").append(activity.dateFormat.format(new Date(activity.startTime))).append(" 至 ").append(activity.dateFormat.format(new Date(activity.endTime))).append("</b></td></tr>").toString());
        stringbuilder.append("<tr bgcolor='#c0c0c0' align=right><td align='left' nowrap>订单号</td><td nowrap>创建时间</td><td nowrap>类型</td><td nowrap>手数</td><td nowrap>商品</td><td nowrap>委托价格</td><td nowrap>止盈</td><td nowrap>止损</td></tr>");
        int j = list.size();
        for(int i = 0; i < j; i++)
        {
            ItemDetail itemdetail = (ItemDetail)list.get(i);
            int digits = itemdetail.getRank();
            if(i % 2 == 0)
                stringbuilder.append("<tr align=right>");
            else
                stringbuilder.append("<tr bgcolor='#e0e0e0' align=right>");
            // parsePendingOrders stored the order id via setLevel and the lots via setType; these
            // getters read them back into their columns.
            stringbuilder.append((new StringBuilder()).append("<td align=left nowrap>").append(itemdetail.getLevel()).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(activity.dateFormat.format(new Date(itemdetail.getStartTime()))).append("</td>").toString());
            if(itemdetail.isEnabled())
                stringbuilder.append("<td nowrap>多单</td>");
            else
                stringbuilder.append("<td nowrap>空单</td>");
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(itemdetail.getType()).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(escapeHtml(itemdetail.getTitle())).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(itemdetail.getScore(), digits)).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(itemdetail.getPrice(), digits)).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(itemdetail.getDiscount(), digits)).append("</td>").toString());
        }

        stringbuilder.append("</tr></table></body></html>");
        return stringbuilder.toString();
    }

    /**
     * Builds one ReservationDetail per row, storing server fields through setters whose names
     * differ from the fields, in the way buildOpenReportHtml's getters expect. The server profit
     * is replaced by a live value when ProductListFragment has a price bar for the row's symbol.
     */
    private List parseOpenOrders(String s)
        throws JSONException
    {
        List list = new ArrayList();
        JSONArray jsonarray = (new JSONObject(s)).getJSONArray("rows");
        int j = jsonarray.length();
        for(int i = 0; i < j; i++)
        {
            JSONObject jsonobject = jsonarray.getJSONObject(i);
            ReservationDetail reservationdetail = new ReservationDetail();
            reservationdetail.setReserveHours(jsonobject.getInt("orderId"));
            reservationdetail.setSeatCount(jsonobject.getInt("openLots"));
            reservationdetail.setRate(jsonobject.getDouble("openPrice"));
            reservationdetail.setPaid(jsonobject.getBoolean("isBuy"));
            reservationdetail.setCustomerName(jsonobject.getString("productName"));
            reservationdetail.setDeposit(jsonobject.getDouble("profit"));
            reservationdetail.setTimestamp(jsonobject.getLong("dateCreate"));
            reservationdetail.setSurcharge(jsonobject.getDouble("rollover"));
            reservationdetail.setSubtotal(jsonobject.getDouble("commission"));
            reservationdetail.setRefund(jsonobject.getDouble("takeProfitPrice"));
            reservationdetail.setPenalty(jsonobject.getDouble("stopLossPrice"));
            // Contract size, used only for the live profit below.
            reservationdetail.setFee(jsonobject.getDouble("contractSize"));
            String symbol = jsonobject.getString("symbol");
            // ProductListFragment.instance must be set when this runs; a symbol with no bar keeps
            // the server profit. Example: a buy of 2 lots with contract size 100, open 1.2000 and
            // latest close 1.2050 gives 2 × 100 × 0.0050 = 1.0, while the same sell gives -1.0.
            PriceBar pricebar = (PriceBar)ProductListFragment.instance.bars.get(symbol);
            // Recompute the floating profit from the latest known price of the symbol
            if(pricebar != null)
                if(reservationdetail.isPaid())
                    reservationdetail.setDeposit(reservationdetail.getSeatCount() * reservationdetail.getFee() * (pricebar.getClose() - reservationdetail.getRate()));
                else
                    reservationdetail.setDeposit(reservationdetail.getSeatCount() * reservationdetail.getFee() * (reservationdetail.getRate() - pricebar.getClose()));
            // The product info string is comma-separated, and its first field must parse as an
            // int. That value sets the decimal places for this row's prices; with no entry the
            // digit count is never set.
            int productId = jsonobject.getInt("productId");
            String productInfo = (String)ProductListFragment.productInfo.get(productId);
            if(productInfo != null)
            {
                int digits = Integer.parseInt(productInfo.split(",")[0]);
                reservationdetail.setLevel(digits);
            }
            list.add(reservationdetail);
        }

        return list;
    }

    /**
     * Renders closed positions in eleven columns: order id, open time, side, closed lots, product,
     * open price, close time, close price, commission, rollover and profit. A totals row follows,
     * laid out like the open report's.
     */
    private String buildClosedReportHtml(List list)
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("<html><head><meta http-equiv='content-type' content='text/html; charset=UTF-8'/>");
        stringbuilder.append("<style type='text/css' media='screen'>td{font: 20pt Tahoma, Arial; padding:5px;} .title{text-align: center; margin-top: 20px;}</style></head>");
        stringbuilder.append("<body><h1 id='title' class='title'>平仓报表</h1>");
        stringbuilder.append("<table cellspacing='3' cellpadding='5' border='0' width='90%' margin-bottom='100px'>");
        stringbuilder.append((new StringBuilder()).append("<tr align='left'><td colspan='3'><b>账户:").append(escapeHtml(MainActivity.instance.accountInfo.getStatus())).append("</b></td>").toString());
        stringbuilder.append((new StringBuilder()).append("<td colspan='3'><b>用户名: ").append(escapeHtml(MainActivity.loginRequest.getUserName())).append("</b></td></tr>").toString());
        stringbuilder.append((new StringBuilder()).append("<tr align='left'><td colspan='8' nowrap nowrap><b>时间: 从").append(activity.dateFormat.format(new Date(activity.startTime))).append(" 至 ").append(activity.dateFormat.format(new Date(activity.endTime))).append("</b></td></tr>").toString());
        stringbuilder.append("<tr bgcolor='#c0c0c0' align=right><td align='left' nowrap>订单号</td><td nowrap>开仓时间</td><td nowrap>类型</td><td nowrap>手数</td><td nowrap>商品</td><td nowrap>开仓价格</td><td nowrap>平仓时间</td><td nowrap>平仓价格</td><td nowrap>佣金</td><td nowrap>延期费</td><td nowrap>盈亏</td></tr>");
        int j = list.size();
        int totalLots = 0;
        double totalProfit = 0.0D;
        double totalCommission = 0.0D;
        double totalRollover = 0.0D;
        for(int i1 = 0; i1 < j; i1++)
        {
            ReportEntry reportentry = (ReportEntry)list.get(i1);
            int digits = reportentry.getPageNumber();
            if(i1 % 2 == 0)
                stringbuilder.append("<tr align=right>");
            else
                stringbuilder.append("<tr bgcolor='#e0e0e0' align=right>");
            // ReportEntry getters return what parseClosedOrders stored: getSortOrder the order id,
            // getStatus the closed lots, and getWidth and getHeight the open and close prices.
            stringbuilder.append((new StringBuilder()).append("<td align=left nowrap>").append(reportentry.getSortOrder()).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td>").append(activity.dateFormat.format(new Date(reportentry.getCreatedAt()))).append("</td>").toString());
            if(reportentry.isVisible())
                stringbuilder.append("<td nowrap>多单</td>");
            else
                stringbuilder.append("<td nowrap>空单</td>");
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(reportentry.getStatus()).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(escapeHtml(reportentry.getName())).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(reportentry.getWidth(), digits)).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td>").append(activity.dateFormat.format(new Date(reportentry.getUpdatedAt()))).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(reportentry.getHeight(), digits)).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(reportentry.getRatio(), 2)).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(reportentry.getAvgValue(), 2)).append("</td>").toString());
            stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(reportentry.getThreshold(), 2)).append("</td>").toString());
            // The lots total sums getStatus, the closed lots. Commission, rollover and profit come
            // from getRatio, getAvgValue and getThreshold, exactly as the server sent them.
            totalLots += reportentry.getStatus();
            totalCommission += reportentry.getRatio();
            totalRollover += reportentry.getAvgValue();
            totalProfit += reportentry.getThreshold();
        }

        stringbuilder.append("<tr bgcolor='#c0c0c0' align=right>");
        stringbuilder.append("<td align=left colspan=3 nowrap><b>统计:</td>");
        stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(totalLots).append("</td>").toString());
        stringbuilder.append("<td colspan=4></td>");
        stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(totalCommission, 2)).append("</td>").toString());
        stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(totalRollover, 2)).append("</td>").toString());
        stringbuilder.append((new StringBuilder()).append("<td nowrap>").append(NumberFormatUtil.formatDecimal(totalProfit, 2)).append("</td>").toString());
        stringbuilder.append("</tr></table></body></html>");
        return stringbuilder.toString();
    }
    
    /**
     * Builds one ItemDetail per row. No price bar is consulted, so every value is shown as the
     * server sent it, and the entrust price column comes from discretionaryPrice.
     */
    private List parsePendingOrders(String s)
        throws JSONException
    {
        List list = new ArrayList();
        JSONArray jsonarray = (new JSONObject(s)).getJSONArray("rows");
        int j = jsonarray.length();
        for(int i = 0; i < j; i++)
        {
            JSONObject jsonobject = jsonarray.getJSONObject(i);
            ItemDetail itemdetail = new ItemDetail();
            itemdetail.setLevel(jsonobject.getInt("orderId"));
            itemdetail.setEnabled(jsonobject.getBoolean("isBuy"));
            itemdetail.setType(jsonobject.getInt("openLots"));
            itemdetail.setTitle(jsonobject.getString("productName"));
            itemdetail.setScore(jsonobject.getDouble("discretionaryPrice"));
            itemdetail.setStartTime(jsonobject.getLong("dateCreate"));
            itemdetail.setPrice(jsonobject.getDouble("takeProfitPrice"));
            itemdetail.setDiscount(jsonobject.getDouble("stopLossPrice"));
            int productId = jsonobject.getInt("productId");
            String productInfo = (String)ProductListFragment.productInfo.get(productId);
            if(productInfo != null)
            {
                int digits = Integer.parseInt(productInfo.split(",")[0]);
                itemdetail.setRank(digits);
            }
            list.add(itemdetail);
        }

        return list;
    }
    
    /**
     * Builds one ReportEntry per row, with open and close times from dateOpen and dateClose.
     * Profit is the server's figure, with no live recomputation.
     */
    private List parseClosedOrders(String s)
        throws JSONException
    {
        List list = new ArrayList();
        JSONArray jsonarray = (new JSONObject(s)).getJSONArray("rows");
        int j = jsonarray.length();
        for(int i = 0; i < j; i++)
        {
            JSONObject jsonobject = jsonarray.getJSONObject(i);
            ReportEntry reportentry = new ReportEntry();
            reportentry.setSortOrder(jsonobject.getInt("orderId"));
            reportentry.setCreatedAt(jsonobject.getLong("dateOpen"));
            reportentry.setVisible(jsonobject.getBoolean("isBuy"));
            reportentry.setStatus(jsonobject.getInt("closeLots"));
            reportentry.setName(jsonobject.getString("productName"));
            reportentry.setWidth(jsonobject.getDouble("openPrice"));
            reportentry.setUpdatedAt(jsonobject.getLong("dateClose"));
            reportentry.setHeight(jsonobject.getDouble("closePrice"));
            reportentry.setRatio(jsonobject.getDouble("commission"));
            reportentry.setAvgValue(jsonobject.getDouble("rollover"));
            reportentry.setThreshold(jsonobject.getDouble("profit"));
            int productId = jsonobject.getInt("productId");
            String productInfo = (String)ProductListFragment.productInfo.get(productId);
            if(productInfo != null)
            {
                int digits = Integer.parseInt(productInfo.split(",")[0]);
                reportentry.setPageNumber(digits);
            }
            list.add(reportentry);
        }

        return list;
    }

    /**
     * Runs on the background thread. It fixes the report range on the activity first, because the
     * HTML builders read startTime and endTime later. It then posts the request and keeps the raw
     * reply in responseJson.
     */
    protected String requestReport(Void avoid[])
    {
        // With the start box checked, the range begins at accountInfo.getUpdateTime(); otherwise
        // it begins at the chosen start calendar time.
        if(activity.txtCheckStart.isChecked())
            activity.startTime = MainActivity.instance.accountInfo.getUpdateTime();
        else
            activity.startTime = activity.startCalendar.getTimeInMillis();
        // A checked end box means now, taken at the moment the request is built.
        if(activity.txtCheckEnd.isChecked())
            activity.endTime = (new Date()).getTime();
        else
            activity.endTime = activity.endCalendar.getTimeInMillis();
        Map map = new HashMap();
        map.put("userId", MainActivity.instance.accountInfo.getStatus());
        // Fund flows (type 3) filter on dateCreateStart and dateCreateEnd. Every other type sends
        // dateStart and dateEnd, plus offset and numberOfRows as null values, which HashMap
        // accepts.
        if(activity.selectedReportType != 3)
        {
            map.put("offset", null);
            map.put("numberOfRows", null);
            map.put("dateStart", activity.startTime);
            map.put("dateEnd", activity.endTime);
        } else
        {
            map.put("dateCreateStart", activity.startTime);
            map.put("dateCreateEnd", activity.endTime);
        }
        // Sends the activity's request name with the user name and, separately, the password. A
        // null reply is treated later as a failure, and the null return is fine because
        // onPostExecute reads responseJson.
        responseJson = MainActivity.instance.connectionManager.sendRequest(new MyRequest(activity.requestName, map, MainActivity.loginRequest.getUserName()), MainActivity.loginRequest.getPassword());
        return null;
    }

    /**
     * Runs on the UI thread only after a load that was not cancelled. Its parameter is ignored;
     * the reply comes from responseJson.
     */
    protected void handleResponse(String s)
    {
        // Dismisses the dialog first, so it is gone whether the report opens or an error toast
        // appears.
        if(progressDialog.isShowing())
            progressDialog.dismiss();
        try
        {
            if(responseJson != null)
            {
                // A code of 0 means success and opens the report; any other code shows the
                // server's message, parsing the JSON a second time to get it.
                if((new JSONObject(responseJson)).getInt("code") == 0)
                    openReportDetail();
                else
                    Toast.makeText(context, (new JSONObject(responseJson)).getString("message"), Toast.LENGTH_LONG).show();
            } else
            {
                Toast.makeText(context, "读取报表失败", Toast.LENGTH_LONG).show();
            }
        }
        catch(JSONException jsonexception)
        {
            // Catches malformed replies and any missing field met while building the report,
            // showing the same failure text as a null reply.
            Toast.makeText(context, "读取报表失败", Toast.LENGTH_LONG).show();
            jsonexception.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... aobj)
    {
        // AsyncTask's worker-thread entry point; it delegates so the request logic stays in
        // requestReport.
        return requestReport(aobj);
    }

    @Override
    protected void onCancelled()
    {
        // After a cancel, AsyncTask calls this instead of onPostExecute, so in that case this is
        // the only place the dialog closes, and no report or toast is shown.
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onPostExecute(String obj)
    {
        handleResponse(obj);
    }

    @Override
    protected void onPreExecute()
    {
        // Creating the dialog here, on the UI thread before the background work starts, ensures
        // progressDialog is set before handleResponse or onCancelled read it.
        progressDialog = new ProgressDialog(context);
        // The dialog can be cancelled, but not by touching outside it. Cancelling it cancels this
        // task through ReportCancelListener, while ReportKeyListener consumes the back and search
        // keys.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在读取报表...");
        progressDialog.setOnCancelListener(new ReportCancelListener(this));
        progressDialog.setOnKeyListener(new ReportKeyListener(this));
        progressDialog.show();
    }

    /**
     * activity supplies the selected type, request name, date pickers and the time fields this
     * task writes. context is used for the dialog, the toasts and the detail Intent.
     */
    public ReportLoadTask(ReportTimeSettingActivity reporttimesettingactivity, Context context1)
    {
        super();
        activity = reporttimesettingactivity;
        context = context1;
    }

    private ProgressDialog progressDialog;
    /**
     * Written on the background thread in requestReport and read on the UI thread in
     * handleResponse; AsyncTask makes the write visible to onPostExecute.
     */
    private String responseJson;
    final ReportTimeSettingActivity activity;
    private Context context;
}
