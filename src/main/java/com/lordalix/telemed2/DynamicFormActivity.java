/*
 * Hosts a one-page form inside a CustomViewPager fed by DynamicFormAdapter, and sends the user on
 * to the provider dashboard or a web view. The form page is reached only through the adapter's
 * public `one` field: selecting page 0 calls its getValues, and continueClicked calls its
 * InsertValuestodb, so both need the pager to have built or restored page 0 first. The system back
 * key is intercepted and answered with a dialog, while tvBack moves the pager back one page or
 * leaves for the dashboard from the first page. Both dialogs share one pattern: entry animations
 * start right after show(), a button starts exit animations, and the dialog closes 500 ms later.
 */
package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class DynamicFormActivity extends AppCompatActivity{

    TextView page_tittle;
    TextView tvBack;
    CustomViewPager florida_view_pager;
    DynamicFormAdapter pagerAdapter;

    int current_page=0;
    Button  btn_next;
    Button  btn_pre;
    Button btn_later;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_form);

        page_tittle = (TextView) findViewById(R.id.page_tittle);
        page_tittle.setText("Oregon Form");
        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        tvBack = (TextView) findViewById(R.id.tvBack);
        // florida_view_pager is assigned further down in onCreate, but this listener runs only on
        // a click after onCreate returns, so the field is set by then.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch moves back exactly one page (2 to 1, 1 to 0) or leaves from page 0;
                // any other position is ignored. The adapter reports one page, so in practice only
                // the first branch is reached.
                if (florida_view_pager.getCurrentItem() == 0)
                {
                    gotoDashBoard();
                }
                else  if (florida_view_pager.getCurrentItem() == 1)
                {
                    florida_view_pager.setCurrentItem(0);
                }
                else  if (florida_view_pager.getCurrentItem() == 2)
                {
                    florida_view_pager.setCurrentItem(1);
                }
            }
        });


        florida_view_pager = (CustomViewPager) findViewById(R.id.florida_view_pager);
        // The string passed here is handed by the adapter to DynamicFormPage.newInstance as the
        // page's diagnosis argument.
        pagerAdapter = new DynamicFormAdapter(getSupportFragmentManager(), "Hello");

        // The listener is attached before setAdapter, so it is already in place for any selection
        // the pager reports once it has pages.
        florida_view_pager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (position == 0)
                {
                    if(SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType()==0) {
                        tvBack.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        tvBack.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    tvBack.setVisibility(View.VISIBLE);
                }

                // pagerAdapter.one is set once the pager has instantiated page 0 (built or
                // restored), so this relies on that happening before it reports a selection.
                if (position == 0 )
                {
                    pagerAdapter.one.getValues();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        florida_view_pager.setAdapter(pagerAdapter);

        // Sets the back link's visibility for the starting state; onPageSelected only updates it
        // when the page changes.
        if (SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0) {

            tvBack.setVisibility(View.VISIBLE);
        } else {
            tvBack.setVisibility(View.VISIBLE);
        }

    }


    /**
     * The NEW_TASK and CLEAR_TASK flags empty the task's back stack, so the dashboard becomes its
     * root and this form cannot be returned to with Back. completeLaterFlag must not be null,
     * since equals is called on it; passing "" leaves out the "completelater" extra, and any other
     * text, such as "completelater" from the continue-later dialog, adds it with an empty value.
     */
    public void gotoDashBoard(String completeLaterFlag) {

            Intent intent = new Intent(DynamicFormActivity.this, ProviderDashboard.class);
            intent.putExtra("key", SharedPrefManager.getInstance(DynamicFormActivity.this).getUserID());
            intent.putExtra("DoctorName", SharedPrefManager.getInstance(DynamicFormActivity.this).getUserName());
            intent.putExtra("loginname", SharedPrefManager.getInstance(DynamicFormActivity.this).getUserName());

        if (!completeLaterFlag.equals("")) {
            intent.putExtra("completelater", "");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(intent);

    }



    /**
     * Exits without the "completelater" extra; tvBack uses this on the first page.
     */
    public void gotoDashBoard() {

        gotoDashBoard("");
    }

    /**
     * Unlike gotoDashBoard, the "key" extra is copied from this activity's own launch intent
     * rather than read from SharedPrefManager. The same task-clearing flags apply, so this form is
     * removed once the web view opens.
     */
    public void  gotoPDF(String url)
    {
        Intent intent = new Intent(DynamicFormActivity.this,WebViewActivity.class);
        intent.putExtra("key",getIntent().getStringExtra("key"));
        intent.putExtra("DoctorName",SharedPrefManager.getInstance(DynamicFormActivity.this).getUserName());
        intent.putExtra("loginname",SharedPrefManager.getInstance(DynamicFormActivity.this).getUserName());
        intent.putExtra("url",url);
        intent.putExtra("isSWA",true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);


    }


    public void moveToNextPage(int currentPage)
    {
    }
    /**
     * Asks for confirmation first; only the dialog's OK button actually leaves the form.
     */
    public void continueLaterClicked() {
        showContinueLaterAlert("Form can be completed later from Telemed website/app. Thank you.");
    }
    /**
     * Saving is delegated to the page fragment held by the adapter, which must already be set.
     */
    public void continueClicked() {
        pagerAdapter.one.InsertValuestodb();
    }


    /**
     * The dialog is not cancelable, so only its two buttons can close it. If building it throws,
     * for example because a view id is missing from the layout, the catch prints the trace and no
     * dialog appears.
     */
    private  void  showContinueLaterAlert(String message)
    {
        try
        {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            final TextView txtemail     =  (TextView) dialog.findViewById(R.id.tvdestroymessage);
            TextView txtpoptitle  =  (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtemail.setText(message);
            txtpoptitle.setText("Info");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            TextView no     =  (TextView) dialog.findViewById(R.id.tvDesCancel);
            final TextView yes     =  (TextView) dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Play the exit animation, then dismiss and leave the form

                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);


                    // The dismissal and the dashboard jump wait 500 ms on the main thread so the
                    // exit animations can be seen before the dialog disappears.
                    new  Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            gotoDashBoard("completelater");
                        }
                    }, 500);

                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Play the exit animation, then dismiss

                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);


                    // Same 500 ms delay as OK, but the user stays on the form.
                    new  Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            // The entry animations start only after show(), so they play on views that are already
            // on screen.
            dialog.show();
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * super.onBackPressed is not called, so the system back key never closes this screen; the user
     * leaves through tvBack or the dialogs instead.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");

    }

    /**
     * Uses the same non-cancelable animated pattern as showContinueLaterAlert, but with a single
     * button that only closes the message.
     */
    private  void showbackbuttonmessage(String message)
    {
        try
        {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);

            TextView yes     =  (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView txtemail     =  (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtpoptitle  =  (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtemail.setText(message);
            txtpoptitle.setText("Info");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Play the exit animation, then dismiss

                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);


                    new  Handler().postDelayed(new Runnable() {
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
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }






}
