package cz.melmera.HotspotFinder.c;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Device and account information for the device report and the default country.
 */
public class AppUtils {

    /**
     * Upper-case ISO code of the network's country, else of the locale's, e.g. "CZ"
     */
    public static String getCountryCode(Context context) {
        String country = getTelephonyManager(context).getNetworkCountryIso();
        if (country == null || country.length() == 0) {
            country = getCountry(context);
        }
        return country.toUpperCase(Locale.US);
    }

    public static String getCountry(Context context) {
        return Locale.getDefault().getCountry();
    }

    /**
     * First Google account's name, or an empty string if there is none
     */
    public static String getAccountEmail(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0].name : "";
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOperatorName(Context context) {
        return getTelephonyManager(context).getNetworkOperatorName();
    }

    public static String getPhoneId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
