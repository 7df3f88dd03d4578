/*
 * Runs a paged form for a visit and routes the user out of it. A CustomViewPager shows pages from
 * FedexAdapter. The tvBack link steps back one page, or leaves for the dashboard from the first
 * page. Page fragments call back into moveToNextPage, gotoPDF and continueLaterClicked to drive
 * navigation. Both exits copy the key, DoctorName and loginname extras from the launching intent
 * and clear the task. The system back button only shows an info dialog, so the form can be left
 * only through these routes.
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

public class FedexFormActivity extends AppCompatActivity {

    CustomViewPager florida_view_pager;
    Button btn_next, btn_pre,btn_later;
    FedexAdapter pagerAdapter;
    TextView tvBack;
    int current_page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fedex_form);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        tvBack = (TextView) findViewById(R.id.tvBack);
        // The handler reads florida_view_pager only when tapped, and by then onCreate has assigned
        // it further down.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From page 0 it leaves for the dashboard without the "completelater" marker. From
                // page 1 or 2 it steps back one page, and on any other page a tap does nothing.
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
        pagerAdapter = new FedexAdapter(getSupportFragmentManager(),"");

        // Registered before setAdapter, so the listener is in place when pages first become
        // selectable.
        florida_view_pager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                if (position == 0) {
                    if (SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0) {
                        tvBack.setVisibility(View.VISIBLE);
                    } else {
                        tvBack.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvBack.setVisibility(View.VISIBLE);
                }
                // A page the adapter does not hold yet (its field is still null, as for the page
                // restored after the activity is recreated) is skipped.
                if (position == 0) {
                    if (pagerAdapter.one != null) pagerAdapter.one.getSpinnerValues();
                }else if (position == 1) {
                    if (pagerAdapter.two != null) pagerAdapter.two.getSpinnerValues();
                }else if (position == 2) {
                    if (pagerAdapter.three != null) pagerAdapter.three.getSpinnerValues();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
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
     * Any non-empty str adds a "completelater" extra with an empty value, so the dashboard can
     * only test that the key is present. For example, the continue-later dialog passes
     * "completelater" and the extra is added, while the no-argument overload passes "" and it is
     * not. A null str throws at equals.
     */
    public void gotoDashBoard(String str) {
        Intent Home = new Intent(FedexFormActivity.this, ProviderDashboard.class);
        Home.putExtra("key", getIntent().getStringExtra("key"));
        Home.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        Home.putExtra("loginname", getIntent().getStringExtra("loginname"));
        if (!str.equals("")) {
            Home.putExtra("completelater", "");
        }
        // NEW_TASK together with CLEAR_TASK finishes the activities already in the task, so
        // backing out of the dashboard cannot return to this form.
        Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(Home);
    }

    public void gotoDashBoard() {
        gotoDashBoard("");
    }

    /**
     * Opens WebViewActivity on the given URL with isFedex set to true. It forwards the same three
     * extras and clears the task in the same way as gotoDashBoard.
     */
    public void gotoPDF(String pdfurl) {
        Intent pdfintent = new Intent(FedexFormActivity.this, WebViewActivity.class);
        pdfintent.putExtra("key", getIntent().getStringExtra("key"));
        pdfintent.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        pdfintent.putExtra("loginname", getIntent().getStringExtra("loginname"));
        pdfintent.putExtra("url", pdfurl);
        pdfintent.putExtra("isFedex", true);
        pdfintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(pdfintent);
    }

    /**
     * Advances from index n to n+1 for n from 0 to 4; any other value is ignored. For example, the
     * first page passes 0 once its data is saved, and the pager shows index 1.
     */
    public void moveToNextPage(int currentPage){
        if(currentPage==0){
            florida_view_pager.setCurrentItem(1);
        }else if(currentPage==1){
            florida_view_pager.setCurrentItem(2);
        }else if(currentPage==2){
            florida_view_pager.setCurrentItem(3);
        }else if(currentPage==3){
            florida_view_pager.setCurrentItem(4);
        }else if(currentPage==4){
            florida_view_pager.setCurrentItem(5);
        }
    }

    public void continueLaterClicked(){
        String msg = "Form can be completed later from Telemed website/app. " + "Thank you.";
        showContinueLaterAlert(msg);
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it. OK plays the exit
     * animations, waits 500 ms, dismisses and then opens the dashboard with the completelater
     * marker. Cancel plays the same exit and only dismisses.
     */
    private void showContinueLaterAlert(String msg) {
        try {
            final Dialog d = new Dialog(FedexFormActivity.this, R.style.CustomAlertDialog);
            d.setContentView(R.layout.message_destroy_animation);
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
            final Animation slideDownAnimationhide = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slideUpAnimationhide = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            tvoperrorok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    popImage.startAnimation(slideDownAnimationhide);
                    ll_content_view.startAnimation(slideUpAnimationhide);
                    // The 500 ms delay lets the slide-out animations play before the dialog
                    // disappears.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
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
                            d.dismiss();
                        }
                    }, 500);
                }
            });
            // The dialog is shown before the entry animations start, so they run on views that are
            // on screen.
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

    /**
     * super is not called, so the back key never finishes this activity and only shows the info
     * dialog.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }


    /**
     * Single-button version of the continue-later dialog. OK runs the same exit animation and 500
     * ms delayed dismiss, and nothing else follows.
     */
    private void showbackbuttonmessage(String message) {
        try {
            final Dialog d = new Dialog(FedexFormActivity.this, R.style.CustomAlertDialog);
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
            d.show();
            popImage.startAnimation(slideDownAnimation);
            ll_content_view.startAnimation(slideUpAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
