/*
 * Builds a RecyclerView form from a list of DynamicFormFeild items, where each item's type field
 * picks both the row layout and the holder class. onCreateViewHolder maps each type constant to a
 * layout, and any unmatched value falls through to the footer. onBindViewHolder runs a matching
 * chain that casts the holder and passes it the item. Most holders set a label from description,
 * or from tittle for title, footer and button rows, and switch the container to white when
 * hideBorder is set.
 */
package com.lordalix.telemed2;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DynamicFeildsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter keeps the caller's list itself and reads it on every count and bind, so changes
     * to it must be followed by a notify call for RecyclerView to show them.
     */
    ArrayList<DynamicFormFeild> arrayOfCompanies;
    Context context;

    public DynamicFeildsAdapter(ArrayList<DynamicFormFeild> arrayOfCompanies, Context context) {
        this.arrayOfCompanies = arrayOfCompanies;
        this.context = context;
    }

    /**
     * viewType is the value getItemViewType returned, which is the item's type field.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type constants come from both SWAFormQuestion and DynamicFormFeild, and the first branch
        // that matches wins. Each constant therefore needs a distinct value to reach its own
        // layout.
        if (viewType == SWAFormQuestion.TYPE_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.swa_title_item, parent, false);
            return new TitleViewHolder(view);
        } else if (viewType == SWAFormQuestion.TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_header_item, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == SWAFormQuestion.TYPE_QUESTION) {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_text_box_item, parent, false);
            return new QuestionViewHolder(view);
        } else if (viewType == DynamicFormFeild.TYPE_AREA) {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_text_area_item, parent, false);
            return new QuestionAreaHolder(view);
        }else if (viewType == DynamicFormFeild.TYPE_DATE) {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_date_item, parent, false);
            return new DateViewHolder(view);
        }else if (viewType == DynamicFormFeild.TYPE_TIME) {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_time_item, parent, false);
            return new TimeViewHolder(view);
        }else if (viewType == DynamicFormFeild.TYPE_SPINNER) {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_spinner_item, parent, false);
            return new SpinnerViewHolder(view);
        }else if (viewType == DynamicFormFeild.TYPE_CHECK) {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_check_box_item, parent, false);
            return new CheckboxViewHolder(view);
        }else if (viewType == SWAFormQuestion.TYPE_DIVIDER) {
        View view = LayoutInflater.from(context).inflate(R.layout.dynamic_bottom_item, parent, false);
        return new DividerViewHolder(view);
    }else if (viewType == DynamicFormFeild.TYPE_CHECK_AREA) {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_check_area_text_item, parent, false);
            return new CheckAreaViewHolder(view);
        }else if (viewType == DynamicFormFeild.TYPE_BUTTON) {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_buttton_item, parent, false);
            return new ButttonViewHolder(view);
        } else {
            // Any type not matched above gets the end layout, and the final else in
            // onBindViewHolder treats the same types as footer rows.
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_end_item, parent, false);
            return new FooterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch must cast to the holder class onCreateViewHolder built for the same type, or
        // the cast throws ClassCastException. The order of the date, time, spinner and check tests
        // differs from the create chain. This only matters if two of those constants share a
        // value: for example, equal TIME and SPINNER values would build a TimeViewHolder here but
        // cast it to SpinnerViewHolder.
        if (getItemViewType(position) == SWAFormQuestion.TYPE_TITLE) {
            ((TitleViewHolder) holder).populateView(arrayOfCompanies.get(position));
        } else if (getItemViewType(position) == SWAFormQuestion.TYPE_HEADER) {
            ((HeaderViewHolder) holder).populateView(arrayOfCompanies.get(position));
        } else if (getItemViewType(position) == SWAFormQuestion.TYPE_QUESTION) {
            ((QuestionViewHolder) holder).populateView(arrayOfCompanies.get(position),position);
        } else if (getItemViewType(position) == DynamicFormFeild.TYPE_AREA) {
            ((QuestionAreaHolder) holder).populateView(arrayOfCompanies.get(position),position);
        }else if (getItemViewType(position) == DynamicFormFeild.TYPE_DATE) {
            ((DateViewHolder) holder).populateView(arrayOfCompanies.get(position),position);
        }else if (getItemViewType(position) == DynamicFormFeild.TYPE_SPINNER) {
            ((SpinnerViewHolder) holder).populateView(arrayOfCompanies.get(position),position);
        }else if (getItemViewType(position) == DynamicFormFeild.TYPE_CHECK) {
            ((CheckboxViewHolder) holder).populateView(arrayOfCompanies.get(position),position);
        }else if (getItemViewType(position) == DynamicFormFeild.TYPE_TIME) {
            ((TimeViewHolder) holder).populateView(arrayOfCompanies.get(position),position);
        }else if (getItemViewType(position) == SWAFormQuestion.TYPE_DIVIDER) {
            ((DividerViewHolder) holder).populateView(arrayOfCompanies.get(position));
        } else if (getItemViewType(position) == DynamicFormFeild.TYPE_CHECK_AREA) {
            ((CheckAreaViewHolder) holder).populateView(arrayOfCompanies.get(position));
        } else if (getItemViewType(position) == DynamicFormFeild.TYPE_BUTTON) {
            ((ButttonViewHolder) holder).populateView(arrayOfCompanies.get(position));
        } else {
            ((FooterViewHolder) holder).populateView(arrayOfCompanies.get(position));

        }
    }

    @Override
    public int getItemCount() {
        return arrayOfCompanies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads type straight from the item, so a null entry in the list throws here.
        return arrayOfCompanies.get(position).type;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;


        TitleViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtFormTitle);
        }

        private void populateView(DynamicFormFeild company) {
            // Title rows show tittle; description is not used.
            txtTitle.setText(company.tittle);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        LinearLayout container;
        private Drawable defaultBackground;

        HeaderViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            container = itemView.findViewById(R.id.container);
            // The layout's own background is captured once, so populateView can restore it for
            // items without hideBorder.
            defaultBackground = container.getBackground();
        }


        /**
         * The background is set to white when hideBorder is true. When it is false, the holder
         * restores the background its layout gave it, so nothing carries over from an earlier item.
         * The footer follows the same rule; the other holders set it only when hideBorder is true.
         */
        private void populateView(DynamicFormFeild company) {
            label.setText(company.description);
            if (company.hideBorder)
                container.setBackgroundResource(R.color.white);
            else
                container.setBackground(defaultBackground);
        }
    }

    /**
     * Text-box row: the label and container are looked up once per holder, so each bind only sets
     * text and background.
     */
    class QuestionViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        LinearLayout container;

        QuestionViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            container = itemView.findViewById(R.id.container);
        }


        private void populateView(DynamicFormFeild item, int position) {
            label.setText(item.description);
            if (item.hideBorder)
                container.setBackgroundResource(R.color.white);
        }
    }

    class QuestionAreaHolder extends RecyclerView.ViewHolder {
        private TextView label;
        LinearLayout container;

        QuestionAreaHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            container = itemView.findViewById(R.id.container);
        }


        private void populateView(DynamicFormFeild item,int posiiton) {
            label.setText(item.description);
            if (item.hideBorder)
                container.setBackgroundResource(R.color.white);
        }
    }

    /**
     * Date, time and spinner rows bind the same way as text-box rows: the label comes from
     * description, and the container turns white when hideBorder is set.
     */
    class DateViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        LinearLayout container;

        DateViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            container = itemView.findViewById(R.id.container);
        }


        private void populateView(DynamicFormFeild item,int position) {
            label.setText(item.description);
            if (item.hideBorder)
                container.setBackgroundResource(R.color.white);
        }
    }

    class TimeViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        LinearLayout container;


        TimeViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            container = itemView.findViewById(R.id.container);


        }


        private void populateView(DynamicFormFeild item ,int position) {
            label.setText(item.description);
            if (item.hideBorder)
                container.setBackgroundResource(R.color.white);
        }
    }

    class SpinnerViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        LinearLayout container;

        SpinnerViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            container = itemView.findViewById(R.id.container);
        }


        private void populateView(DynamicFormFeild item ,int position) {
            label.setText(item.description);
            if (item.hideBorder)
                container.setBackgroundResource(R.color.white);
        }
    }

    class CheckboxViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        LinearLayout container,box;

        CheckboxViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            container = itemView.findViewById(R.id.container);
            box = itemView.findViewById(R.id.box);

        }


        private void populateView(DynamicFormFeild item , int position) {
            label.setText(item.description);
            if (item.hideBorder)
                container.setBackgroundResource(R.color.white);
            // contains looks for the substring "1", so tags such as "1", "10" or "21" all show
            // box, while "0" or "2" hide it. Both branches set visibility, so a recycled row never
            // keeps the previous item's state. A null tag throws.
            if (item.tag.contains("1")){
                box.setVisibility(View.VISIBLE);
            }else{
                box.setVisibility(View.GONE);
            }
        }
    }

    /**
     * No views are looked up and populateView does nothing, so the row shows
     * dynamic_check_area_text_item as inflated.
     */
    class CheckAreaViewHolder extends RecyclerView.ViewHolder {

        CheckAreaViewHolder(View itemView) {
            super(itemView);
        }

        private void populateView(DynamicFormFeild company) {

        }
    }

    /**
     * The divider row shows dynamic_bottom_item as inflated; binding changes nothing.
     */
    class DividerViewHolder extends RecyclerView.ViewHolder {

        DividerViewHolder(View itemView) {
            super(itemView);
        }

        private void populateView(DynamicFormFeild company) {

        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private Button qbtn_later, btn_continue;
        LinearLayout container;
        private Drawable defaultBackground;


        FooterViewHolder(View itemView) {
            super(itemView);
            btn_continue = itemView.findViewById(R.id.btn_continue);
            qbtn_later = itemView.findViewById(R.id.btn_later);
            container = itemView.findViewById(R.id.container);
            defaultBackground = container.getBackground();


        }

        private void populateView(DynamicFormFeild company) {
            // Both listeners are replaced on every bind and do nothing when clicked. Only the
            // continue button's text depends on the item.
            btn_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });

            btn_continue.setText(company.tittle);
            qbtn_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
            if (company.hideBorder)
                container.setBackgroundResource(R.color.white);
            else
                container.setBackground(defaultBackground);
        }
    }

    class ButttonViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        LinearLayout container;

        ButttonViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            container = itemView.findViewById(R.id.container);
        }


        private void populateView(DynamicFormFeild item) {
            label.setText(item.tittle);
            // ORs the underline flag into the existing paint flags, so other flags are kept and
            // binding the same holder again leaves the result unchanged.
            label.setPaintFlags(label.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            if (item.hideBorder)
                container.setBackgroundResource(R.color.white);
        }
    }
}
