package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dashboard for guest users. Back navigation is disabled, and the visit list and company spinner
 * are rebuilt on each menu selection and each follow-up company request.
 */
public class GuestUserDashboard extends Activity {
    TextView tv_firstname, no_patients_found;
    Spinner spcompany;
    ArrayList<Visit> arrayOfVisits = new ArrayList<Visit>();
    ArrayAdapter<String> comadapter;
    ArrayList<RecordGetter> companyrecordlist;
    ArrayList<String> companylist;
    HashMap<String, String> hash_company_list;
    LinearLayout ll_company_change, ll_select_company_popup;
    int selected_menu = 0;
    String temp_type = "", temp_purpose = "";
    VisitAdapter visitAdapter;
    ImageView add_user_icon;
    EditText etpSearch;

    /**
     * Row count comes from the list given to super, but getView reads rows from arrayOfVisits. The
     * list passed in must therefore be arrayOfVisits itself, or positions will not match.
     */
    public class VisitAdapter extends ArrayAdapter<Visit> {

        List list = new ArrayList();

        public VisitAdapter(Activity context, int resource, ArrayList<Visit> visit_details) {
            super(context, android.R.layout.simple_list_item_1, visit_details );
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View row;
            // A new row is inflated on every call and convertView is never reused, so each row's
            // holder is always fresh.
            row = inflater.inflate(R.layout.visit_item, null);
            VisitViewHolder visitViewHolder = new VisitViewHolder(row);
            row.setTag(visitViewHolder);
            // Calls the outer activity's list by position. Clearing arrayOfVisits without
            // notifying the adapter leaves getCount stale and can throw here.
            visitViewHolder.populateFrom(arrayOfVisits.get(position), GuestUserDashboard.this);
            return row;
        }
    }


