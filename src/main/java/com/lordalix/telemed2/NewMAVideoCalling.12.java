package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewMAVideoCalling extends Activity implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

    Context context;
    int i = 0;
    JSONArray acuity_data = new JSONArray();
    public String LOGIN_SESSION_KEY = "";
    String strvisitid = "";
    LinearLayout ll_hold_container;
    Dialog acuityDialog;
    TextView two, three, four, five, one, six;
    TextView ishiharaTestLink;
    LinearLayout acuity_progress, llWorkStatus;
    FrameLayout mSubscriberViewContainer, acuity_subscriber, subscriber_container2;
    Subscriber mSubscriber = null, mSubscriber2 = null;
    Spinner equiDistance;
    boolean isLastExam;
    int acuity_index = 0;
    ArrayList<Integer> acuity_imgId_list = new ArrayList<>();
    Switch sw_sm;
    TextView tvCancelAcuity, tvPatientname, tvBack;
    ArrayList<String> acuity_imgPath_list = new ArrayList<>(), testId = new ArrayList<>(), testStatus = new ArrayList<>();
    Button bnCompleteExam;
    int selected_index = 0;
    String workStatusIdString = "0", examStatusIdString = "0";
    ArrayList<String> workStatusId = new ArrayList<>(), workStatusName = new ArrayList<>(),
            eqDistance = new ArrayList<>(), eqDistanceIds = new ArrayList<>();

    /**
     * Builds and shows a new acuity dialog each time it is called. Any exception, such as a
     * missing "provider_room" key in manAll, is only printed, and the dialog may then not appear.
     * When screenshare is true, the chart layout is published and the patient's video is moved
     * into the dialog until it is closed.
     */
    private void showAcuityPopup(final String url, final boolean screenshare) {
        try {
            // Reset the chosen ids so a selection from an earlier opening is not carried into this
            // one.
            workStatusIdString = "0";
            examStatusIdString = "0";
            acuityDialog = new Dialog(this, R.style.CustomAlertDialog);
            acuityDialog.setContentView(R.layout.acuity_image_layout);
            ((TextView) (acuityDialog.findViewById(R.id.tv_equal_distance))).setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("equivalanceDistanceLblAcuity")));
            ((TextView) (acuityDialog.findViewById(R.id.tv_test_result))).setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("MHRTestResultAcuityLbl")));
            ((TextView) (acuityDialog.findViewById(R.id.tv_acuty_comments))).setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("commentsLblAcuity")));
            ((TextView) (acuityDialog.findViewById(R.id.txtLblAcuityWorkStatus))).setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("workStatusLblAcuity")));
            acuityDialog.setCancelable(false);
            final Spinner testResult = acuityDialog.findViewById(R.id.spTestResult);
            // This local llWorkStatus hides the field of the same name. The submit check reads
            // this local one.
            LinearLayout llWorkStatus = acuityDialog.findViewById(R.id.llWorkStatus);
            Spinner workStatus = acuityDialog.findViewById(R.id.spWorkStatus);
            acuity_subscriber = acuityDialog.findViewById(R.id.subscriber_container);
            LinearLayout hold_container = acuityDialog.findViewById(R.id.acuity_hold_container);
            // This local sw_sm is the dialog's copy and hides the activity's switch field.
            Switch sw_sm = acuityDialog.findViewById(R.id.sw_sm);
            RelativeLayout rlContainer = acuityDialog.findViewById(R.id.rlContainer);
            LinearLayout acuityContainer = acuityDialog.findViewById(R.id.llAcuityContainer);
            RelativeLayout relativeLayout = acuityDialog.findViewById(R.id.AcuityImageLayout);
            final EditText etValueNo = acuityDialog.findViewById(R.id.etValueNo);
            equiDistance = acuityDialog.findViewById(R.id.equivalentDistance);
            Button acuitySubmit = acuityDialog.findViewById(R.id.acuitySubmit);
            final TouchImageView acuityImg = acuityDialog.findViewById(R.id.acuityDraweeView);
            final TouchImageView acuityDistance = acuityDialog.findViewById(R.id.acuityDistanceView);

            String distanceUrl = DataModel.sharedInstance().Caduceus_BASE + AppController.getInstance().manAll.getJSONObject("provider_room").getString("acuity_image");
            Log.d("DistanceUrl", distanceUrl);

            // The dialog switch is only offered while the activity's hold container is visible.
            if (ll_hold_container.getVisibility() == View.VISIBLE) {
                sw_sm.setVisibility(View.VISIBLE);
            } else {
                sw_sm.setVisibility(View.GONE);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter(NewMAVideoCalling.this, android.R.layout.simple_spinner_item, testStatus);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            testResult.setAdapter(adapter);
            testResult.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // testId runs parallel to testStatus, so both lists must have the same order
                    // and length. Position 0 counts as "nothing chosen" at submit.
                    examStatusIdString = testId.get(i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            ArrayAdapter<String> adapterWorkStatus = new ArrayAdapter(NewMAVideoCalling.this, android.R.layout.simple_spinner_item, workStatusName);
            adapterWorkStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            workStatus.setAdapter(adapterWorkStatus);
            workStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // workStatusId runs parallel to workStatusName. Position 0 counts as "nothing
                    // chosen" at submit.
                    workStatusIdString = workStatusId.get(i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // The work status row appears only for the last exam, and submit checks it only while
            // it is visible.
            if (isLastExam) {
                llWorkStatus.setVisibility(View.VISIBLE);
            } else {
                llWorkStatus.setVisibility(View.GONE);
            }


            // Start the dialog switch in the same state as the activity's switch, so the clicks
            // forwarded below keep the two in step.
            sw_sm.setChecked(this.sw_sm.isChecked());
            sw_sm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Each change of the dialog switch clicks the activity's switch once. If they
                    // started out different, they would stay opposite.
                    NewMAVideoCalling.this.sw_sm.performClick();
                }
            });

            // Remote URLs are loaded through Glide, and only then is the distance image loaded
            // too. Anything else is treated as a local URI, and the distance view stays empty.
            if (url.startsWith("http")) {
                Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        acuityImg.setImageBitmap(resource);
                    }
                });

                Glide.with(context).asBitmap().load(distanceUrl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        acuityDistance.setImageBitmap(resource);
                    }
                });
            } else {
                acuityImg.setImageURI(Uri.parse(url));
            }
            // The closed spinner also uses the dropdown item layout.
            ArrayAdapter<String> distanceAdapter = new ArrayAdapter(NewMAVideoCalling.this, android.R.layout.simple_spinner_dropdown_item, eqDistance);
            distanceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            equiDistance.setAdapter(distanceAdapter);
            acuity_progress = acuityDialog.findViewById(R.id.ll_progress_holder);
            final ImageView acuityNext = acuityDialog.findViewById(R.id.acuityNext);
            final ImageView acuityPrev = acuityDialog.findViewById(R.id.acuityPrevious);
            final TextView lettersLink = acuityDialog.findViewById(R.id.lettersLink);
            final TextView numbersLink = acuityDialog.findViewById(R.id.numbersLink);
            lettersLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // acuity_imgPath_list must hold at least four entries. The letters tab starts
                    // at index 0 and the numbers tab at index 3.
                    acuity_index = 0;
                    selected_index = 0;
                    changeTabs(lettersLink, numbersLink);
                    acuityNext.setVisibility(View.VISIBLE);
                    acuityPrev.setVisibility(View.GONE);
                    Glide.with(context).asBitmap().load(acuity_imgPath_list.get(acuity_index)).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            acuityImg.setImageBitmap(resource);
                        }
                    });
                }
            });

            numbersLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    acuity_index = 3;
                    selected_index = 1;
                    changeTabs(lettersLink, numbersLink);
                    acuityNext.setVisibility(View.VISIBLE);
                    acuityPrev.setVisibility(View.GONE);
                    Glide.with(context).asBitmap().load(acuity_imgPath_list.get(acuity_index)).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            acuityImg.setImageBitmap(resource);
                        }
                    });
                }
            });
            TextView linesLink = acuityDialog.findViewById(R.id.linesLink);
            // The underline is added to ishiharaTestLink's paint flags. That field must already be
            // set, or the exception aborts the whole dialog.
            linesLink.setPaintFlags(ishiharaTestLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            linesLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switches the current chart between its single- and multiple-column image
                    if (acuity_index == 0) {
                        acuity_index = 2;
                        linesLink.setText("Multiple Column");
                    } else if (acuity_index == 2) {
                        acuity_index = 0;
                        linesLink.setText("Single Column");
                    } else if (acuity_index == 1) {
                        acuity_index = 3;
                        linesLink.setText("Multiple Column");
                    } else if (acuity_index == 3) {
                        acuity_index = 1;
                        linesLink.setText("Single Column");
                    }
                    Glide.with(context).asBitmap().load(acuity_imgPath_list.get(acuity_index)).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            acuityImg.setImageBitmap(resource);
                        }
                    });
                }
            });

            acuityNext.setVisibility(View.VISIBLE);
            acuityPrev.setVisibility(View.GONE);
            acuityNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Next and previous pair index 0 with 1 and index 3 with 2. Only one of the
                    // two arrows is visible at a time.
                    if (acuity_index == 0) {
                        acuity_index = 1;
                        linesLink.setText("Multiple Column");
                    } else if (acuity_index == 3) {
                        acuity_index = 2;
                        linesLink.setText("Multiple Column");
                    }
                    Glide.with(context).asBitmap().load(acuity_imgPath_list.get(acuity_index)).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            acuityImg.setImageBitmap(resource);
                        }
                    });
                    acuityNext.setVisibility(View.GONE);
                    acuityPrev.setVisibility(View.VISIBLE);
                }
            });
            acuityPrev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (acuity_index == 1) {
                        acuity_index = 0;
                        linesLink.setText("Single Column");
                    } else if (acuity_index == 2) {
                        acuity_index = 3;
                        linesLink.setText("Single Column");
                    }
                    Glide.with(context).asBitmap().load(acuity_imgPath_list.get(acuity_index)).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            acuityImg.setImageBitmap(resource);
                        }
                    });
                    acuityNext.setVisibility(View.VISIBLE);
                    acuityPrev.setVisibility(View.GONE);
                }
            });

            acuitySubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // eqDistanceIds runs parallel to eqDistance, and an id of "0" means no
                        // distance was chosen. The checks run in order and stop at the first
                        // failure: distance, test result, work status (only when shown), then
                        // comments.
                        if (eqDistanceIds.get(equiDistance.getSelectedItemPosition()).equals("0")) {
                            showValidationAlert(AppController.getInstance().manAll.getJSONObject("provider_room").getString("acuity_validation"));
                        } else if (testResult.getSelectedItemPosition() == 0) {
                            showValidationAlert(AppController.getInstance().manAll.getJSONObject("provider_room").getString("sr_exam_status"));
                        } else if (llWorkStatus.getVisibility() == View.VISIBLE && workStatus.getSelectedItemPosition() == 0) {
                                showValidationAlert(AppController.getInstance().manAll.getJSONObject("provider_room").getString("sr_work_status"));
                        } else {
                            if (etValueNo.getText().toString().trim().equals("")) {
                                showValidationAlert(AppController.getInstance().manAll.getJSONObject("provider_room").getString("acuity_comments_validation"));
                            } else {
                                // The save is sent without waiting for the response. The hidden
                                // back control then closes the dialog and restores the video views
                                // before the exam is completed.
                                acuityResultsSave(etValueNo.getText().toString());
                                tvCancelAcuity.performClick();
                                bnCompleteExam.performClick();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Kept hidden. It is only clicked from submit, so the dialog cannot be left another
            // way, as setCancelable(false) also ensures.
            tvCancelAcuity = acuityDialog.findViewById(R.id.tvBack);
            tvCancelAcuity.setVisibility(View.GONE);
            tvCancelAcuity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        acuityDialog.dismiss();
                        if (screenshare) {
                            publishCamera(true);
                            if (mSubscriber2 != null && tvPatientname.getText().toString().equals(mSubscriber2.getStream().getName())) {
                                Log.d("Acuity", "AcuitySharing:");
                                acuity_subscriber.removeView(mSubscriber2.getView());
                                subscriber_container2.addView(mSubscriber2.getView());
                            } else {
                                acuity_subscriber.removeView(mSubscriber.getView());
                                mSubscriberViewContainer.addView(mSubscriber.getView());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            one = acuityDialog.findViewById(R.id.one);
            two = acuityDialog.findViewById(R.id.two);
            three = acuityDialog.findViewById(R.id.three);
            four = acuityDialog.findViewById(R.id.four);
            five = acuityDialog.findViewById(R.id.five);
            six = acuityDialog.findViewById(R.id.six);
            // Blank the six chart lines so no layout text shows before acuity data fills them.
            one.setText("");
            two.setText("");
            three.setText("");
            four.setText("");
            five.setText("");
            six.setText("");

            getAcuityData();

            acuityDialog.show();

            // Record the exam start only after the dialog is on screen.
            examStartTimeUpdate();
            if (screenshare) {
                Log.d("ScreenShareAcuity", "Acuity");
                publishScreen(relativeLayout);
                if (mSubscriber2 != null && tvPatientname.getText().toString().equals(mSubscriber2.getStream().getName())) {
                    Log.d("Acuity", "AcuitySharing:");
                    // A view must be removed from its current parent before addView, or Android
                    // throws IllegalStateException.
                    subscriber_container2.removeView(mSubscriber2.getView());
                    acuity_subscriber.addView(mSubscriber2.getView());
                } else {
                    mSubscriberViewContainer.removeView(mSubscriber.getView());
                    acuity_subscriber.addView(mSubscriber.getView());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the result for the chart at acuity_index. acuity_imgId_list must run parallel to
     * acuity_imgPath_list, so the id matches the image shown. The reply is only logged, and a
     * failed save does not reopen the dialog.
     */
    private void acuityResultsSave(String comment) {
        Map<String, String> param = new HashMap<>();
        param.put("visit_id", strvisitid);
        param.put("equival_id_id", eqDistanceIds.get(equiDistance.getSelectedItemPosition()));
        param.put("acuity_image_id", String.valueOf(acuity_imgId_list.get(acuity_index)));
        param.put("comments", comment);
        param.put("created_by", SharedPrefManager.getInstance(NewMAVideoCalling.this).getTelemedID());
        param.put("sKey", LOGIN_SESSION_KEY);
        JSONObject obj = new JSONObject(param);

        DataModel.sharedInstance().volleyJsonObjectPost1(false, NewMAVideoCalling.this, CONSTANTS.ACUITY_RESULT_SAVE, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                try {
                    Log.e("AcuityResultSave", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Fills the six lines from rows 0 to 5 of acuity_data. A missing row leaves its line empty
     * rather than stopping the others.
     */
    private void changeIshiharadata() {
        try {
            one.setText(getAcuityDataforeachline(0));
            two.setText(getAcuityDataforeachline(1));
            three.setText(getAcuityDataforeachline(2));
            four.setText(getAcuityDataforeachline(3));
            five.setText(getAcuityDataforeachline(4));
            six.setText(getAcuityDataforeachline(5));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins one row of acuity_data with single spaces, for example ["E","F","P"] gives "E F P". A
     * missing or non-array row yields "". A failure partway through returns the words joined so
     * far.
     */
    private String getAcuityDataforeachline(int index) {
        String returndata = "";
        try {
            for (int i = 0; i < acuity_data.getJSONArray(index).length(); i++) {
                if (i == 0) {
                    returndata = acuity_data.getJSONArray(index).getString(i);
                } else {
                    returndata = returndata + " " + acuity_data.getJSONArray(index).getString(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returndata;
    }

}
