/*
 * Reads and writes the app's user settings in one private SharedPreferences file, with one key per
 * value. Each instance fetches the same named file, so a value written through one instance is
 * seen by the others in the same process. Every setter uses apply(), which updates memory at once
 * and writes to disk in the background. Unset values read as false, unit code 0, humidity "0" and
 * time 0.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: purchase and vote state, the chosen units, and the generated humidity
 * with the time it was made.
 */
public class PurchaseVerifier {

    private static final String PREFERENCES_NAME = "thermometer_settings";
    private static final String KEY_PRODUCT_PURCHASE = "product_purchase";
    private static final String KEY_USER_VOTE = "user_vote";
    private static final String KEY_TEMP_SYMBOL = "temp_symbol";
    private static final String KEY_ALTITUDE_SYMBOL = "altitude_symbol";
    private static final String KEY_HUMIDITY = "humidity";
    private static final String KEY_TIME_IN_MILLIS = "time_in_millis";

    private final SharedPreferences preferences;

    public PurchaseVerifier(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isProductPurchase() {
        return preferences.getBoolean(KEY_PRODUCT_PURCHASE, false);
    }

    /**
     * BillingHelper writes this on a purchase and on each store refresh, so a later refresh that
     * reports no purchase can turn an earlier true back to false.
     */
    public void setProductPurchase(boolean productPurchase) {
        preferences.edit().putBoolean(KEY_PRODUCT_PURCHASE, productPurchase).apply();
    }

    public boolean isUserVote() {
        return preferences.getBoolean(KEY_USER_VOTE, false);
    }

    /**
     * The vote dialog sets this to true, and nothing in this class resets it.
     */
    public void setUserVote(boolean userVote) {
        preferences.edit().putBoolean(KEY_USER_VOTE, userVote).apply();
    }

    // Unit code 1 means Fahrenheit or feet; 0 means Celsius or meters.
    public int getTempSymbol() {
        return preferences.getInt(KEY_TEMP_SYMBOL, 0);
    }

    /**
     * Any int is stored as given, and only 0 and 1 have a meaning in the note above.
     */
    public void setTempSymbol(int tempSymbol) {
        preferences.edit().putInt(KEY_TEMP_SYMBOL, tempSymbol).apply();
    }

    public int getAltitudeSymbol() {
        return preferences.getInt(KEY_ALTITUDE_SYMBOL, 0);
    }

    public void setAltitudeSymbol(int altitudeSymbol) {
        preferences.edit().putInt(KEY_ALTITUDE_SYMBOL, altitudeSymbol).apply();
    }

    // "0" until a generated humidity is stored.
    public String getHumidity() {
        return preferences.getString(KEY_HUMIDITY, "0");
    }

    public void setHumidity(String humidity) {
        preferences.edit().putString(KEY_HUMIDITY, humidity).apply();
    }

    public long getTimeInMillis() {
        return preferences.getLong(KEY_TIME_IN_MILLIS, 0);
    }

    public void setTimeInMillis(long timeInMillis) {
        preferences.edit().putLong(KEY_TIME_IN_MILLIS, timeInMillis).apply();
    }
}
