/*
 * Builds a scrolling text screen in code, with no layout file. onCreate asks titleId and textId
 * for the resource ids to show, so a subclass changes only those two overrides and keeps this
 * layout.
 */
package ru.melteno.keywords.keywords;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.root.keywords.R;

/**
 * Shows one text; PolicyActivity and FeedbackActivity show theirs the same way.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(titleId());
        TextView textView = new TextView(this);
        // Converts 16 dp to whole pixels, so the margin looks the same on any screen; at density
        // 2.0 it is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // The single-argument setTextSize takes scaled pixels, so the user's font size setting
        // still applies.
        textView.setTextSize(16);
        textView.setText(textId());
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }

    protected int titleId() {
        return R.string.help;
    }

    protected int textId() {
        return R.string.help_text;
    }
}
