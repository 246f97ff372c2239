/*
 * Orders String keys by their natural compareTo order; a null on either side throws a
 * NullPointerException.
 */
package com.mitano.bida.cliu.wallpaperstore.wxapi;

import java.util.Comparator;

/*按字典序排列map*/
public class MapKeyComparator implements Comparator<String> {
    @Override
    public int compare(String lhs, String rhs) {
        return lhs.compareTo(rhs);
    }
}
