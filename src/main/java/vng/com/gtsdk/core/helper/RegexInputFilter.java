/*
 * Lets an insert through only when the inserted text alone fully matches the pattern, and
 * deletions always pass.
 */
package vng.com.gtsdk.core.helper;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Keeps out typed text that does not match the pattern.
 */
public class RegexInputFilter implements InputFilter {
    private final Pattern pattern;

    public RegexInputFilter(String regex) {
        pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning null keeps the input and "" drops it; with [0-9]*, typing "a" is dropped and
        // "12" is kept.
        return start == end || pattern.matcher(source.subSequence(start, end)).matches() ? null : "";
    }
}
