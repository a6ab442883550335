/*
 * Formats a number with exactly len fraction digits, US separators and comma grouping, rounding
 * with NumberFormat's default half-even mode. For example, fractionDigits(1234.5, 2) gives
 * "1,234.50".
 */
package com.lorvebex.fantasy.webview;

import java.text.NumberFormat;
import java.util.Locale;

public class NumberUtil {

    private NumberUtil(){}
    
    /**
     * The float is widened to double before it is formatted.
     */
    public static String fractionDigits(float data,int len){
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setMinimumFractionDigits(len);  
        format.setMaximumFractionDigits(len);  
        format.setGroupingUsed(true);
        return format.format(data);
    }

    public static String fractionDigits(double data,int len){
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setMinimumFractionDigits(len);  
        format.setMaximumFractionDigits(len);  
        format.setGroupingUsed(true);
        return format.format(data);
    }

}
