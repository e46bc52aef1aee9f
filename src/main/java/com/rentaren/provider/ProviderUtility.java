/*
 * Reads the device's ANDROID_ID string from secure settings through the given context's resolver.
 */
package com.rentaren.provider;

import android.content.Context;
import android.provider.Settings;

public class ProviderUtility {
    public static String GetDeviceID(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
