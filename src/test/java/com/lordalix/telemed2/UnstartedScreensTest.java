/*
 * Starts three screens directly from their manifest entries and checks what each shows: a date
 * field filled from a picker plus a confirmation alert, a form page whose content root is a
 * ScrollView, and a web view that loads a fixed document through an embedded viewer and keeps
 * followed links inside itself. registered builds each intent and fails first when the manifest
 * lacks the activity, so a missing entry reads as that rather than as a launch error.
 */
package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens that nothing in the app starts, started from their manifest entries: the
 * provider/date/slot demo, the static form page and the document viewer.
 */
public class UnstartedScreensTest extends AppTestBase {

    Intent registered(Class<?> screen) {
        Intent i = new Intent(app, screen);
        // resolveActivity gives null when no manifest entry matches the explicit component, which
        // becomes the named assertion failure.
        assertNotNull(screen.getSimpleName() + " is not in the manifest", app.getPackageManager().resolveActivity(i, 0));
        return i;
    }

    @Test
    public void demoShowsThePickedDateAndTheConfirmation() throws Exception {
        DemoActivity a = start(DemoActivity.class, registered(DemoActivity.class));
        a.findViewById(R.id.etFutureDate).performClick();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based in updateDate, so 0 is January and the field then reads
        // 2031-01-07.
        dp.updateDate(2031, 0, 7);
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker's callback is posted, so the field is read only after the looper runs.
        settle();
        assertEquals("2031-01-07", ((TextView) a.findViewById(R.id.etFutureDate)).getText().toString());

        click(a, R.id.bnconfirm);
        assertEquals("The visit for Pat Example is scheduled for Dec,1 2022 at 10:15 AM", alertMessage());
    }

    @Test
    public void formViewShowsTheStaticFormPage() {
        FormViewActivity a = start(FormViewActivity.class, registered(FormViewActivity.class));
        assertTrue(shadowOf(a).getContentView() instanceof ScrollView);
    }

    @Test
    public void documentViewerAsksTheDocsViewerForTheDocumentAndKeepsLinksInside() {
        WebViewActivityDocument a = start(WebViewActivityDocument.class, registered(WebViewActivityDocument.class));
        WebView web = a.findViewById(R.id.web_view);
        assertTrue(web.isShown());
        assertEquals("https://docs.google.com/gview?embedded=true&url=http://203.0.113.10/test_result_files/file-sample_100kB_12162021085600.docx",
                shadowOf(web).getLastLoadedUrl());
        // Returning true means the client handled the link itself; the last loaded URL then shows
        // the link was loaded in the same view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://docs.google.com/other"));
        assertEquals("https://docs.google.com/other", shadowOf(web).getLastLoadedUrl());
    }
}
