/*
 * Runs a paged form inside a CustomViewPager fed by a WashingtonAdapter, and lets its pages drive
 * navigation. Pages call moveToNextPage to advance, continueLaterClicked to leave the form for
 * later, and gotoPDF to open a URL in WebViewActivity. The top tvBack label steps back one page,
 * or returns to ProviderDashboard from page 0. Selecting a page makes the activity ask that page
 * to reload its values. Both exits forward the identity extras from the launching intent and clear
 * the task, and the hardware back button only shows an info dialog.
 */
package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class WashingtonFormActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate after the tvBack listener is attached; this order works because that
     * listener reads the pager only when clicked.
     */
    CustomViewPager florida_view_pager;
    WashingtonAdapter pagerAdapter;
    int current_page = 0;
    TextView tvBack;
    /**
     * Passed to the adapter constructor in onCreate; nothing in this class changes it from the
     * empty string.
     */
    String diagnosis = "";
    @Override
    protected void onCreate(Bundle bundle) {
        setContentView(R.layout.activity_wa_form);
        super.onCreate(bundle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        tvBack = (TextView) findViewById(R.id.tvBack);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Back moves down one page: from position k in 1 to 5 it selects k-1, so page 3
                // goes to 2. On page 0 it leaves for the dashboard without the completelater
                // extra, and any other position does nothing.
                if(florida_view_pager.getCurrentItem() == 0){

                    gotoDashBoard();

                }else  if( florida_view_pager.getCurrentItem() == 1){
                    florida_view_pager.setCurrentItem(0);
                }else  if( florida_view_pager.getCurrentItem() == 2){
                    florida_view_pager.setCurrentItem(1);
                }else  if( florida_view_pager.getCurrentItem() == 3){
                    florida_view_pager.setCurrentItem(2);
                }else  if( florida_view_pager.getCurrentItem() == 4){
                    florida_view_pager.setCurrentItem(3);
                }else  if( florida_view_pager.getCurrentItem() == 5){
                    florida_view_pager.setCurrentItem(4);
                }


            }
        });
        florida_view_pager = (CustomViewPager) findViewById(R.id.florida_view_pager);
        pagerAdapter = new WashingtonAdapter(getSupportFragmentManager(), diagnosis);

        florida_view_pager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every branch here sets tvBack to VISIBLE, so the back label shows on all pages.
                if (position == 0) {
                    if (SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0) {
                        tvBack.setVisibility(View.VISIBLE);
                    } else {
                        tvBack.setVisibility(View.VISIBLE);
                    }
                }else{
                    tvBack.setVisibility(View.VISIBLE);
                }
                // Reloads the newly selected page from the server when the adapter holds that page,
                // so values saved on one page show up on the others. Selecting page 5 triggers no reload.
                if(position == 0){
                    if (pagerAdapter.one != null) pagerAdapter.one.getValues();
                }else if(position == 1){
                    if (pagerAdapter.two != null) pagerAdapter.two.getValues();

                }else if(position == 2){
                    if (pagerAdapter.three != null) pagerAdapter.three.getValues();
                }else if(position == 3){
                    if (pagerAdapter.four != null) pagerAdapter.four.getValues();
                }else if(position == 4){
                    if (pagerAdapter.five != null) pagerAdapter.five.getValues();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //setting the pagerAdapter to the pager object
        florida_view_pager.setAdapter(pagerAdapter);
        // Sets the label's starting state before any page change; both branches make it visible.
        if (SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0) {
            tvBack.setVisibility(View.VISIBLE);
        } else {
            tvBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps pages 0 to 4 onto 1 to 5, so page 2 advances to 3. Page 5 or any other number leaves
     * the pager where it is, which makes page 5 the last step this method reaches.
     */
    public void moveToNextPage(int page_number){
        if(page_number == 0){
            florida_view_pager.setCurrentItem(1);
        }else if(page_number == 1){
            florida_view_pager.setCurrentItem(2);

        }else if(page_number == 2){
            florida_view_pager.setCurrentItem(3);
        }else if(page_number == 3){
            florida_view_pager.setCurrentItem(4);
        }else if(page_number == 4){
            florida_view_pager.setCurrentItem(5);
        }
     }

    /**
     * Called by a page's later button. Confirming the dialog returns to the dashboard with the
     * completelater extra set, and cancelling keeps the user on the form.
     */
    public void continueLaterClicked() {
        showContinueLaterAlert("Form can be completed later from Telemed website/app. Thank you.");
    }

    public void gotoDashBoard() {
        gotoDashBoard("");
    }

    /**
     * A non-empty argument adds a completelater extra whose value is the empty string, so only its
     * presence marks the case. NEW_TASK with CLEAR_TASK removes this activity and the rest of the
     * task, so back cannot return to the form.
     */
    public void gotoDashBoard(String completelater) {
        Intent intent = new Intent(this, ProviderDashboard.class);
        // Copies the three identity extras from the launching intent, so the next screen gets the
        // same session details; a missing extra is passed on as null.
        intent.putExtra("key", getIntent().getStringExtra("key"));
        intent.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        intent.putExtra("loginname", getIntent().getStringExtra("loginname"));
        if(!completelater.equals("")){
            intent.putExtra("completelater", "");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Opens url in WebViewActivity with isWA set to true and the same identity extras. The task is
     * cleared here too, so the form is not left underneath.
     */
    public void gotoPDF(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("key", getIntent().getStringExtra("key"));
        intent.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        intent.putExtra("loginname", getIntent().getStringExtra("loginname"));
        intent.putExtra("url", url);
        intent.putExtra("isWA", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Shows a non-cancelable info dialog whose icon and content slide in after show. OK plays the
     * exit animations and, 500 ms later, dismisses and returns to the dashboard with
     * completelater. Cancel only dismisses after the same delay. Any exception while building the
     * dialog is printed and swallowed.
     */
    private void showContinueLaterAlert(String Message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvMessage.setText(Message);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvTitle.setText("Info");
            final ImageView imgInfo = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgInfo.setImageResource(R.drawable.pop_info_icon);
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            final TextView tvOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgInfo.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    // The 500 ms delay lets the exit animations run before the dialog closes and
                    // the activity is replaced.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            gotoDashBoard("completelater");
                        }
                    }, 500);
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgInfo.startAnimation(slide_down_exit);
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
            imgInfo.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does not call super, so back never closes the activity; the user must use tvBack or the page
     * buttons.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    /**
     * Builds the same animated dialog layout as showValidationAlert on the pages, with one OK
     * button that dismisses after 500 ms. setCancelable is not called, so the dialog keeps
     * Dialog's default of being cancelable.
     */
    private void showbackbuttonmessage(String errormsg) {
        try {

            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView dialog_okay = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView poperrormsg = (TextView) dialog.findViewById(R.id.tverrormessage);
            poperrormsg.setText(errormsg);

            TextView txttittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txttittle.setText("Info");

            final ImageView imgInfo = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgInfo.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);


            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            dialog_okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgInfo.startAnimation(slide_down_exit);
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
            imgInfo.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
