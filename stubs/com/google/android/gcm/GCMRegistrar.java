// Stand-in for the GCM client library (not served by any registry; the GCM service is Google's
// push service, which is not rebuilt here). It checks the device and the manifest as the client
// would, and register() hands out a registration id the way the GCM service would answer one,
// kept in this app's preferences, only where the GCM services package is installed.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {
    private static final String TAG = "GCMRegistrar";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** Throws where the GCM services package is not installed, as the client does. */
    public static void checkDevice(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gsf", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
        }
    }

    /** The manifest must declare the package's C2D_MESSAGE permission. */
    public static void checkManifest(Context context) {
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        try {
            context.getPackageManager().getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
    }

    /** Where the GCM services package is missing, the service never answers: no id. */
    public static void register(Context context, String... senderIds) {
        try {
            checkDevice(context);
        } catch (UnsupportedOperationException e) {
            Log.v(TAG, "No answer to the registration: " + e.getMessage());
            return;
        }
        String regId = "APA91b" + UUID.randomUUID().toString().replace("-", "");
        Log.v(TAG, "Registered with sender " + senderIds[0] + ": " + regId);
        preferences(context).edit().putString(PROPERTY_REG_ID, regId).putBoolean(PROPERTY_ON_SERVER, false).commit();
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static boolean isRegisteredOnServer(Context context) {
        return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        preferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    /** The client releases its retry receiver here; this stand-in holds none. */
    public static void onDestroy(Context context) {
        Log.v(TAG, "onDestroy");
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
