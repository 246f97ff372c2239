/*
 * Turns a string into the hex text of the digest from the MD5 class, or into a six-character
 * numeric token taken from that text; the hex and long conversions are passed on to MD5's static
 * helpers.
 */
package com.mitano.bida.cliu.wallpaperstore.util;

public class Encryption {

    public static String encrypt(String source) {

        MD5 md5 = new MD5(source);
        byte[] bts = md5.Final();

        String HEXToken = asHex(bts);
        StringBuffer sb = new StringBuffer();

        // take the first six digits of the hex digest, padded with zeros
        int tokenCount = 0;
        // Letters in the hex text are skipped; e.g. hex beginning "a3f9b1" yields 3, 9 and 1, then
        // takes later digits.
        for (int i = 0; i < HEXToken.length() && tokenCount < 6; i++) {
            char bit = HEXToken.charAt(i);
            if (Character.isDigit(bit)) {
                sb.append(bit);
                tokenCount ++ ;
            }
        }
        if (tokenCount < 6) {
        	for (int i = 0; i < 6 - tokenCount; i ++)
        		sb.append("0");
        }
        String token = sb.toString();

        return token;
    }


    public static String md5(String source) {

        MD5 md5 = new MD5(source);
        byte[] bts = md5.Final();

        String HEXToken = asHex(bts);

        return HEXToken;
    }


    private static String asHex(byte hash[]) {
        return MD5.asHex(hash);
    }

    public static String asLong(byte[] hash) {
        return MD5.asLong(hash);
    }


}
