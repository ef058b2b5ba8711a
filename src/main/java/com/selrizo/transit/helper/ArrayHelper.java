/*
 * Converts string arrays to integer lists and boxed Boolean lists to primitive arrays.
 */
package com.selrizo.transit.helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ArrayHelper {
    public static List<Integer> toIntegerList(String[] strings) {
        List<Integer> ints = new ArrayList<>();
        for (String string : strings) {
            // {"3","7"} gives [3, 7]. A non-numeric string throws NumberFormatException.
            ints.add(Integer.parseInt(string));
        }
        return ints;
    }

    public static boolean[] toPrimitiveArray(final List<Boolean> booleanList) {
        final boolean[] primitives = new boolean[booleanList.size()];
        Iterator<Boolean> iterator = booleanList.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            // A null element throws NullPointerException when it is unboxed.
            primitives[index++] = iterator.next();
        }
        return primitives;
    }
}
