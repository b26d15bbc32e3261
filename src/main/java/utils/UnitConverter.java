package utils;

import java.math.BigDecimal;

public class UnitConverter
{
    // METERS TO FEET CONVERTER
    public static float metersToFeet(float meters)
    {
        return (float)(meters * 3.2808);
    }


    // CELSIUS TO FAHRENHEIT CONVERTER
    public static float celsiusToFahrenheit(float celsius)
    {
        // For example, 100 gives 212 and -40 gives -40.
        return ((celsius * 9) / 5) + 32;
    }


    // DECIMAL FORMAT NUMBER
    public static String decimalFormat(float value, int precision)
    {
        // HALF_UP rounds ties away from zero. For example, 2.5 at precision 0 gives "3". The
        // float's exact binary value is what gets rounded.
        return String.valueOf(new BigDecimal(value).setScale(precision, BigDecimal.ROUND_HALF_UP));
    }
}
