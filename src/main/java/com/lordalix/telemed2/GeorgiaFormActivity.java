/*
 * Runs a multi-page form in a CustomViewPager whose pages GeorgiaAdapter creates with the
 * "Diagnosis" extra. The on-screen back text moves one page back, and each page selection makes
 * that page reload its spinner values through the adapter's page fields. Pages drive the flow by
 * calling the public methods: moveToNextPage, continueLaterClicked, gotoPDF and gotoDashBoard.
 * Both exits start a new task that replaces this one. The system back key never leaves the form;
 * it only shows a notice dialog.
 */
package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts the seven Georgia form pages (GAPageOne to GAPageSeven) in a CustomViewPager backed by
 * GeorgiaAdapter. Every exit forwards the "key", "DoctorName" and "loginname" extras this
 * activity was started with.
 */
public class GeorgiaFormActivity extends AppCompatActivity {

    CustomViewPager florida_view_pager;
    GeorgiaAdapter pagerAdapter;
    TextView tvBack;
    String diagnosis = "";

    /**
     * Build order matters here: diagnosis must be read before the adapter is constructed, because
     * the adapter receives it once, at construction.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_georgia_form);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // When the extra is absent, diagnosis keeps its "" default and the pages get an empty
        // diagnosis.
        if (getIntent().hasExtra("Diagnosis")) {
            diagnosis = getIntent().getStringExtra("Diagnosis");
        }
        Log.d("dia", diagnosis);

        tvBack = (TextView) findViewById(R.id.tvBack);
        // The listener reads florida_view_pager, which is assigned further below. This still works
        // because no click can reach the listener before onCreate returns.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 leaves the form; any later page steps back one page.
                if (florida_view_pager.getCurrentItem() == 0) {
                    gotoDashBoard();
                } else {
                    florida_view_pager.setCurrentItem(florida_view_pager.getCurrentItem() - 1);
                }
            }
        });

        florida_view_pager = (CustomViewPager) findViewById(R.id.florida_view_pager);
        // The adapter is built here but attached only after the page listener is registered, at
        // the end of onCreate.
        pagerAdapter = new GeorgiaAdapter(getSupportFragmentManager(), diagnosis);

        // Every selection reloads that page's lists and saved values.
        florida_view_pager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tvBack.setVisibility(View.VISIBLE);
                // A page the adapter does not hold yet (its field is still null, as for the page
                // restored after the activity is recreated) is skipped.
                if (position == 0) {
                    // Position n refreshes the adapter field of page n+1; for example, position 2
                    // calls three.getSpinnerValues(). Any position outside 0 to 6 refreshes
                    // nothing.
                    if (pagerAdapter.one != null) pagerAdapter.one.getSpinnerValues();
                } else if (position == 1) {
                    if (pagerAdapter.two != null) pagerAdapter.two.getSpinnerValues();
                } else if (position == 2) {
                    if (pagerAdapter.three != null) pagerAdapter.three.getSpinnerValues();
                } else if (position == 3) {
                    if (pagerAdapter.four != null) pagerAdapter.four.getSpinnerValues();
                } else if (position == 4) {
                    if (pagerAdapter.five != null) pagerAdapter.five.getSpinnerValues();
                } else if (position == 5) {
                    if (pagerAdapter.six != null) pagerAdapter.six.getSpinnerValues();
                } else if (position == 6) {
                    if (pagerAdapter.seven != null) pagerAdapter.seven.getSpinnerValues();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        florida_view_pager.setAdapter(pagerAdapter);
        // The back text stays visible on every page, because on page 0 it is the way out of the
        // form.
        tvBack.setVisibility(View.VISIBLE);
    }

    /**
     * A non-empty str adds "completelater" with an empty value; only its presence counts.
     */
    public void gotoDashBoard(String str) {
        Intent Home = new Intent(GeorgiaFormActivity.this, ProviderDashboard.class);
        Home.putExtra("key", getIntent().getStringExtra("key"));
        Home.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        Home.putExtra("loginname", getIntent().getStringExtra("loginname"));
        // str must not be null, since equals is called on it. Within this class it is either ""
        // (plain exit) or "completelater" (the continue-later dialog).
        if (!str.equals("")) {
            Home.putExtra("completelater", "");
        }
        // NEW_TASK with CLEAR_TASK finishes this activity and everything under it in the task. The
        // dashboard then starts as the only screen, so back cannot return to the form.
        Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(Home);
    }

    public void gotoDashBoard() {
        gotoDashBoard("");
    }

    /**
     * Opens the generated PDF in WebViewActivity and clears the task like the dashboard exit.
     */
    public void gotoPDF(String pdfurl) {
        Intent pdfintent = new Intent(GeorgiaFormActivity.this, WebViewActivity.class);
        pdfintent.putExtra("key", getIntent().getStringExtra("key"));
        pdfintent.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        pdfintent.putExtra("loginname", getIntent().getStringExtra("loginname"));
        // The dashboard extras are forwarded alongside the url, so the PDF viewer can carry the
        // session on.
        pdfintent.putExtra("url", pdfurl);
        pdfintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(pdfintent);
    }

