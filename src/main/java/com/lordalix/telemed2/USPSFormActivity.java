/*
 * Runs a multi-page form in a CustomViewPager filled by USPSAdapter. The tvBack label steps back
 * one page, or leaves for ProviderDashboard from the first page, and each newly selected page
 * reloads its spinner values. Public methods let other code advance the pager, open a URL in
 * WebViewActivity, or leave for the dashboard after a continue-later confirmation. Every exit
 * forwards the key, DoctorName and loginname extras from the launching intent and clears the task.
 * The system back button only shows an info dialog, and both dialogs animate in after show and
 * wait 500 ms for their exit animations before dismissing.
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

public class USPSFormActivity extends AppCompatActivity {
    TextView tvBack;
    CustomViewPager florida_view_pager;
    Button btn_next, btn_pre, btn_later;
    USPSAdapter pagerAdapter;

    int current_page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usps_form);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        tvBack = (TextView) findViewById(R.id.tvBack);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // florida_view_pager is assigned further down in onCreate; this works because
                // clicks reach the listener only after onCreate returns. Page 0 leaves for the
                // dashboard, pages 1 and 2 step back one page, and on any higher page the click
                // does nothing.
                if (florida_view_pager.getCurrentItem() == 0) {
                    gotoDashBoard();
                } else if (florida_view_pager.getCurrentItem() == 1) {
                    florida_view_pager.setCurrentItem(0);
                } else if (florida_view_pager.getCurrentItem() == 2) {
                    florida_view_pager.setCurrentItem(1);
                }
            }
        });

        florida_view_pager = (CustomViewPager) findViewById(R.id.florida_view_pager);
        pagerAdapter = new USPSAdapter(getSupportFragmentManager(), "");

        // The listener is registered before setAdapter, so it is already in place when the adapter
        // is attached.
        florida_view_pager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    if (SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0)
                        tvBack.setVisibility(View.VISIBLE);
                    else
                        tvBack.setVisibility(View.VISIBLE);
                } else
                    tvBack.setVisibility(View.VISIBLE);

                // Reloads the spinner values of the fragment that just became visible, when the
                // adapter holds it (a page restored after the activity is recreated may not be
                // held yet and is skipped). Positions above 2 have no branch and refresh nothing.
                if (position == 0 && pagerAdapter.one != null)
                    pagerAdapter.one.getSpinnerValues();
                else if (position == 1 && pagerAdapter.two != null)
                    pagerAdapter.two.getSpinnerValues();
                else if (position == 2 && pagerAdapter.three != null)
                    pagerAdapter.three.getSpinnerValues();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        florida_view_pager.setAdapter(pagerAdapter);

        if (SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0)
            tvBack.setVisibility(View.VISIBLE);
        else
            tvBack.setVisibility(View.VISIBLE);
    }

    /**
     * completeLater must not be null, because equals is called on it. Any non-empty value adds a
     * "completelater" extra whose value is empty, so only the presence of that extra carries
     * meaning. For example, gotoDashBoard("completelater") adds it, while gotoDashBoard() passes
     * "" and adds nothing.
     */
    public void gotoDashBoard(String completeLater) {
        Intent intent = new Intent(this, ProviderDashboard.class);
        intent.putExtra("key", getIntent().getStringExtra("key"));
        intent.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        intent.putExtra("loginname", getIntent().getStringExtra("loginname"));

        if (!completeLater.equals("")) {
            intent.putExtra("completelater", "");
        }

        // NEW_TASK together with CLEAR_TASK removes this activity and everything under it, so the
        // form cannot be returned to with back.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Plain exit used by tvBack on page 0; it leaves without the complete-later marker.
     */
    public void gotoDashBoard() {
        gotoDashBoard("");
    }

    /**
     * Opens the given url in WebViewActivity, with isFedex always set to true. It forwards the
     * same three identity extras and uses the same task-clearing flags as gotoDashBoard, so the
     * form is also closed.
     */
    public void gotoPDF(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("key", getIntent().getStringExtra("key"));
        intent.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        intent.putExtra("loginname", getIntent().getStringExtra("loginname"));

        intent.putExtra("url", url);
        intent.putExtra("isFedex", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Each pageNo from 0 to 4 moves the pager to pageNo + 1; for example, 2 selects page 3. Any
     * other value leaves the pager where it is.
     */
    public void moveToNextPage(int pageNo) {
        if (pageNo == 0)
            florida_view_pager.setCurrentItem(1);
        else if (pageNo == 1)
            florida_view_pager.setCurrentItem(2);
        else if (pageNo == 2)
            florida_view_pager.setCurrentItem(3);
        else if (pageNo == 3)
            florida_view_pager.setCurrentItem(4);
        else if (pageNo == 4)
            florida_view_pager.setCurrentItem(5);

    }

    /**
     * The only entry point to the continue-later dialog; the message text is fixed here.
     */
    public void continueLaterClicked() {
        showContinueLaterAlert("Form can be completed later from Telemed website/app. Thank you.");
    }

    /**
     * Builds a dialog that cannot be cancelled from the message_destroy_animation layout, with OK
     * and Cancel labels. Both buttons play the exit animations and dismiss after 500 ms, but only
     * OK then goes to the dashboard with the complete-later marker. Any exception while building
     * the dialog is printed and no dialog appears.
     */
    private void showContinueLaterAlert(String display_message) {
        try {
            final Dialog dialog = new Dialog(this,
                    R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // Without cancelling by touch or back, the dialog can only be closed through its two
            // buttons.
            dialog.setCancelable(false);
            final TextView cancelText = (TextView) dialog
                    .findViewById(R.id.tvDesCancel);

            final TextView okText = (TextView) dialog
                    .findViewById(R.id.tvDesOk);

            final TextView tv = (TextView) dialog
                    .findViewById(R.id.tvdestroymessage);
            ((TextView) dialog.findViewById(R.id.txtPoptittle)).setText("Info");
            final ImageView imgView=(ImageView)dialog.findViewById(R.id.imgPopUp);
            imgView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view;

            ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            tv.setText(display_message);
            // slide_down_exit runs on the icon and slide_up_exit on the content panel.
            final Animation exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation exit2 = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            okText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgView.startAnimation(exit);//icon start animation
                    ll_content_view.startAnimation(exit2);//main layout start animation
                    // dismiss after the exit animation has played
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // Dismissing first keeps the dialog from staying attached to an
                            // activity that the task-clearing launch is about to remove.
                            gotoDashBoard("completelater");
                        }
                    }, 500);
                }
            });

            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgView.startAnimation(exit);//icon start animation
                    ll_content_view.startAnimation(exit2);//main layout start animation
                    // Cancel only closes the dialog; the user stays on the current form page.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                        }
                    }, 500);
                }
            });
            // The open animations start after show so that they play on views that are already on
            // screen.
            dialog.show();
            final Animation open = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation open2 = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            imgView.startAnimation(open);
            ll_content_view.startAnimation(open2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super is never called, so the system back button can never finish this activity. Leaving the
     * form happens only through tvBack on page 0 or the dashboard and PDF methods.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    /**
     * Builds a dialog that cannot be cancelled from the error_message_alert_new layout, with a
     * single OK label that plays the exit animations and dismisses after 500 ms. It does not
     * navigate anywhere. As in showContinueLaterAlert, a failure while building the dialog is
     * printed and nothing is shown.
     */
    private void showbackbuttonmessage(String message) {
        try {
            final Dialog dialog = new Dialog(this,
                    R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            final TextView ok = (TextView) dialog
                    .findViewById(R.id.tvpoperrorok);
            final TextView tv = (TextView) dialog
                    .findViewById(R.id.tverrormessage);
            tv.setText(message);
            ((TextView) dialog.findViewById(R.id.txtPoptittle)).setText("Info");
            final ImageView imgView=(ImageView)dialog.findViewById(R.id.imgPopUp);
            imgView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view;
            ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation exit2 = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            // The open animations are loaded before show but started only after it, matching the
            // continue-later dialog.
            final Animation open = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation open2 = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgView.startAnimation(exit);//icon start animation
                    ll_content_view.startAnimation(exit2);//main layout start animation
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                        }
                    }, 500);
                }
            });
            dialog.show();
            imgView.startAnimation(open);
            ll_content_view.startAnimation(open2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
