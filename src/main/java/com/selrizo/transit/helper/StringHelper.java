/*
 * Provides random UUID ids, comma joining of lists, and collapsing of doubled backslashes.
 */
package com.selrizo.transit.helper;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class StringHelper {
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    public static String createUniqueId() {
        return UUID.randomUUID().toString();
    }

    public static String join(List<String> stringList) {
        if (NullHelper.isEmpty(stringList)) {
            return null;
        }

        return StringUtils.join(stringList, ",");
    }

    /**
     * The literal is two backslash characters, so a\\b becomes a\b. Empty input comes back as it
     * was given.
     */
    public static String cleanEscapedBackslashes(String string) {
        if (NullHelper.isEmpty(string)) {
            return string;
        }
        return string.replace("\\\\", "\\");
    }
}
