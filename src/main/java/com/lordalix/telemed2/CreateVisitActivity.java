package com.lordalix.telemed2;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The "create a new visit" entry that the SM dashboard, DoctorSearchActivity, CreditcardActivity
 * and NewSMVideoCalling start. It runs CreateFutureVisitActivity's screen (layout createvisit),
 * which reads the extras these callers send: visitid, from_doctor_selection, InValidID,
 * ssnVisitId, selectedSSN and ssnName. dpToPx is inherited, so CreateVisitActivity.dpToPx works.
 * The visit it creates starts now: it has no visit date or time, and the screen goes on to the
 * provider and the call.
 */
public class CreateVisitActivity extends CreateFutureVisitActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_future_date.setVisibility(View.GONE);
        etFutureDate.setVisibility(View.GONE);
        tv_time.setVisibility(View.GONE);
        time.setVisibility(View.GONE);
        bncreatenewvisit.setText("Continue");
        // The visit date stays empty, also when an earlier visit's details are filled in.
        etFutureDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    s.clear();
                }
            }
        });
        etFutureDate.setText("");
    }
}
