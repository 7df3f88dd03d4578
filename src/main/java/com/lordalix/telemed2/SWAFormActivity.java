/*
 * Hosts a paged form in a CustomViewPager whose fragments come from SWAFormAdapter, built with the
 * launching intent's Job_Category_Id extra. The back text moves one page back, or leaves for
 * ProviderDashboard from the first page, while the system back key only shows a notice. The form
 * pages reach this activity through its public methods. Continuing hands saving to the adapter's
 * one. Continuing later asks for confirmation and then returns to the dashboard with a
 * completelater extra, and gotoPDF opens a URL in WebViewActivity. Both exits set NEW_TASK and
 * CLEAR_TASK, so nothing of this screen stays behind.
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

public class SWAFormActivity extends AppCompatActivity {
    SWAFormAdapter pagerAdapter;
    CustomViewPager florida_view_pager;
    Button btn_next, btn_pre, btn_later;
    int current_page = 0;
    TextView tvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swa_form);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        tvBack = (TextView) findViewById(R.id.tvBack);
        // The listener reads florida_view_pager, which is assigned further down. This works
        // because clicks are only delivered after onCreate has finished.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pages 1 and 2 step back one page and page 0 leaves for the dashboard. Any later
                // page is ignored.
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
        pagerAdapter = new SWAFormAdapter(getSupportFragmentManager(), getIntent().getStringExtra("Job_Category_Id"));

        florida_view_pager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    if (SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0) {
                        tvBack.setVisibility(View.VISIBLE);
                    } else {
                        tvBack.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvBack.setVisibility(View.VISIBLE);
                }
                // Each time page 0 is selected again, getValues is called on the adapter's one.
                if (i == 0) {
                    pagerAdapter.one.getValues();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        /*
            First Set the Listener on the viewpager first then the adapter.
         */
        florida_view_pager.setAdapter(pagerAdapter);

        if (SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0) {
            tvBack.setVisibility(View.VISIBLE);
        } else {
            tvBack.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Opens ProviderDashboard with the stored user id as "key" and the user name under two extras.
     * Any non-empty lastView adds a "completelater" extra whose value is empty, so only its
     * presence matters. NEW_TASK with CLEAR_TASK removes this activity and the rest of its task.
     */
    public void gotoDashBoard(String lastView) {
        Intent i = new Intent(this, ProviderDashboard.class);
        i.putExtra("key", SharedPrefManager.getInstance(this).getUserID());
        i.putExtra("DoctorName", SharedPrefManager.getInstance(this).getUserName());
        i.putExtra("loginname", SharedPrefManager.getInstance(this).getUserName());
        if (!lastView.equals("")) {
            i.putExtra("completelater", "");
        }
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Plain return to the dashboard, without the completelater extra.
     */
    public void gotoDashBoard() {
        gotoDashBoard("");
    }

    /**
     * Unlike gotoDashBoard, this forwards the "key" extra from this activity's own intent. The url
     * goes along with isSWA set to true.
     */
    public void gotoPDF(String url) {
        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra("key", getIntent().getStringExtra("key"));
        i.putExtra("DoctorName", SharedPrefManager.getInstance(this).getUserName());
        i.putExtra("loginname", SharedPrefManager.getInstance(this).getUserName());
        i.putExtra("url", url);
        i.putExtra("isSWA", true);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    public void moveToNextPage(int page) {
    }

    public void continueLaterClicked() {
        showContinueLaterAlert("Form can be completed later from Telemed website/app. Thank you.");
    }

    public void continueClicked() {
        // Saving is handed to the adapter's one. Navigation after the save is not handled here.
        pagerAdapter.one.InsertValuestodb();
    }

    /**
     * Builds a confirmation dialog that cannot be cancelled, so only its two buttons close it.
     */
    private void showContinueLaterAlert(String message) {

        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvmessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvmessage.setText(message);
            TextView tv = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tv.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvOk = (TextView) dialog.findViewById(R.id.tvDesOk);

            LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // Dismiss runs first and navigation second, both after the 500 ms exit
                            // animation.
                            gotoDashBoard("completelater");
                        }
                    }, 500);
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Cancel only closes the dialog, and the user stays on the current
                            // page of the form.
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system back key never leaves the form; page navigation goes
        // through tvBack instead.
        showbackbuttonmessage("Telemed: Back button is disabled");

    }

    private void showbackbuttonmessage(String message) {

        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            // The notice cannot be cancelled, so only its OK text closes it, after the 500 ms exit
            // animation.
            dialog.setCancelable(false);
            TextView btnOk = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tvMessage.setText(message);
            TextView tv = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tv.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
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
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
