/*
 * Shows the shared list of SWAFormQuestion rows in a RecyclerView, choosing a layout and view
 * holder by each item's type. The list is the same instance that SWAFormPageOne fills, so changes
 * appear after it calls notifyDataSetChanged. Checkbox toggles are written back into the list
 * items, and the footer buttons forward clicks to the hosting SWAFormActivity.
 */
package com.lordalix.telemed2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class SWAQuestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    /**
     * Holds the caller's list reference, set in the constructor, so edits made here are the ones
     * the fragment submits.
     */
    ArrayList<SWAFormQuestion> arrayOfCompanies = new ArrayList<>();
    Context context;

    /**
     * The context is also cast to SWAFormActivity by the footer buttons, so it must be that
     * activity.
     */
    public SWAQuestionsAdapter(ArrayList<SWAFormQuestion> whatNeedCodo,Context context) {
        // Store the context and list of questions
        this.arrayOfCompanies = whatNeedCodo;
        this.context=context;
    }

    /**
     * Any type other than title, header, question or divider falls through to the footer layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the row layout matching the item type
        if (viewType == SWAFormQuestion.TYPE_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.swa_title_item, parent, false);
            return new TitleViewHolder(view);
        } else if (viewType == SWAFormQuestion.TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.swa_header_item, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == SWAFormQuestion.TYPE_QUESTION) {
            View view = LayoutInflater.from(context).inflate(R.layout.swa_question_item, parent, false);
            return new QuestionViewHolder(view);
        } else if (viewType == SWAFormQuestion.TYPE_DIVIDER) {
            View view = LayoutInflater.from(context).inflate(R.layout.swa_divider_item, parent, false);
            return new DividerViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.form_pages_footer, parent, false);
            return new FooterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Get the item at the position in the list of questions
        if (getItemViewType(position) == SWAFormQuestion.TYPE_TITLE) {
            ((TitleViewHolder) holder).populateView(arrayOfCompanies.get(position));
        } else if (getItemViewType(position) == SWAFormQuestion.TYPE_HEADER) {
            ((HeaderViewHolder) holder).populateView(arrayOfCompanies.get(position));
        } else if (getItemViewType(position) == SWAFormQuestion.TYPE_QUESTION) {
            ((QuestionViewHolder) holder).populateView(arrayOfCompanies.get(position), position);
        } else if (getItemViewType(position) == SWAFormQuestion.TYPE_DIVIDER) {
            ((DividerViewHolder) holder).populateView(arrayOfCompanies.get(position));
        } else {
            ((FooterViewHolder) holder).populateView(arrayOfCompanies.get(position));

        }
    }

    @Override
    public int getItemCount() {
        return arrayOfCompanies.size();
    }

    /**
     * Each item's type constant doubles as the view type, which keeps onCreateViewHolder and
     * onBindViewHolder choosing the same holder for a row.
     */
    @Override
    public int getItemViewType(int position) {
        return arrayOfCompanies.get(position).type;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;

        TitleViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtFormTitle);
        }

        private void populateView(SWAFormQuestion dataModel) {
            txtTitle.setText(dataModel.tittle);
        }
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder {

        private CheckBox q;

        QuestionViewHolder(View itemView) {
            super(itemView);
            q = itemView.findViewById(R.id.q);
        }

        /**
         * pos is the adapter position at bind time. The listener writes to the item at that index
         * in the shared list, which is where InsertValuestodb later reads checkedValue.
         */
        private void populateView(final SWAFormQuestion dataModel, final int pos) {
            q.setText(dataModel.description);
            q.setOnCheckedChangeListener(null);
            q.setChecked(dataModel.checkedValue);
            q.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    arrayOfCompanies.get(pos).checkedValue = b;
                }
            });


        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView txtDeparment;
        private TextView txtDuty;
        private LinearLayout llDepartment;

        HeaderViewHolder(View itemView) {
            super(itemView);
            txtDeparment = itemView.findViewById(R.id.txtDepartment);
            txtDuty = itemView.findViewById(R.id.txtDuty);
            llDepartment = itemView.findViewById(R.id.llDepartment);
        }

        private void populateView(SWAFormQuestion dataModel) {
            txtDeparment.setText(dataModel.department);
            txtDuty.setText(dataModel.duty);

            // A header with an empty department hides its department block, and the duty text is
            // still shown.
            if (dataModel.department.equals("")) {
                llDepartment.setVisibility(View.GONE);
            } else {
                llDepartment.setVisibility(View.VISIBLE);
            }


        }
    }

    class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Divider rows carry no data, so binding does nothing.
         */
        private void populateView(SWAFormQuestion dataModel) {

        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        private Button btn_continue;
        private Button qbtn_later;
        FooterViewHolder(View itemView) {
            super(itemView);
            btn_continue = itemView.findViewById(R.id.btn_continue);
            qbtn_later = itemView.findViewById(R.id.btn_later);
        }

        /**
         * The listeners are set again on every bind, and the button text is set to "Submit"
         * whatever the layout holds. Each click casts the context to SWAFormActivity.
         */
        private void populateView(SWAFormQuestion dataModel) {
            btn_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SWAFormActivity)context).continueClicked();
                }
            });

            btn_continue.setText("Submit");

            qbtn_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SWAFormActivity)context).continueLaterClicked();
                }
            });
        }
    }

}
