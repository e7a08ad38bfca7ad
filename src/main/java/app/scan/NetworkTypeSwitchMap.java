/*
 * Table indexed by NetworkType ordinal that maps None, Wifi, Cellular and Other to 1 through 4 for
 * switching, while any other slot stays 0.
 */
package app.scan;

import mh.awesome.environmentcheck.checker.NetworkType;

public abstract class NetworkTypeSwitchMap
{
    public static final int[] $SwitchMap$mh$awesome$environmentcheck$checker$NetworkType;

    static
    {
        int[] map = new int[NetworkType.values().length];
        // Each slot is set in its own try, so a constant that is missing at run time leaves just
        // that slot at 0.
        try
        {
            map[NetworkType.None.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            map[NetworkType.Wifi.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            map[NetworkType.Cellular.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            map[NetworkType.Other.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        $SwitchMap$mh$awesome$environmentcheck$checker$NetworkType = map;
    }
}
