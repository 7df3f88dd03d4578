package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dashboard screen whose patient actions first ask the server whether the patient is locked. Every
 * lock check sends the user key from SharedPrefManager as sKey and the visit's SSN as sSSN.
 */
public class SMDashboardActivity extends Activity {

    String reschedule_date;
    String selected_reason;
    String ssn;
    /**
     * Set to true by any lock check that reports a lock. The shown methods never set it back, so
     * once true it stays true for this activity instance.
     */
    boolean isPatientLocked =false;
    /**
     * Every adapter's getView reads this field directly, so row positions index this list and not
     * the list passed to the adapter constructor.
     */
    ArrayList<Visit> arrayOfVisits = new ArrayList<>();
    String visit_id = "";


    // Marks a newly created visit as completed on the server
    private void updateCreateNewVisitCompleted(String visitId) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
            params.put("iVisitId", visitId);

            JSONObject jsonParams = new JSONObject(params);
            Log.d("paramsvcompletion:", jsonParams.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, CONSTANTS.UPDATE_CREATE_NEW_VISIT_COMPLETED, jsonParams, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject data) {
                    try {
                        // The outcome is only logged. A false status or a parse error is neither
                        // retried nor shown to the user.
                        if (data.getJSONObject("d").getBoolean("status")) {
                            Log.d("VCompletion Status", "New visit marked as completed successfully.");
                        } else {
                            Log.d("VCompletion Status", "Failed to mark new visit as completed.");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This request does not use the callback's visit list, so null is returned.
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    FOR LOCK PATIENT-YN
    private void BeforePopupadmindischarge_checkinglockpatient(final Visit v) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
        params.put("sSSN", v.ssn);

        JSONObject jsonParams = new JSONObject(params);

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, CONSTANTS.GET_LOCK_PATIENT_YN, jsonParams, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject data) {
                try {
                    // The answer is read from d.status, where true means locked. If the key is
                    // missing or not a boolean, the JSONException is rethrown unchecked from the
                    // callback rather than swallowed.
                    JSONObject dataJSONObject = data.getJSONObject("d");
                    boolean isLocked = dataJSONObject.getBoolean("status");
                    Log.d("isLocked: ", String.valueOf(isLocked));

                    if (isLocked){
                        isPatientLocked=true;
                        Log.e("isPatientLockedtrue", String.valueOf(isLocked));
                        // The name is only written to the log; the popup text does not depend on
                        // it.
                        showErrorPopupForLockPatient(v.name);
                    } else {
                        Log.d("isLocked: ", "false, showing admin discharge popup");
                        // The discharge popup opens only after the server reports the patient as
                        // unlocked.
                        showPopupforadmindischarge(v);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                return null;
            }
        });
    }

    public void showErrorPopupForLockPatient(String lockpatientname) {
        try {
            final Dialog dialog1 = new Dialog(this, R.style.CustomAlertDialog);
            dialog1.setContentView(R.layout.error_message_alert_new);
            TextView okbutton = (TextView) dialog1.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog1.findViewById(R.id.tverrormessage);
            TextView txtPoptittle= (TextView) dialog1.findViewById(R.id.txtPoptittle);
            ImageView imgPopUp = (ImageView) dialog1.findViewById(R.id.imgPopUp);
            LinearLayout llContentView = (LinearLayout)dialog1.findViewById(R.id.ll_content_view);

            txtPoptittle.setText("Info");
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            Animation slideToBottom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation slideToTop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slideToBottom1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slideToTop1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            // The message comes from the visitPage.isPatientLocked entry of AppController's manAll
            // JSON and is rendered as HTML. If the entry is missing, this throws into the catch
            // below and no dialog is shown.
            tverrormessage.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("visitPage").getString("isPatientLocked")));
            Log.e("LockPatientName1",lockpatientname);
            Log.e("LockPatientName2",tverrormessage.getText().toString().trim());


            // The exit animations start first, and dismissal waits 500 ms so they can play before
            // the dialog's views are removed.
            okbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slideToBottom);
                    llContentView.startAnimation(slideToTop);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog1.dismiss();
                        }
                    },500);
                }
            });
            // The entry animations start after show() so they run on views that are already in the
            // displayed window.
            dialog1.show();
            imgPopUp.startAnimation(slideToBottom1);
            llContentView.startAnimation(slideToTop1);
        } catch (Exception e) {
            // Any failure while building the dialog is only printed. The caller gets no popup and
            // no other signal.
            e.printStackTrace();
        }
    }

    //    FOR LOCK PATIENT-YN before the reschedule alert
    public void checkinglockpatientBeforeReScheduleAlert(Visit v) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
        params.put("sSSN", v.ssn);

        JSONObject jsonParams = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, CONSTANTS.GET_LOCK_PATIENT_YN, jsonParams, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject data) {
                try {
                    JSONObject dataJSONObject = data.getJSONObject("d");
                    boolean isLocked = dataJSONObject.getBoolean("status");
                    Log.d("isLocked: ", String.valueOf(isLocked));

                    if (isLocked) {
                        isPatientLocked = true;
                        Log.e("isPatientLockedtrue", String.valueOf(isLocked));
                        // An empty name is harmless because the popup only logs the name.
                        showErrorPopupForLockPatient("");
                    } else {

                        Log.d("isLocked: ", "Patient is not locked, showing reschedule alert");
                        // The reschedule alert opens only after the server reports the patient as
                        // unlocked.
                        showrScheduleAlert(v.visit_id,v);
                    }
                } catch (JSONException e) {
                    Log.e("JSONException: ", e.getMessage());
                    throw new RuntimeException(e);
                }
                return null;
            }
        });
    }

    // Checks the lock patient status before rescheduling the visit
    public void RSAlertinDeleteicon_checklockpatient(Visit v) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
        params.put("sSSN", v.ssn);

        JSONObject jsonParams = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, CONSTANTS.GET_LOCK_PATIENT_YN, jsonParams, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject data) {
                try {
                    JSONObject dataJSONObject = data.getJSONObject("d");
                    boolean isLocked = dataJSONObject.getBoolean("status");
                    Log.d("isLocked: ", String.valueOf(isLocked));

                    if (isLocked) {
                        isPatientLocked = true;
                        Log.e("isPatientLockedtrue", String.valueOf(isLocked));
                        showErrorPopupForLockPatient("");
                    } else {
                        Log.d("isLocked: ", "Patient is not locked, showing reschedule alert");
                        // This relies on reschedule_date and selected_reason already being set on
                        // this activity. "0" and " " are always passed as the last two arguments.
                        rescheduleVisit( v.visit_id, reschedule_date, selected_reason, "0", " ");
                    }
                } catch (JSONException e) {
                    Log.e("JSONException: ", e.getMessage());
                    throw new RuntimeException(e);
                }
                return null;
            }
        });
    }


    /// For LockPatientYN admin schedule edit alert

    private void BeforeEditVisitAlert_checkinglockpatient(final Visit v) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
        params.put("sSSN", v.ssn);

        JSONObject jsonParams = new JSONObject(params);

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, CONSTANTS.GET_LOCK_PATIENT_YN, jsonParams, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject data) {
                try {
                    JSONObject dataJSONObject = data.getJSONObject("d");
                    boolean isLocked = dataJSONObject.getBoolean("status");
                    Log.d("isLocked: ", String.valueOf(isLocked));

                    if (isLocked){
                        isPatientLocked=true;
                        Log.e("isPatientLockedtrue", String.valueOf(isLocked));
                        showErrorPopupForLockPatient(v.name);
                    } else {
                        Log.d("isLocked: ", "false, showing EditVisitAlert");
                        // The edit alert opens only after the server reports the patient as
                        // unlocked.
                        showEditVisitAlert(v);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                return null;
            }
        });
    }

    public class VisitAdapter extends ArrayAdapter<Visit> {

        List list = new ArrayList();

        public VisitAdapter(Activity applicationContext, int id, ArrayList<Visit> arrayOfVisits) {
            // The id argument is ignored. simple_list_item_1 is never inflated, because getView
            // builds every row itself.
            super(applicationContext, android.R.layout.simple_list_item_1, arrayOfVisits);
        }

        @Override
        public View getView(int position, View row, ViewGroup parent)
        {
            View row1;

            // The recycled row argument is not reused; each call inflates a fresh visit_item row
            // and a new holder.
            LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row1 = layoutInflater.inflate(R.layout.visit_item, null);
            VisitViewHolder vh = new VisitViewHolder(row1);
            row1.setTag(vh);

            // This indexes the activity's arrayOfVisits, so the adapter must be given that same
            // list or positions will not line up.
            final Visit v = arrayOfVisits.get(position);
            vh.populateFrom(v, SMDashboardActivity.this);

            return row1;
        }

    }

    public class SRVisitAdapter extends ArrayAdapter<Visit> {

        List list = new ArrayList();

        public SRVisitAdapter(Activity applicationContext, int id, ArrayList<Visit> arrayOfVisits) {
            super(applicationContext, android.R.layout.simple_list_item_1, arrayOfVisits);
        }

        @Override
        public View getView(int position, View row, ViewGroup parent)
        {
            View row1;

            LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // As with VisitAdapter, a new sr_item row is inflated on every call, and the row comes
            // from the activity's list.
            row1 = layoutInflater.inflate(R.layout.sr_item, null);
            ServiceRequestHolder vh = new ServiceRequestHolder(row1);
            row1.setTag(vh);

            final Visit v = arrayOfVisits.get(position);
            vh.populateFrom(v, SMDashboardActivity.this);

            return row1;
        }

    }

    public class ProtocolAdapter extends ArrayAdapter<Visit> {

        List list = new ArrayList();

        public ProtocolAdapter(Activity applicationContext, int id, ArrayList<Visit> arrayOfVisits) {
            super(applicationContext, android.R.layout.simple_list_item_1, arrayOfVisits);
        }

        @Override
        public View getView(int position, View row, ViewGroup parent)
        {
            View row1;

            LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row1 = layoutInflater.inflate(R.layout.company_protocol_item, null);
            AddDocumentViewHolder vh = new AddDocumentViewHolder(row1);
            row1.setTag(vh);

            final Visit v = arrayOfVisits.get(position);
            // This true flag, against false in DocumentAdapter, is the only difference besides the
            // layout between the two adapters that share AddDocumentViewHolder.
            vh.populateFrom(v, SMDashboardActivity.this,true);

            return row1;
        }

    }

    public class DocumentAdapter extends ArrayAdapter<Visit> {

        List list = new ArrayList();

        public DocumentAdapter(Activity applicationContext, int id, ArrayList<Visit> arrayOfVisits) {
            super(applicationContext, android.R.layout.simple_list_item_1, arrayOfVisits);
        }

        @Override
        public View getView(final int position, View row, ViewGroup parent)
        {
            View row1;

            LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row1 = layoutInflater.inflate(R.layout.add_document, null);
            AddDocumentViewHolder vh = new AddDocumentViewHolder(row1);
            row1.setTag(vh);

            final Visit v = arrayOfVisits.get(position);
            vh.populateFrom(v, SMDashboardActivity.this,false);

            return row1;
        }

    }
}
