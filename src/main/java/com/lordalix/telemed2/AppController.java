/*
 * Application subclass that holds process-wide state shared between activities, such as manAll,
 * which is filled at start-up. onCreate stores the instance that getInstance returns, so
 * getInstance yields null if it is called before that point.
 */
package com.lordalix.telemed2;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AppController extends Application {
    private static AppController sInstance;
    Intent intent;
    HashMap<String, String> dynamicMessages = new HashMap<>();
    HashMap<String, String> CAMandatory = new HashMap<String, String>();
    HashMap<String, String> CAMandatoryMessages = new HashMap<String, String>();
    ArrayList<MenuItem> dynamicMenu= new ArrayList<MenuItem>();
    JSONObject manAll=new JSONObject();
    boolean appisinlogin = false;
    boolean isCheckedOut = false;
    boolean appisinfp = false;
    long scanner_wait_time=0;
    boolean isFroi =false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once per process, so these fields live as long as the app process does.
        sInstance = this;
    }

    public static synchronized AppController getInstance() {
        return sInstance;
    }
}
