/*
 * Binds a list of DataItems exam rows into a RecyclerView. Each row shows an exam name and an info
 * text looked up in AppController's manAll JSON by the item's id, plus a spinner of status labels,
 * and either an edit box or a read-only value depending on the row. Edits flow back into the same
 * DataItems objects: the spinner writes statusId and the edit box writes type, so the caller reads
 * results from the list it passed in. examStatusGet and examStatusId must be index-aligned,
 * because spinner position k shows the k-th label and stores the k-th id. Each bind first resets
 * the views to their inflated defaults and detaches the previous text watcher, then applies the
 * row-specific layout.
 */
package com.lordalix.telemed2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ExamsStatusAdapter extends RecyclerView.Adapter<ExamsStatusAdapter.MyViewHolder> {
    /**
     * Labels shown in the spinner, one for each entry of examStatusId at the same index.
     */
    public ArrayList<String> examStatusGet;
    /**
     * Rows to display; the constructor replaces this with the caller's list, which the listeners
     * set in onBindViewHolder then modify in place.
     */
    ArrayList<DataItems> arrayOfCompanies = new ArrayList<DataItems>();

    /**
     * Status ids parallel to examStatusGet: indexOf maps an item's statusId to a spinner position,
     * and get maps a chosen position back to an id.
     */
    ArrayList<String> examStatusId;
    Context context;

    /**
     * Looks up the row's views once per inflation, so binding does not repeat findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView examName;
        public TextView examStatus;
        public Spinner testResult;
        public TextView resultInfo;
        public EditText tvValue;
        public TextView tvSeparator;
        public LinearLayout llTestResult;
        public TextView tvShowValue;
        public TextView label;
        /**
         * Watcher currently attached to tvValue, kept so the next bind can detach it before the
         * holder is reused.
         */
        public TextWatcher textWatcher;
        /**
         * Captured at construction, before any bind changes them, so onBindViewHolder can restore
         * tvValue and tvShowValue to their inflated state.
         */
        public final int defaultTvValueVisibility;
        public final boolean defaultTvValueEnabled;
        public final int defaultTvShowValueVisibility;

        public MyViewHolder(View v) {
            super(v);
            examName = (TextView) v.findViewById(R.id.examName);
            examStatus = (TextView) v.findViewById(R.id.examStatus);
            testResult = (Spinner) v.findViewById(R.id.spTestResult);
            resultInfo = (TextView) v.findViewById(R.id.resultInfo);
            tvValue = (EditText) v.findViewById(R.id.tvValue);
            tvSeparator = (TextView) v.findViewById(R.id.tvSeparator);
            llTestResult = (LinearLayout) v.findViewById(R.id.llTestResult);
            tvShowValue = (TextView) v.findViewById(R.id.tvShowValue);
            label = (TextView) v.findViewById(R.id.txtAllExamsStatusLbl);
            defaultTvValueVisibility = tvValue.getVisibility();
            defaultTvValueEnabled = tvValue.isEnabled();
            defaultTvShowValueVisibility = tvShowValue.getVisibility();
        }
    }

    /**
     * Stores references to the caller's lists, not copies, so later changes on either side are
     * shared.
     */
    public ExamsStatusAdapter(ArrayList<DataItems> arrayOfCompanies, Context context, ArrayList<String> examStatusId,
                              ArrayList<String> examStatusGet) {
        this.context = context;
        this.arrayOfCompanies = arrayOfCompanies;
        this.examStatusId = examStatusId;
        this.examStatusGet = examStatusGet;
    }

    @Override
    public ExamsStatusAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Uses the parent for layout params but does not attach, because RecyclerView attaches the
        // view itself.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.exams_status_layout, parent, false);
        MyViewHolder vh = new MyViewHolder(convertView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        try {
            // Detaching the previous watcher must come before setText below. That watcher still
            // points at the row this holder showed last, so leaving it attached would copy this
            // row's text into that row's type.
            if (holder.textWatcher != null) {
                holder.tvValue.removeTextChangedListener(holder.textWatcher);
                holder.textWatcher = null;
            }
            // getJSONObject and getString throw when a key is missing; the catch at the end then
            // stops the bind, and the rest of this holder keeps whatever it showed before.
            holder.examName.setText(AppController.getInstance().manAll.getJSONObject("exam_result").getString
                    (arrayOfCompanies.get(position).id));
            holder.resultInfo.setText(AppController.getInstance().manAll.getJSONObject("exam_result_info")
                    .getString(arrayOfCompanies.get(position).id));
            holder.examStatus.setText(arrayOfCompanies.get(position).type);
            String strtestresultLbl = AppController.getInstance().manAll.getJSONObject("provider_room")
                    .getString("MHRTestResultLbl");
            strtestresultLbl = CONSTANTS.mandatoryCheckColumn(strtestresultLbl).toString();

            // A new ArrayAdapter is built on every bind, over the shared examStatusGet list.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, examStatusGet);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.testResult.setAdapter(adapter);
            holder.label.setText(strtestresultLbl);
            // Selects the label whose id matches the item's statusId; indexOf returns -1 when that
            // id is not in examStatusId.
            holder.testResult.setSelection(examStatusId.indexOf(arrayOfCompanies.get(position).statusId));

            // The views rows 1 and 2 change are put back as the layout inflates them, so a holder
            // recycled from those rows shows an ordinary row like a fresh one.
            holder.examStatus.setVisibility(View.GONE);
            holder.tvSeparator.setVisibility(View.VISIBLE);
            holder.llTestResult.setVisibility(View.VISIBLE);
            holder.tvValue.setVisibility(holder.defaultTvValueVisibility);
            holder.tvValue.setEnabled(holder.defaultTvValueEnabled);
            holder.tvShowValue.setVisibility(holder.defaultTvShowValueVisibility);

            // Rows with id "2" turn the value field into an editable box prefilled with the item's
            // type, and take the provider comments label in place of the exam_result name.
            if (arrayOfCompanies.get(position).id.equals("2")) {
                holder.examStatus.setVisibility(View.INVISIBLE);
                holder.tvValue.setVisibility(View.VISIBLE);
                holder.tvValue.setEnabled(true);
                holder.tvSeparator.setVisibility(View.GONE);
                // Set before the new watcher is attached further down, so filling the box does not
                // echo back into the item.
                holder.tvValue.setText(arrayOfCompanies.get(position).type);
                String strProviderCommentsLbl = AppController.getInstance().manAll.getJSONObject("provider_room").getString("MHRProviderCommentsLbl");
                strProviderCommentsLbl = CONSTANTS.mandatoryCheckColumn(strProviderCommentsLbl).toString();
                holder.examName.setText(strProviderCommentsLbl);
            }

            // Rows with id "1" hide the spinner row and show a read-only value. The value is type,
            // or workStatusId when type is empty: with type "" and workStatusId "X" the row shows
            // "X".
            if (arrayOfCompanies.get(position).id.equals("1")) {
                holder.llTestResult.setVisibility(View.GONE);
                holder.examStatus.setVisibility(View.INVISIBLE);
                holder.tvSeparator.setVisibility(View.GONE);
                holder.examName.setText(AppController.getInstance().manAll.getJSONObject("exam_result").getString(arrayOfCompanies.get(position).id) + " :");

                if (arrayOfCompanies.get(position).type.equals("")) {
                    holder.tvShowValue.setText(arrayOfCompanies.get(position).workStatusId);
                } else {
                    holder.tvShowValue.setText(arrayOfCompanies.get(position).type);
                }
                holder.tvShowValue.setVisibility(View.VISIBLE);
            }

            // position is the adapter position captured at bind time, so the choice is written
            // into that item. The spinner can also report the selection set above once it lays
            // out.
            holder.testResult.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position1, long id) {
                    // Stores the id parallel to the chosen label, not the label itself.
                    arrayOfCompanies.get(position).statusId = examStatusId.get(position1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            holder.textWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Copies the whole current text into type on every change, so the item always
                    // holds the latest edit.
                    arrayOfCompanies.get(position).type = holder.tvValue.getText().toString();
                }
            };
            holder.tvValue.addTextChangedListener(holder.textWatcher);

            // While the box has focus, the parent is asked not to intercept touches, so the
            // EditText can scroll its own text instead of the list scrolling. Returning false
            // leaves the event to the EditText's normal handling.
            holder.tvValue.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (holder.tvValue.hasFocus()) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // Masking with ACTION_MASK strips the pointer index bits, so the action
                        // can be compared with a constant.
                        int mActionPointerId = event.getAction() & MotionEvent.ACTION_MASK;
                        switch (mActionPointerId) {
                            case MotionEvent.ACTION_SCROLL:
                                // For a scroll action, interception is allowed again and the event
                                // is consumed.
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                return true;
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            // Failures only print a stack trace; the row stays bound as far as the bind got.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list, so items its owner adds or removes take effect only
        // after a notify call.
        return arrayOfCompanies.size();
    }
}
