/*
 * Stand-in for Android Simple Tooltip (io.github.douglasjunior.androidSimpleTooltip), used
 * because no registry serves it.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tooltip: a popup below its anchor view (the Gravity.BOTTOM placement, the only one the app
 * asks for) with an arrow pointing up at the anchor over the text in a coloured box. It is shown
 * without animation over a transparent overlay, and a touch outside dismisses it.
 */
public class SimpleTooltip {

    /**
     * Collects the tooltip's anchor, text, colours and spacing. margin and padding take dimension
     * resource ids.
     */
    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text;
        private int textColor;
        private int backgroundColor;
        private int arrowColor;
        private float margin;
        private float padding;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        public Builder gravity(int gravity) {
            return this;
        }

        public Builder animated(boolean animated) {
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        public Builder margin(int marginRes) {
            margin = context.getResources().getDimension(marginRes);
            return this;
        }

        public Builder padding(int paddingRes) {
            padding = context.getResources().getDimension(paddingRes);
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }

    private final View anchorView;
    private final int margin;
    private final PopupWindow popupWindow;

    private SimpleTooltip(Builder builder) {
        Context context = builder.context;
        anchorView = builder.anchorView;
        margin = Math.round(builder.margin);
        TextView arrow = new TextView(context);
        arrow.setText("\u25B2");
        arrow.setTextColor(builder.arrowColor);
        TextView textView = new TextView(context);
        textView.setText(builder.text);
        textView.setTextColor(builder.textColor);
        textView.setBackgroundColor(builder.backgroundColor);
        int padding = Math.round(builder.padding);
        textView.setPadding(padding, padding, padding, padding);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(arrow);
        content.addView(textView);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    /** Shows the tooltip below the anchor view, margin pixels away. */
    public void show() {
        popupWindow.showAsDropDown(anchorView, 0, margin);
    }
}
