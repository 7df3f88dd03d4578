package com.lordalix.telemed2;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMAVideoCalling extends Activity implements
        Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener,Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {



    String strvisitid = "";


    private void updatedoctorforSR(String visitId) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(NewMAVideoCalling.this).getUserID());
        params.put("iVisitId", visitId);

        // Every value here is a String, so the visit ID is posted as text even though its key
        // suggests a number.
        JSONObject updateDocParams = new JSONObject(params);
        Log.d("doc_parameters: ", updateDocParams.toString());

        // The result body is never read; any successful response leads to the dashboard
        // confirmation.
        DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.TRANSFER_VISIT, updateDocParams, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject asc) {
                try {
                    if (SharedPrefManager.getInstance(NewMAVideoCalling.this).getDashBoardType() == 3)
                    {
                        gotToDashConfirm();
                    }
                    else {
                        gotToDashConfirm();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    private void updateDocIdForSRVisit() {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        // strvisitid starts as an empty string and is sent unchanged, so it must be set before
        // this runs.
        params.put("iVisitId", strvisitid);
        params.put("iDocId",SharedPrefManager.getInstance(this).getTelemedID());

        final JSONObject parameters = new JSONObject(params);
        Log.d("insert_parameters: ", parameters.toString());

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this,
                CONSTANTS.INSERT_DOCTOR_VISIT, parameters, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            Log.e("insert detials", result.toString());
                            // getBoolean throws JSONException when "d" is missing or not a
                            // boolean; the catch below only prints it, so a failed insert ends
                            // silently.
                            boolean isInserted = result.getBoolean("d");
                            if (isInserted) {
                                Log.e("inserted details true",result.toString());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        return null;
                    }
                });

    }

    /**
     * Archive start and stop are accepted but ignored.
     */
    @Override
    public void onArchiveStarted(Session session, String id, String name) {

    }

    @Override
    public void onArchiveStopped(Session session, String id) {

    }



    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the app handled the link, so this loadUrl is what
            // makes navigation happen at all, inside the same view.
            view.loadUrl(url);
            return true;
        }
    }
}
