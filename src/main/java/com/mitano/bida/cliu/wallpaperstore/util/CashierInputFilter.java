/*
 * Limits an amount field to digits and one decimal point, with at most two decimal places, no
 * leading dot or zero, and values up to Integer.MAX_VALUE. filter refuses an edit by returning an
 * empty string or the replaced range of dest, and accepts one by returning the typed text. On the
 * later paths it passes the listener the field's value from before the edit, not after it.
 */
package com.mitano.bida.cliu.wallpaperstore.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import com.mitano.bida.cliu.wallpaperstore.bdinterface.IInputFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入
 */
public class CashierInputFilter implements InputFilter {

    Pattern mPattern;

    private static final int POINTER_LENGTH = 2;
    private static final String POINTER = ".";
    private static final String ZERO = "0";
    private static final int MAX_VALUE = Integer.MAX_VALUE;
    /**
     * Optional listener; while null, no values are reported.
     */
    private IInputFilter iInputFilter;


    public void setiInputFilter(IInputFilter iInputFilter) {
        this.iInputFilter = iInputFilter;
    }

    public CashierInputFilter() {
        // Matches text made only of digits and dots, of any length, so letters, signs and spaces
        // are refused.
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        Log.i("xcs",destText);
        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            // For a deletion the source is empty, so the removed range is replaced by nothing and
            // the delete goes through.
            return "";
        }
        Matcher matcher = mPattern.matcher(source);
        //已经输入小数点的情况
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (POINTER.equals(source)) { //只能输入一个小数点
                    return "";
                }
            }

            //验证小数位精度是否正确
            int index = destText.indexOf(POINTER);
            // Refuses typing more than two places after the dot: with dest "12.3" the dot is at
            // index 2 and dend 4 gives 2, which is allowed, while with "12.34" dend 5 gives 3,
            // which is refused.
            if (dend - index > POINTER_LENGTH) {
                if (iInputFilter != null&&!"".equals(destText)) {
                    iInputFilter.input(Double.parseDouble(destText));
                }
                // With no selection dstart equals dend, so this returns an empty string and
                // nothing is inserted.
                return dest.subSequence(dstart, dend);
            }

        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                // With no dot yet, a lone "." or "0" typed into an empty field is refused.
                if ((POINTER.equals(source) || ZERO.equals(source)) && TextUtils.isEmpty(destText)) {
                    return "";
                }
            }
        }
        //验证输入金额的大小
        double sumText;
        try {
            // The text the edit makes; one with more than one dot is no number and is refused.
            sumText = Double.parseDouble(destText.substring(0, dstart) + sourceText + destText.substring(dend));
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart, dend);
        }
        CharSequence result;
        // Over the limit, returning the selected text puts it back, so the field stays unchanged.
        if(sumText > MAX_VALUE){
            result = dest.subSequence(dstart, dend).toString();
            if (iInputFilter != null&&!"".equals(destText)) {
                iInputFilter.input(Double.parseDouble(destText));
            }
            return result;
        }else {
            // The typed text replaces the selected range.
            result = sourceText;
            if (iInputFilter != null&&!"".equals(destText)) {
                iInputFilter.input(Double.parseDouble(destText));
            }
            return result;
        }
    }
}