    /**
     * Shows an info dialog whose OK button returns the dashboard to menu id 0. Any exception while
     * building the dialog is only printed, and nothing is shown.
     */
    private void showVisitCreated(String message, boolean navigate) {
        try {

            final Dialog dialog = new Dialog(this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            final TextView tvpoperrorok = (TextView)  dialog.findViewById(R.id.tvpoperrorok);
            final TextView tverrormessage = (TextView)  dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imageView =(ImageView)dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final   LinearLayout ll_content_view = ( LinearLayout)  dialog.findViewById(R.id.ll_content_view);

            final  Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final  Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            Animation slide_down_img = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation slide_up_img = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // Id 0 matches neither the 50 nor the 49 branch. This only clears the
                            // visit list, resets the header texts and closes the drawer.
                            onNavigationItemSelected(0,getPageTitle(0));
                        }
                    }, 500);
                }
            });

            dialog.show();
            imageView.startAnimation(slide_down_img);
            ll_content_view.startAnimation(slide_up_img);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Same dialog as showVisitCreated, but with an error title and icon, and the OK button only
     * dismisses it.
     */
    private void showalertmessage(String message) {
        try {

            final Dialog dialog = new Dialog(this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            final TextView tvpoperrorok = (TextView)  dialog.findViewById(R.id.tvpoperrorok);
            final TextView tverrormessage = (TextView)  dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imageView =(ImageView)dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final   LinearLayout ll_content_view = ( LinearLayout)  dialog.findViewById(R.id.ll_content_view);

            final  Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final  Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            Animation slide_down_img = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation slide_up_img = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();
            imageView.startAnimation(slide_down_img);
            ll_content_view.startAnimation(slide_up_img);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Info variant of showalertmessage. It only dismisses on OK.
     */
    private void showinfomessage(String message) {
        try {

            final Dialog dialog = new Dialog(this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            final TextView tvpoperrorok = (TextView)  dialog.findViewById(R.id.tvpoperrorok);
            final TextView tverrormessage = (TextView)  dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            final ImageView imageView =(ImageView)dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final   LinearLayout ll_content_view = ( LinearLayout)  dialog.findViewById(R.id.ll_content_view);

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final  Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final  Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            Animation slide_down_img = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation slide_up_img = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();
            imageView.startAnimation(slide_down_img);
            ll_content_view.startAnimation(slide_up_img);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * super is never called, so Back never finishes this activity; it only shows a notice.
     */
    @Override
    public void onBackPressed() {

        showbackbuttonmessage("Telemed: Back button is disabled");
    } // End of onBackPressed method

    private void showbackbuttonmessage(String message) {
        try {

            final Dialog dialog = new Dialog(this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            final TextView tvpoperrorok = (TextView)  dialog.findViewById(R.id.tvpoperrorok);
            final TextView tverrormessage = (TextView)  dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            final ImageView imageView =(ImageView)dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final   LinearLayout ll_content_view = ( LinearLayout)  dialog.findViewById(R.id.ll_content_view);

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final  Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final  Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            Animation slide_down_img = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation slide_up_img = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();
            imageView.startAnimation(slide_down_img);
            ll_content_view.startAnimation(slide_up_img);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean onNavigationItemSelected( int id, String title ){
        // The list is cleared and the adapter notified first, so stale rows vanish before any
        // reload or navigation.
        arrayOfVisits.clear();
        if(visitAdapter != null)
            visitAdapter.notifyDataSetChanged();
        add_user_icon.setImageResource(R.drawable.add_user);
        // If the manAll JSON lacks these keys, the header texts keep their old values and the
        // method continues.
        try {
            tv_firstname.setText(AppController.getInstance().manAll.getJSONObject("patient_search").getString("page_title_patient_search"));
            etpSearch.setHint(AppController.getInstance().manAll.getJSONObject("patient_search").getString("placeholder_text_patient"));
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        // Id 50 is recorded in selected_menu so later loadVisits calls reload this list. Other ids
        // leave selected_menu unchanged.
        if( id == 50 ){
            selected_menu = 50;
            setTitle( title );
            populateVisitListView( true );
        }
        else if( id == 49 ){
            // Id 49 opens Login and finishes this activity. The drawer close below still runs on
            // the finishing activity.
            startActivity(new Intent(this, Login.class));
            finish();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        // Always reports the selection as handled, even for unknown ids.
        return true;
    }

    private void closeDrawer(){
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * Clears the empty-result and company-change views before reloading. The reload path depends
     * on the last menu recorded by onNavigationItemSelected.
     */
    private void loadVisits( String purpose_of_visit, String visit_type ){

        no_patients_found.setVisibility(View.GONE);
        ll_company_change.setVisibility(View.GONE);

        if( selected_menu == 50 ){
            populateVisitListView(true);
        }else{
            prepareListData( false );
            closeDrawer();
        }
    }

    /**
     * Resets the three company collections to just the "Select" placeholder with id "0". Index i
     * of companyrecordlist and companylist refers to the same company, and hash_company_list maps
     * id to name.
     */
    private void loademptycompany() {
        companyrecordlist = new ArrayList<RecordGetter>();
        companylist = new ArrayList<String>();
        hash_company_list= new HashMap<>();


        RecordGetter getter = new RecordGetter("0", "Select");
        companyrecordlist.add(getter);
        companylist.add("Select");
        hash_company_list.put("0", "Select");
        comadapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, companylist);
        comadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Binding the placeholder-only adapter now means the spinner shows no stale companies
        // while the request is pending.
        spcompany.setAdapter(comadapter);
    }
    /**
     * Requests follow-up companies for the current user, filtered by temp_purpose and temp_type
     * (both empty strings unless set elsewhere). The spinner is rebuilt from the reply.
     */
    private void getFollowupCompanies() {
        loademptycompany();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("iPurposeOfVisit", temp_purpose);
            params.put("iVisitTypeID", temp_type);
            JSONObject post_params = new JSONObject(params);
            Log.d("folllow up parameters: ", post_params.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, this, CONSTANTS.GET_FOLLOWUP_COMPANIES, post_params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        String responsestring = response.toString();
                        // response.toString() never returns null for a JSONObject. This guard only
                        // skips work for an empty string.
                        if (responsestring == null || responsestring.length() == 0) {
                        } else {
                            JSONObject jsonObject = new JSONObject(responsestring);
                            // A reply without a "d" array throws JSONException, and the spinner
                            // keeps the placeholder-only adapter.
                            JSONArray role_getstring = jsonObject.getJSONArray("d");

                            // The collections are cleared and the placeholder re-added so that
                            // position 0 is always "Select", even if this callback runs more than
                            // once.
                            companyrecordlist.clear();
                            companylist.clear();
                            hash_company_list.clear();

                            RecordGetter getter = new RecordGetter("0", "Select");
                            companyrecordlist.add(getter);
                            companylist.add("Select");
                            hash_company_list.put("0", "Select");

                            if (role_getstring.length() == 0) {
                                comadapter = new ArrayAdapter<String>(GuestUserDashboard.this,
                                        android.R.layout.simple_spinner_item, companylist);
                                comadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spcompany.setAdapter(comadapter);
                                if (ll_select_company_popup.getVisibility() == View.VISIBLE) {
                                    // With an empty array only the placeholder is present, so this
                                    // size check always holds on this path.
                                    if (companylist.size() == 1) {
                                        // Message key "26" is used when the server-supplied
                                        // dynamic messages provide it; otherwise the built-in
                                        // English text is shown. The notice appears only while the
                                        // company selection popup is visible.
                                        if (AppController.getInstance().dynamicMessages.containsKey("26")) {
                                            showinfomessage(AppController.getInstance().dynamicMessages.get("26"));
                                        } else {
                                            showinfomessage("No matching company records with this name.");
                                        }
                                    }
                                }
                            } else {
                                for (int i = 0; i < role_getstring.length(); i++) {
                                    JSONObject object = role_getstring.getJSONObject(i);
                                    // A missing CompanyId or CompanyName throws and skips the
                                    // adapter rebuild below. Rows already appended remain in the
                                    // lists.
                                    String comid = object.getString("CompanyId");
                                    String comname = object.getString("CompanyName");
                                    RecordGetter getter1 = new RecordGetter(comid, comname);
                                    companyrecordlist.add(getter1);
                                    companylist.add(comname);
                                    // A duplicate CompanyId keeps both entries in the lists, but
                                    // the map holds only the last name for that id.
                                    hash_company_list.put(comid, comname);
                                }
                                comadapter = new ArrayAdapter<String>(GuestUserDashboard.this,
                                        android.R.layout.simple_spinner_item, companylist);
                                comadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spcompany.setAdapter(comadapter);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The callback produces no visit list; callers of this request get null.
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before cancelling a visit. Only "Yes" calls deleteVisit, and only
     * after the exit animation delay.
     */
    public void showDeleteAlert(final String visit_id, final String name) {
        try {
            final Dialog dialog = new Dialog(GuestUserDashboard.this,
                    R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // Not cancelable, so the dialog closes only through the Yes or No buttons and the
            // choice is always explicit.
            dialog.setCancelable(false);

            final TextView tvDestroytittle = (TextView) dialog
                    .findViewById(R.id.tvdestroymessage);
            // When the loginPage text provides del_statuscancelmsg, its placeholder token is
            // replaced by the patient name and rendered as HTML. Otherwise a plain-text question
            // is used.
            if (AppController.getInstance().manAll.getJSONObject("loginPage").has("del_statuscancelmsg"))
                tvDestroytittle.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("loginPage").getString("del_statuscancelmsg").replace("<XXXXXXXXX>", name)));
            else
                tvDestroytittle.setText("Do you want to cancel the visit for patient '"+name+"' ?");
            final TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final TextView tvDestrou_cancel = (TextView) dialog
                    .findViewById(R.id.tvDesCancel);
            final TextView tvDestrou_ok = (TextView) dialog
                    .findViewById(R.id.tvDesOk);
            tvDestrou_cancel.setText("No");
            tvDestrou_ok.setText("Yes");


            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);


            tvDestrou_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Dismissed before deleteVisit runs, so a follow-up dialog from the
                            // deletion does not stack on this one.
                            dialog.dismiss();
                            deleteVisit(visit_id, name, "0", "0", " ");
                        }
                    }, 500);

                }
            });
            tvDestrou_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            // Entry animations are started after show() so they run on views that are already
            // displayed.
            dialog.show();

            Animation slide_down_img = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation slide_up_img = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            imageView.startAnimation(slide_down_img);
            ll_content_view.startAnimation(slide_up_img);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
