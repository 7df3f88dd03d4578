/*
 * Hosts the FROI form as a five-page pager with a back arrow and a continue-later dialog, and
 * routes to the dashboard or a PDF viewer. FROIAdapter supplies the pages. Each time a page is
 * selected, the activity calls getSpinnerValues on that page's fragment through the adapter's
 * public fields. Public methods let other code advance the pager, open a PDF or raise the
 * continue-later dialog; both exits start their target in a fresh task, carrying the key,
 * DoctorName and loginname extras this activity received. The hardware back button never leaves
 * the form and only shows an info dialog.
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

public class FROIFormActivity extends AppCompatActivity {
    CustomViewPager florida_view_pager;
    TextView tvBack;
    FROIAdapter pagerAdapter;
    Button btn_later;
    Button btn_next;
    Button btn_pre;
    int current_page = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_froi_form);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        tvBack = (TextView) findViewById(R.id.tvBack);
        // Steps back one page, or goes to the dashboard from the first page. florida_view_pager is
        // assigned later in onCreate, but before any click can arrive.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(florida_view_pager.getCurrentItem()==0) {
                    gotoDashBoard();
                } else if (florida_view_pager.getCurrentItem()==1) {
                    florida_view_pager.setCurrentItem(0);
                } else if (florida_view_pager.getCurrentItem()==2) {
                    florida_view_pager.setCurrentItem(1);
                } else if (florida_view_pager.getCurrentItem()==3) {
                    florida_view_pager.setCurrentItem(2);
                } else if (florida_view_pager.getCurrentItem()==4) {
                    florida_view_pager.setCurrentItem(3);
                }
            }
        });

        florida_view_pager=(CustomViewPager)findViewById(R.id.florida_view_pager);
        // The empty diagnosis is passed to every page's newInstance.
        pagerAdapter=new FROIAdapter(getSupportFragmentManager(),"");
        florida_view_pager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(final int i) {
                if(i==0) {
                    if (SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0) {
                        tvBack.setVisibility(View.VISIBLE);
                    } else {
                        tvBack.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvBack.setVisibility(View.VISIBLE);
                }

                // Reaches into the fragment held by FROIAdapter; a page it does not hold yet (its
                // field is still null, as for the page restored after a recreate) is skipped.
                if(i==0) {
                    if (pagerAdapter.one != null) pagerAdapter.one.getSpinnerValues();
                } else if(i==1) {
                    if (pagerAdapter.two != null) pagerAdapter.two.getSpinnerValues();
                } else if(i==2) {
                    if (pagerAdapter.three != null) pagerAdapter.three.getSpinnerValues();
                } else if(i==3) {
                    if (pagerAdapter.four != null) pagerAdapter.four.getSpinnerValues();
                } else if(i==4) {
                    if (pagerAdapter.five != null) pagerAdapter.five.getSpinnerValues();
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        florida_view_pager.setAdapter(pagerAdapter);
        if(SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType()==0){
            tvBack.setVisibility(View.VISIBLE);
        } else {
            tvBack.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Forwards the three extras this activity was started with. A non-empty stringType adds a
     * "completelater" extra with an empty value: showContinueLaterAlert passes "completelater",
     * while gotoDashBoard() passes "" and adds nothing.
     */
    public void gotoDashBoard(String stringType) {
        Intent i = new Intent(FROIFormActivity.this, ProviderDashboard.class);
        i.putExtra("key", getIntent().getStringExtra("key"));
        i.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        i.putExtra("loginname", getIntent().getStringExtra("loginname"));
        // stringType must not be null, since equals is called on it.
        if (!stringType.equals("")) {
            i.putExtra("completelater", "");
        }
        // NEW_TASK together with CLEAR_TASK discards the current task, including this form, so the
        // dashboard starts as the only activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    public void gotoDashBoard() {
        gotoDashBoard("");
    }

    /**
     * Opens WebViewActivity on the given url with isFROI set to true, clearing the task the same
     * way gotoDashBoard does.
     */
    public void gotoPDF(String url) {
        Intent i = new Intent(FROIFormActivity.this, WebViewActivity.class);
        i.putExtra("key", getIntent().getStringExtra("key"));
        i.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        i.putExtra("loginname", getIntent().getStringExtra("loginname"));
        i.putExtra("url", url);
        i.putExtra("isFROI",true);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Moves the pager from page to page + 1; values outside 0 to 4 do nothing.
     */
    public void moveToNextPage(int page) {
        if(page==0) {
            florida_view_pager.setCurrentItem(1);
        } else if(page==1) {
            florida_view_pager.setCurrentItem(2);
        }  else if(page==2) {
            florida_view_pager.setCurrentItem(3);
        }  else if(page==3) {
            florida_view_pager.setCurrentItem(4);
        }  else if(page==4) {
            florida_view_pager.setCurrentItem(5);
        }

    }
    /**
     * Confirming this dialog ends the form through gotoDashBoard("completelater").
     */
    public void continueLaterClicked() {
        showContinueLaterAlert("Form can be completed later from Telemed website/app. Thank you.");
    }


    /**
     * The dialog is not cancelable, so only its two buttons close it. Any exception while building
     * or showing it is only printed.
     */
    private void showContinueLaterAlert(String msg) {
        try {
            final Dialog pd = new Dialog(this, R.style.CustomAlertDialog);
            pd.setContentView(R.layout.message_destroy_animation);
            pd.setCancelable(false);
            TextView tv = (TextView) pd.findViewById(R.id.tvdestroymessage);
            tv.setText(msg);

            TextView txtpopuptitle = (TextView) pd.findViewById(R.id.txtPoptittle);
            txtpopuptitle.setText("Info");

            final ImageView imageView = (ImageView) pd.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            TextView tvcancel = (TextView) pd.findViewById(R.id.tvDesCancel);

            final TextView tvok = (TextView) pd.findViewById(R.id.tvDesOk);

            final LinearLayout ll_content_view = (LinearLayout) pd.findViewById(R.id.ll_content_view);
            final Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);


            // OK plays the exit animations, then dismisses and goes to the dashboard 500 ms later,
            // so the animations can run first.
            tvok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);

                    final Handler handler = new Handler();
                    final Runnable runnable = new Runnable() {
                        public void run() {
                            pd.dismiss();
                            gotoDashBoard("completelater");
                        }
                    };

                    handler.postDelayed(runnable, 500);

                }
            });

            // Cancel runs the same exit sequence but only dismisses, leaving the form open.
            tvcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);

                    final Handler handler = new Handler();
                    final Runnable runnable = new Runnable() {
                        public void run() {
                            pd.dismiss();
                        }
                    };
                    handler.postDelayed(runnable, 500);
                }
            });

            // The enter animations start after show, once the dialog's views are on screen.
            pd.show();
            final Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down);
            final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the form and only shows the message.
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    // SHOW MESSAGE

    private void showbackbuttonmessage(String info) {
        try {


            // Same animated dialog pattern as showContinueLaterAlert, but with a single OK that
            // only dismisses after the 500 ms exit delay.
            final Dialog pd = new Dialog(this, R.style.CustomAlertDialog);
            pd.setContentView(R.layout.error_message_alert_new);
            pd.setCancelable(false);
            final TextView tvok = (TextView) pd.findViewById(R.id.tvpoperrorok);
            final TextView tvMSg = (TextView) pd.findViewById(R.id.tverrormessage);
            tvMSg.setText(info);


            TextView txtpopuptitle = (TextView) pd.findViewById(R.id.txtPoptittle);
            txtpopuptitle.setText("Info");

            final ImageView imageView = (ImageView) pd.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) pd.findViewById(R.id.ll_content_view);
            final Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    imageView.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);
                    final Handler handler = new Handler();
                    final Runnable runnable = new Runnable() {
                        public void run() {
                            pd.dismiss();
                        }
                    };
                    handler.postDelayed(runnable, 500);
                }
            });

            pd.show();
            final Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
