/*
 * Tests whether an int array holds nothing but zeros; an empty array yields false, not true.
 */
package com.bratedex.app.es.esidioms.util;

public class ArrayUtils {

    public static boolean isAllZero(int[] scores){
        if(scores.length < 1) return false;
        for(int score:scores){
            if (score != 0)
                return false;
        }
        return true;
    }



}
