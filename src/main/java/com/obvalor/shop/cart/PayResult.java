/*
 * Collects a map of payment-result strings into five fields read through getters. A null map or a
 * missing key leaves the field null, and keys other than the five listed are ignored.
 */
package com.obvalor.shop.cart;

import android.text.TextUtils;

import java.util.Map;

public class PayResult {

    private String resultStatus;
    private String memo;
    private String result;
    private String trade_no;
    private String out_trade_no;

    /**
     * Compares each key against the five names with TextUtils.equals, which also handles a null
     * key. A key that appears in the map but maps to null sets its field to null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            } else if (TextUtils.equals(key, "trade_no")) {
                trade_no = rawResult.get(key);
            } else if (TextUtils.equals(key, "out_trade_no")) {
                out_trade_no = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        // Includes only resultStatus, memo and result. For example, a map holding only
        // resultStatus "A" prints resultStatus={A};memo={null};result={null}.
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * @return the trade_no
     */
    public String getTrade_no() {
        return trade_no;
    }

    /**
     * @return the out_trade_no
     */
    public String getOut_trade_no() {
        return out_trade_no;
    }

    /**
     * @return the memo
     */
    public String getMemo() {
        return memo;
    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }

}
