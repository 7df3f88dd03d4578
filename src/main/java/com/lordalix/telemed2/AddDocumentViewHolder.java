/*
 * Binds one Visit record to a row view in one of two modes. With flag true it shows only company
 * name and date of service; otherwise it shows patient name and document count and wires the edit
 * and delete areas to dialogs on the hosting activity. The passed Context must be an
 * SMDashboardActivity, because both click handlers cast it to that type.
 */
package com.lordalix.telemed2;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AddDocumentViewHolder  {
    TextView patientName,docCount,company_name,update_date;
    LinearLayout delete,lldocEdit;

    /**
     * Looks up the six child views once so that populateFrom can reuse them each time the row is
     * rebound.
     */
    AddDocumentViewHolder(View view)
    {
        patientName = (TextView)view.findViewById(R.id.PatientNameTextView);
        docCount = (TextView)view.findViewById(R.id.docCount);
        delete   = (LinearLayout) view.findViewById(R.id.delete);
        lldocEdit = (LinearLayout) view.findViewById(R.id.lldocEdit);
        company_name = (TextView)view.findViewById(R.id.company_name);
        update_date = (TextView)view.findViewById(R.id.updated_date);

    }

    /**
     * In company mode no listeners are set, so a row reused from patient mode keeps the edit and
     * delete listeners it had before.
     */
    void populateFrom(final Visit r, final Context activity,boolean flag) {
        if (flag)
        {
            company_name.setText(r.name);
            update_date.setText(r.dateOfService);
        }else
        {
            patientName.setText(r.name);
            docCount.setText(r.doc_count);
            // The listener captures this Visit, so each rebind replaces it and taps always act on
            // the current record.
            lldocEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        ((SMDashboardActivity) activity).showDocumentEditAlert(r.prev_document_id,r.fname,r.lname,r.ssn,r.prev_doc_delete_YN,r.company_id,r.branch_id);
                    }
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null)
                    {
                        // prev_doc_delete_YN decides between asking to confirm the delete and
                        // telling the user the document cannot be deleted.
                        if (r.prev_doc_delete_YN)
                        {
                            ((SMDashboardActivity) activity).showDeletePatientDocumentAlert(r.prev_document_id, r.name);

                        } else
                        {
                            ((SMDashboardActivity) activity).showPatientDocumentNotDeletable();
                        }
                    }

                }
            });
        }

    }
}
