/*
 * Keeps the help screen's layout and swaps in the feedback title and text resources.
 */
package ru.melteno.keywords.keywords;

import com.example.root.keywords.R;

public class FeedbackActivity extends HelpActivity {

    @Override
    protected int titleId() {
        return R.string.feedback;
    }

    @Override
    protected int textId() {
        return R.string.feedback_text;
    }
}
