package com.lordalix.telemed2;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that accepts an edit only if the resulting text parses to an integer within the two
 * bounds.
 */
public class MinMaxFilter implements InputFilter {

    private int mIntMin, mIntMax;

    public MinMaxFilter(int minValue, int maxValue) {
        this.mIntMin = minValue;
        this.mIntMax = maxValue;
    }

    /**
     * Throws NumberFormatException here if either bound is not an integer string.
     */
    public MinMaxFilter(String minValue, String maxValue) {
        this.mIntMin = Integer.parseInt(minValue);
        this.mIntMax = Integer.parseInt(maxValue);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The new text replaces the edited range of the existing text. For example, with dest "1"
            // and source "5" typed at the end this parses 15. With bounds 1 and 20 the edit is kept.
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            int input = Integer.parseInt(result);
            if (isInRange(mIntMin, mIntMax, input))
                return null;
        } catch (NumberFormatException ignored) {
        }
        // Returning "" drops the edit. This covers out-of-range values, non-digit text and numbers
        // too large for an int.
        return "";
    }

    // Bounds may be given in either order
    private boolean isInRange(int a, int b, int c) {
        // For example, isInRange(10, 1, 5) is true.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
