/*
 * Stand-in for Firebase's FirebaseApp (com.google.firebase, firebase-common), used because the
 * real Firebase needs Google Play services, which the host here lacks. Only the member the app
 * calls.
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

/**
 * The process's default Firebase app. initializeApp makes it once and returns the same one
 * afterwards; FirebaseMessaging needs nothing more from it here.
 */
public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
            Log.d("FirebaseApp", "default app initialized for " + context.getPackageName());
        }
        return defaultApp;
    }
}
