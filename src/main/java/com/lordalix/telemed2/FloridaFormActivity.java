/*
 * Runs a paged Florida form inside a ViewPager, passing the optional "Diagnosis" extra to the page
 * adapter and asking each page's fragment for its values whenever that page is selected. An
 * on-screen back label steps back one page at a time, and from the first page it returns to the
 * provider dashboard. The system back key only shows a notice. Leaving through the dashboard or
 * the PDF viewer forwards the key, DoctorName and loginname extras and clears the task, so this
 * screen cannot be returned to.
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
import androidx.viewpager.widget.ViewPager;

public class FloridaFormActivity extends AppCompatActivity {

    ViewPager florida_view_pager;
    TextView tvBack;

    int current_page = 0;
    MyPagerAdapter pagerAdapter;
    /**
     * Stays empty when the launching intent has no "Diagnosis" extra, and is passed to the adapter
     * as it is.
     */
    String diagnosis="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_florida_form);
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
if (getIntent().hasExtra("Diagnosis")){
    diagnosis =  getIntent().getStringExtra("Diagnosis");
}
        Log.d("dia",diagnosis);
        tvBack = (TextView) findViewById(R.id.tvBack);
        // The listener reads florida_view_pager, which is assigned only further down. A click can
        // only come after onCreate has returned, so the pager is set by then. Page 0 leaves for
        // the dashboard, pages 1 and 2 step back one page, and any higher index does nothing.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (florida_view_pager.getCurrentItem() == 0) {

                    gotoDashBoard();
                } else if (florida_view_pager.getCurrentItem() == 1) {
                    florida_view_pager.setCurrentItem(0);
                } else if (florida_view_pager.getCurrentItem() == 2) {
                    florida_view_pager.setCurrentItem(1);
                }
            }
        });
        florida_view_pager = (ViewPager) findViewById(R.id.florida_view_pager);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),diagnosis);
        florida_view_pager.setAdapter(pagerAdapter);
        // Keeps every page alive by allowing count minus one offscreen pages, with at least 1. For
        // example, a count of 3 gives a limit of 2, so from any page the other two stay loaded and
        // their entered values survive paging. A count of 0 or 1 keeps the default of 1.
        int noOfviews=1;
        if(pagerAdapter.getCount()>1)
        {
            noOfviews=pagerAdapter.getCount()-1;
        }
        //stops the viewpager destroying the views.
        florida_view_pager.setOffscreenPageLimit(noOfviews);


        florida_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Both branches give the same result, so the back label is visible on every page
                // whatever the dashboard type.
                if (i == 0) {
                    if (
                            SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0) {
                        tvBack.setVisibility(View.VISIBLE);
                    } else {
                        tvBack.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvBack.setVisibility(View.VISIBLE);
                }

                if (i == 0) {
                    // Each page's fragment is asked for its values when that page is selected and
                    // the adapter holds it (a page restored after a recreate may not be held yet);
                    // only pages 0 to 2 are handled and any other index does nothing.
                    if (pagerAdapter.one != null) pagerAdapter.one.getValues();
                } else if (i == 1) {
                    if (pagerAdapter.two != null) pagerAdapter.two.getValues();
                } else if (i == 2) {
                    if (pagerAdapter.three != null) pagerAdapter.three.getValues();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Sets the starting visibility for page 0, because onPageSelected is not called for the
        // page shown first.
        if (SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0) {
            tvBack.setVisibility(View.VISIBLE);
        } else {
            tvBack.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Advances from the given page: 0 goes to 1 and 1 goes to 2. Any other value, including the
     * last page 2, leaves the pager where it is.
     */
    public void moveToNextPage(int pageNo) {
        if (pageNo == 0) {
            florida_view_pager.setCurrentItem(1);
        } else if (pageNo == 1) {
            florida_view_pager.setCurrentItem(2);
        }
    }

    /**
     * Only asks for confirmation; the dialog's OK button is what leaves for the dashboard, with
     * the completelater marker.
     */
    public void continueLaterClicked(){
        showContinueLaterAlert("Form can be completed later from Telemed website/app. Thank you.");
    }
    /**
     * Plain exit used by the back label on page 0, which adds no completelater extra.
     */
    public void gotoDashBoard() {
        gotoDashBoard("");
    }

    /**
     * completetype must not be null, since equals is called on it. Any non-empty value adds a
     * "completelater" extra with an empty value, so the receiver can only test whether the key is
     * present. NEW_TASK with CLEAR_TASK removes this activity and the rest of the old task.
     */
    public void gotoDashBoard(String completetype) {
        Intent i = new Intent(FloridaFormActivity.this, ProviderDashboard.class);
        i.putExtra("key", getIntent().getStringExtra("key"));
        i.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        i.putExtra("loginname", getIntent().getStringExtra("loginname"));
        if (!completetype.equals("")){
            i.putExtra("completelater","");
        }
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * The result string is passed unchanged as the "url" extra, and the empty "isFlorida" extra
     * only marks where the viewer was opened from. The task is cleared here too, so the form
     * cannot be returned to.
     */
    public void gotoPDF(String result) {
        Intent i = new Intent(FloridaFormActivity.this, WebViewActivity.class);
        i.putExtra("key", getIntent().getStringExtra("key"));
        i.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        i.putExtra("loginname", getIntent().getStringExtra("loginname"));
        i.putExtra("url", result);
        i.putExtra("isFlorida", "");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * A non-cancelable info dialog, so only its two buttons close it. Any exception while building
     * it is printed and no dialog appears.
     */
    private void showContinueLaterAlert(String message) {
        try {
            final Dialog destroyDialog = new Dialog(this, R.style.CustomAlertDialog);
            destroyDialog.setContentView(R.layout.message_destroy_animation);
            destroyDialog.setCancelable(false);
            TextView label_message = destroyDialog.findViewById(R.id.tvdestroymessage);
            label_message.setText(message);
            TextView title = (TextView) destroyDialog.findViewById(R.id.txtPoptittle);
            title.setText("Info");
            final ImageView imgPopUp = (ImageView) destroyDialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            TextView btnCancel = destroyDialog.findViewById(R.id.tvDesCancel);
            TextView btnOk = destroyDialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = destroyDialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(this.getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(this.getApplicationContext(),
                    R.anim.slide_up_exit);



            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both buttons start the exit animations and post the dismissal 500 ms later
                    // rather than dismissing at once, so the animations get time to play. Only OK
                    // then goes on to the dashboard.
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            destroyDialog.dismiss();
                            gotoDashBoard("completelater");
                        }
                    }, 500);
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            destroyDialog.dismiss();
                        }
                    }, 500);
                }
            });
            // The entrance animations are started after show() so that their views are already
            // attached to the displayed dialog window.
            destroyDialog.show();

            final Animation slide_down = AnimationUtils.loadAnimation(this.getApplicationContext(),
                    R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(this.getApplicationContext(),
                    R.anim.slide_up);

            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * super is never called, so the system back key never finishes this activity; only the
     * on-screen back label navigates.
     */
    @Override
    public void onBackPressed()
    {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }


    /**
     * The same dialog pattern as the continue-later alert, but with a single OK button that just
     * closes it after its exit animation.
     */
    private void showbackbuttonmessage(String message) {
        try {
            final Dialog dialogMessage = new Dialog(FloridaFormActivity.this, R.style.CustomAlertDialog);
            dialogMessage.setContentView(R.layout.error_message_alert_new);
            // The dialog has not been shown yet at this point, so nothing is visible before the
            // show() call below.
            dialogMessage.dismiss();
            TextView tvpopbuttonno = dialogMessage.findViewById(R.id.tvpoperrorok);
            TextView label_message = (TextView) dialogMessage.findViewById(R.id.tverrormessage);
            label_message.setText(message);
            TextView title = (TextView) dialogMessage.findViewById(R.id.txtPoptittle);
            title.setText("Info");
            final ImageView imgPopUp = (ImageView) dialogMessage.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = dialogMessage.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up);

            tvpopbuttonno.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogMessage.dismiss();
                        }
                    }, 500);
                }
            });

            dialogMessage.show();
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
