/*
 * Bolds the part of a suggestion that goes past what the user typed. Callers set query and text,
 * then call buildSpannable, which measures the shared prefix and bolds the rest of the text.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion.api;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import jp.co.weltalin.android.ybrowser.util.CodePointUtils;

public class SuggestionHighlighter {

    private String query;
    private String text;

    /**
     * Walks both strings one char at a time and stops at the first mismatch or the end of the
     * shorter one. Upper-case chars are lower-cased and hiragana chars are mapped through
     * CodePointUtils.codePointToLetter before comparing. For example, query "Abc" and text
     * "abcdef" give 3.
     */
    private int commonPrefixLength(String query, String text) {

        int length = query.length();
        int textLength = text.length();

        int i;

        for (i = 0; i < length && i < textLength; ++i) {

            char queryChar = query.charAt(i);
            char textChar = text.charAt(i);

            if ( Character.isUpperCase(queryChar) ) {
                queryChar = Character.toLowerCase(queryChar);
            }

            if ( Character.isUpperCase(textChar) ) {
                textChar = Character.toLowerCase(textChar);
            }

            if ( CodePointUtils.isHiragana(queryChar) ) {
                queryChar = CodePointUtils.codePointToLetter(queryChar);
            }

            if ( CodePointUtils.isHiragana(textChar) ) {
                textChar = CodePointUtils.codePointToLetter(textChar);
            }

            if (queryChar != textChar) {
                break;
            }
        }

        return i;
    }

    public SpannableString buildSpannable() {

        if (
                TextUtils.isEmpty(text)
                ||
                TextUtils.isEmpty(query)
        ) {
            // Returns null rather than an unstyled span when either string is null or empty.
            return null;
        }

        SpannableString spannable = new SpannableString(text);

        int pos = commonPrefixLength(query, text);
        int length = text.length();

        // When the whole text matches the prefix, pos equals length and no span is added. For
        // "abcdef" with pos 3, only "def" is bold.
        if (pos < length) {
            spannable.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    pos,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        return spannable;
    }

    public SuggestionHighlighter setQuery(String q) {
        query = q;
        return this;
    }

    public SuggestionHighlighter setText(String t) {
        text = t;
        return this;
    }
}
