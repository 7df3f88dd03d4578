package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.cloud.translate.Translate;
import com.opentok.android.AudioDeviceManager;
import com.opentok.android.BaseAudioDevice;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import org.json.JSONException;

import pl.droidsonroids.gif.GifImageView;

public class NewMAVideoCalling extends Activity
        implements Session.SessionListener,
        PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener,
        Session.ArchiveListener,
        Session.ConnectionListener,
        Session.SignalListener,
        Session.ReconnectionListener, View.OnTouchListener {

    RelativeLayout rlAddendumContainer;
    Context context;
    public String LOGIN_NAME = "";

    LinearLayout ll_translate_view;
    TextView tv_info;
    EditText tv_input;
    LinearLayout ll_send;
    ImageView img_send;
    GifImageView img_mic;
    LinearLayout stratcallframe;
    LinearLayout videoframe;
    Button bnStartCall;
    Button bnCompleteExam;
    String resulttypeid = "0";
    TextView tv_result;
    TextView tv_addendum;
    TextView tv_ma_comments;
    EditText etMAComments;
    EditText etAddendum;
    Spinner spresult;
    ArrayList<String> resultlist;
    ArrayList<String> resultid;
    public String LOGIN_SESSION_KEY = "";
    public String DOCTOR_NAME = "";
    boolean iscompleteexamclicked = false;

    String status = "";
    String visittypeid;
    TextView tvVisitHistory;
    TextView tvVisitHistory2;
    TextView tvRemotePatienttitle;
    TextView tvsmtitle;

    String strvisitid = "";
    String remotepatientstatus = "";

    CustomProgressDialogue progressDialog;
    CustomProgressDialogue startcallprogress;
    public boolean isCompleteVisit = false;


    // Restrict the location of the associated Publisher with drag and touch events so that it remains
    // visible within the View that contains it.
    private int drag_bound_x;
    private int drag_bound_y;

    private int publisher_margin;
    private int publisher_width;
    private int publisher_height;

    FrameLayout mPublisherViewContainer;
    FrameLayout mSubscriberViewContainer;
    FrameLayout subscriber_container2;
    private ViewGroup mRrootLayout;

    String video_url = "";
    String patient_language_name = "English(United States)";
    String patient_language_id = "1";
    String companyname;
    String companyId;
    /**
     * Edit Company and branch Variables
     */
    EditText etCSearch;
    ShimmerFrameLayout cshimmerContainer;
    ArrayList<Company> arrayOfCompaniesEdit = new ArrayList<>();
    RecyclerView crecyclerView;
    CompanyAdapter companyAdapteredit;
    boolean getDataEdit = false;
    String temp_company_id_edit = "";
    String temp_company_name_edit = "";
    int i = 0;
    TextView tvCompany;
    LinearLayout llCompanySearch;
    String PurposeOfVisit_Id;
    RelativeLayout llBranch;
    Visit visit = null;
    TextView tv_branch;
    Spinner spbranch;
    private static RequestQueue reqQueue;

    RelativeLayout actionBar;
    TextView tvPatientname;
    TextView tvPatientlang;

    Session mvideoSession;
    Subscriber mSubscriber;
    Publisher mPublisher;
    Dialog notconnectdialog;
    RadioGroup rgremote;
    RadioButton rbdocremoteyes;
    RadioButton rbdocremoteno;

    RadioGroup rgaudioonly;
    RadioButton rbaudioyes;
    RadioButton rbaudiono;
    ImageView img_mute;
    ImageView tv_video_link;
    ImageView cimg_clear;
    ImageView iv_cam_switch;
    LinearLayout ll_video_view;
    LinearLayout ll_view_video;
    LinearLayout ll_hold_view;
    LinearLayout ll_hold_container;
    LinearLayout llaudioonly;
    Switch sw_sm;
    LinearLayout llShowPictureId;
    LinearLayout llPictureIdFilesHolder;
    Subscriber mSubscriber2;

    /** Variables translate chat **/
    Translate translate;
    boolean isMute = false;
    boolean isRecording = false;
    boolean fromSignal = false;
    boolean isVideoOff = false;
    boolean isActivityloaded = false;
    String translated_previous = "";
    String translated_current = "";
    String questions_url = "";
    TextView questionnare;
    LinearLayout ll_question_link;
    LinearLayout ll_ishiharaLink,ll_acuityLink;
    TextView ishiharaTestLink;
    TextView acuityTestLink;
    RelativeLayout rluploadedimages;
    LinearLayout lluploadedimages;
    LinearLayout llResult,llMAComments;

    TextView tvBack;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom audio device is installed only when none is set yet. Speaker output is then
        // applied to whichever device is current.
        if (AudioDeviceManager.getAudioDevice() == null) {
            AudioDeviceManager.setAudioDevice(new CustomAudioDevice(NewMAVideoCalling.this, mVoiceCallback));
        }

        AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.SpeakerPhone);
        isActivityloaded = true;


        // From API 27 the activity method replaces the window flag for turning the screen on.
        if (Build.VERSION.SDK_INT >= 27) {
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }




        setContentView(R.layout.activity_ma_videocalling);

        // The stored user language is reset to en-US every time this screen opens.
        String SelectedLangCode ="en-US";
        SharedPrefManager.getInstance(NewMAVideoCalling.this).storeUserLang(SelectedLangCode);


        rgremote = (RadioGroup) findViewById(R.id.rgdocRemotetype);
        rbdocremoteyes = (RadioButton) findViewById(R.id.rbdocremoteyes);
        rbdocremoteno = (RadioButton) findViewById(R.id.rbdocremoteno);
        ll_ishiharaLink=(LinearLayout)findViewById(R.id.ll_ishiharaLink);
        try {
            tv_result= (TextView) findViewById(R.id.tv_result);
            // A missing label key in the "provider_room" section throws and ends onCreate. A
            // missing Ishihara link below is only logged, and the link keeps its layout text.
            tv_result.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("resultLbl")));
            tv_ma_comments= (TextView) findViewById(R.id.tv_ma_comments);
            tv_ma_comments.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("commentsLbl")));
            tv_addendum= (TextView) findViewById(R.id.tv_addendum);
            tv_addendum.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendumLbl")));

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        ishiharaTestLink = findViewById(R.id.ishiharaTestLink);
        try {
            ishiharaTestLink.setText(AppController.getInstance().manAll.getJSONObject("service_request").getString("link_ishihara"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ishiharaTestLink.setPaintFlags(ishiharaTestLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        ishiharaTestLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIshiharaScreenPopup();
            }
        });

        ll_acuityLink=(LinearLayout)findViewById(R.id.ll_acuityLink);
        acuityTestLink = findViewById(R.id.acuityTestLink);

        acuityTestLink.setPaintFlags(ishiharaTestLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        acuityTestLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAcuityScreenSharePopup();
            }
        });



        // Only a "yes" value, in any case, marks the patient as remote. A missing or other value
        // selects "no".
        if(getIntent().getExtras().getString("RemotePatient")!=null){
            remotepatientstatus=getIntent().getExtras().getString("RemotePatient");
        }

        // Both choices are disabled, so the remote flag is shown but cannot be changed here.
        rbdocremoteyes.setEnabled(false);
        rbdocremoteno.setEnabled(false);
        if(remotepatientstatus.equalsIgnoreCase("yes")){
            rgremote.clearCheck();
            rbdocremoteyes.setChecked(true);
            rbdocremoteno.setChecked(false);
        }else{
            rgremote.clearCheck();
            rbdocremoteno.setChecked(true);
            rbdocremoteyes.setChecked(false);
        }

        llaudioonly = (LinearLayout) findViewById(R.id.llaudioonly);
        llaudioonly.setVisibility(View.GONE);
        rgaudioonly = (RadioGroup) findViewById(R.id.rgaudioonly);
        rbaudioyes = (RadioButton) findViewById(R.id.rbaudioyes);
        rbaudiono = (RadioButton) findViewById(R.id.rbaudiono);
        rbaudiono.setChecked(true);



        if (getIntent().hasExtra("Audiocall_YN"))
            isVideoOff = getIntent().getBooleanExtra("Audiocall_YN",false);

        if (isVideoOff) {
            rbaudioyes.setChecked(true);
            rbaudiono.setChecked(false);

            // Uses the server message when one exists under this key. Otherwise it falls back to
            // fixed text.
            if(AppController.getInstance().dynamicMessages.containsKey("28"))
                showInfoAlert(AppController.getInstance().dynamicMessages.get("28"));
            else
                showInfoAlert("This is Audio call only");
        }else{
            rbaudioyes.setChecked(false);
            rbaudiono.setChecked(true);
        }

        rgaudioonly.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A change caused by a received signal is not sent back
                if (checkedId == R.id.rbaudioyes) {

                    if (fromSignal){
                        fromSignal = false;
                      return;
                    }else{
                        // The session and publisher are dereferenced directly, so this only works
                        // once the call objects exist.
                        mvideoSession.sendSignal("VIDEOOFF", "");
                        mPublisher.setPublishVideo(false);
                        isVideoOff = true;
                        Toast.makeText(NewMAVideoCalling.this, "Video OFF", Toast.LENGTH_SHORT).show();
                    }

                    updateAudioCall(true);

                } else if (checkedId == R.id.rbaudiono) {

                    if (fromSignal){
                        fromSignal = false;
                        return;
                    }else{
                        mvideoSession.sendSignal("VIDEOON", "");
                        mPublisher.setPublishVideo(true);
                        isVideoOff = false;
                        updateAudioCall(false);
                        Toast.makeText(NewMAVideoCalling.this, "Video ON", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        ll_video_view = findViewById(R.id.videoframe);

        ll_hold_view = findViewById(R.id.ll_hold_view);
        ll_hold_view.setVisibility(View.GONE);

        ll_hold_container = findViewById(R.id.ll_hold_container);
        ll_hold_container.setVisibility(View.GONE);

        sw_sm = findViewById(R.id.sw_sm);
        sw_sm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Sends on every change of the switch, including changes made with setChecked.
                    mvideoSession.sendSignal("HOLD_SM", "ON");
                }else{
                    mvideoSession.sendSignal("HOLD_SM", "OFF");
                }
            }
        });


        ll_translate_view = findViewById(R.id.ll_translate_view);
        ll_translate_view.setVisibility(View.GONE);
        tv_info = findViewById(R.id.tv_info);
        tv_info.setVisibility(View.GONE);
        img_mic = findViewById(R.id.iv_mic);
        img_send = findViewById(R.id.iv_send);

        img_mute = findViewById(R.id.iv_mute);
        img_mute.setVisibility(View.GONE);

        tv_input = findViewById(R.id.tv_input_text);
        tv_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send icon shows only when there is text and no recording is in progress.
                if (s.toString().length() > 0){
                    if (!isRecording)
                        ll_send.setVisibility(View.VISIBLE);
                    else{
                        ll_send.setVisibility(View.INVISIBLE);
                    }
                }else
                    ll_send.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The text watcher above reads ll_send. Nothing changes the input text between attaching
        // the watcher and this lookup.
        ll_send = findViewById(R.id.ll_send_icon);
        ll_send.setVisibility(View.INVISIBLE);


        img_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isRecording){

                    isRecording = false;
                    tv_info.setVisibility(View.GONE);
                    tv_input.setEnabled(true);
                    img_mic.setImageResource(R.drawable.microphone);

                    if (tv_input.getText().toString().length() > 0)
                        ll_send.setVisibility(View.VISIBLE);
                    else
                        ll_send.setVisibility(View.INVISIBLE);
                }else{
                    // Starting a recording empties the input and both translation buffers, and
                    // locks typing until recording stops.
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

        img_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each subscriber is toggled from its own current audio state. When both exist,
                // isMute and the icon end up showing the second one, and only the first one shows
                // a toast.
                if (mSubscriber != null){
                    if (mSubscriber.getSubscribeToAudio()){
                        mSubscriber.setSubscribeToAudio(false);
                        isMute = true;
                        img_mute.setImageResource(R.drawable.forbidden);
                        Toast.makeText(NewMAVideoCalling.this, "Mute ON", Toast.LENGTH_SHORT).show();
                    }else{
                        mSubscriber.setSubscribeToAudio(true);
                        isMute = false;
                        img_mute.setImageResource(R.drawable.speaker);
                        Toast.makeText(NewMAVideoCalling.this, "Mute OFF", Toast.LENGTH_SHORT).show();
                    }
                }

               if (mSubscriber2 != null){
                    if (mSubscriber2.getSubscribeToAudio()){
                        mSubscriber2.setSubscribeToAudio(false);
                        isMute = true;
                        img_mute.setImageResource(R.drawable.forbidden);
                    }else{
                        mSubscriber2.setSubscribeToAudio(true);
                        isMute = false;
                        img_mute.setImageResource(R.drawable.speaker);
                    }
                }
            }
        });

        ll_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored. The field is cleared after the text is handed to
                // translate.
                if (!tv_input.getText().toString().equals("")){
                    String inputText = tv_input.getText().toString();
                    translate(inputText);
                    tv_input.setText("");
                }
            }
        });

        scaleView(img_send, 1f, 0.5f);



        etMAComments=(EditText)findViewById(R.id.etMAComments);

        llResult=(LinearLayout)findViewById(R.id.llResult);
        llMAComments=(LinearLayout)findViewById(R.id.llMAComments);



        etMAComments.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the field has focus, the parent is told not to intercept touches, so the
                // text scrolls inside the scrolling page. A scroll action gives interception back
                // and is consumed. Returning false lets the EditText still handle the touch
                // itself.
                if (etMAComments.hasFocus()) {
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
        etAddendum=(EditText)findViewById(R.id.etAddendum);

        etAddendum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
        actionBar = findViewById(R.id.my_toolbar);
        actionBar.setVisibility(View.GONE);



        tv_video_link = findViewById(R.id.tv_view_video);
        ll_view_video = findViewById(R.id.ll_view_video);
        ll_view_video.setVisibility(View.GONE);

        tv_video_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initializeVideoPlayer();
            }
        });



        llShowPictureId = (LinearLayout) findViewById(R.id.llShowPictureId);
        llPictureIdFilesHolder = (LinearLayout) findViewById(R.id.llPictureIdFilesHolder);



        tvBack = (TextView) findViewById(R.id.tvBack);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dashboard with the session key and login name. This activity is not
                // finished. context is assigned later in onCreate, before any click can happen.
                Intent intent = new Intent(context, MADashBoard.class);
                intent.putExtra("key", LOGIN_SESSION_KEY);
                intent.putExtra("loginname", LOGIN_NAME);
                startActivity(intent);
            }
        });

        iv_cam_switch = findViewById(R.id.iv_cam_switch);
        iv_cam_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from switching cameras are ignored.
                if (mPublisher != null){
                    try {
                        mPublisher.cycleCamera();
                    } catch (Exception e){

                    }
                }
            }
        });


        mPublisherViewContainer = (FrameLayout) findViewById(R.id.publisher_container);

        // Find the root view
        mRrootLayout = (ViewGroup) findViewById(R.id.root);

        /*
        ViewTreeObserver: whenever the global focus, the layout state in a View tree changes.
        We need to implement a OnGlobalLayoutListener to add a listener and callback method
        onGlobalLayout() to track layout states.
         */
        ViewTreeObserver viewTreeObserver = mRrootLayout.getViewTreeObserver();
        // Runs once after the first layout pass. publisher_width, publisher_height and
        // publisher_margin are assigned further down in onCreate, which still comes before that
        // pass, so the bounds below use the real sizes.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Remove the listener before changing the layout
                mRrootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Get width and height of the whole layout
                int width = mRrootLayout.getMeasuredWidth();
                int height = mRrootLayout.getMeasuredHeight();

                // The horizontal and vertical maximum activity range (x and y axis) of publisher view
                drag_bound_x = width;
                drag_bound_y = height;
                Log.e("tag", ""+ drag_bound_x);
                Log.e("tag_height", ""+drag_bound_y);
                // Subtract the width and height of the publisher view from the width and height of the layout
                drag_bound_x = drag_bound_x - publisher_width - publisher_margin;
                drag_bound_y = drag_bound_y - publisher_height - publisher_margin;

                // Beginning of the relative position of the publisher layout
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) mPublisherViewContainer.getLayoutParams();
                params.leftMargin = drag_bound_x;
                params.topMargin = drag_bound_y;
                // Apply the layout change
                mPublisherViewContainer.setLayoutParams(params);
                // Redraw the root layout
                mRrootLayout.invalidate();
            }

        });

        // Publisher view size and margin, converted from DP to pixels
        publisher_width = CONSTANTS.convertDpToPx(this, getResources().getDimension(R.dimen.publisher_width));
        publisher_height = CONSTANTS.convertDpToPx(this, getResources().getDimension(R.dimen.publisher_height));
        publisher_margin = CONSTANTS.convertDpToPx(this, getResources().getDimension(R.dimen.publisher_end_margin));

        // Set initial layout
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(publisher_width, publisher_height);
        // Apply layout changes
        mPublisherViewContainer.setLayoutParams(params);
        // Set the OnTouch listener
        mPublisherViewContainer.setOnTouchListener(this);

        // Click handlers above use context. They only run after onCreate, by which time this
        // assignment has happened.
        context=this;
        tvVisitHistory = (TextView) findViewById(R.id.tvVisitHistory);
        tvVisitHistory2 = (TextView) findViewById(R.id.tvVisitHistory2);

        tvRemotePatienttitle = (TextView) findViewById(R.id.tvRemotePatienttitle);
        tvsmtitle = (TextView) findViewById(R.id.tvsmtitle);


        startcallprogress = new CustomProgressDialogue(NewMAVideoCalling.this);
        startcallprogress.setCancelable(false);
        progressDialog = new CustomProgressDialogue(NewMAVideoCalling.this);
        progressDialog.setCancelable(false);
        notconnectdialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);
        stratcallframe = (LinearLayout) findViewById(R.id.stratcallframe);
        videoframe = (LinearLayout) findViewById(R.id.videoframe);
        bnStartCall = (Button) findViewById(R.id.bnStartCall);
        bnCompleteExam = (Button) findViewById(R.id.bnCompleteExam);

        // Dashboard type 2 also shows the addendum, enables the patient name, sets the title to
        // "Edit Visit" and forces complete-visit mode below.
        if (SharedPrefManager.getInstance(this).getDashBoardType() == 2){
            bnCompleteExam.setText("Submit");
        }

        spresult = (Spinner) findViewById(R.id.spresult);
        tvPatientname = (TextView) findViewById(R.id.tvPatientname);
        tvCompany = (TextView) findViewById(R.id.tvCompany);
        tvPatientlang = (TextView) findViewById(R.id.tvLang);
        mSubscriberViewContainer = (FrameLayout) findViewById(R.id.subscriber_container);
        subscriber_container2 = (FrameLayout) findViewById(R.id.subscriber_container2);

        resultlist = new ArrayList<String>();
        resultid = new ArrayList<String>();
        reqQueue = Volley.newRequestQueue(context);


        llCompanySearch = (LinearLayout) findViewById(R.id.llCompanySearch);
        cshimmerContainer = (com.facebook.shimmer.ShimmerFrameLayout) findViewById(R.id.cshimmer_view_container);
        spbranch = (Spinner) findViewById(R.id.spbranch);
        llBranch = findViewById(R.id.llBranch);
        tv_branch = (TextView) findViewById(R.id.tv_branch);
        spbranch.setEnabled(false);
        cimg_clear = (ImageView) findViewById(R.id.cimg_clear);
        // Clearing makes the field editable again and sets companyId to "0", the same value an
        // emptied search field sets.
        cimg_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etCSearch.setText("");
                etCSearch.setEnabled(true);
                cimg_clear.setVisibility(View.GONE);
                companyId = "0";
                arrayOfCompaniesEdit.clear();
                companyAdapteredit.notifyDataSetChanged();
                cshimmerContainer.setVisibility(View.GONE);
            }
        });

        crecyclerView = (RecyclerView) findViewById(R.id.rv_company_edit);
        LinearLayoutManager cverticalLayoutmanager2 = new LinearLayoutManager(this);
        crecyclerView.setLayoutManager(cverticalLayoutmanager2);
        RecyclerView.ItemDecoration itemDecoration2 = new DividerItemDecoration(this, cverticalLayoutmanager2.getOrientation());
        crecyclerView.addItemDecoration(itemDecoration2);
        companyAdapteredit = new CompanyAdapter(arrayOfCompaniesEdit);
        crecyclerView.setAdapter(companyAdapteredit);
        crecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), crecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Picking a company fixes the field, stores the id and name, empties the result
                // list and then loads that company's branches.
                Company cBean = arrayOfCompaniesEdit.get(position);
                getDataEdit = false;
                etCSearch.setText(cBean.name);
                etCSearch.setEnabled(false);
                temp_company_id_edit = cBean.id;
                temp_company_name_edit = cBean.name;
                companyId = temp_company_id_edit;
                cimg_clear.setVisibility(View.VISIBLE);
                arrayOfCompaniesEdit.clear();
                companyAdapteredit.notifyDataSetChanged();
                getEditBranches();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        etCSearch = (EditText) findViewById(R.id.etCSearch);
        etCSearch.setEnabled(false);

        etCSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // An empty field re-arms the search and resets the selection. One or two
                // characters only reset it.
                if (s.toString().equals("")) {
                    companyId = "0";
                    cimg_clear.setVisibility(View.GONE);
                    cshimmerContainer.setVisibility(View.GONE);
                    arrayOfCompaniesEdit.clear();
                    companyAdapteredit.notifyDataSetChanged();
                    getDataEdit = true;
                } else {
                    cimg_clear.setVisibility(View.VISIBLE);
                    // Search companies only after more than two characters
                    if (s.toString().length() > 2) {
                        if (getDataEdit)
                            getEditCompanies(visittypeid, PurposeOfVisit_Id);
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


        rlAddendumContainer = (RelativeLayout) findViewById(R.id.rlAddendumContainer);

        // Patient name, company name and visit id must all be present. Otherwise none of these
        // fields are set, and strvisitid stays "".
        if (getIntent().getExtras().getString("PatientName") != null) {
            if (getIntent().getExtras().getString("CompanyName") != null) {
                if (getIntent().getExtras().getString("Visitid") != null) {

                    tvPatientname.setText(getIntent().getExtras().getString("PatientName"));

                    if (SharedPrefManager.getInstance(NewMAVideoCalling.this).getDashBoardType() == 2) {
                        tvPatientname.setEnabled(true);
                        rlAddendumContainer.setVisibility(View.VISIBLE);
                    } else {
                        tvPatientname.setEnabled(false);
                        rlAddendumContainer.setVisibility(View.GONE);
                    }

                    tvCompany.setText(getIntent().getExtras().getString("CompanyName"));
                    // getDataEdit is still false here, so writing the company name into the search
                    // field never starts a search. A name of two characters or fewer sets
                    // companyId to "0" through the watcher.
                    etCSearch.setText(getIntent().getExtras().getString("CompanyName"));
                    companyname = getIntent().getExtras().getString("CompanyName");
                    // CompanyId is read after the search field is filled, so the watcher's reset
                    // to "0" above cannot overwrite it.
                    if (getIntent().hasExtra("CompanyId"))
                        companyId = getIntent().getExtras().getString("CompanyId");

                    strvisitid = getIntent().getExtras().getString("Visitid"); //getting visitID

                    SharedPrefManager.getInstance(NewMAVideoCalling.this).storeVisitID(strvisitid);
                    // The visit date stored is the date this screen was opened.
                    SharedPrefManager.getInstance(NewMAVideoCalling.this).storeVisitDate(getCurrentDate());

                    status = getIntent().getExtras().getString("Status");
                }
            }
        }

        if (getIntent().getExtras().getString("lan") != null) {
            patient_language_id = getIntent().getExtras().getString("lan");
            patient_language_name = getIntent().getExtras().getString("lan_name");

            // An empty language name shows the default language label.
            if (patient_language_name.equals(""))
                tvPatientlang.setText("English (United States)");
            else
                tvPatientlang.setText(getIntent().getExtras().getString("lan_name"));
        }
        Log.e("lan", patient_language_id);

        if (getIntent().getExtras().getString("key") != null) {
            LOGIN_SESSION_KEY = getIntent().getExtras().getString("key");
        }
        if (getIntent().getExtras().getString("DoctorName") != null) {
            DOCTOR_NAME = getIntent().getExtras().getString("DoctorName");
        }

        // The stored user name always replaces any DoctorName extra. LOGIN_NAME below is handled
        // the same way.
        DOCTOR_NAME = SharedPrefManager.getInstance(NewMAVideoCalling.this).getUserName();

        if (getIntent().getExtras().getString("loginname") != null) {
            LOGIN_NAME = getIntent().getExtras().getString("loginname");
        }
        LOGIN_NAME = SharedPrefManager.getInstance(NewMAVideoCalling.this).getUserName();

        // The extra can only turn complete-visit mode on. A false value leaves the default.
        if (getIntent().getExtras().getBoolean("isCompleteVisit")) {
            isCompleteVisit = getIntent().getExtras().getBoolean("isCompleteVisit");
        }

        // The archive URL is the remote or regular base, followed by the video id and
        // "/archive.mp4". getIncompleteVideo runs whenever the extra exists, even when the id is
        // empty.
        if (getIntent().hasExtra("video_id")) {
            String video_id = getIntent().getExtras().getString("video_id");
            if (video_id != null && video_id.length() > 0){

                if (remotepatientstatus.equalsIgnoreCase("yes")) {

                    video_url = CONSTANTS.ARCHEIVE_URL_REMOTE + video_id + "/archive.mp4";
                } else {
                    video_url = CONSTANTS.ARCHEIVE_URL_REGULAR + video_id + "/archive.mp4";
                }


            }
            getIncompleteVideo();
        }


        // Dashboard types 1 and 2 always use complete-visit mode, whatever the extra said.
        if (SharedPrefManager.getInstance(NewMAVideoCalling.this).getDashBoardType() == 2 || SharedPrefManager.getInstance(NewMAVideoCalling.this).getDashBoardType() == 1) {
            isCompleteVisit = true;
        }

        // In complete-visit mode the call frames are hidden, and the video link shows only if an
        // archive URL was built. Otherwise tracking is loaded for a live call.
        if (isCompleteVisit) {
            bnCompleteExam.setEnabled(true);
            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
            videoframe.setVisibility(View.GONE);
            stratcallframe.setVisibility(View.GONE);
            actionBar.setVisibility(View.VISIBLE);
            if (!video_url.equals(""))
                ll_view_video.setVisibility(View.VISIBLE);


        } else {
            ll_view_video.setVisibility(View.GONE);
            bnCompleteExam.setEnabled(false);
            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red_disable);
            actionBar.setVisibility(View.GONE);
            loadtracking();
        }

        spresult.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // resultid is indexed by spinner position, so it must stay in step with
                // resultlist. An empty id maps to "0".
                String selorderid = resultid.get(i);
                if (selorderid.length() > 0) {

                    resulttypeid = selorderid;
                } else {

                    resulttypeid = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The call cannot start until something later replaces this label and enables the button.
        bnStartCall.setText("Please Wait...");
        bnStartCall.setEnabled(false);
        bnStartCall.setBackgroundResource(R.drawable.bg_btn_red_disable);

        if (!isCompleteVisit) {
            bnCompleteExam.setEnabled(false);
            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red_disable);
        } else {
            bnCompleteExam.setEnabled(true);
            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
        }

        bnStartCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label doubles as the guard: while it reads "Please Wait..." a click
                // does nothing, so changing this text here or at 870 changes the behaviour.
                if (bnStartCall.getText().toString().equalsIgnoreCase("Please Wait..."))
                    return;

                loadvisittracking();
            }
        });

        bnCompleteExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    // The button is disabled right away, so a second tap cannot submit twice. An
                    // exam id of "0" goes through validation first. Any other id updates the exam
                    // status directly.
                    iscompleteexamclicked = true;
                    bnCompleteExam.setEnabled(false);
                    bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red_disable);

                    if (visit.getCurrentExamID().equals("0")) {
                        loadvalidations();
                    } else {
                        updateExamStatus(true);
                    }



                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });


        tvVisitHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showvisithistory(strvisitid);
            }
        });

        tvVisitHistory2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showvisithistory(strvisitid);
            }
        });

        // The visit history check runs only when the permissions are already granted.
        if (CheckingPermissionIsEnabledOrNot()) {
            checkvisithistory();

        } else {
            /* If permissions are not granted request permission from user */
            RequestMultiplePermission();
        }


        // Bound through the application context, so it must be unbound through the same context.
        getApplicationContext().bindService(new Intent(this, SpeechService.class), mServiceConnection, BIND_AUTO_CREATE);

        if (!isCompleteVisit)
            getPatientLanguage(patient_language_id);

        ll_question_link = (LinearLayout) findViewById(R.id.llQuestionnaireLink);

        ll_question_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // questionnare is assigned further down in onCreate. The click reads it only after
                // onCreate has finished.
                showQuestionnaire(DataModel.sharedInstance().Caduceus_PDF_API + questions_url, questionnare.getText().toString());
            }
        });


        // visit is dereferenced below without a null check, so this extra is required.
        if (getIntent().hasExtra("visit")) {
                visit = (Visit) getIntent().getSerializableExtra("visit");
        }

        questionnare = (TextView) findViewById(R.id.txtHoffmanquestionnaire);

        // The questionnaire is fetched only when the current exam id is "0".
        if (visit.getCurrentExamID().equals("0")) {

            getquestioner();
        }

        rluploadedimages = (RelativeLayout) findViewById(R.id.rlUploadedImages);
        lluploadedimages = (LinearLayout) findViewById(R.id.llUploadedfiles);
        rluploadedimages.setVisibility(View.GONE);
        TextView pg_title = findViewById(R.id.page_tittle);

        if (SharedPrefManager.getInstance(this).getDashBoardType() == 2){
            pg_title.setText("Edit Visit");
        }

        // Glide's disk cache can only be cleared off the main thread, hence the separate thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This method deletes all the cache data in Glide
                Glide.get(NewMAVideoCalling.this).clearDiskCache();
            }
        }).start();


        // A non-empty current exam hides the exam links, the result and comment sections, and the
        // complete button. The block below loads that exam's images, reason and status under the
        // same condition.
        if(!visit.currentExam.equals("")){
            ll_ishiharaLink.setVisibility(View.GONE);
            ll_acuityLink.setVisibility(View.GONE);
            llResult.setVisibility(View.GONE);
            llMAComments.setVisibility(View.GONE);
            bnCompleteExam.setVisibility(View.GONE);
        }else {
            setExamLink();
        }


        if(!visit.currentExam.equals("")){
            getIsiharaImages();
            getAcuityImages();
            getReason();
            checkForLastExam();
            examStatusGet();
        }

    }

}
