package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import com.ortiz.touchview.TouchImageView;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also listens for OpenTok session, publisher and subscriber events. The part shown
 * runs the slide dialog and saves its answers.
 */
public class NewMAVideoCalling extends Activity implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

    public String LOGIN_SESSION_KEY = "";
    Context context;
    FrameLayout Ishi_subscriber;
    RelativeLayout ishiharaRlContainer;
    TouchImageView simpleDraweeView;
    LinearLayout ll_hold_container, llIshiResult, llCorrectValue, llTestResult, llWorkStatus;
    TextView ishiResultText, ishiSlideText, ishiSlideNo, ishiharaResult;
    Switch sw_sm;
    Button ishiSubmit, bnCompleteExam, completeExam;
    ImageView previous, next;
    TextView tvBack, tvPatientname;
    TextView pName, cName, bName, comments;
    String add;
    FrameLayout subscriber_container2;
    LinearLayout llVisitDetails;
    Subscriber mSubscriber;
    FrameLayout mSubscriberViewContainer;
    Subscriber mSubscriber2;
    /**
     * i is the current slide index into both paths and slides, shared by every navigation handler.
     * It is not reset when a popup opens. j is the last status sent to ImageResultSave: 1 for yes,
     * 0 otherwise.
     */
    int i, j;
    String status = "";
    /**
     * Parallel lists: the spinner shows testStatus, and the same position in testId gives the id
     * sent.
     */
    ArrayList<String> testId = new ArrayList<>(),
            testStatus = new ArrayList<>();
    /**
     * slides.get(i) holds the answer for the image at paths.get(i), so both lists must keep the
     * same length and order.
     */
    ArrayList<IshiharaSlide> slides = new ArrayList<>();
    ArrayList<String> paths = new ArrayList<>();


    String workStatusIdString = "0", examStatusIdString = "0";
    /**
     * Parallel lists like testId/testStatus: the name at a position maps to the id at that
     * position.
     */
    ArrayList<String> workStatusId = new ArrayList<>(),
            workStatusName = new ArrayList<>();

    /**
     * Builds a non-cancelable dialog for slides and loads path_id relative to the base's
     * "ishihara/" folder. With screenshare on, it publishes the image area and moves a subscriber
     * view into the dialog.
     */
    private void showIshiharaPopup(String path_id, boolean screenshare) {
        try {
            // Cleared on each popup so spinner ids from an earlier dialog do not carry over. They
            // stay "0" until a spinner reports a selection.
            workStatusIdString = "0";
            examStatusIdString = "0";
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.ishihara_image_layout);
            dialog.setCancelable(false);

            llTestResult = (LinearLayout) dialog.findViewById(R.id.llTestResult);
            comments = (TextView) dialog.findViewById(R.id.tv_ishi_comments);
            Spinner spTestResult = (Spinner) dialog.findViewById(R.id.spTestResult);
            llWorkStatus = (LinearLayout) dialog.findViewById(R.id.llWorkStatus);
            Spinner spWorkStatus = (Spinner) dialog.findViewById(R.id.spWorkStatus);

            Ishi_subscriber = (FrameLayout) dialog.findViewById(R.id.subscriber_container);
            RelativeLayout IshiharaImageResult = (RelativeLayout) dialog.findViewById(R.id.IshiharaImageResult);
            LinearLayout ishi_hold_container = (LinearLayout) dialog.findViewById(R.id.ishi_hold_container);
            Switch sw_ishi_sm = (Switch) dialog.findViewById(R.id.sw_sm);
            ishiSubmit = (Button) dialog.findViewById(R.id.ishiharaSubmit);
            llIshiResult = (LinearLayout) dialog.findViewById(R.id.ll_ishiharaTestResult);
            ishiharaResult = (TextView) dialog.findViewById(R.id.ishiharaResult);
            ishiResultText = (TextView) dialog.findViewById(R.id.ishiResultText);
            llCorrectValue = (LinearLayout) dialog.findViewById(R.id.llCorrectValue);
            ishiSlideText = (TextView) dialog.findViewById(R.id.ishiSlideText);
            ishiSlideNo = (TextView) dialog.findViewById(R.id.ishiSlideNo);
            ishiharaRlContainer = (RelativeLayout) dialog.findViewById(R.id.IshiharaImageContainer);
            previous = (ImageView) dialog.findViewById(R.id.ishiharaPrevious);
            next = (ImageView) dialog.findViewById(R.id.ishiharaNext);
            completeExam = (Button) dialog.findViewById(R.id.ishiharaCompleteExam);
            RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.rgCorrectValue);
            final RadioButton rbValueYes = (RadioButton) dialog.findViewById(R.id.rbValueYes);
            final RadioButton rbValueNo = (RadioButton) dialog.findViewById(R.id.rbValueNo);
            final EditText valueNo = (EditText) dialog.findViewById(R.id.etValueNo);
            llVisitDetails = (LinearLayout) dialog.findViewById(R.id.llVisitDetails);
            pName = dialog.findViewById(R.id.pre_txt_pop_pname);
            cName = dialog.findViewById(R.id.pre_txt_pop_cname);
            bName = dialog.findViewById(R.id.pre_txt_pop_bname);
            rbValueYes.setChecked(true);

            // There is no slide before index 0, so previous is hidden there.
            if (i == 0) {
                previous.setVisibility(View.GONE);
            }

            simpleDraweeView = (TouchImageView) dialog.findViewById(R.id.idDraweeView);
            final LinearLayout progress = dialog.findViewById(R.id.ll_progress_holder);
            add = DataModel.sharedInstance().Caduceus_BASE + "ishihara/";
            // path_id becomes base + "ishihara/" + path_id, e.g. "12.png" gives BASE +
            // "ishihara/12.png". Whether Glide or setImageURI handles it depends on whether the
            // base starts with "http".
            path_id = add + path_id;
            Log.d("ImageURL", "" + path_id);
            if (path_id.startsWith("http")) {
                // The progress holder is hidden only in onResourceReady, so it stays visible until
                // a bitmap arrives.
                progress.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .asBitmap()
                        .load(path_id)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                simpleDraweeView.setImageBitmap(resource);
                                progress.setVisibility(View.GONE);
                            }
                        });
                // Slide numbers display 1-based: i = 0 shows " 1".
                ishiSlideNo.setText(" " + (i + 1));
            } else {
                simpleDraweeView.setImageURI(Uri.parse(path_id));
            }
            // The dialog switch is offered only while the activity's ll_hold_container is visible.
            if (ll_hold_container.getVisibility() == View.VISIBLE) {
                sw_ishi_sm.setVisibility(View.VISIBLE);
            } else {
                sw_ishi_sm.setVisibility(View.GONE);
            }
            final ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, testStatus);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTestResult.setAdapter(arrayAdapter);
            spTestResult.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    examStatusIdString = testId.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            final ArrayAdapter workAdpter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, workStatusName);
            workAdpter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spWorkStatus.setAdapter(workAdpter);
            spWorkStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    workStatusIdString = workStatusId.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The dialog switch copies sw_sm before its listener is attached. Attaching the
            // listener first would make this setChecked click sw_sm and flip it.
            sw_ishi_sm.setChecked(sw_sm.isChecked());
            sw_ishi_sm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Clicking sw_sm toggles it and runs its own listener, so the two switches
                    // stay in step.
                    sw_sm.performClick();
                }
            });
            previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Log.d("ImageURL", "onClick: previous button clicked ---" + i);
                        // Previous is hidden at index 0, so this button does not take i below 0.
                        // Stepping back always brings next back and hides submit.
                        i = i - 1;
                        if (i == 0) {
                            previous.setVisibility(View.GONE);
                        }
                        if (i < paths.size()) {
                            ishiSubmit.setVisibility(View.GONE);
                            next.setVisibility(View.VISIBLE);
                            next.setEnabled(true);
                            ishiSlideNo.setText("" + (i + 1));

                        }

                        Glide.with(context)
                                .asBitmap()
                                .load(add + paths.get(i))
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        simpleDraweeView.setImageBitmap(resource);
                                        progress.setVisibility(View.GONE);
                                    }
                                });


                        // Restores the stored answer: status 1 checks yes and any other value
                        // checks no. The comment is restored either way.
                        if (slides.get(i).status == 1) {
                            rbValueYes.setChecked(true);
                            valueNo.setText(slides.get(i).comments);
                        } else {
                            rbValueNo.setChecked(true);
                            valueNo.setText(slides.get(i).comments);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No requires comment text. If it is empty, an alert shows and the slide is
                    // neither saved nor advanced.
                    if (rbValueNo.isChecked() && valueNo.getText().toString().trim().isEmpty()) {
                        try {
                            showValidationAlert(AppController.getInstance().manAll.getJSONObject("provider_room").getString("ishihara_validation"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {

                        try {
                            Log.d("ImageURL", "onClick: next button clicked ---" + i);


                            // The answer is written into the current slide before i moves on.
                            slides.get(i).status = rbValueYes.isChecked() ? 1 : 0;
                            Log.d("status", String.valueOf(slides.get(i).status));
                            slides.get(i).comments = valueNo.getText().toString();
                            i++;


                            if (i < paths.size()) {
                                previous.setVisibility(View.VISIBLE);

                                // On the last slide (i == paths.size() - 1), next is replaced by
                                // submit.
                                if (i == paths.size() - 1) {
                                    next.setVisibility(View.GONE);
                                    ishiSubmit.setVisibility(View.VISIBLE);
                                }


                                ishiSlideNo.setText("" + (i + 1));
                                String img_path = add + paths.get(i);
                                Glide.with(context)
                                        .asBitmap()
                                        .load(img_path)
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                simpleDraweeView.setImageBitmap(resource);
                                                progress.setVisibility(View.GONE);
                                            }
                                        });
                                if (!slides.get(i).comments.equals("")) {
                                    valueNo.setText(slides.get(i).comments);
                                } else {
                                    valueNo.setText("");
                                }
                                // The radio buttons still show the slide just answered here, so j
                                // records that answer before the block at 271 switches them to the
                                // new slide.
                                if (rbValueYes.isChecked()) {
                                    j = 1;
                                } else {
                                    j = 0;
                                }
                                // Save the collected results after every fifth slide
                                if ((i % 5) == 0 || i == paths.size()) {
                                    // With 12 slides this runs when i reaches 5 and 10. The save
                                    // after the last slide happens on the path at 285.
                                    ImageResultSave(i, j, valueNo.getText().toString(), false);
                                }
                                // Restores the new slide's stored answer and falls back to yes.
                                if (slides.get(i).status == 1 && slides.get(i).status != null) {
                                    rbValueYes.setChecked(true);
                                } else if (slides.get(i).status == 0 && slides.get(i).status != null) {
                                    rbValueNo.setChecked(true);
                                } else {
                                    rbValueYes.setChecked(true);
                                }
                            } else {
                                if (rbValueYes.isChecked()) {
                                    j = 1;
                                } else {
                                    j = 0;
                                }
                                localImageResultGet();
                                ImageResultSave(i, j, valueNo.getText().toString(), false);
                                valueNo.setVisibility(View.INVISIBLE);
                                valueNo.setText("");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (ishiSubmit.getVisibility() == View.VISIBLE) {
                        // Submit delegates to next, so the last slide gets the same comment check
                        // and save as the others. The listener is attached again on each next
                        // click while submit is visible.
                        ishiSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                next.performClick();
                            }
                        });
                    }
                    // Previous becomes usable once past the first slide.
                    if (i >= 1) {
                        previous.setEnabled(true);
                    }
                }
            });
            completeExam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Position 0 of each spinner counts as no choice. Exam status is always
                        // required, but work status is required only while llWorkStatus is
                        // visible. Completion is handed to the activity's bnCompleteExam.
                        if (spTestResult.getSelectedItemPosition() == 0) {
                            showValidationAlert(AppController.getInstance().manAll.getJSONObject("provider_room").getString("sr_exam_status"));
                        } else if (llWorkStatus.getVisibility() == View.VISIBLE) {
                            if (spWorkStatus.getSelectedItemPosition() == 0) {
                                showValidationAlert(AppController.getInstance().manAll.getJSONObject("provider_room").getString("sr_work_status"));
                            } else {
                                bnCompleteExam.performClick();
                            }
                        } else {
                            bnCompleteExam.performClick();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            TextView txtLblTestResultIshihara = dialog.findViewById(R.id.txtLblTestResultIshihara);
            TextView txtLblWorkStatusIshihara = dialog.findViewById(R.id.txtLblWorkStatusIshihara);
            txtLblTestResultIshihara.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("testResultLblIshihara")));
            txtLblWorkStatusIshihara.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("workStatusLblIshihara")));
            comments.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("commentsLblIshihara")));
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The comments label switches to its mandatory wording when No is checked,
                    // matching the rule checked in the next handler. JSON errors here are rethrown
                    // unchecked instead of logged.
                    if (checkedId == R.id.rbValueYes) {
                        try {
                            comments.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("commentsLblIshihara")));
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    } else if (checkedId == R.id.rbValueNo) {
                        try {
                            comments.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("commentsLblIshiaraMandatory")));

                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            });


            TextView txtBack = (TextView) dialog.findViewById(R.id.tvBack);
            txtBack.setVisibility(View.GONE);
            txtBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        // Closing puts the camera back when the screen was shared and returns the
                        // main subscriber view to mSubscriberViewContainer.
                        if (screenshare) {
                            publishCamera(true);


                        }

                        Ishi_subscriber.removeAllViews();
                        mSubscriberViewContainer.addView(mSubscriber.getView());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            dialog.show();
            // Exam start time is recorded only after the dialog is shown.
            examStartTimeUpdate();
            if (screenshare) {
                publishScreen(IshiharaImageResult);
                // A view can have only one parent, so each subscriber view is removed from its old
                // container before being added to the dialog. The second subscriber is moved only
                // when its stream name matches the patient name shown in tvPatientname; otherwise
                // the main subscriber is moved.
                if (mSubscriber2 != null && tvPatientname.getText().toString().equals(mSubscriber2.getStream().getName())) {
                    Log.d("Acuity", "AcuitySharing:");
                    subscriber_container2.removeView(mSubscriber2.getView());
                    Ishi_subscriber.addView(mSubscriber2.getView());
                } else {
                    mSubscriberViewContainer.removeView(mSubscriber.getView());
                    Ishi_subscriber.addView(mSubscriber.getView());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * One JSON object per slide, in slides order. An empty list gives an empty array, and any
     * JSONException gives null.
     */
    private JSONArray parseJSON() {

        try {
            JSONArray result = new JSONArray();
            for (int i = 0; i < slides.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("visit_id", slides.get(i).visit_id);
                jsonObject.put("image_id", slides.get(i).image_id);
                jsonObject.put("status", slides.get(i).status);
                jsonObject.put("comments", slides.get(i).comments);
                jsonObject.put("created_by", slides.get(i).created_by);
                jsonObject.put("sKey", slides.get(i).sKey);
                result.put(jsonObject);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The request body comes from LOGIN_SESSION_KEY and every slide via parseJSON. The success
     * callback only logs the response and returns null.
     */
    private void ImageResultSave(int slidePosition, int Status, String comment, final boolean showLoading) {
        try {
            JSONObject jsonObj1 = new JSONObject();
            jsonObj1.put("sKey", LOGIN_SESSION_KEY);
            jsonObj1.put("imageRecognitionResultsInps", parseJSON());

            DataModel.sharedInstance().volleyJsonObjectPost1(showLoading, NewMAVideoCalling.this, CONSTANTS.IMAGE_RECOGNITION_RESULT_SAVE_LIST, jsonObj1, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(org.json.JSONObject result) {
                    try {
                        final JSONObject jsonObj = result;
                        Log.e("Result_Save", jsonObj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            });


        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


}
