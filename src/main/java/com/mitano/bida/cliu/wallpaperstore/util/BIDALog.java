/*
 * Static shortcuts that pass a tag and message, plus a Throwable where given, unchanged to
 * android.util.Log at info, error, debug, verbose or warning level.
 */
package com.mitano.bida.cliu.wallpaperstore.util;

import android.util.Log;

public class BIDALog {
    static final boolean LOG = true;
    
    public static void i(String tag, String string)
    {
    	Log.i(tag, string);
    }
    
    public static void e(String tag, String string)
    {
    	Log.e(tag, string);
    }
    
    /**
     * The Throwable overloads let Log append the exception's stack trace after the message.
     */
    public static void e(String tag, String string,Throwable throwable)
    {
    	Log.e(tag, string,throwable);
    }    
    
    public static void d(String tag, String string)
    {
    	Log.d(tag, string);
    }
    public static void d(String tag, String string,Throwable throwable)
    {
    	Log.d(tag, string,throwable);
    }
    public static void v(String tag, String string)
    {
    	Log.v(tag, string);
    }
    
    public static void w(String tag, String string)
    {
    	Log.w(tag, string);
    }   
    public static void w(String tag, String string,Throwable throwable)
    {
    	Log.w(tag, string,throwable);
    }   
 }
