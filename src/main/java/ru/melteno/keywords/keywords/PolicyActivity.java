/*
 * Reuses the help screen's layout, showing the policy title and text resources instead.
 */
package ru.melteno.keywords.keywords;

import com.example.root.keywords.R;

public class PolicyActivity extends HelpActivity {

    @Override
    protected int titleId() {
        return R.string.policy;
    }

    @Override
    protected int textId() {
        return R.string.policy_text;
    }
}
