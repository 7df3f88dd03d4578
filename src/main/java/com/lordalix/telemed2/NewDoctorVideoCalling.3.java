package com.lordalix.telemed2;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.opentok.android.AudioDeviceManager;
import com.opentok.android.BaseAudioDevice;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;

import pl.droidsonroids.gif.GifImageView;

/**
 * Provider-side visit screen. It holds the OpenTok session, publisher and up to two subscribers
 * for the call, together with the exam form the provider fills in during or after it. It listens
 * to session, publisher, subscriber, archive, connection, signal and reconnection events, and
 * handles touches on the publisher view itself.
 */
public class NewDoctorVideoCalling extends GoogleMapsActivity implements Session.SessionListener, PublisherKit.PublisherListener,SubscriberKit.SubscriberListener,Session.ArchiveListener,Session.ConnectionListener,Session.SignalListener,Session.ReconnectionListener,
        View.OnTouchListener {
    private static RequestQueue reqQueue;
    String PurposeOfVisit_Id;
    RadioGroup Remotetype;
    RelativeLayout actionBar;
    String add;
    Button add_services;
    Button bnCompleteExam, bnContinue, bnStartCall;
    ArrayList<String> bodyid;
    ArrayList<String> bodyid2;
    Button btnloadpharmacies;
    CheckBox cbAleve, cbAntibiotic, cbBandage, cbBenadryl, cbMotrin, cbOther, cbTylenol, cbbiofreeze, cbhotpack, cbicepack;
    ImageView cimg_clear;
    CompanyAdapter companyAdapteredit;
    String companyname;
    Context context;
    RecyclerView crecyclerView;
    ShimmerFrameLayout cshimmerContainer;
    ArrayList<String> diagnoslist;
    ArrayList<String> diagnoslist2;
    private int drag_bound_x,drag_bound_y;
    EditText edtLicense;
    EditText etAddendum;
    EditTextV2 etAddendumComments;
    EditText etAllergies;
    EditText etCSearch;
    TextView etMHRcomments;
    EditText etOtherTest;
    EditText etPTComments;
    EditText etPrescription;
    EditText etPrescriptionform;
    EditText etProviderComments;
    EditText etReferralScript;
    EditText etServiceSearch;
    EditText et_work_zip;
    EditTextV2 etreasonforlock;
    HashMap<String, String> hash_state_list;
    ImageView imgReferralScript, img_covid_history;
    GifImageView img_mic;
    ImageView img_mute, img_protocol, img_send, img_video, img_wa_initial;
    ArrayList<String> injuryid;
    ArrayList<String> injuryid2;
    ArrayList<String> injurylist;
    ArrayList<String> injurylist2;
    TextView ishiharaTestLink;
    ImageView iv_cam_switch, iv_injury_info2;
    LinearLayout llAddCompanyProtocol;
    RelativeLayout llBranch;
    LinearLayout llCompanySearch, llPictureIdFilesHolder, llPrescriptionform, llRecommendedTest, llReferralScript, llRemotePatient;
    RelativeLayout llResultsReuired;
    LinearLayout llSelectedFilesHolder, llSelectedfilesholder, llSessionscompleted, llShowPictureId, llTestsHolder, ll_content_view,
            ll_covid_layout, ll_hold_container, ll_hold_view, ll_ishiharaLink, ll_mhr_incompleteLink, ll_pres, ll_question_link;
    RelativeLayout ll_referral_sub_type, ll_referral_type;
    LinearLayout ll_send, ll_service_list, ll_service_search;
    RelativeLayout ll_sessions;
    LinearLayout ll_translate_view, ll_video_view, ll_view_video, ll_wa_initial, ll_work_zip, llaudioonly, lldocPages, llfollowupdates,
            llpart2_1, llpart3, lluploadedimages;
    Publisher mPublisher;
    FrameLayout mPublisherViewContainer;
    private ViewGroup mRrootLayout;
    Subscriber mSubscriber;
    Subscriber mSubscriber2;
    FrameLayout mSubscriberViewContainer;
    LinearLayout md_sub2;
    ImageView minus2;
    LinearLayout mqr_llUploadedfiles;
    RelativeLayout multiple_radiorl;
    Session mvideoSession;
    TextView no_patients_found, no_services_found;
    Dialog notconnectdialog;
    ArrayList<String> patient_referral_list;
    ArrayList<String> patient_referral_list_id;
    TextView prescriptionDetailsLbl;
    CustomProgressDialogue progressDialog;
    private int publisher_height,publisher_margin,publisher_width;
    TextView questionnare;
    RadioButton rbLockNo, rbLockYes, rb_pre_no, rb_pre_yes, rbaudiono, rbaudioyes, rbcovidno, rbcovidyes, rbdocremoteno, rbdocremoteyes,
            rbfollowupno, rbfollowupyes;

    /**
     * Sets up the audio device and all views and listeners, then reads the visit from the intent.
     * The intent decides edit mode, completed versus live visit, audio-only and remote patient.
     * The initial data for the current exam id is loaded last.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The OpenTok audio device is process-wide. It is installed only when none exists yet, so
        // a second instance of this screen reuses the device the first one created. The
        // speakerphone output mode is applied on every creation.
        if (AudioDeviceManager.getAudioDevice() == null){
            CustomAudioDevice audioDevice =
                    new CustomAudioDevice(this,mVoiceCallback);
            AudioDeviceManager.setAudioDevice(audioDevice);
        }
        AudioDeviceManager.getAudioDevice().setOutputMode(
                BaseAudioDevice.OutputMode.SpeakerPhone);
        Fresco.initialize(this);
        if(getIntent().hasExtra("visit"))
            visit = (Visit) getIntent().getSerializableExtra("visit");
        llSelectedfilesholder = (LinearLayout)findViewById(R.id.llSelectedfilesholder);
        ll_ishiharaLink = (LinearLayout)findViewById(R.id.ll_ishiharaLink);
        Remotetype = (RadioGroup)findViewById(R.id.Remotetype);
        remoteyes_mi = (RadioButton)findViewById(R.id.remoteyes);
        remoteno = (RadioButton)findViewById(R.id.remoteno);
        rlInjuryInfo2 = (RelativeLayout)findViewById(R.id.rlInjuryInfo2);
        spinjurytype2 = (Spinner)findViewById(R.id.spinjurytype2);
        spbodypart2 = (Spinner)findViewById(R.id.spbodypart2);
        spdiagnosis2 = (Spinner)findViewById(R.id.spdiagnosis2);
        rlInjuryInfo_sub2 = (RelativeLayout)findViewById(R.id.rlInjuryInfo_sub2);
        iv_injury_info2 = (ImageView)findViewById(R.id.iv_injury_info2);
        minus2 = (ImageView)findViewById(R.id.minus2);
        md_sub2 = (LinearLayout)findViewById(R.id.md_sub2);
        tv_heading_II = (TextView)findViewById(R.id.tv_heading_II);
        tv_heading_II.setText("Injury Info:");

        // "No" is the starting state, so the second injury block opens only when the user selects
        // "yes".
        remoteno.setChecked(true);
        // The second injury block is opened only while its injury type is still at the placeholder
        // (position 0). If a second injury is already filled in, selecting "yes" changes nothing.
        remoteyes_mi.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if(spinjurytype2.getSelectedItemPosition() == 0)
                {
                    multipleinjuries_yn = true;
                    tv_heading_II.setText("Injury Info 1:");
                    rlInjuryInfo_sub2.setVisibility(View.VISIBLE);
                    iv_injury_info2.setVisibility(View.VISIBLE);
                    rlInjuryInfo2.setVisibility(View.VISIBLE);
                    md_sub2.setVisibility(View.GONE);
                    minus2.setVisibility(View.GONE);
                }
            }
        });

        // The heading and multipleinjuries_yn are reset before the user has answered. The No path
        // sets them back. When a second injury type is chosen, a confirmation is shown before
        // anything is discarded. Otherwise the second injury block is collapsed directly.
        remoteno.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                tv_heading_II.setText("Injury Info:");
                multipleinjuries_yn = false;
                if(spinjurytype2.getSelectedItemPosition() != 0)
                {
                    final Dialog dialog = new Dialog(NewDoctorVideoCalling.this,R.style.CustomAlertDialog);
                    dialog.setContentView(R.layout.message_destroy_animation);
                    dialog.setCancelable(false);
                    final TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
                    try
                    {
                        tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("provider_room").getString("Clear_Data"));
                    }
                    catch (JSONException e)
                    {
                        throw new RuntimeException(e);
                    }

                    final TextView txtPoptittle=(TextView)dialog.findViewById(R.id.txtPoptittle);
                    txtPoptittle.setText("Warning");
                    Log.e("checktitlefdjklfsk","1");
                    final ImageView imgPopUp=(ImageView)dialog.findViewById(R.id.imgPopUp);
                    imgPopUp.setImageResource(R.drawable.pop_error_icon);
                    final LinearLayout ll_content_view = (LinearLayout)dialog.findViewById(R.id.ll_content_view);
                    final TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
                    tvDesOk.setText("Yes");
                    final TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
                    tvDesCancel.setText("No");
                    final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
                    final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
                    tvDesOk.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {

                            imgPopUp.startAnimation(slide_down_exit);
                            ll_content_view.startAnimation(slide_up_exit);


                            // The dialog is dismissed only after a 500 ms delay, giving the exit
                            // animations started just above time to play.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {


                                    dialog.dismiss();
                                    remoteyes_mi.setEnabled(true);

                                    rlInjuryInfo2.setVisibility(View.GONE);
                                    rlInjuryInfo_sub2.setVisibility(View.GONE);
                                    iv_injury_info2.setVisibility(View.GONE);
                                    minus2.setVisibility(View.GONE);

                                    spinjurytype2.setSelection(0);
                                    spbodypart2.setSelection(0);
                                    spdiagnosis2.setSelection(0);

                                    // "0" is the value this screen uses for "nothing selected" in
                                    // its id fields. After the spinners are reset, the second
                                    // injury reads as empty.
                                    injurytypeid2 = "0";
                                    bodypartid2 = "0";
                                    diagnosisid2 = "0";
                                    tv_heading_II.setText("Injury Info:");
                                }
                            }, 500);
                        }
                    });
                    tvDesCancel.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {

                            imgPopUp.startAnimation(slide_down_exit);
                            ll_content_view.startAnimation(slide_up_exit);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                        // Declining keeps the second injury. The radio goes back
                                        // to "yes", and the multiple-injury flag is set only if a
                                        // second diagnosis has actually been chosen.
                                        tv_heading_II.setText("Injury Info 1:");
                                        remoteyes_mi.setChecked(true);
                                        if(spdiagnosis2.getSelectedItemPosition() != 0)
                                            multipleinjuries_yn =true;
                                        else
                                            multipleinjuries_yn =false;

                                    remoteno.setChecked(false);
                                        dialog.dismiss();

                                }
                            }, 500);
                        }
                    });
                    // The dialog is shown before its entry animations start, because the views
                    // must be attached for the animations to run.
                    dialog.show();
                    final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                    final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                    imgPopUp.startAnimation(slide_down);
                    ll_content_view.startAnimation(slide_up);
                }
                else
                {
                    if(spinjurytype.getSelectedItemPosition() == 0 && spbodypart.getSelectedItemPosition() == 0 &&
                            ( spdiagnosis.getSelectedItemPosition() == 0 ||
                                    spinjurytype.getSelectedItemPosition()!=0 )
                            && spbodypart.getSelectedItemPosition() != 0
                            && spdiagnosis.getSelectedItemPosition() != 0)

                    {
                        remoteyes_mi.setEnabled(true);

                        rlInjuryInfo2.setVisibility(View.GONE);
                        rlInjuryInfo_sub2.setVisibility(View.GONE);
                        iv_injury_info2.setVisibility(View.GONE);
                        minus2.setVisibility(View.GONE);

                        spinjurytype2.setSelection(0);
                        spbodypart2.setSelection(0);
                        spdiagnosis2.setSelection(0);

                        injurytypeid2 = "0";
                        bodypartid2 = "0";
                        diagnosisid2 = "0";
                        tv_heading_II.setText("Injury Info:");
                    }
                    else
                    {
                        if(spinjurytype2.getSelectedItemPosition()==0 ) {
                            remoteyes_mi.setEnabled(true);

                            rlInjuryInfo2.setVisibility(View.GONE);
                            rlInjuryInfo_sub2.setVisibility(View.GONE);
                            iv_injury_info2.setVisibility(View.GONE);
                            minus2.setVisibility(View.GONE);

                            spinjurytype2.setSelection(0);
                            spbodypart2.setSelection(0);
                            spdiagnosis2.setSelection(0);

                         tv_heading_II.setText("Injury Info:");

                        }
                    }
                }
            }
        });
        iv_injury_info2.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                // A second injury can be added only after every enabled field of the first injury
                // has a choice. A disabled spinner left at the placeholder does not block it.
                if ((spinjurytype.getSelectedItemPosition() == 0 && spinjurytype.isEnabled()) ||
                        (spbodypart.getSelectedItemPosition() == 0 && spbodypart.isEnabled()) ||
                        (spdiagnosis.getSelectedItemPosition() == 0 && spdiagnosis.isEnabled())) {
                    try {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("InjuryInfo1"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else if (spinjurytype.getSelectedItemPosition() != 0&&
                        spbodypart.getSelectedItemPosition() != 0
                        && spdiagnosis.getSelectedItemPosition() != 0)
                {
                    iv_injury_info2.setVisibility(View.GONE);
                    md_sub2.setVisibility(View.VISIBLE);
                    rlInjuryInfo2.setVisibility(View.VISIBLE);
                    minus2.setVisibility(View.VISIBLE);

                }else
                 {
                    // This is reached only when some first-injury field is still at the
                    // placeholder but disabled. Dashboard types 0 and 1 then open the second block
                    // if the diagnosis is disabled or set. Other types do not open it.
                    int dash_board_type = SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType();
                    if(dash_board_type==1||dash_board_type==0)
                    {
                        if (!spdiagnosis.isEnabled() || spdiagnosis.getSelectedItemPosition() != 0) {
                            iv_injury_info2.setVisibility(View.GONE);
                            md_sub2.setVisibility(View.VISIBLE);
                            rlInjuryInfo2.setVisibility(View.VISIBLE);
                            minus2.setVisibility(View.VISIBLE);

                        }
                    }
                }


            }
        });
        minus2.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                    // If a second injury type is chosen, removing the block needs confirmation.
                    // Confirming clears all three second-injury spinners and ids and puts the
                    // radio back to "no".
                    if ( spinjurytype2.getSelectedItemPosition() != 0){
                        final Dialog dialog = new Dialog(NewDoctorVideoCalling.this,R.style.CustomAlertDialog);
                        dialog.setContentView(R.layout.message_destroy_animation);
                        dialog.setCancelable(false);
                        final TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);

                        try
                        {
                            tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("provider_room").getString("Injury_YN"));
                        }
                        catch (JSONException e)
                        {
                            throw new RuntimeException(e);
                        }
                        final TextView txtPoptittle=(TextView)dialog.findViewById(R.id.txtPoptittle);
                        txtPoptittle.setText("Info");
                        Log.e("checktitlefdjklfsk","2");
                        final ImageView imgPopUp=(ImageView)dialog.findViewById(R.id.imgPopUp);
                        imgPopUp.setImageResource(R.drawable.pop_info_icon);
                        final LinearLayout ll_content_view = (LinearLayout)dialog.findViewById(R.id.ll_content_view);
                        final TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
                        tvDesOk.setText("Yes");
                        final TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
                        tvDesCancel.setText("No");
                        final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
                        final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
                        tvDesOk.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {

                                imgPopUp.startAnimation(slide_down_exit);
                                ll_content_view.startAnimation(slide_up_exit);


                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {


                                        dialog.dismiss();
                                        md_sub2.setVisibility(View.GONE);
                                        minus2.setVisibility(View.GONE);
                                        iv_injury_info2.setVisibility(View.VISIBLE);
                                        spinjurytype2.setSelection(0);
                                        spbodypart2.setSelection(0);
                                        spdiagnosis2.setSelection(0);
                                        injurytypeid2 ="0";
                                        bodypartid2 ="0";
                                        diagnosisid2= "0";
                                        remoteno.setChecked(true);
                                        multipleinjuries_yn  = false;
                                        remoteno.setEnabled(true);
                                        remoteyes_mi.setEnabled(true);
                                      rlInjuryInfo2.setVisibility(View.GONE);


                                    }
                                }, 500);
                            }
                        });
                        tvDesCancel.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {

                                imgPopUp.startAnimation(slide_down_exit);
                                ll_content_view.startAnimation(slide_up_exit);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();

                                    }
                                }, 500);
                            }
                        });
                        dialog.show();
                        final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                        final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                        imgPopUp.startAnimation(slide_down);
                        ll_content_view.startAnimation(slide_up);
                    }
                    // With no second injury type chosen, the block collapses without asking.
                    if(spinjurytype2.getSelectedItemPosition()==0){
                        md_sub2.setVisibility(View.GONE);
                        minus2.setVisibility(View.GONE);
                        iv_injury_info2.setVisibility(View.VISIBLE);
                        spinjurytype2.setSelection(0);
                    }


            }
        });
        checkVisibilityAndSetRadioButton();
        // The incomplete-MHR link does the same thing as the medical history link.
        ll_mhr_incompleteLink=findViewById(R.id.ll_mhr_link_incomplete);
        ll_mhr_incompleteLink.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Log.e("MHR","1");
                ishiharaTestLink.performClick();
            }
        });
        llShowPictureId= (LinearLayout)findViewById(R.id.llShowPictureId);
        ll_hold_container= (LinearLayout)findViewById(R.id.ll_hold_container);
        llCompanySearch = (LinearLayout)findViewById(R.id.llCompanySearch);
        ll_hold_container.setVisibility(View.GONE);
        cshimmerContainer = (ShimmerFrameLayout)findViewById(R.id.cshimmer_view_container);
        rl_work_zip = (RelativeLayout)findViewById(R.id.rl_work_zip);
        ll_work_zip= (LinearLayout) findViewById(R.id.ll_work_zip);
        btnloadpharmacies= (Button) findViewById(R.id.btnloadpharmacies);
        btnloadpharmacies.setEnabled(false);
        btnloadpharmacies.setBackgroundResource(R.drawable.bg_btn_red_disabl);
        et_work_zip = (EditText)findViewById(R.id.et_work_zip);
        et_work_zip.setEnabled(true);
        tv_workzip = findViewById(R.id.tv_workzip);
        // All labels come from the provider_room section of manAll. One missing key throws and
        // skips every label after it in this block, and those keep their layout text.
        try {
            tv_injuryType = (TextView) findViewById(R.id.tv_injuryType);
            tv_injuryType.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("injuryTypeLbl")));
            tv_body_part = (TextView) findViewById(R.id.tv_body_part);
            tv_body_part.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("bodyPartLbl")));
            tv_diagnosis = (TextView) findViewById(R.id.tv_diagnosis);
            tv_diagnosis.setText( CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("diagnosisLbl")));
            tv_injuryType2 = (TextView) findViewById(R.id.tv_injuryType2);
            tv_injuryType2.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("injuryTypeLbl")));
            tv_body_part2 = (TextView) findViewById(R.id.tv_body_part2);
            tv_body_part2.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("bodyPartLbl")));
            tv_diagnosis2 = (TextView) findViewById(R.id.tv_diagnosis2);
            tv_diagnosis2.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("diagnosisLbl")));
            tv_category = (TextView) findViewById(R.id.tv_category);
            tv_category.setText( CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("categoryLbl")));
            tv_allergies = (TextView) findViewById(R.id.tv_allergies);
            tv_allergies.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("allergiesLbl")));
            tv_provider_cmt = (TextView) findViewById(R.id.tv_provider_cmt);
            tv_provider_cmt.setText( CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("providerCommentsLbl")));
            tv_pat_refferal = (TextView) findViewById(R.id.tv_pat_refferal);
            tv_pat_refferal.setText( CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("referralTypeLbl")));
            tv_ref_subType = (TextView) findViewById(R.id.tv_ref_subType);
            tv_ref_subType.setText( CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("referralSubTypeLbl")));
            tv_chkStatus = (TextView) findViewById(R.id.tv_chkStatus);
            tv_chkStatus.setText( CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("checkOutStatusLbl")));
            tv_wrk_satuts = (TextView) findViewById(R.id.tv_work_status);
            tv_wrk_satuts.setText( CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("workStatusLbl")));
            tv_follow_date = findViewById(R.id.tv_follow_date);
            tv_follow_date.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("followupDateLbl")));
            tv_choose_clinic = findViewById(R.id.tv_choose_clinic);
            tv_choose_clinic.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("chooseClinicLbl")));

            tv_addendum = findViewById(R.id.tv_addendum_part3);
            tv_addendum.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendumLbl")));
            prescriptionDetailsLbl = findViewById(R.id.prescriptionDetailsLbl);
            prescriptionDetailsLbl.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("prescriptionDetailsLbl")));
            tv_pt_comments = findViewById(R.id.tv_pt_comments);
            tv_pt_comments.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("ptCommentsLbl")));
            tv_workzip.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("workzipcodeLbl")));

        }catch (Exception e){
        e.printStackTrace();
    }
        cimg_clear=(ImageView)findViewById(R.id.cimg_clear);
        // Clearing the company resets companyId to "0", re-enables typing and drops any listed
        // results.
        cimg_clear.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                etCSearch.setText("");
                etCSearch.setEnabled(true);
                cimg_clear.setVisibility(View.GONE);
                companyId = "0";
                arrayOfCompaniesEdit.clear();
                companyAdapteredit.notifyDataSetChanged();
                cshimmerContainer.setVisibility(View.GONE);

            }
        });
        crecyclerView =(RecyclerView)findViewById(R.id.rv_company_edit);
        companyAdapteredit = new CompanyAdapter(arrayOfCompaniesEdit);
        LinearLayoutManager cmanager = new LinearLayoutManager(this);
        crecyclerView.setLayoutManager(cmanager);
        DividerItemDecoration ccustomDividerItemDecoration = new DividerItemDecoration(this,
                cmanager.getOrientation());
        crecyclerView.addItemDecoration(ccustomDividerItemDecoration);
        crecyclerView.setAdapter(companyAdapteredit);
        // getDataEdit is cleared before setText. The company TextWatcher fires on that setText and
        // would otherwise start a new company search for the name just chosen. The field is then
        // locked until the clear icon is tapped.
        crecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), crecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(android.view.View view, final int position) {
                Company company = arrayOfCompaniesEdit.get(position);
                multipleinjuries_yn = company.multipleinjuries_yn;
                getDataEdit = false;
                etCSearch.setText(company.name);
                etCSearch.setEnabled(false);
                temp_company_id_edit = company.id;
                temp_company_name_edit = company.name;
                companyId = temp_company_id_edit;
                cimg_clear.setVisibility(View.VISIBLE);
                arrayOfCompaniesEdit.clear();
                companyAdapteredit.notifyDataSetChanged();
                getEditBranches();
                getJobCategoryCheck(false);

            }

            @Override
            public void onLongClick(android.view.View view, int position) {
            }
        }));


        services_total_price=(TextView)findViewById(R.id.services_total_price);
        services_recycler = (RecyclerView)findViewById(R.id.rv_services);
        servicesAdapter = new ServicesAdapter(arrayOfServices);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        services_recycler.setLayoutManager(layoutManager1);
        DividerItemDecoration customDividerItemDecoration = new DividerItemDecoration(this,
                layoutManager1.getOrientation());
        services_recycler.addItemDecoration(customDividerItemDecoration);
        services_recycler.setAdapter(servicesAdapter);
        // With no spare views of type 0 in the pool, a service row is never rebound from a
        // recycled view. Each row's checkbox therefore starts from its own binding.
        services_recycler.getRecycledViewPool().setMaxRecycledViews(0, 0);
        service_ids = new ArrayList<>();
        services_recycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), services_recycler, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(android.view.View itemView, final int position) {
                CheckBox service_checkbox = (CheckBox) itemView.findViewById(R.id.services_checkbox);
                // The check listener is attached only when a row is first tapped. It writes the
                // checked state back into arrayOfServices at the position captured at that tap, so
                // that list must not be reordered while rows are on screen.
                service_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        arrayOfServices.get(position).isChecked = isChecked;
                    }
                });
            }

            @Override
            public void onLongClick(android.view.View view, int position) {

            }
        }));
        etServiceSearch = (EditText)findViewById(R.id.etServiceSearch);
        no_patients_found = (TextView)findViewById(R.id.ss_no_patients_found) ;
        no_services_found = (TextView) findViewById(R.id.no_services_found);
        simg_clear=(ImageView)findViewById(R.id.simg_clear);
        simg_clear.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                etServiceSearch.setText("");
                etServiceSearch.setEnabled(true);
                simg_clear.setVisibility(View.GONE);
                arrayOfSearchServices.clear();
                ssAdapter.notifyDataSetChanged();
                no_patients_found.setVisibility(View.GONE);
                sshimmerContainer.setVisibility(View.GONE);
                getServices(false);
            }
        });
        sshimmerContainer = (ShimmerFrameLayout)findViewById(R.id.sshimmer_view_container);
        ss_recycler=(RecyclerView)findViewById(R.id.rv_service_patient);
        ssAdapter = new ServicesAdapter(arrayOfSearchServices);
        LinearLayoutManager lManager = new LinearLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, lManager.getOrientation());
        ss_recycler.setLayoutManager(lManager);
        ss_recycler.addItemDecoration(dividerItemDecoration);
        ss_recycler.setAdapter(ssAdapter);
        etServiceSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke clears the results and cancels in-flight requests tagged
                // CPT_GET_SERVICES_LIST, so a late reply to an older query cannot refill the list.
                // A search starts only from 3 characters, and only while getDataEdit is set.
                // Falling back to 2 or fewer characters sets getDataEdit again, so typing can
                // resume searching after a result was picked.
                arrayOfSearchServices.clear();
                ssAdapter.notifyDataSetChanged();
                no_patients_found.setVisibility(View.GONE);
                AppSingleton.getInstance(NewDoctorVideoCalling.this).cancelPendingRequests(CONSTANTS.CPT_GET_SERVICES_LIST);
                if (charSequence.toString().length() > 2) {
                    if (getDataEdit) {
                        simg_clear.setVisibility(View.VISIBLE);
                        sshimmerContainer.setVisibility(View.VISIBLE);
                        getServices(true);
                    }
                } else {
                    getDataEdit = true;
                    simg_clear.setVisibility(View.GONE);
                    sshimmerContainer.setVisibility(View.GONE);
                    arrayOfSearchServices.clear();
                    ssAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ss_recycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), ss_recycler, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(android.view.View view, int position) {
                Services service = arrayOfSearchServices.get(position);
                // getDataEdit is cleared first because setText further down fires the search
                // TextWatcher. Without this, choosing a result would immediately search again for
                // its own name.
                getDataEdit = false;
                temp_company_id_edit = service.id;
                temp_company_name_edit = service.name;
                temp_service_price = service.price;
                no_patients_found.setVisibility(View.GONE);
                // skip services that are already among the selected categories
                boolean isavailable = false;
                // A searched service counts as already added only when both its id and its name
                // match an entry in one of the selected categories. The break leaves only the
                // inner loop, but the flag stays set for the rest of the scan.
                for (int i = 0; i < serviceCategories.size(); i++) {
                    for (int j = 0; j < serviceCategories.get(i).services.size(); j++) {
                        if (temp_company_id_edit.equals(serviceCategories.get(i).services.get(j).id)
                                && temp_company_name_edit.equals(serviceCategories.get(i).services.get(j).name)) {
                            isavailable = true;
                            break;
                        }
                    }
                }
                if (isavailable) {
                    try {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("service_already_exists"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    etServiceSearch.setText(service.name);
                    etServiceSearch.setEnabled(false);
                    simg_clear.setVisibility(View.VISIBLE);
                    arrayOfSearchServices.clear();
                    ssAdapter.notifyDataSetChanged();
                    arrayOfServices.clear();
                    servicesAdapter.notifyDataSetChanged();
                    setSearchedServiceCheck();
                    addSearchedService();
                }
            }

            @Override
            public void onLongClick(android.view.View view, int position) {

            }
        }));
        etCSearch = (EditText)findViewById(R.id.etCSearch);
        etCSearch.setEnabled(false);

        etCSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text clears the chosen company (companyId "0") and is the only place this
                // watcher sets getDataEdit again. One or two characters also reset companyId to
                // "0" but do not search. A search needs 3 or more characters while getDataEdit is
                // set.
                if (charSequence.toString().equals("")) {
                    companyId = "0";
                    cimg_clear.setVisibility(View.GONE);
                    cshimmerContainer.setVisibility(View.GONE);
                    arrayOfCompaniesEdit.clear();
                    companyAdapteredit.notifyDataSetChanged();
                    getDataEdit = true;
                } else {
                    cimg_clear.setVisibility(View.VISIBLE);
                    if (charSequence.toString().length() > 2) {
                        if (getDataEdit) {
                            getEditCompanies(visittypeid, PurposeOfVisit_Id);
                        }
                    } else {
                        companyId = "0";
                        cimg_clear.setVisibility(View.GONE);
                        cshimmerContainer.setVisibility(View.GONE);
                        arrayOfCompaniesEdit.clear();
                        companyAdapteredit.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ll_content_view = (LinearLayout)findViewById(R.id.ll_content_view);
        ll_video_view = findViewById(R.id.videoframe);
        ll_hold_view = (LinearLayout)findViewById(R.id.ll_hold_view);
        ll_hold_view.setVisibility(View.GONE);
        TextView tv_hold_message = (TextView)findViewById(R.id.tv_hold_message);
        // The hold message is replaced only when dynamic message "29" exists. Otherwise the layout
        // text stays.
        if(AppController.getInstance().dynamicMessages.containsKey("29"))
            tv_hold_message.setText(AppController.getInstance().dynamicMessages.get("29"));

        rlPurpose = (RelativeLayout)findViewById(R.id.rlPurpose);
        spPurpose = (Spinner)findViewById(R.id.sppurpose);
        llaudioonly = (LinearLayout)findViewById(R.id.llaudioonly);
        llaudioonly.setVisibility(View.GONE);
        rgaudioonly = (RadioGroup)findViewById(R.id.rgaudioonly);
        rbaudioyes = (RadioButton)findViewById(R.id.rbaudioyes);
        rbaudiono = (RadioButton)findViewById(R.id.rbaudiono);
        rbaudiono.setChecked(true);
        ishiharaTestLink = (TextView)findViewById(R.id.ishiharaTestLink);
        try {
            ishiharaTestLink.setText(AppController.getInstance().manAll.getJSONObject("service_request").getString("link_medical_history"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ishiharaTestLink.setPaintFlags(ishiharaTestLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ishiharaTestLink.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                // During a live, accepted call the link opens the screen-share popup. After a
                // completed visit it opens the MHR URL. In any other state the tap does nothing.
                if(!isCompleteVisit && isacceptcall){
                    showAcuityScreenSharePopup();
                } else {
                    if(isCompleteVisit) {
                        showAcuityPopup(mhrURL,false);
                    }
                }
            }
        });
        // Audio-only is taken from the intent. When it is set, the audio radio starts on "yes" and
        // an info alert is shown: dynamic message "28" if present, otherwise a fixed text.
        if(getIntent().hasExtra("Audiocall_YN"))
            isVideoOff=getIntent().getBooleanExtra("Audiocall_YN",false);
        if (isVideoOff){
            rbaudioyes.setChecked(true);
            rbaudiono.setChecked(false);
            if(AppController.getInstance().dynamicMessages.containsKey("28"))
                showInfoAlert(AppController.getInstance().dynamicMessages.get("28"));
            else
                showInfoAlert("This is Audio call only");
        }else{
            rbaudioyes.setChecked(false);
            rbaudiono.setChecked(true);

        }
        // A change made in response to a remote signal sets fromSignal beforehand. That change
        // only clears the flag, so the state received from the other side is not sent back as a
        // new signal. A change made locally sends VIDEOOFF or VIDEOON, toggles publishing and
        // records the new mode through updateAudioCall.
        rgaudioonly.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==R.id.rbaudioyes){
                        if(fromSignal){
                            fromSignal = false;
                        }else {
                            //camera off
                            mvideoSession.sendSignal("VIDEOOFF", "");
                            mPublisher.setPublishVideo(false);
                            isVideoOff = true;
                            Toast.makeText(NewDoctorVideoCalling.this, "Video OFF", Toast.LENGTH_SHORT).show();
                            updateAudioCall(true);
                        }
                }else if(i==R.id.rbaudiono){
                    //camera on
                    if(fromSignal){
                        fromSignal = false;
                    }else {
                        mvideoSession.sendSignal("VIDEOON","");
                        mPublisher.setPublishVideo(true);
                        isVideoOff = false;
                        updateAudioCall(false);
                        Toast.makeText(NewDoctorVideoCalling.this, "Video ON", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        rgscreenshare = (RadioGroup)findViewById(R.id.rgscreenshare);
        rbscreenyes = (RadioButton)findViewById(R.id.rbscreenyes);
        rbscreenno = (RadioButton)findViewById(R.id.rbscreenno);
        rbscreenno.setChecked(true);
        spbranch = (Spinner)findViewById(R.id.spbranch);
        llBranch = (RelativeLayout)findViewById(R.id.llBranch);
        spbranch.setEnabled(false);
        SharedPrefManager.getInstance(NewDoctorVideoCalling.this).storeUserLang("en-US");
        rluploadedimages=(RelativeLayout)findViewById(R.id.rlUploadedImages);
        rlMedicalQuestionnaireImages=(RelativeLayout)findViewById(R.id.rlMedicalQuestionnaireImages);
        rlMedicalQuestionnaireImages.setVisibility(View.GONE);
        lluploadedimages = (LinearLayout)findViewById(R.id.llUploadedfiles);
        mqr_llUploadedfiles = (LinearLayout)findViewById(R.id.mqr_llUploadedfiles);
        llPictureIdFilesHolder = (LinearLayout)findViewById(R.id.llPictureIdFilesHolder);
        rluploadedimages.setVisibility(View.GONE);
        llResultsReuired = (RelativeLayout)findViewById(R.id.llTestResultsRequired);
        llResultsReuired.setVisibility(View.GONE);
        rlPTComments =  (RelativeLayout)findViewById(R.id.rlPTComments);
        rlOtherTest = (RelativeLayout)findViewById(R.id.rlOtherTest);
        rlProviderComments = (RelativeLayout)findViewById(R.id.rlProviderComments);
        rl_job_category = (RelativeLayout)findViewById(R.id.rl_job_category);
        sp_job_category = (Spinner)findViewById(R.id.sp_job_category);
        // Position 0 is the placeholder and maps to "0". Any other position reads catrecordlist at
        // the same index, so that list and the spinner's adapter must stay aligned.
        sp_job_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                if (i == 0) {
                    job_category_id = "0";
                } else {
                    Log.e("job_category_id1", job_category_id);

                    job_category_id = catrecordlist.get(i).strid;
                    Log.e("job_category_id1", job_category_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        ll_translate_view = (LinearLayout)findViewById(R.id.ll_translate_view);
        ll_translate_view.setVisibility(View.GONE);
        tv_translate = (TextView)findViewById(R.id.tv_translate);
        tv_info = (TextView)findViewById(R.id.tv_info);
        tv_info.setVisibility(View.GONE);
        tv_info.setText("");
        ll_covid_layout = (LinearLayout)findViewById(R.id.ll_covid_layout);
        ll_covid_layout.setVisibility(View.GONE);
        llTestsHolder = (LinearLayout)findViewById(R.id.llTestsHolder);

        llRecommendedTest = (LinearLayout)findViewById(R.id.Tests);
        llRecommendedTest.setVisibility(View.GONE);
        img_mic = (GifImageView)findViewById(R.id.iv_mic);
        img_send = (ImageView)findViewById(R.id.iv_send);
        img_mute = findViewById(R.id.iv_mute);
        img_video = findViewById(R.id.iv_video);
        img_video.setVisibility(View.GONE);
        img_mute.setVisibility(View.GONE);
        ll_send = (LinearLayout)findViewById(R.id.ll_send_icon);
        ll_send.setVisibility(View.INVISIBLE);
        tv_input = (EditText)findViewById(R.id.tv_input_text);
        tv_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is visible only when there is text and recording is off.
                if(s.toString().length()>0){
                    if(!isRecording) {
                        ll_send.setVisibility(android.view.View.VISIBLE);
                    }else {
                        ll_send.setVisibility(android.view.View.INVISIBLE);
                    }
                }else{
                    ll_send.setVisibility(android.view.View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        img_mic.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Starting to record clears the input and both translation buffers and locks the
                // field. The send button then stays hidden, because the text watcher only shows it
                // when not recording. Stopping unlocks the field and shows send only if text is
                // present.
                if(isRecording){
                    isRecording = false;
                    tv_info.setVisibility(View.GONE);
                    tv_input.setEnabled(true);
                    img_mic.setImageResource(R.drawable.microphone);
                    if(tv_input.getText().toString().length()>0){
                        ll_send.setVisibility(android.view.View.VISIBLE);
                    }else {
                        ll_send.setVisibility(android.view.View.INVISIBLE);
                    }
                }else{
                    isRecording = true;
                    tv_input.setText("");
                    translated_previous = "";
                    translated_current = "";
                    tv_input.setEnabled(false);
                    tv_info.setVisibility(View.GONE);
                    img_mic.setImageResource(R.drawable.recording_gif);

                }
            }
        });
        img_mute.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Muting is keyed on the first subscriber's audio state and applies the same state
                // to the second subscriber when there is one. Without a first subscriber the tap
                // does nothing.
                if(mSubscriber!=null){
                    if(mSubscriber.getSubscribeToAudio()){
                        mSubscriber.setSubscribeToAudio(false);
                        if(mSubscriber2!=null)
                            mSubscriber2.setSubscribeToAudio(false);
                        isMute = true;
                        img_mute.setImageResource(R.drawable.forbidden);
                        Toast.makeText(NewDoctorVideoCalling.this, "Mute ON", Toast.LENGTH_SHORT).show();
                    }else{
                        mSubscriber.setSubscribeToAudio(true);
                        if(mSubscriber2!=null)
                            mSubscriber2.setSubscribeToAudio(true);
                        isMute = false;
                        img_mute.setImageResource(R.drawable.speaker);
                        Toast.makeText(NewDoctorVideoCalling.this, "Mute OFF", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        img_video.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping switches local video publishing and tells the other side with VIDEOOFF
                // or VIDEOON. Nothing happens before a publisher exists.
                if(mPublisher!=null){
                    if(mPublisher.getPublishVideo()) {
                        mPublisher.setPublishVideo(false);
                        isVideoOff = true;
                        img_video.setImageResource(R.drawable.ic_video_camera_off);
                        Toast.makeText(NewDoctorVideoCalling.this, "Video OFF", Toast.LENGTH_SHORT).show();
                        mvideoSession.sendSignal("VIDEOOFF","");
                    }else{
                        mPublisher.setPublishVideo(true);
                        isVideoOff = false;
                        img_video.setImageResource(R.drawable.ic_video_camera);
                        Toast.makeText(NewDoctorVideoCalling.this, "Video ON", Toast.LENGTH_SHORT).show();
                        mvideoSession.sendSignal("VIDEOON","");
                    }
                }
            }
        });
        ll_send.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Only non-empty text is sent for translation. The field is then cleared, which
                // hides the send button again.
                if(!tv_input.getText().toString().equals("")){
                    translate(tv_input.getText().toString());
                    tv_input.setText("");
                }
            }
        });
        scaleView(img_send, (float) 1.0, (float) 0.5);

        txtAddCompanyProtocol=findViewById(R.id.txtAddCompanyProtocol);
        img_protocol= findViewById(R.id.img_protocol);
        img_covid_history= findViewById(R.id.img_covid_history);
        img_covid_history.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                getCovidForm();
            }
        });
        ll_wa_initial= findViewById(R.id.ll_wa_initial);
        ll_wa_initial.setVisibility(android.view.View.GONE);
        img_wa_initial= findViewById(R.id.img_wa_initial);

        img_wa_initial.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                getWAParenForm(true);
            }
        });

        txtAddCompanyProtocol.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                showalertprotocol();
            }
        });
        img_protocol.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v)
            {
                txtAddCompanyProtocol.performClick();
            }
        });
        ll_referral_type = (RelativeLayout)findViewById(R.id.ll_referral_type);
        ll_referral_type.setVisibility(View.GONE);
        ll_referral_sub_type = (RelativeLayout)findViewById(R.id.ll_referral_sub_type);

        ll_hold_container.setVisibility(View.GONE);
        sp_patient_referral = (Spinner)findViewById(R.id.sp_patient_referral);
        sp_referral_type = (Spinner)findViewById(R.id.sp_referral_type);
        sp_referral_sub_type = (Spinner)findViewById(R.id.sp_referral_sub_type);
        // Each referral type selection rebuilds the sub-type list from scratch with the
        // "--select--" / "0" placeholder. referral_type_list_id must line up index for index with
        // this spinner's adapter. Choosing the "0" type also hides the map, clears the sub-type id
        // and sets isgetCalling to false.
        sp_referral_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                if(!referral_type_list_id.get(i).equals("0")){
                    ll_referral_sub_type.setVisibility(View.VISIBLE);
                    referral_sub_type_list = new ArrayList<>();
                    referral_sub_type_list_id = new ArrayList<>();
                    referral_sub_type_list.add("--select--");
                    referral_sub_type_list_id.add("0");
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                            android.R.layout.simple_spinner_item,referral_sub_type_list);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_referral_sub_type.setAdapter(adapter);
                    sp_referral_sub_type.setSelection(0);
                    getReferralSubType();
                }else {
                    isgetCalling = false;
                    ll_referral_sub_type.setVisibility(View.GONE);
                    mapLayout.setVisibility(View.GONE);
                    referral_sub_type_list = new ArrayList<>();
                    referral_sub_type_list_id = new ArrayList<>();

                    referral_sub_type_list.add("--select--");
                    referral_sub_type_list_id.add("0");
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                            android.R.layout.simple_spinner_item,referral_sub_type_list);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_referral_sub_type.setAdapter(adapter);
                    sp_referral_sub_type.setSelection(0);
                    subtypeid_referal_id = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        sp_referral_sub_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // A real sub-type saves a partial exam, clears the previous map markers and
                // location list, then fetches locations for that sub-type. Position 0 only hides
                // the map.
                if(i != 0){

                    loadcompleteexamPartial(getCheckBoxValues(),"sub type");

                    if (mMap != null) {
                        mMap.clear();
                    }
                    locations.clear();

                    mapLayout.setVisibility(View.VISIBLE);
                    getLocations(LOGIN_SESSION_KEY, strvisitid,referral_sub_type_list_id.get(i));

                }else{
                    mapLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spbranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // Position 0 is the placeholder and gives branchid "0". Otherwise the id comes
                // from branchrecordlist at the same index, so that list must match the spinner's
                // adapter.
                if (i != 0) {
                    loadcompleteexamPartial(getCheckBoxValues(),"branch");
                    branchid= branchrecordlist.get(spbranch.getSelectedItemPosition()).strid;
                }
                else {
                    branchid = "0";

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        sw_sm = (Switch) findViewById(R.id.sw_sm);

        // The switch tells the other side to hold or release, as HOLD_SM with "ON" or "OFF".
        sw_sm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mvideoSession.sendSignal("HOLD_SM","ON");
                }
                else{
                    mvideoSession.sendSignal("HOLD_SM","OFF");

                }
            }
        });
        actionBar =(RelativeLayout)findViewById(R.id.my_toolbar);
        actionBar.setVisibility(android.view.View.GONE);
        tv_video_link= (ImageView) findViewById(R.id.tv_view_video);
        ll_view_video = (LinearLayout)findViewById(R.id.ll_view_video);
        ll_view_video.setVisibility(android.view.View.VISIBLE);
        ll_pres=(LinearLayout)findViewById(R.id.llpres);
        etPrescription=(EditText) findViewById(R.id.et_pres);
        etPrescription.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (etPrescription.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // While the field has focus, the parent is told not to intercept touches, so a
                    // drag scrolls the text instead of the page. A scroll action hands
                    // interception back. Returning false lets the EditText handle the event as
                    // usual.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });

        etAddendum=(EditText) findViewById(R.id.etAddendum);
        etAddendum.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (etAddendum.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });
        etAddendumComments = findViewById(R.id.etAddendumComments);
        rlProAddendum=(RelativeLayout)findViewById(R.id.rlProAddendum);
        rlProAddendum.setVisibility(android.view.View.GONE);
        rg_pre=(RadioGroup)findViewById(R.id.rgpres);
        rb_pre_no=(RadioButton)findViewById(R.id.rbpresno);
        rb_pre_yes=(RadioButton)findViewById(R.id.rbpresyes);

        tv_video_link.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                initializeVideoPlayer();
            }
        });
        tvBack=(TextView)findViewById(R.id.tvBack);
        tvBack.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                gotToDash();
            }
        });
        iv_cam_switch = (ImageView) findViewById(R.id.iv_cam_switch);

        iv_cam_switch.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View view) {
                if (mPublisher != null){
                    try {
                        mPublisher.cycleCamera();
                    } catch (Exception ee){
                        mPublisher.cycleCamera();
                    }
                }
            }
        });
        mPublisherViewContainer = (FrameLayout) findViewById(R.id.publisher_container);
        mRrootLayout = (ViewGroup) findViewById(R.id.root);
        // place the publisher view in the bottom-right corner once the root layout is measured
        mRrootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the corner placement happens once. Later
                // layout passes do not undo wherever the view has since been moved.
                mRrootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int rootWidth = mRrootLayout.getMeasuredWidth();
                int rootHeight = mRrootLayout.getMeasuredHeight();
                drag_bound_x = rootWidth;
                drag_bound_y = rootHeight;
                Log.e("tag",""+drag_bound_x);
                Log.e("tag_height",""+drag_bound_y);
                // This moves the top-left corner so the publisher view sits in the bottom-right
                // corner, one margin away from each edge. For example, a 1080 x 1920 px root with
                // a 300 x 400 px publisher and a 40 px margin gives leftMargin 740 and topMargin
                // 1480. The same values are kept in drag_bound_x and drag_bound_y as the furthest
                // position.
                drag_bound_x = drag_bound_x - publisher_width - publisher_margin;
                drag_bound_y = drag_bound_y - publisher_height - publisher_margin;
                // This cast only holds while the publisher container's parent is a RelativeLayout.
                // The params set on it below are of that type.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPublisherViewContainer.getLayoutParams();
                lp.leftMargin = drag_bound_x;
                lp.topMargin = drag_bound_y;
                mPublisherViewContainer.setLayoutParams(lp);
                mRrootLayout.invalidate();
            }
        });
        // These sizes are computed after the global layout listener is registered. That is still
        // in time, because the listener only runs on the first layout pass, and that pass comes
        // after onCreate returns. The listener must not run earlier, or it would subtract zeros.
        publisher_width = CONSTANTS.convertDpToPx(this,
                getResources().getDimension(R.dimen.publisher_width));
        publisher_height = CONSTANTS.convertDpToPx(this,
                getResources().getDimension(R.dimen.publisher_height));
        publisher_margin = CONSTANTS.convertDpToPx(this,
                getResources().getDimension(R.dimen.publisher_end_margin));
        // These params replace whatever the layout file gave the container, so its size comes only
        // from the dimension resources. Its position is filled in later by the global layout
        // listener.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                (int) (publisher_width), (int) (publisher_height));
        mPublisherViewContainer.setLayoutParams(rlParams);
        // Touches on the small publisher view are handled by this activity's own onTouch, which
        // the class declares by implementing View.OnTouchListener.
        mPublisherViewContainer.setOnTouchListener(this);
        context = this;
        tvVisitHistory = (TextView)findViewById(R.id.tvVisitHistory);
        tvVisitHistory2 = (TextView)findViewById(R.id.tvVisitHistory2);
        tvfollowupdate = (TextView)findViewById(R.id.tvfollowupdate);
        tvsessionscompleted = (TextView)findViewById(R.id.tvsessionscompleted);
        tvnoofsessions = (TextView)findViewById(R.id.tvnofosessions);
        tvsessionspending = (TextView)findViewById(R.id.tvsessionspending);
        rgfollowup = (RadioGroup)findViewById(R.id.rgfollowup);
        rgcovid = (RadioGroup)findViewById(R.id.rgpatinettype);
        rbcovidyes = (RadioButton)findViewById(R.id.rbcovidyes);
        rbcovidno = (RadioButton)findViewById(R.id.rbcovidno);
        rbcovidyes.setEnabled(false);
        rbcovidno.setEnabled(false);
        rbtest = (RadioGroup)findViewById(R.id.rgtest);
        rbtestyes = (RadioButton)findViewById(R.id.rbtestyes);
        rbtestno = (RadioButton)findViewById(R.id.rbtestno);
        rbtest.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Both answers start the tests from nothing: selected ids, the other-test text and
                // every test checkbox are cleared. Only "yes" shows the test list.
                if(i==R.id.rbtestyes){
                    llRecommendedTest.setVisibility(android.view.View.VISIBLE);
                    isResultsRequired = false;
                    selected_test_ids.clear();
                    etOtherTest.setText("");
                    rlOtherTest.setVisibility(View.GONE);
                    for(int j = 0;j<test_chks.size();j++){
                        test_chks.get(j).setChecked(false);
                    }
                }else if(i==R.id.rbtestno){
                    llRecommendedTest.setVisibility(android.view.View.GONE);
                    isResultsRequired = false;
                    selected_test_ids.clear();
                    etOtherTest.setText("");
                    rlOtherTest.setVisibility(View.GONE);
                    for(int j = 0;j<test_chks.size();j++){
                        test_chks.get(j).setChecked(false);
                    }
                }
            }
        });
        rbfollowupyes = (RadioButton)findViewById(R.id.rbfollowupyes);
        rbfollowupno = (RadioButton)findViewById(R.id.rbfollowupno);
        llfollowupdates = (LinearLayout)findViewById(R.id.llfollowupdates);
        ll_sessions = (RelativeLayout) findViewById(R.id.llsessions);
        llSessionscompleted = (LinearLayout)findViewById(R.id.llsessionscompleted);
        llRemotePatient = (LinearLayout)findViewById(R.id.llRemotePatient);
        lldocPages =(LinearLayout) findViewById(R.id.docPages);
        llpart3 = (LinearLayout) findViewById(R.id.part3);
        llpart2_1 = (LinearLayout) findViewById(R.id.part2_1);
        rlInjuryInfo = (RelativeLayout) findViewById(R.id.rlInjuryInfo);
        multiple_radiorl = (RelativeLayout) findViewById(R.id.radiolayout);
        llAddCompanyProtocol =(LinearLayout) findViewById(R.id.llAddCompanyProtocol);
        rl_mhr_comments = (RelativeLayout)findViewById(R.id.rl_mhr_comments);
        rlResultInfo =(RelativeLayout)findViewById(R.id.rlResultInfo);
        rlPatientInfo =(RelativeLayout)findViewById(R.id.rlPatientInfo);
        bnContinue =(Button)findViewById(R.id.bnContinueExam);
        etMHRcomments= (TextView) findViewById(R.id.etMHRComments);
        rbdocremoteyes = (RadioButton) findViewById(R.id.rbdocremoteyes);
        rbdocremoteno = (RadioButton)findViewById(R.id.rbdocremoteno);
        tvRemotePatienttitle= (TextView) findViewById(R.id.tvRemotePatienttitle);
        tvsmtitle = (TextView) findViewById(R.id.tvsmtitle);
        startcallprogress = new CustomProgressDialogue(NewDoctorVideoCalling.this);
        startcallprogress.setCancelable(false);
        progressDialog = new CustomProgressDialogue(NewDoctorVideoCalling.this);
        progressDialog.setCancelable(false);
        notconnectdialog  = new Dialog(this, R.style.CustomAlertDialog);
        cbOther = (CheckBox)findViewById(R.id.cbOther);
        cbMotrin = (CheckBox) findViewById(R.id.cbMotrin);
        cbAleve = (CheckBox) findViewById(R.id.cbAleve);
        cbBenadryl = (CheckBox)findViewById(R.id.cbBenadryl);
        cbTylenol = (CheckBox)findViewById(R.id.cbTylenol);
        cbAntibiotic = (CheckBox)findViewById(R.id.cbAntibiotic);
        cbicepack = (CheckBox)findViewById(R.id.cbicepack);
        cbBandage = (CheckBox)findViewById(R.id.cbBandage);
        cbhotpack = (CheckBox)findViewById(R.id.cbhotpack);
        cbbiofreeze = (CheckBox)findViewById(R.id.cbbiofreeze);
        etReferralScript = findViewById(R.id.etReferralScript);
        etProviderComments = (EditText)findViewById(R.id.etProviderComments);
        etPTComments = (EditText)findViewById(R.id.etPtComments);
        etAllergies = (EditText)findViewById(R.id.et_allergie);
        etOtherTest = (EditText) findViewById(R.id.etOtherTests);
        Utils.enableScroll(etOtherTest);
        etPrescriptionform = (EditText) findViewById(R.id.etPrescriptionform);
        llPrescriptionform = (LinearLayout) findViewById(R.id.llPrescriptionform);
        stratcallframe = (LinearLayout) findViewById(R.id.stratcallframe);
        videoframe = (LinearLayout) findViewById(R.id.videoframe);
        bnStartCall = (Button)findViewById(R.id.bnStartCall);
        bnCompleteExam = (Button)findViewById(R.id.bnCompleteExam);
        spinjurytype = (Spinner) findViewById(R.id.spinjurytype);
        spworkstatus =(Spinner) findViewById(R.id.spworkstatus);
        spcheckstatus =(Spinner) findViewById(R.id.spcheckstatus);
        checkstatuslist = new ArrayList<>();
        checkstatuslistname = new ArrayList<>();
        checkstatuslist.add("0");
        checkstatuslistname.add("Select");
        ArrayAdapter<String> checkstatusadapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item,checkstatuslistname);
        checkstatusadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spcheckstatus.setAdapter(checkstatusadapter);
        spbodypart = (Spinner) findViewById(R.id.spbodypart);
        spdiagnosis = (Spinner) findViewById(R.id.spdiagnosis);
        tvPatientname = (EditText) findViewById(R.id.tvPatientname);
        tvCompany = (TextView) findViewById(R.id.tvCompany);
        tvPatientlang = findViewById(R.id.tvLang);
        mSubscriberViewContainer = (FrameLayout)findViewById(R.id.subscriber_container);
        subscriber_container2 =(FrameLayout)findViewById(R.id.subscriber_container2);
        etReferralScript.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (etReferralScript.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });
        etProviderComments.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (etProviderComments.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });
        etMHRcomments.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (etMHRcomments.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });
        // With no key listener, the addendum comments cannot be typed into but can still be
        // focused and scrolled.
        etAddendumComments.setKeyListener(null);
        et_work_zip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the zip has fewer than 5 characters, the map and the loaded locations are
                // dropped and the load button is enabled again.
                if (et_work_zip.getText().toString().length() < 5) {
                    mapLayout.setVisibility(View.GONE);
                    locations.clear();
                    btnloadpharmacies.setEnabled(true);
                    btnloadpharmacies.setBackgroundResource(R.drawable.bg_btn_red);
                    locSpinner.setSelection(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnloadpharmacies.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // The partial exam is saved and the button disabled before the lookup, so a second
                // tap cannot start another one. Editing the zip enables the button again.
                loadcompleteexamPartial(getCheckBoxValues(),"pharmacy");
                btnloadpharmacies.setEnabled(false);
                btnloadpharmacies.setBackgroundResource(R.drawable.bg_btn_red_disable);
                // Pharmacy lookup needs at least 5 characters after trimming, for example "12345".
                // With fewer, the map stays hidden and the provider_room "work_zip_code" message
                // is shown, if that message is not empty.
                if (et_work_zip.getText().toString().trim().length() > 4) {
                    if (mMap != null) {
                        mMap.clear();
                    }
                    locations.clear();
                    mapLayout.setVisibility(View.VISIBLE);
                    getPharmacyLocations(LOGIN_SESSION_KEY, et_work_zip.getText().toString(),
                            companyId, strvisitid, "5");
                }else {
                    mapLayout.setVisibility(View.GONE);
                    try {
                        if (!AppController.getInstance().manAll.getJSONObject("provider_room").getString("work_zip_code").equals("")) {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("work_zip_code"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        etAddendumComments.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (etAddendumComments.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });
        etAllergies.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (etAllergies.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });
        etPTComments.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (etPTComments.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });
        etPrescriptionform.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (etPrescriptionform.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });
        etProviderComments.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
            }
        });
        etPTComments.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
            }
        });
        // Leaving the prescription form field saves a partial exam.
        etPrescriptionform.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                if (!hasFocus)
                    loadcompleteexamPartial(getCheckBoxValues(),"et form");
            }
        });
        // Leaving the prescription field saves a partial exam.
        etPrescription.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                if (!hasFocus)
                    loadcompleteexamPartial(getCheckBoxValues(),"et pre");
            }
        });
        rlServices = (RelativeLayout)findViewById(R.id.rlServices);
        rlServices.setVisibility(View.GONE);
        rlSelectedServices= (RelativeLayout)findViewById(R.id.rlSelectedServices);
        ll_service_search =(LinearLayout) findViewById(R.id.ll_service_search);
        ll_service_list = (LinearLayout)findViewById(R.id.ll_service_list);
        sp_services_category = (Spinner)findViewById(R.id.sp_services_category);
        add_services = (Button)findViewById(R.id.btn_services_add);
        rv_selected_services = (RecyclerView) findViewById(R.id.rv_selected_services);
        LinearLayoutManager earningManager = new LinearLayoutManager(this);
        rv_selected_services.setLayoutManager(earningManager);
        selectedServicesAdapter = new SelectedServicesAdapter( serviceCategories,this,false);
        DividerItemDecoration decoration = new DividerItemDecoration(this,
                cmanager.getOrientation());
        rv_selected_services.addItemDecoration(decoration);
        rv_selected_services.setAdapter(selectedServicesAdapter);



        sp_services_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // Category id "0" is the placeholder and hides search, list and the add button. A
                // real category clears the search text and loads that category's services.
                if(categoryId.get(i).equals("0")){
                    ll_service_search.setVisibility(View.GONE);
                    ll_service_list.setVisibility(View.GONE);
                    add_services.setVisibility(View.GONE);
                    services_recycler.smoothScrollToPosition(0);
                }else {
                    ll_service_search.setVisibility(View.VISIBLE);
                    etServiceSearch.setText("");
                    add_services.setVisibility(View.VISIBLE);
                    getServices(false);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });



        add_services.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {

                try {
                    // Nothing is added unless at least one service is checked. If the selected
                    // category is not in serviceCategories yet (index below 0), it is created with
                    // the checked services. Otherwise the services are appended to the existing
                    // entry.
                    if(getCheckedServices().length()!=0) {
                        ArrayList<Services> servicesArrayList = new ArrayList<>();
                        for (int s = 0; s < arrayOfServices.size(); s++) {
                            if (arrayOfServices.get(s).isChecked) {
                                servicesArrayList.add(new Services(arrayOfServices.get(s).id, arrayOfServices.get(s).name, arrayOfServices.get(s).price));
                            }
                        }
                        if (getCategoryIndex(categoryId.get(sp_services_category.getSelectedItemPosition())) < 0) {
                            ServiceCategory cat_list = new ServiceCategory(categoryId.get(sp_services_category.getSelectedItemPosition()), categoryName.get(sp_services_category.getSelectedItemPosition()));
                            cat_list.services = servicesArrayList;
                            serviceCategories.add(cat_list);
                            showSuccessMessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("service_added_successfully"));
                        } else {
                            for (int j = 0; j < servicesArrayList.size(); j++) {
                                serviceCategories.get(getCategoryIndex(categoryId.get(sp_services_category.getSelectedItemPosition()))).services.add(servicesArrayList.get(j));
                            }
                            showSuccessMessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("service_added_successfully"));
                        }
                        selectedServicesAdapter.notifyDataSetChanged();
                        for (int s = 0; s < arrayOfServices.size(); s++) {
                            for (int j = 0; j < servicesArrayList.size(); j++) {
                                if (arrayOfServices.get(s).id == servicesArrayList.get(j).id)
                                    arrayOfServices.remove(s);
                            }
                        }
                        // After adding, the list of services still available is refreshed. The
                        // empty message shows when none remain, and the total and category
                        // visibility are recalculated.
                        servicesAdapter.notifyDataSetChanged();
                        if (arrayOfServices.size() == 0) {
                            no_services_found.setVisibility(View.VISIBLE);
                        } else {
                            no_services_found.setVisibility(View.GONE);
                        }
                        getTotalServicePrice();
                        setCategoryVisibility();
                        insertCategoryServices(categoryId.get(sp_services_category.getSelectedItemPosition()));
                        Log.e("add", String.valueOf(serviceCategories.size()));
                    }else {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("add_atleast_one_service"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        injurylist = new ArrayList<>();
        injurylist2 = new ArrayList<>();
        injuryid = new ArrayList<>();
        injuryid2 = new ArrayList<>();
        patient_referral_list = new ArrayList<>();
        referral_type_list = new ArrayList<>();
        referral_sub_type_list = new ArrayList<>();
        patient_referral_list_id = new ArrayList<>();
        referral_type_list_id = new ArrayList<>();
        referral_sub_type_list_id = new ArrayList<>();
        rlAddendumContainer = (RelativeLayout)findViewById(R.id.rlAddendumContainer);
        rlLock = (RelativeLayout)findViewById(R.id.rlLock);
        rbLockYes = (RadioButton) findViewById(R.id.rblockyes);
        rbLockNo = (RadioButton) findViewById(R.id.rblockno);
        rlReasonForLock = (RelativeLayout) findViewById(R.id.rl_reason_for_lock);
        etreasonforlock = (EditTextV2) findViewById(R.id.et_reason_for_lock);
        tv_reason_for_lock = (TextView) findViewById(R.id.tv_reason_for_lock);
        // The lock starts at "no", with the reason field hidden.
        rbLockNo.setChecked(true);
        // The scroll is posted so it runs after the newly shown reason field has been laid out.
        // That way FOCUS_DOWN reaches the real bottom.
        final ScrollView sv = (ScrollView) findViewById(R.id.scrolviewindoc);
        staterecordlist = new ArrayList<>();
        statelist = new ArrayList<>();
        hash_state_list = new HashMap<>();
        rlStateLicenseInfo= (RelativeLayout)findViewById(R.id.rlStateLicenseInfo_sli);
        rlStateLicenseInfo.setVisibility(View.GONE);
        spState_sl =(Spinner)findViewById(R.id.spState_sli);
        edtLicense=(EditText) findViewById(R.id.edtLicense_sli);
        tvStateLicenseInfo_state = (TextView) findViewById(R.id.tvState_sli);
        tvStateLicenseInfo_License = (TextView) findViewById(R.id.tv_license_sli);
        rbLockYes.setOnClickListener(new android.view.View.OnClickListener() {
            // Switching the lock either way clears any reason typed before.
            @Override
            public void onClick(android.view.View v) {
                etreasonforlock.setText("");
                rlReasonForLock.setVisibility(View.VISIBLE);
                sv.post(new Runnable() {
                    @Override
                    public void run() {
                        sv.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });
        rbLockNo.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                etreasonforlock.setText("");
                rlReasonForLock.setVisibility(View.GONE);
            }
        });
        reqQueue = Volley.newRequestQueue(context);
        // getExtras() must be non-null here. Patient name, company and visit id are applied only
        // when all three are present.
        if(getIntent().getExtras().getString("PatientName")!=null && getIntent().getExtras().getString("CompanyName")!=null && getIntent().getExtras().getString("Visitid")!=null) {
            tvPatientname.setText(getIntent().getExtras().getString("PatientName"));
            // Dashboard type 12 is the edit-visit mode; the title is set to "Edit Visit" for it
            // further down. In that mode the patient name is editable and the addendum is shown.
            // The lock option is shown only for role "PR".
            if(SharedPrefManager.getInstance(this).getDashBoardType() == 12)
            {
                tvPatientname.setEnabled(true);
                rlAddendumContainer.setVisibility(android.view.View.VISIBLE);
                String role = SharedPrefManager.getInstance(this).getCurrentRoleType();
                if (role.equals("PR"))
                    rlLock.setVisibility(android.view.View.VISIBLE);
                else
                    rlLock.setVisibility(android.view.View.GONE);
                try{
                    tv_reason_for_lock.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("LockReason_Lbl")));
                }
                catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            else
            {
                tvPatientname.setEnabled(false);
                rlAddendumContainer.setVisibility(android.view.View.GONE);
                rlLock.setVisibility(android.view.View.GONE);
                rlStateLicenseInfo.setVisibility(View.GONE);
            }
            tvCompany.setText(getIntent().getExtras().getString("CompanyName"));
            etCSearch.setText(getIntent().getExtras().getString("CompanyName"));
            companyname = getIntent().getExtras().getString("CompanyName");
            if(getIntent().hasExtra("CompanyId"))
                companyId = getIntent().getExtras().getString("CompanyId");
            if(getIntent().hasExtra("BranchId"))
                branchid= getIntent().getExtras().getString("BranchId");
            strvisitid = getIntent().getExtras().getString("Visitid");
            SharedPrefManager.getInstance(this).storeVisitID(strvisitid);
            SharedPrefManager.getInstance(this).storeVisitDate(getCurrentDate());
            status = getIntent().getExtras().getString("Status");
        }
        if(getIntent().getExtras().getString("lan")!=null) {
            patient_language_id = getIntent().getExtras().getString("lan");
            patient_language_name = getIntent().getExtras().getString("lan_name");
            // An empty language name shows "English (United States)". The stored language id is
            // kept as given.
            if (patient_language_name.equals("")) {
                tvPatientlang.setText("English (United States)");
            } else {
                tvPatientlang.setText(getIntent().getExtras().getString("lan_name"));
            }
        }
        Log.e("lan",patient_language_id);
        if(getIntent().getExtras().getString("key")!=null) {
            LOGIN_SESSION_KEY = getIntent().getExtras().getString("key");
        }
        if(getIntent().getExtras().getString("DoctorName")!=null) {
            DOCTOR_NAME = getIntent().getExtras().getString("DoctorName");
        }
        DOCTOR_NAME = SharedPrefManager.getInstance(this).getUserName();
        if(getIntent().getExtras().getString("loginname")!=null) {
            LOGIN_NAME = getIntent().getExtras().getString("loginname");
        }
        LOGIN_NAME = SharedPrefManager.getInstance(this).getUserName();
        if(getIntent().getExtras().getString("RemotePatient")!=null) {
            remotepatientstatus = getIntent().getExtras().getString("RemotePatient");
        }
        if(getIntent().getExtras().getBoolean("isCompleteVisit")) {
            isCompleteVisit = getIntent().getExtras().getBoolean("isCompleteVisit");
        }
        if(getIntent().hasExtra("video_id")){
            String video_id = getIntent().getExtras().getString("video_id");
            // The recording URL is the remote or regular archive base plus the id plus
            // "/archive.mp4". For example, id "abc" with a regular visit gives
            // ARCHEIVE_URL_REGULAR + "abc/archive.mp4". An empty or missing id leaves video_url
            // unchanged. The incomplete-video lookup runs whenever the extra exists.
            if(video_id!=null&&video_id.length()>0){
                if (remotepatientstatus.equalsIgnoreCase("yes")){
                    video_url= CONSTANTS.ARCHEIVE_URL_REMOTE + video_id + "/archive.mp4";
                }else{
                    video_url= CONSTANTS.ARCHEIVE_URL_REGULAR + video_id + "/archive.mp4";
                }

            }
            getIncompleteVideo();
        }
        // A job category passed in the intent becomes the only entry of a locked spinner. The
        // record list, name list and id map are rebuilt to hold just that one entry.
        if(getIntent().hasExtra("Job_Category")){
            String job_category = getIntent().getStringExtra("Job_Category");
            if(!job_category.equals("")){
                Log.e("job_category_id1", job_category_id);
                job_category_id = getIntent().getStringExtra("Job_Category_Id");
                catrecordlist.clear();
                catlist.clear();
                cathashlist.clear();
                RecordGetter getter  = new RecordGetter(job_category_id,job_category);
                catrecordlist.add(getter);
                catlist.add(job_category);
                cathashlist.put(job_category_id,job_category);
                ArrayAdapter<String> adapterspeciality = new ArrayAdapter<String>(context,
                        android.R.layout.simple_spinner_item,catlist);
                adapterspeciality.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_job_category.setAdapter(adapterspeciality);
                rl_job_category.setVisibility(android.view.View.VISIBLE);
                sp_job_category.setEnabled(false);
            }
        }
        // A completed visit has no live call. The call and start frames are hidden, the toolbar is
        // shown, and the recording link appears only when a URL was built.
        if(isCompleteVisit){
            bnCompleteExam.setEnabled(true);
            videoframe.setVisibility(android.view.View.GONE);
            stratcallframe.setVisibility(android.view.View.GONE);
            actionBar.setVisibility(android.view.View.VISIBLE);
            if (!video_url.equals("")){
                ll_view_video.setVisibility(android.view.View.VISIBLE);
            }
            if(visit.getCurrentExamID().equals("2")) {
                ll_mhr_incompleteLink.setVisibility(android.view.View.VISIBLE);
            }
        }else {
            // For an open visit, the recording link is offered only in edit mode (dashboard type
            // 12) when a URL exists. Otherwise it is hidden.
            if(SharedPrefManager.getInstance(this).getDashBoardType()==12) {
                if (!video_url.equals("")){
                    ll_view_video.setVisibility(android.view.View.VISIBLE);
                }
            }else{
                ll_view_video.setVisibility(android.view.View.GONE);
            }
            bnCompleteExam.setEnabled(false);
            actionBar.setVisibility(android.view.View.GONE);
            loadtracking();
        }
        // The remote-patient radio only reflects the intent value and is disabled either way.
        if(remotepatientstatus.equalsIgnoreCase("yes")){
            rbdocremoteyes.setChecked(true);
            rbdocremoteno.setChecked(false);
            rbdocremoteyes.setEnabled(false);
            rbdocremoteno.setEnabled(false);
        }else{
            rbdocremoteno.setChecked(true);
            rbdocremoteyes.setChecked(false);
            rbdocremoteyes.setEnabled(false);
            rbdocremoteno.setEnabled(false);
        }
        cbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    llPrescriptionform.setVisibility(android.view.View.VISIBLE);
                else {
                    llPrescriptionform.setVisibility(android.view.View.GONE);
                    etPrescriptionform.setText("");
                }
            }
        });

        spinjurytype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // Injury fields react only in two cases: status "Followup" when the dashboard type
                // is 12, or status "Normal". Any other status leaves the ids untouched. In
                // follow-up mode position 0 is the placeholder. In Normal mode an empty id marks
                // it. Clearing the type also clears body part and diagnosis and empties their
                // spinners.
                if(status.equalsIgnoreCase("Followup")) {
                    if(SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType()==12){
                        String injuryid_temp = injuryid.get(i);
                        if (i != 0) {
                            injury_id_status = injuryid_temp;
                            injurytypeid = injuryid_temp;
                            loadbodypartlist(injuryid_temp);
                        } else {
                            injurytypeid = "0";
                            bodypartid = "0";
                            diagnosisid = "0";
                            spbodypart.setAdapter(null);
                            spdiagnosis.setAdapter(null);
                            if (isgetCalling) {
                                getUploadedFiles();
                            }
                        }
                    }
                }else if(status.equalsIgnoreCase("Normal")){
                    String injuryid_temp = injuryid.get(i);
                    if(injuryid_temp.length() > 0){
                        injury_id_status = injuryid_temp;
                        injurytypeid = injuryid_temp;
                        loadbodypartlist(injuryid_temp);
                    }else{
                        injurytypeid = "0";
                        bodypartid = "0";
                        diagnosisid = "0";
                        spbodypart.setAdapter(null);
                        spdiagnosis.setAdapter(null);
                        if (isgetCalling) {
                            getUploadedFiles();
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spbodypart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // In follow-up edit mode, position 0 clears both body part and diagnosis.
                // Otherwise a non-empty body part id loads the diagnosis list for the current
                // injury type. Normal mode uses an empty id as the placeholder instead.
                if(status.equalsIgnoreCase("Followup")) {
                    if(SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType()==12){
                        if(i==0){
                            bodypartid="0";
                            diagnosisid = "0";
                            spdiagnosis.setAdapter(null);
                        }
                        else{
                            String bodyid_temp = bodyid.get(i);
                            bodypartid = bodyid_temp;
                            if(!bodypartid.equals(""))
                                loaddiagnosislist(injury_id_status,bodypartid);
                        }
                    }
                }else if(status.equalsIgnoreCase("Normal")){
                    String bodyid_temp = bodyid.get(i);
                    if(bodyid_temp.length() > 0){
                        bodypartid = bodyid_temp;
                        loaddiagnosislist(injury_id_status,bodyid_temp);
                    }else{
                        bodypartid = "0";
                        diagnosisid= "0";
                        spdiagnosis.setAdapter(null);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spdiagnosis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                if(status.equalsIgnoreCase("Followup")) {
                    if(SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType()==12){
                        String diagnosisid_temp = diagnoslist.get(i);
                        // The same diagnosis may not be chosen for both injuries. In follow-up
                        // edit mode a clash resets this spinner to the placeholder. In Normal mode
                        // a clash restores the last accepted position, kept in
                        // previousDiagnosis1Pos. Only a real choice (position above 0) saves a
                        // partial exam.
                        if(diagnosisid_temp.equals(diagnosisid2) && i!=0){
                            try {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("Injury2"));
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            spdiagnosis.setSelection(0);
                        }else{
                            previousDiagnosis1Pos = i;
                            if(i==0){
                                diagnosisid = "0";
                            }else{
                                diagnosisid = diagnosisid_temp;
                                if(i>0)
                                    loadcompleteexamPartial(getCheckBoxValues(),"diagnosis");
                            }
                        }
                    }
                }else if(status.equalsIgnoreCase("Normal")){
                    String diagnosisid_temp = diagnoslist.get(i);
                    if(diagnosisid_temp.equals(diagnosisid2) && i!=0){
                        showalertmessage("Diagnosis already selected in Injury Info2.");
                        spdiagnosis.setSelection(previousDiagnosis1Pos);
                    }else{
                        previousDiagnosis1Pos = i;
                        if(diagnosisid_temp.length() > 0){
                            diagnosisid = diagnosisid_temp;
                            if(i>0)
                                loadcompleteexamPartial(getCheckBoxValues(),"diagnosis");
                        }else{
                            diagnosisid = "0";
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinjurytype2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // This is the second-injury copy of the injury type handler. It writes the ...2
                // ids and fills the second body part spinner.
                if(status.equalsIgnoreCase("Followup")) {
                    if(SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType()==12){
                        String injuryid_temp = injuryid2.get(i);
                        if (i != 0) {
                            injury_id_status2 = injuryid_temp;
                            injurytypeid2 = injuryid_temp;
                            loadbodypartlist2(injuryid_temp);
                        } else {
                            injurytypeid2 = "0";
                            bodypartid2 = "0";
                            diagnosisid2 = "0";
                            spbodypart2.setAdapter(null);
                            spdiagnosis2.setAdapter(null);
                            if (isgetCalling) {
                                getUploadedFiles();
                            }
                        }
                    }
                }else if(status.equalsIgnoreCase("Normal")){
                    String injuryid_temp = injuryid2.get(i);
                    if(injuryid_temp.length() > 0){
                        injury_id_status2 = injuryid_temp;
                        injurytypeid2 = injuryid_temp;
                        loadbodypartlist2(injuryid_temp);
                    }else{
                        injurytypeid2 = "0";
                        bodypartid2 = "0";
                        diagnosisid2 = "0";
                        spbodypart2.setAdapter(null);
                        spdiagnosis2.setAdapter(null);
                        if (isgetCalling) {
                            getUploadedFiles();
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spbodypart2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // This is the second-injury copy of the body part handler. It loads the diagnosis
                // list for injury_id_status2.
                if(status.equalsIgnoreCase("Followup")) {
                    if(SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType()==12){
                        if(i==0){
                            bodypartid2="0";
                            diagnosisid2 = "0";
                            spdiagnosis2.setAdapter(null);
                        }
                        else{
                            String bodyid_temp = bodyid2.get(i);
                            bodypartid2 = bodyid_temp;
                            if(!bodypartid2.equals(""))
                                loaddiagnosislist2(injury_id_status2,bodypartid2);
                        }
                    }

                }else if(status.equalsIgnoreCase("Normal")){

                    String bodyid_temp = bodyid2.get(i);
                    if(bodyid_temp.length() > 0){
                        bodypartid2 = bodyid_temp;
                        loaddiagnosislist2(injury_id_status2,bodyid_temp);

                    }else{
                        bodypartid2 = "0";
                        diagnosisid2= "0";
                        spdiagnosis2.setAdapter(null);

                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spdiagnosis2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                if(status.equalsIgnoreCase("Followup")) {
                    if(SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType()==12){
                        String diagnosisid_temp = diagnoslist2.get(i);
                        // This mirrors the first diagnosis spinner. A diagnosis already used by
                        // injury 1 is refused, and follow-up edit mode and Normal mode recover
                        // differently, as there.
                        if(diagnosisid_temp.equals(diagnosisid) && i!=0){
                            try {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("Injury1"));
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            spdiagnosis2.setSelection(0);
                        }else{
                            previousdiagnosis2Pos = i;
                            if(i==0){
                                diagnosisid2 = "0";
                            }else{
                                diagnosisid2 = diagnosisid_temp;
                                if(i>0)
                                    loadcompleteexamPartial(getCheckBoxValues(),"diagnosis");
                            }
                        }
                    }
                }else if(status.equalsIgnoreCase("Normal")){
                    String diagnosisid_temp = diagnoslist2.get(i);
                    if(diagnosisid_temp.equals(diagnosisid) && i!=0){
                        showalertmessage("Diagnosis already selected in Injury Info1.");
                        spdiagnosis2.setSelection(previousdiagnosis2Pos);
                    }else{
                        previousdiagnosis2Pos = i;
                        if(diagnosisid_temp.length() > 0){
                            diagnosisid2 = diagnosisid_temp;
                            if(i>0)
                                loadcompleteexamPartial(getCheckBoxValues(),"diagnosis2");
                        } else{
                            diagnosisid2 = "0";
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spworkstatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // An empty id leaves workstatusid empty and nothing is saved. Any other id is
                // stored and saved as a partial exam.
                String workstatusid_temp = workstatuslist.get(i);
                if(workstatusid_temp.length() > 0){
                    workstatusid = workstatusid_temp;
                    loadcompleteexamPartial(getCheckBoxValues(),"work");
                }else{
                    workstatusid = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spcheckstatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                String workstatusid_temp = checkstatuslist.get(i);
                if(workstatusid_temp.length() > 0){
                    checkstatusid = workstatusid_temp;
                }else{
                    checkstatusid = "";
                }
                // Check status "2" opens the follow-up date section and resets the test choice to
                // "no". For any other status the follow-up section is closed and cleared first.
                // Because followup has just been set to false, status "3" then always reopens the
                // section. Statuses other than "2", "3" and the placeholder "0" save a partial
                // exam.
                if(checkstatusid.equals("2")){

                    rbtestno.setChecked(true);
                    if(!followup){
                        followup = true;
                        llfollowupdates.setVisibility(android.view.View.VISIBLE);
                        llResultsReuired.setVisibility(android.view.View.GONE);
                        rbtestno.setChecked(true);
                        selected_test_ids.clear();
                    }
                }else {
                    followup = false;
                    llfollowupdates.setVisibility(android.view.View.GONE);
                    tvfollowupdate.setText("");
                    rbtestno.setChecked(true);
                    llResultsReuired.setVisibility(android.view.View.GONE);
                    rbtestno.setChecked(true);
                    selected_test_ids.clear();
                    if(checkstatusid.equals("3")) {
                        if(!followup){
                            followup = true;
                            llfollowupdates.setVisibility(android.view.View.VISIBLE);
                            llResultsReuired.setVisibility(android.view.View.GONE);
                            rbtestno.setChecked(true);
                            selected_test_ids.clear();
                        }
                    }else if(!checkstatusid.equals("0")) {
                        loadcompleteexamPartial(getCheckBoxValues(), "check");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The start button begins disabled and greyed, with the label that the click handler
        // treats as "not ready". It stays that way until something else relabels and enables it.
        bnStartCall.setText("Please Wait...");
        bnStartCall.setEnabled(false);
        bnStartCall.setBackgroundResource(R.drawable.bg_btn_red_disable);
        if(!isCompleteVisit) {
            bnCompleteExam.setEnabled(false);
            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red_disable);
        }else {
            bnCompleteExam.setEnabled(true);
        }
        bnStartCall.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The button label doubles as the call state. "Please Wait..." means the call is
                // not ready and a tap does nothing. "End Call" means a call is live and a tap asks
                // before aborting. Any other label starts the visit. Changing these strings where
                // the button is set up, without changing them here too, changes what a tap does.
                if(bnStartCall.getText().toString().equalsIgnoreCase("Please Wait..."))
                {
                    // call is not ready yet
                }else if(bnStartCall.getText().toString().equalsIgnoreCase("End Call")){
                    showAbortAlert();
                }else {
                    // A remote-patient visit lets the call start with up to 2 existing
                    // subscribers. A regular visit allows 1. More than that shows the
                    // visit-engaged message instead of starting.
                    if (remotepatientstatus.equals("yes")) {
                        if(numberOfsubs>2){
                            showalertmessageVisitengaged(AppController.getInstance().dynamicMessages.get("39"));
                        }else {
                            loadvisittracking();
                        }
                    } else {
                        if(numberOfsubs>1){
                            showalertmessageVisitengaged(AppController.getInstance().dynamicMessages.get("39"));
                        }else {
                            loadvisittracking();
                        }
                    }
                }
            }
        });
        spexamstatus = (Spinner) findViewById(R.id.spexamstatus);

        bnCompleteExam.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                bnCompleteExamAction();
            }
        });
        tvVisitHistory.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                showvisithistory(strvisitid);
            }
        });
        tvVisitHistory2.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                showvisithistory(strvisitid);
            }
        });
        rgfollowup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==R.id.rbfollowupyes){
                    followup = true;
                    llfollowupdates.setVisibility(android.view.View.VISIBLE);
                    tvfollowupdate.setText("");
                }else if(i==R.id.rbfollowupno){
                    followup = false;
                    llfollowupdates.setVisibility(android.view.View.GONE);
                }
            }
        });
        rg_pre.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Each answer clears the prescription text and sets whether a prescription is
                // required.
                if(i==R.id.rbpresyes){
                    ll_pres.setVisibility(android.view.View.VISIBLE);
                    etPrescription.setText("");
                    isPrescriptionRequired = true;
                }else if(i==R.id.rbpresno){
                    ll_pres.setVisibility(android.view.View.GONE);
                    etPrescription.setText("");
                    isPrescriptionRequired = false;
                }
            }
        });
        tvfollowupdate.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                loaddatepickerinjury();

            }
        });
        // The partial update runs and isActivityloaded is set only when the permissions are
        // already granted. Otherwise they are requested instead.
        if (CheckingPermissionIsEnabledOrNot()) {
            getPartialUpdate();
            isActivityloaded = true;

        }else {
            RequestMultiplePermission();
        }
        // User level "8" sees the PT comments field in place of the provider comments field.
        if(SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getuserlevelid().equals("8"))
        {
            rlPTComments.setVisibility(android.view.View.VISIBLE);
            rlProviderComments.setVisibility(android.view.View.GONE);

        }
        ll_question_link = (LinearLayout)findViewById(R.id.llQuestionnaireLink);
        ll_question_link.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // This reads questionnare, which is assigned further down in onCreate. It is still
                // set in time, because the click can only arrive after onCreate returns.
                showQuestionnaire(DataModel.sharedInstance().Caduceus_PDF_API + questions_url,questionnare.getText().toString());
            }
        });
        checkForSeparateCall();
        // Exam id "0" runs the full intake fetches: protocol, questionnaire, history and pending
        // or complete checks. Any other id hides the history links and relabels the complete
        // button "Submit".
        if(visit.getCurrentExamID().equals("0")){
            getProtocol(false,false);
            getquestioner();
            checkvisithistory();
            checkforpendingvisit("");
            checkforcompletevisit("");
        }else{
            tvVisitHistory.setVisibility(android.view.View.GONE);
            tvVisitHistory2.setVisibility(android.view.View.GONE);
            bnCompleteExam.setText("Submit");
        }
        // The speech service is bound through the application context, so it is not tied to this
        // activity's context.
        getApplicationContext().bindService(new Intent(this, SpeechService.class), mServiceConnection, BIND_AUTO_CREATE);
        if(!isCompleteVisit)
            getPatientLanguage(patient_language_id);
        TextView tvTittle = (TextView)findViewById(R.id.tvTittle);
        questionnare = (TextView)findViewById(R.id.txtHoffmanquestionnaire);
        if(SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12)
        {
            tvTittle.setText("Edit Visit");
            getJobCategoryCheck(true);
        }
        if(!visit.getCurrentExamID().equals("0")){
            try {
                tvTittle.setText(AppController.getInstance().manAll.getJSONObject("provider_room").getString("sr_incomplete_visit"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        rlCompanyProtocol = (RelativeLayout)findViewById(R.id.rlCompanyProtocol);
        getCategoryList();
        getCategoryServicesList();
        // Exam id "2" switches to the reduced layout. The injury, document, protocol and part
        // 2/part 3 sections are hidden, and the patient info, MHR comments and complete button are
        // shown. That layout's data is then loaded.
        if(visit.getCurrentExamID().equals("2")){
            llAddCompanyProtocol.setVisibility(View.GONE);
            llRemotePatient.setVisibility(View.VISIBLE);
            rlInjuryInfo.setVisibility(View.GONE);
            rlInjuryInfo2.setVisibility(View.GONE);
            multiple_radiorl.setVisibility(View.GONE);
            lldocPages.setVisibility(View.GONE);
            llpart3.setVisibility(View.GONE);
            llpart2_1.setVisibility(View.GONE);
            rluploadedimages.setVisibility(View.GONE);
            rlMedicalQuestionnaireImages.setVisibility(View.GONE);
            rlCompanyProtocol.setVisibility(View.GONE);
            rlPatientInfo.setVisibility(View.VISIBLE);
            rl_mhr_comments.setVisibility(View.VISIBLE);
            bnCompleteExam.setVisibility(View.VISIBLE);
            getUploadedFilesSR();
            examStartTimeUpdate();
            workStatusGet();
            examStatusGet();
            getExamStatus();


        }
        rlReferralScript = (RelativeLayout)findViewById(R.id.rlreferralscript);
        llReferralScript = (LinearLayout)findViewById(R.id.ll_referralscript);
        llSelectedFilesHolder = (LinearLayout)findViewById(R.id.llSelectedfilesholder);
        txtReferralScript = (TextView) findViewById(R.id.txt_referralscript);
        imgReferralScript = (ImageView)findViewById(R.id.img_referralscript);
        llReferralScript.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                isReferralScript = true;
                showReferralScriptsPopup(strvisitid);
            }
        });

    }
}
