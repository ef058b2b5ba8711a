package com.selrizo.transit.helper;

import android.graphics.Color;

public class ColorHelper {
    /**
     * Blends each RGB channel toward white and keeps alpha. Amount 0 leaves the color, 1 gives
     * white. For example, red 100 at 0.5: 100*0.5/255+0.5 = 0.696, times 255 truncates to 177.
     */
    public static int lightenColor(int color, float amount) {
        float red = Color.red( color ) * ( 1 - amount ) / 255 + amount;
        float green = Color.green( color ) * ( 1 - amount ) / 255 + amount;
        float blue = Color.blue( color ) * ( 1 - amount ) / 255 + amount;
        return Color. argb( Color. alpha( color ), ( int ) ( red * 255 ), ( int ) ( green
                * 255 ), ( int ) ( blue * 255 ) );
    }

    /**
     * Six hex digits without '#', as the service sends colours, become "#RRGGBB"; a missing colour
     * gives the fallback.
     */
    public static String asHex(String color, String fallback) {
        return NullHelper.isNotEmpty(color) ? "#" + color : fallback;
    }
}
