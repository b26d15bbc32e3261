package utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class CountryUtils
{
    /* GET COUNTRY CODE FROM SIM CARD OR FROM USER LOCALE */
    public static String getCountryCode(final Context context)
    {
        // GET COUNTRY CODE FROM SIM
        String countryCode = "";
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null)
        {
            countryCode = CountryUtils.normalizeCountryCode(telephonyManager.getSimCountryIso());
        }

        // IF COUNTRY CODE ISN'T ON SIM CARD GET IT FROM LOCALE
        countryCode = countryCode.isEmpty() ? normalizeCountryCode(Locale.getDefault().getCountry().toUpperCase()) : countryCode.toUpperCase();

        // RETURN COUNTRY CODE
        return countryCode;
    }

    /**
     * Null becomes "". A comma-separated list yields its first part with at least two characters;
     * for example, ",de" gives "de". If no part qualifies, the input is returned unchanged, commas
     * included.
     */
    private static String normalizeCountryCode(String countryCode)
    {
        // IF NULL OR EMPTY
        if(countryCode == null || countryCode.isEmpty())
        {
            // RESULT
            countryCode = "";
        }
        // IF COUNTRY CODE CONTAINS SEVERAL CODES SEPARATED BY COMMAS
        else if(countryCode.contains(","))
        {
            // SPLIT CODES
            boolean foundCode = false;
            String[] codes = countryCode.split(",");

            // FIND FIRST CODE WITH AT LEAST TWO CHARACTERS
            int countryIndex = 0;
            for(int i = 0; i < codes.length; i++)
            {
                // IF FOUND INDEX BREAK THE LOOP
                if(foundCode)
                {
                    break;
                }

                // IF CODE HAS AT LEAST TWO CHARACTERS
                if(codes[i].length() >= 2)
                {
                    // RE-SAVE RESULTS
                    foundCode = true;
                    countryIndex = i;
                }
            }

            // IF HAS COUNTRY CODE
            if(foundCode)
            {
                // RE-SAVE COUNTRY CODE
                countryCode = codes[countryIndex];
            }
        }

        // RETURN RESULTS
        return countryCode;
    }
}