    /**
     * Moves from currentPage to the next page, e.g. moveToNextPage(0) shows page 1.
     */
    public void moveToNextPage(int currentPage) {
        // The page calling this passes its own index; the pager then selects the next index, and
        // onPageSelected refreshes that page.
        florida_view_pager.setCurrentItem(currentPage + 1);
    }

    public void continueLaterClicked() {
        // Nothing leaves the form here; only the dialog's OK button leads back to the dashboard.
        showContinueLaterAlert("Form can be completed later from Telemed website/app. Thank you.");
    }

    /**
     * Not cancelable: OK returns to the dashboard marked "completelater", Cancel only closes it.
     */
    private void showContinueLaterAlert(String msg) {
        // Any exception raised while building or animating the dialog is printed rather than
        // thrown. If it happens before show, no dialog appears and the user stays on the page.
        try {
            final Dialog d = new Dialog(GeorgiaFormActivity.this, R.style.CustomAlertDialog);
            d.setContentView(R.layout.message_destroy_animation);
            // Back key and outside taps cannot close the dialog, so one of its two buttons must be
            // pressed.
            d.setCancelable(false);
            TextView tvMessage = (TextView) d.findViewById(R.id.tvdestroymessage);
            tvMessage.setText(msg);
            TextView txtPoptitle = (TextView) d.findViewById(R.id.txtPoptittle);
            txtPoptitle.setText("Info");
            final ImageView popImage = (ImageView) d.findViewById(R.id.imgPopUp);
            popImage.setImageResource(R.drawable.pop_info_icon);
            TextView tvCancelBtn = (TextView) d.findViewById(R.id.tvDesCancel);
            final TextView tvoperrorok = (TextView) d.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = (LinearLayout) d.findViewById(R.id.ll_content_view);
            // The exit animations are loaded once, up front, so both button handlers can start the
            // same instances.
            final Animation slideDownAnimationhide = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slideUpAnimationhide = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            tvoperrorok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    popImage.startAnimation(slideDownAnimationhide);
                    ll_content_view.startAnimation(slideUpAnimationhide);
                    // new Handler() binds to the main looper, because clicks arrive on the main
                    // thread. The 500 ms delay lets the exit animations play before the dialog
                    // disappears.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // The dialog is dismissed before navigating, so it is gone before this
                            // activity's task is cleared.
                            d.dismiss();
                            gotoDashBoard("completelater");
                        }
                    }, 500);
                }
            });
            tvCancelBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    popImage.startAnimation(slideDownAnimationhide);
                    ll_content_view.startAnimation(slideUpAnimationhide);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // Cancel does the same animated close as OK but leaves the user on the
                            // current page.
                            d.dismiss();
                        }
                    }, 500);
                }
            });
            // The entry animations start only after show: the image slides down and the content
            // slides up, mirroring the exit pair.
            d.show();
            Animation slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            popImage.startAnimation(slideDownAnimation);
            ll_content_view.startAnimation(slideUpAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the system back key cannot finish this activity.
        // Leaving the form is possible only through tvBack on page 0 or the exit methods.
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    private void showbackbuttonmessage(String message) {
        try {
            final Dialog d = new Dialog(GeorgiaFormActivity.this, R.style.CustomAlertDialog);
            // This layout has a single OK button, unlike the two-button layout used for the
            // continue-later dialog.
            d.setContentView(R.layout.error_message_alert_new);
            d.setCancelable(false);
            final TextView tvoperrorok = (TextView) d.findViewById(R.id.tvpoperrorok);
            TextView tv_errormessage = (TextView) d.findViewById(R.id.tverrormessage);
            tv_errormessage.setText(message);
            TextView txtPoptitle = (TextView) d.findViewById(R.id.txtPoptittle);
            txtPoptitle.setText("Info");
            final ImageView popImage = (ImageView) d.findViewById(R.id.imgPopUp);
            popImage.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) d.findViewById(R.id.ll_content_view);
            final Animation slideDownAnimationhide = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slideUpAnimationhide = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            Animation slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            // OK plays the exit animations and dismisses after 500 ms. No other action follows, so
            // the form stays as it was.
            tvoperrorok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    popImage.startAnimation(slideDownAnimationhide);
                    ll_content_view.startAnimation(slideUpAnimationhide);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            d.dismiss();
                        }
                    }, 500);
                }
            });
            // The dialog is shown before its entry animations start, in the same order as in
            // showContinueLaterAlert.
            d.show();
            popImage.startAnimation(slideDownAnimation);
            ll_content_view.startAnimation(slideUpAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
