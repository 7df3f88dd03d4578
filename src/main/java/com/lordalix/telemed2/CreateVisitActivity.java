package com.lordalix.telemed2;

/**
 * The "create a new visit" entry that the SM dashboard, DoctorSearchActivity, CreditcardActivity
 * and NewSMVideoCalling start. It runs CreateFutureVisitActivity's screen (layout createvisit),
 * which reads the extras these callers send: visitid, from_doctor_selection, InValidID,
 * ssnVisitId, selectedSSN and ssnName. dpToPx is inherited, so CreateVisitActivity.dpToPx works.
 */
public class CreateVisitActivity extends CreateFutureVisitActivity {
}
