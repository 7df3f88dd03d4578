/*
 * Runs a multi-page form in a CustomViewPager backed by UPSAdapter. Users move between pages with
 * the back label, with moveToNextPage, and with the page-selection listener, which reloads spinner
 * values on pages 0 to 2. The activity is left only through gotoDashBoard or gotoPDF. Both forward
 * the "key", "DoctorName" and "loginname" extras from the launching intent and clear the task. The
 * system back key only shows an info dialog, while the continue-later dialog leads to the
 * dashboard with a "completelater" extra; both dialogs animate out and are dismissed 500 ms after
 * their button is tapped.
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

public class UPSFormActivity extends AppCompatActivity {
    /**
     * Shared by the back-label handler, the page listener and moveToNextPage; it is assigned only
     * after the back-label listener is created, which works because clicks arrive after onCreate
     * returns.
     */
    CustomViewPager florida_view_pager;
    UPSAdapter pagerAdapter;
    Button btn_pre, btn_next, btn_later;
    int current_page = 0;
    TextView tvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ups_form);
        if(getSupportActionBar()!=null)
            getSupportActionBar().hide();
        tvBack = findViewById(R.id.tvBack);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one page from pages 1 and 2 and leaves for the dashboard from page 0;
                // on page 3 or later a click does nothing.
                if (florida_view_pager.getCurrentItem() == 0) {
                    gotoDashBoard();
                } else if (florida_view_pager.getCurrentItem() == 1) {
                    florida_view_pager.setCurrentItem(0);
                } else if (florida_view_pager.getCurrentItem() == 2) {
                    florida_view_pager.setCurrentItem(1);
                }
            }
        });

        florida_view_pager = findViewById(R.id.florida_view_pager);

        // Keep this adapter reference: the page listener reads its one, two and three fields, so
        // it must be the same object handed to setAdapter below.
        pagerAdapter = new UPSAdapter(getSupportFragmentManager(), "");

        // Refreshes the spinner values of the page that becomes visible
        florida_view_pager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every branch here makes tvBack visible, so the label stays shown on each page
                // whatever the dashboard type.
                if (position == 0) {
                    if (SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0) {
                        tvBack.setVisibility(View.VISIBLE);
                    } else {
                        tvBack.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvBack.setVisibility(View.VISIBLE);
                }

                if (position == 0) {
                    // Only pages 0 to 2 reload their spinner values when selected, and only when the
                    // adapter holds them (a page restored after a recreate may not be held yet);
                    // other positions change nothing here.
                    if (pagerAdapter.one != null) pagerAdapter.one.getSpinnerValues();
                } else if (position == 1) {
                    if (pagerAdapter.two != null) pagerAdapter.two.getSpinnerValues();
                } else if (position == 2) {
                    if (pagerAdapter.three != null) pagerAdapter.three.getSpinnerValues();
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


        // The adapter is attached only after the listener is registered.
        florida_view_pager.setAdapter(pagerAdapter);

        // Sets the label's initial visibility; both dashboard types get VISIBLE.
        if (SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0) {
            tvBack.setVisibility(View.VISIBLE);
        } else {
            tvBack.setVisibility(View.VISIBLE);
        }
    }

    public void gotoDashBoard() {
        // Passes an empty mode, so the dashboard is opened without the "completelater" extra.
        gotoDashBoard("");
    }

    public void gotoDashBoard(String mode) {
        Intent i = new Intent(UPSFormActivity.this, ProviderDashboard.class);
        i.putExtra("key", getIntent().getStringExtra("key"));
        i.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        i.putExtra("loginname", getIntent().getStringExtra("loginname"));
        // Any non-empty mode adds "completelater" with an empty value. For example, the
        // continue-later OK button passes "completelater" here. The mode must be non-null, since
        // equals is called on it.
        if (!mode.equals("")) {
            i.putExtra("completelater", "");
        }
        // NEW_TASK with CLEAR_TASK removes this form from the back stack, so the dashboard becomes
        // the task's root and back cannot return to the form.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Opens WebViewActivity with signaturePath as the "url" extra and "isFedex" set to true. It
     * carries the same three identity extras and clears the task, as the dashboard route does.
     */
    public void gotoPDF(String signaturePath) {
        Intent i = new Intent(UPSFormActivity.this, WebViewActivity.class);
        i.putExtra("key", getIntent().getStringExtra("key"));
        i.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        i.putExtra("loginname", getIntent().getStringExtra("loginname"));
        i.putExtra("url", signaturePath);
        i.putExtra("isFedex", true);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }


    /**
     * Advances to the page after Position for positions 0 to 4; for example, 2 leads to page 3.
     * Any other value, including 5 or a negative number, leaves the pager where it is.
     */
    public void moveToNextPage(int Position) {
        if (Position == 0) {

            florida_view_pager.setCurrentItem(1);
        } else if (Position == 1) {

            florida_view_pager.setCurrentItem(2);
        } else if (Position == 2) {

            florida_view_pager.setCurrentItem(3);
        } else if (Position == 3) {

            florida_view_pager.setCurrentItem(4);
        } else if (Position == 4) {

            florida_view_pager.setCurrentItem(5);
        }

    }


    public void continueLaterClicked()
    {
        // Always shows the same fixed text. Leaving for the dashboard happens only if the user
        // confirms with OK.
        showContinueLaterAlert("Form can be completed later from Telemed website/app. Thank you.");
    }


    // Shows Alert for the Continue Later
    private void showContinueLaterAlert(String Message) {
        try {
            final Dialog dialog = new Dialog(UPSFormActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // Not cancelable, so only the OK or Cancel label can close the dialog.
            dialog.setCancelable(false);
            TextView trmessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            trmessage.setText(Message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            final TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation mAnimSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation mAnimSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            // OK plays the exit animations on the icon and the content. After 500 ms it dismisses
            // the dialog and goes to the dashboard in "completelater" mode.
            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(mAnimSlideDownExit);
                    ll_content_view.startAnimation(mAnimSlideUpExit);
                    // The no-argument Handler posts to the looper of the thread running the click,
                    // which is the UI thread. The delay gives the exit animations time to play
                    // before the dialog disappears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            gotoDashBoard("completelater");
                        }
                    }, 500);
                }
            });


            // Cancel runs the same exit sequence but only dismisses the dialog, so the form stays
            // on its current page.
            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(mAnimSlideDownExit);
                    ll_content_view.startAnimation(mAnimSlideUpExit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();

            // The entry animations start after show(), so they play on views that are already
            // displayed.
            final Animation mAnimSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation mAnimSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            imgPopUp.startAnimation(mAnimSlideDown);
            ll_content_view.startAnimation(mAnimSlideUp);

        } catch (Exception e) {
            // Any exception while building or showing the dialog is only printed; the caller gets
            // no signal that nothing may be on screen.
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    // Shows Message
    private void showbackbuttonmessage(String Message) {
        try {
            final Dialog dialog = new Dialog(UPSFormActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            // Not cancelable, so the single OK label is the only way to close it.
            dialog.setCancelable(false);
            final TextView Tverror = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(Message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation mAnimSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation mAnimSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation mAnimSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation mAnimSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            // OK plays the exit animations and dismisses the dialog 500 ms later. Nothing else
            // changes, and the user stays on the same page.
            Tverror.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(mAnimSlideDownExit);
                    ll_content_view.startAnimation(mAnimSlideUpExit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgPopUp.startAnimation(mAnimSlideDown);
            ll_content_view.startAnimation(mAnimSlideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
