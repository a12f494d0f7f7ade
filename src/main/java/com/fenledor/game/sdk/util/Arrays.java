/*
 * Linear search that reports whether any element of the array equals the given string.
 */
package com.fenledor.game.sdk.util;

public class Arrays {
    public static boolean contain(String[] arrays, String value) {
        for (String item : arrays) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
