/*
 * Runs a multi-page form inside a CustomViewPager whose adapter is built only after a server call
 * reports the visit's work status. onCreate wires the back label and the page-change listener,
 * then getValues posts the user and visit ids. The reply sets isfullwork, which is handed to the
 * new WAPFAdapter and, when true, stops page data from being refreshed when a page is selected.
 * Pages advance through moveToNextPage and step back through tvBack. Leaving goes through
 * gotoDashBoard or gotoPDF, which clear the task and forward the launching intent's key,
 * DoctorName and loginname extras, while the system back button only shows a notice.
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WAPFormActivity extends AppCompatActivity
{

    /**
     * Stays null until the work-status reply arrives and setViewPager runs; onPageSelected reads
     * its page fields.
     */
    WAPFAdapter pagerAdapter;
    CustomViewPager florida_view_pager;
    TextView tvBack;
    int current_page = 0;
    /**
     * Passed to the adapter as is; nothing in this class assigns it, so the adapter gets an empty
     * string.
     */
    String diagnosis = "";
    /**
     * True only when the server reports WorkStatus_Id "1"; it is handed to the adapter and decides
     * whether page selection refreshes page data.
     */
    boolean isfullwork = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_wap_form);
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().hide();
        }

        tvBack = (TextView) findViewById(R.id.tvBack);

        tvBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Steps back one page: item n for n from 1 to 5 goes to n - 1, e.g. item 3 shows
                // item 2; on item 0 it leaves for the dashboard, and any other item does nothing.
                if (florida_view_pager.getCurrentItem() == 0)
                {
                    gotoDashBoard();
                }
                else if (florida_view_pager.getCurrentItem() == 1)
                {
                    florida_view_pager.setCurrentItem(0);
                }
                else if (florida_view_pager.getCurrentItem() == 2)
                {
                    florida_view_pager.setCurrentItem(1);
                }
                else if (florida_view_pager.getCurrentItem() == 3)
                {
                    florida_view_pager.setCurrentItem(2);
                }
                else if (florida_view_pager.getCurrentItem() == 4)
                {
                    florida_view_pager.setCurrentItem(3);
                }
                else if (florida_view_pager.getCurrentItem() == 5)
                {
                    florida_view_pager.setCurrentItem(4);
                }
            }
        });

        // Looked up after the back listener is attached, which works because that listener reads
        // the field only when clicked.
        florida_view_pager = (CustomViewPager) findViewById(R.id.florida_view_pager);
        florida_view_pager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(final int position)
            {
                // The back label is shown on every page whatever the dashboard type, so only the
                // refresh below depends on the position.
                if (position == 0)
                {
                    if (SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0)
                    {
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

                // With full work status, selection changes only the back label and no page is
                // asked to reload.
                if (isfullwork)
                {
                    return;
                }

                // A page is reloaded only when the adapter holds it; pages restored after the
                // activity is recreated are not in the adapter's fields.
                if (position == 0)
                {
                    // Page 0 refreshes through getValues and pages 1 to 3 through
                    // getSpinnerValues; positions 4 and above are not refreshed.
                    if (pagerAdapter.one != null) pagerAdapter.one.getValues();
                }
                else if (position == 1)
                {
                    if (pagerAdapter.two != null) pagerAdapter.two.getSpinnerValues();
                }
                else if (position == 2)
                {
                    if (pagerAdapter.three != null) pagerAdapter.three.getSpinnerValues();
                }
                else if (position == 3)
                {
                    if (pagerAdapter.four != null) pagerAdapter.four.getSpinnerValues();
                }
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(final int state)
            {
            }
        });


        // Sets the label's starting state before any page is selected; both dashboard types show
        // it.
        if (SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0)
        {
            tvBack.setVisibility(View.VISIBLE);
        }
        else
        {
            tvBack.setVisibility(View.VISIBLE);
        }

        // Starts the server request; the pager has no adapter, and so no pages, until its reply is
        // handled.
        getValues();
    }

    /**
     * Moves from page p to p + 1 for p from 0 to 4, e.g. 4 shows item 5; any other value leaves
     * the pager where it is.
     */
    public void moveToNextPage(int page)
    {
        if (page == 0)
        {
            florida_view_pager.setCurrentItem(1);
        }
        else if (page == 1)
        {
            florida_view_pager.setCurrentItem(2);
        }
        else if (page == 2)
        {
            florida_view_pager.setCurrentItem(3);
        }
        else if (page == 3)
        {
            florida_view_pager.setCurrentItem(4);
        }
        else if (page == 4)
        {
            florida_view_pager.setCurrentItem(5);
        }
    }


    /**
     * Asks for confirmation first; the dashboard is reached only if the user taps OK.
     */
    public void continueLaterClicked()
    {
        showContinueLaterAlert("Form can be completed later from Telemed website/app. Thank you.");
    }


    public void gotoDashBoard()
    {
        gotoDashBoard("");
    }

    /**
     * A non-empty status adds a completelater extra with an empty value, so the dashboard can see
     * only that the key exists; status must not be null, since equals is called on it.
     */
    public void gotoDashBoard(String status)
    {
        Intent intent = new Intent(WAPFormActivity.this, ProviderDashboard.class);
        intent.putExtra("key", getIntent().getStringExtra("key"));
        intent.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        intent.putExtra("loginname", getIntent().getStringExtra("loginname"));

        if (!status.equals(""))
        {
            intent.putExtra("completelater", "");
        }

        // Clearing the task removes this form from the back stack, so the dashboard cannot return
        // to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Opens the url in WebViewActivity with the same forwarded extras and the same task clearing
     * as gotoDashBoard.
     */
    public void gotoPDF(String url)
    {
        Intent intent = new Intent(WAPFormActivity.this, WebViewActivity.class);
        intent.putExtra("key", getIntent().getStringExtra("key"));
        intent.putExtra("DoctorName", getIntent().getStringExtra("DoctorName"));
        intent.putExtra("loginname", getIntent().getStringExtra("loginname"));
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void showContinueLaterAlert(String message)
    {
        try
        {
            final Dialog dialog = new Dialog(WAPFormActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // The user must pick OK or Cancel; touching outside or pressing back does not close
            // it.
            dialog.setCancelable(false);

            TextView txtMessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            txtMessage.setText(message);

            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtTitle.setText("Info");

            final ImageView imgPopUpIcon = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUpIcon.setImageResource(R.drawable.pop_info_icon);

            final TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            final TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up_exit);

            tvDesOk.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    imgPopUpIcon.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed and the dashboard opens with the completelater marker.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            dialog.dismiss();
                            gotoDashBoard("completelater");
                        }
                    }, 500);
                }
            });

            // Cancel plays the same exit animations and only dismisses, leaving the user on the
            // current page.
            tvDesCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    imgPopUpIcon.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();

            final Animation slideDownAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_down);
            final Animation slideupAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            // Entry animations start after show so they run on views that are already on screen.
            imgPopUpIcon.startAnimation(slideDownAnimation);
            ll_content_view.startAnimation(slideupAnimation);
        }
        catch (Exception ex)
        {
            // Any failure while building the dialog is logged and swallowed; the user then sees no
            // prompt and stays on the form.
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    private void showbackbuttonmessage(String message)
    {
        try
        {
            final Dialog dialog = new Dialog(WAPFormActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            final TextView operrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView operrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            operrormessage.setText(message);

            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtTitle.setText("Info");

            final ImageView imgPopUpIcon = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUpIcon.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            final Animation slide_down_exit = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up_exit);

            final Animation slideDownAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_down);
            final Animation slideupAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            // The single OK button runs the same timed exit as the continue-later dialog, then
            // just dismisses.
            operrorok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    imgPopUpIcon.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            dialog.dismiss();

                        }
                    }, 500);
                }
            });

            dialog.show();
            imgPopUpIcon.startAnimation(slideDownAnimation);
            ll_content_view.startAnimation(slideupAnimation);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Posts sKey and iVisitId from SharedPrefManager and builds the pager from the reply; the
     * callback itself returns null.
     */
    public void getValues()
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(this).getVisitID());
            Log.d("texas_params: ", params.toString());

            DataModel.sharedInstance().volleyJsonObjectPost1(true, this, CONSTANTS.WAPFFORM_PAGE_ONE_GET, params, new DataModel.ServerCallback()
            {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result)
                {
                    try
                    {
                        Log.d("washingtonapf_one", result.toString());

                        // Expects the reply as {"d": {"WorkStatus_Id": ...}}; if either key is
                        // missing the exception is caught below, setViewPager is skipped and the
                        // pager stays empty.
                        JSONObject jsonObject = result.getJSONObject("d");
                        String workStatusID = jsonObject.getString("WorkStatus_Id");

                        // Compared as a string, so only exactly "1" sets the flag; e.g. "2" or ""
                        // clears it.
                        if (workStatusID.equals("1"))
                        {
                            isfullwork = true;
                        }
                        else
                        {
                            isfullwork = false;
                        }

                        setViewPager();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    return null;
                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each call installs a new adapter built from the current diagnosis and isfullwork values.
     */
    private void setViewPager()
    {
        pagerAdapter = new WAPFAdapter(getSupportFragmentManager(), diagnosis, isfullwork);
        florida_view_pager.setAdapter(pagerAdapter);
    }

}
