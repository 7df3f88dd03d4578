/*
 * Hosts the three-page Oregon form in a pager and handles navigation around it. Selecting a page
 * asks that page to load its values. The back label steps one page back, or leaves for the
 * provider dashboard from the first page. moveToNextPage, gotoPDF and continueLaterClicked are
 * public entry points for advancing or leaving the form. Both ways out start a new cleared task
 * carrying the key, doctor name and login name extras from the incoming intent, and the hardware
 * back button only shows a notice.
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

public class OregonFormActivity extends AppCompatActivity {

    int current_page = 0;
    CustomViewPager florida_view_pager;
    OregonAdapter pagerAdapter;
    TextView tvBack;
    Button btn_pre, btn_next, btn_later;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_oregon_form);
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        tvBack = findViewById(R.id.tvBack);

        // From page 0 the back label leaves for the dashboard without the complete-later extra;
        // otherwise it selects the previous page. florida_view_pager is assigned further down in
        // onCreate, before any click can arrive.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // An empty diagnosis string is passed to every page.
        pagerAdapter = new OregonAdapter(getSupportFragmentManager(), "");

        florida_view_pager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Both branches show the back label, so it is visible on every page whatever the
                // dashboard type.
                if (position == 0) {
                    if (SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0) {
                        tvBack.setVisibility(View.VISIBLE);
                    } else {
                        tvBack.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvBack.setVisibility(View.VISIBLE);
                }

                // Each selection asks the now-visible page to load its values. For example, moving
                // from page 0 to page 1 calls two.getValues().
                if (position == 0) {
                    // A page the adapter has not handed out yet (its field is still null, as
                    // for pages restored after the activity is recreated) is skipped.
                    if (pagerAdapter.one != null) {
                        pagerAdapter.one.getValues();
                    }
                } else if (position == 1) {
                    if (pagerAdapter.two != null) {
                        pagerAdapter.two.getValues();
                    }
                } else if (position == 2) {
                    if (pagerAdapter.three != null) {
                        pagerAdapter.three.getValues();
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        florida_view_pager.setAdapter(pagerAdapter);
        if (SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0) {
            tvBack.setVisibility(View.VISIBLE);
        } else {
            tvBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The back label uses this no-argument form. The empty string leaves out the complete-later
     * extra.
     */
    public void gotoDashBoard() {
        gotoDashBoard("");
    }

    /**
     * Any non-empty argument, such as "completelater", adds a "completelater" extra with an empty
     * value.
     */
    public void gotoDashBoard(String completeLater) {
        Intent dashboard;
        dashboard = new Intent(OregonFormActivity.this, ProviderDashboard.class);
        // Only these three extras are carried over. getStringExtra yields null for one the
        // incoming intent lacks, and that null is copied.
        dashboard.putExtra("key", getIntent().getStringExtra("key"));
        dashboard.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        dashboard.putExtra("loginname", getIntent().getStringExtra("loginname"));
        if (!completeLater.equals("")) {
            dashboard.putExtra("completelater", "");
        }
        // NEW_TASK with CLEAR_TASK clears the current task, so back cannot return to the form.
        dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboard);
    }

    /**
     * Opens WebViewActivity on the given url with the same identity extras plus isOregon=true,
     * clearing the task just as gotoDashBoard does.
     */
    public void gotoPDF(String url) {
        Intent dashboard;
        dashboard = new Intent(OregonFormActivity.this, WebViewActivity.class);
        dashboard.putExtra("key", getIntent().getStringExtra("key"));
        dashboard.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        dashboard.putExtra("loginname", getIntent().getStringExtra("loginname"));
        dashboard.putExtra("isOregon", true);
        dashboard.putExtra("url", url);
        dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboard);
    }

    /**
     * Moves the pager to the page after currentPage. For example, currentPage 1 selects item 2,
     * which fires onPageSelected and loads page three's values. Values outside 0 to 4 change
     * nothing.
     */
    public void moveToNextPage(int currentPage) {

        if (currentPage == 0) {
            florida_view_pager.setCurrentItem(1);
        } else if (currentPage == 1) {
            florida_view_pager.setCurrentItem(2);
        } else if (currentPage == 2) {
            florida_view_pager.setCurrentItem(3);
        } else if (currentPage == 3) {
            florida_view_pager.setCurrentItem(4);
        } else if (currentPage == 4) {
            florida_view_pager.setCurrentItem(5);
        }
    }

    /**
     * Asks for confirmation before leaving the form unfinished.
     */
    public void continueLaterClicked() {
        showContinueLaterAlert("Form can be completed later from Telemed website/app. Thank you.");
    }

    /**
     * Builds an info dialog with two buttons. OK plays the exit animations, then after 500 ms
     * dismisses and returns to the dashboard with the complete-later extra. Cancel plays the same
     * animations and only dismisses.
     */
    private void showContinueLaterAlert(String sErrmessge) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // The dialog is not cancelable, so touching outside it or pressing back cannot skip
            // the choice.
            dialog.setCancelable(false);
            TextView tverror = dialog.findViewById(R.id.tvdestroymessage);
            tverror.setText(sErrmessge);

            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            ImageView imgPopUp = dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            TextView tvDesCancel = dialog.findViewById(R.id.tvDesCancel);
            TextView tvDesOk = dialog.findViewById(R.id.tvDesOk);
            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final Animation scaledown = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation scbottom_up = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.slide_up_exit);

            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(scaledown);
                    ll_content_view.startAnimation(scbottom_up);
                    // The 500 ms delay lets the exit animations finish before the dialog closes
                    // and the dashboard starts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            gotoDashBoard("completelater");
                        }

                    }, 500);
                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(scaledown);
                    ll_content_view.startAnimation(scbottom_up);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }

                    }, 500);
                }
            });

            dialog.show();

            // The entry animations run after show so they start on the visible dialog.
            final Animation scbottom_down = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.slide_down);
            final Animation scaleup = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.slide_up);

            imgPopUp.startAnimation(scbottom_down);
            ll_content_view.startAnimation(scaleup);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super is not called, so the form can only be left through the on-screen controls and
     * dialogs.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    /**
     * Uses the same animated dialog pattern as the continue-later alert, but with a single OK
     * button that only dismisses after 500 ms.
     */
    private void showbackbuttonmessage(String sErrmessge) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            TextView tvok = dialog.findViewById(R.id.tvpoperrorok);
            TextView tverror = dialog.findViewById(R.id.tverrormessage);
            tverror.setText(sErrmessge);

            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            ImageView imgPopUp = dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final Animation scaledown = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation scbottom_up = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.slide_up_exit);

            final Animation scbottom_down = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.slide_down);
            final Animation scaleup = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.slide_up);

            tvok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(scaledown);
                    ll_content_view.startAnimation(scbottom_up);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }

                    }, 500);
                }
            });
            dialog.show();


            imgPopUp.startAnimation(scbottom_down);
            ll_content_view.startAnimation(scaleup);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
