/*
 * Shows the puzzle's words as tappable columns and, on a tap, replaces them with a dictionary
 * entry read from a raw resource, along with linked reference words and a back trail. onCreate
 * reads the comma-separated word extras, builds the columns and one Definitions index. Each tap
 * goes through showDefinition, which records the word in one of three usage lists and pushes it
 * onto wordsHistory. goBack pops that history, and showWords brings the columns back. On finish
 * the three lists are joined into a request string and returned to the caller as the "url" extra.
 */
package ru.melteno.keywords.keywords;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.root.keywords.R;
import com.google.common.primitives.Ints;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Vector;

import ru.melteno.keywords.keywords.ads.YandexAd;
import ru.melteno.keywords.keywords.settings.GameStatistics;

public class DefinitionsActivity extends AppCompatActivity {

    /**
     * Sorted words from both intent extras, used as the source for the column layout.
     */
    String[] allWordsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_definitions);

        setTitle(getString(R.string.definitions));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        gameStatistics = new GameStatistics();
        // Requests the banner ad shown in this screen's ad strip.
        YandexAd yaAd = new YandexAd(DefinitionsActivity.this);
        yaAd.getYandexBanner(DefinitionsActivity.this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The ad strip is 8% of the screen height but never under 50 dp. For example, a screen
        // 1920 px tall at density 3 gives max(153, 150) = 153 px.
        int adViewHeight = Ints.max((int)(metrics.heightPixels * 0.08), pxFromDp(50));
        LinearLayout llDfnAdView = findViewById(R.id.llDfnAdView);
        llDfnAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adViewHeight));

        String horizontalWords = getIntent().getStringExtra("hor_words");
        String verticalWords = getIntent().getStringExtra("ver_words");
        // Splitting yields the word list, and sorting makes the columns read in alphabetical
        // order, left column first.
        allWordsList = (horizontalWords + verticalWords).split(",");
        Arrays.sort(allWordsList);

        simpleWordsList = new Vector<>();
        rareWordsList = new Vector<>();
        alsoWordsList = new Vector<>();
        // Every word starts as not yet looked up; showDefinition moves opened ones into
        // rareWordsList.
        simpleWordsList.addAll(Arrays.asList(allWordsList));
        Vector<String> restWordsList = new Vector<>();

        InputStream inputStream = getResources().openRawResource(R.raw.definitions);
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        // Reads and closes the whole definitions file once; the same instance is shared by every
        // click handler below.
        final Definitions df = new Definitions(in);

        final LinearLayout llDefinition = findViewById(R.id.llDefinition);
        final LinearLayout llWordsAreaLeft = findViewById(R.id.llWordsAreaLeft);
        final LinearLayout llWordsAreaCenter = findViewById(R.id.llWordsAreaCenter);
        final LinearLayout llWordsAreaRight = findViewById(R.id.llWordsAreaRight);
        // The definition panel stays hidden until a word is tapped.
        llDefinition.setVisibility(View.GONE);
        double wordsCountDouble = allWordsList.length;
        int wordsCount;

        // One shared listener: the tapped view's text is the lookup key, and MAIN marks it as
        // chosen from the word list.
        final View.OnClickListener wordsAreaClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                String curWord = (String) textView.getText();
                showDefinition(df, curWord, MAIN);
            }
        };

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Two columns, with the left one taking the rounded-up half. For example, 7 words give
            // 4 on the left (0 to 3) and 3 on the right (4 to 6).
            wordsCount = (int) Math.ceil(wordsCountDouble / 2);

            for (int i = 0; i < wordsCount; i++) {
                TextView tvWord = new TextView(this);
                tvWord.setText(allWordsList[i]);
                tvWord.setGravity(Gravity.CENTER_HORIZONTAL);
                tvWord.setPadding(0, pxFromDp(5), 0, 0);
                tvWord.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
                tvWord.setTextColor(Color.BLACK);
                tvWord.setTextSize(20);
                tvWord.setOnClickListener(wordsAreaClickListener);
                llWordsAreaLeft.addView(tvWord);
            }
            // The middle column is unused in portrait, and showWords keeps it hidden too.
            llWordsAreaCenter.setVisibility(View.GONE);
            for (int i = wordsCount; i < wordsCountDouble; i++) {
                TextView tvWord = new TextView(this);
                tvWord.setText(allWordsList[i]);
                tvWord.setGravity(Gravity.CENTER_HORIZONTAL);
                tvWord.setPadding(0, pxFromDp(5), 0, 0);
                tvWord.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
                tvWord.setTextColor(Color.BLACK);
                tvWord.setTextSize(20);
                tvWord.setOnClickListener(wordsAreaClickListener);
                llWordsAreaRight.addView(tvWord);
            }
        } else {
            // Three columns of ceil(n/3) words each. For example, 7 words give 3 left (0 to 2), 3
            // center (3 to 5) and 1 right (6).
            wordsCount = (int) Math.ceil(wordsCountDouble / 3);

            for (int i = 0; i < wordsCount; i++) {
                TextView tvWord = new TextView(this);
                tvWord.setText(allWordsList[i]);
                tvWord.setGravity(Gravity.CENTER_HORIZONTAL);
                tvWord.setPadding(0, pxFromDp(5), 0, 0);
                tvWord.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
                tvWord.setTextColor(Color.BLACK);
                tvWord.setTextSize(20);
                tvWord.setOnClickListener(wordsAreaClickListener);
                llWordsAreaLeft.addView(tvWord);
            }
            // The upper bound is capped at n. For example, 2 words give wordsCount 1, so the
            // center column gets index 1 only and the right column gets nothing.
            for (int i = wordsCount; i < Math.min(wordsCount * 2, wordsCountDouble); i++) {
                TextView tvWord = new TextView(this);
                tvWord.setText(allWordsList[i]);
                tvWord.setGravity(Gravity.CENTER_HORIZONTAL);
                tvWord.setPadding(0, pxFromDp(5), 0, 0);
                tvWord.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
                tvWord.setTextColor(Color.BLACK);
                tvWord.setTextSize(20);
                tvWord.setOnClickListener(wordsAreaClickListener);
                llWordsAreaCenter.addView(tvWord);
            }
            for (int i = (wordsCount * 2); i < wordsCountDouble; i++) {
                TextView tvWord = new TextView(this);
                tvWord.setText(allWordsList[i]);
                tvWord.setGravity(Gravity.CENTER_HORIZONTAL);
                tvWord.setPadding(0, pxFromDp(5), 0, 0);
                tvWord.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
                tvWord.setTextColor(Color.BLACK);
                tvWord.setTextSize(20);
                tvWord.setOnClickListener(wordsAreaClickListener);
                llWordsAreaRight.addView(tvWord);
            }
        }
    }

    /**
     * Usage lists sent back in finish: words never opened, words opened from the list, and words
     * opened through a reference link.
     */
    Vector<String> simpleWordsList;
    Vector<String> rareWordsList;
    Vector<String> alsoWordsList;

    /**
     * Source codes for showDefinition; only MAIN and ALSO change the usage lists.
     */
    static final int MAIN = 0;
    static final int ALSO = 1;
    static final int BACK = 2;

    private static String BANNER_ID;

    private GameStatistics gameStatistics;
    private SharedPreferences yandexPreferences;

    /**
     * Renders the entry for curWord in place of the word columns, and must run after onCreate has
     * created the usage lists. The back bar is labelled with the last history entry before curWord
     * is pushed, so it points one step behind the word shown.
     */
    public void showDefinition(final Definitions df, String curWord, int from) {
        if(from == MAIN){
            // Vector.remove(Object) drops the first equal entry. Tapping the same word again from
            // the list adds it to rareWordsList a second time.
            simpleWordsList.remove(curWord);
            rareWordsList.add(curWord);
        } else if(from == ALSO){
            alsoWordsList.add(curWord);
        }

        LinearLayout llDfnBack = findViewById(R.id.llDfnBack);
        // An empty history means this is the first word shown, so there is nowhere to go back to.
        if(wordsHistory.size() > 0) {
            llDfnBack.setVisibility(View.VISIBLE);
            llDfnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack(df);
                }
            });

            TextView tvDfnBack = findViewById(R.id.tvDfnBack);
            tvDfnBack.setText(wordsHistory.get(wordsHistory.size() - 1).trim());
        } else {
            llDfnBack.setVisibility(View.INVISIBLE);
        }
        // Pushed after the back label is set, so the label shows the entry before this one.
        wordsHistory.add(curWord);

        LinearLayout llDefinition = findViewById(R.id.llDefinition);
        LinearLayout llWordsAreaLeft = findViewById(R.id.llWordsAreaLeft);
        LinearLayout llWordsAreaCenter = findViewById(R.id.llWordsAreaCenter);
        LinearLayout llWordsAreaRight = findViewById(R.id.llWordsAreaRight);
        TextView tvDefinitionTittle = findViewById(R.id.tvDefinitionTittle);
        tvDefinitionTittle.setText(curWord.trim());

        TextView tvDefinition = findViewById(R.id.tvDefinition);
        // getDefinition also refills df.seeAlsoWords, which the reference block below reads, so
        // this call must come first.
        tvDefinition.setText(Html.fromHtml(df.getDefinition(curWord)));

        tvDefinition.setVisibility(View.VISIBLE);
        llDefinition.setVisibility(View.VISIBLE);
        llWordsAreaLeft.setVisibility(View.GONE);
        llWordsAreaCenter.setVisibility(View.GONE);
        llWordsAreaRight.setVisibility(View.GONE);

        TextView tvDfnMainPage = findViewById(R.id.tvDfnMainPage);
        tvDfnMainPage.setText(getResources().getString(R.string.to_main).trim());
        final LinearLayout llDfnMainPage = findViewById(R.id.llDfnMainPage);
        // Returning to the list resets the trail, so the next word opened shows no back bar.
        llDfnMainPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWords();
                wordsHistory.clear();
            }
        });

        LinearLayout llSeeAlso = findViewById(R.id.llSeeAlso);
        TextView tvSeeAlsoTittle = findViewById(R.id.tvSeeAlsoTittle);
        // Views from the previous entry are dropped before the new references are added.
        llSeeAlso.removeAllViews();
        if (!(df.seeAlsoWords.size() < 1)) {
            llSeeAlso.setVisibility(View.VISIBLE);
            tvSeeAlsoTittle.setVisibility(View.VISIBLE);
        } else {
            llSeeAlso.setVisibility(View.GONE);
            tvSeeAlsoTittle.setVisibility(View.GONE);
        }
        // Each reference opens its own entry with ALSO, which logs it in alsoWordsList and stacks
        // it onto the history.
        for (int i = 0; i < df.seeAlsoWords.size(); i ++){
            final String alsoWord = df.seeAlsoWords.get(i);
            TextView tvWord = new TextView(this);
            tvWord.setPadding(pxFromDp(20),0,0,0);
            tvWord.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
            tvWord.setTextColor(Color.parseColor("#FF7C7676"));
            tvWord.setTextSize(18);
            tvWord.setText(alsoWord.trim());
            tvWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDefinition(df, alsoWord, ALSO);
                }
            });
            llSeeAlso.addView(tvWord);
        }

    }

    /**
     * Trail of words shown since the list was last left; the last element is the word on screen.
     */
    Vector<String> wordsHistory = new Vector<>();

    /**
     * Undoes showDefinition's view swap. It hides the entry and the back bar, shows two or three
     * columns to match the onCreate layout for the current orientation, and restores the main-page
     * label and icon.
     */
    public void showWords() {
        LinearLayout llDfnBack = findViewById(R.id.llDfnBack);
        llDfnBack.setVisibility(View.INVISIBLE);

        LinearLayout llDefinition = findViewById(R.id.llDefinition);
        LinearLayout llWordsAreaLeft = findViewById(R.id.llWordsAreaLeft);
        LinearLayout llWordsAreaCenter = findViewById(R.id.llWordsAreaCenter);
        LinearLayout llWordsAreaRight = findViewById(R.id.llWordsAreaRight);

        llDefinition.setVisibility(View.GONE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            llWordsAreaLeft.setVisibility(View.VISIBLE);
            llWordsAreaCenter.setVisibility(View.GONE);
            llWordsAreaRight.setVisibility(View.VISIBLE);
        } else {
            llWordsAreaLeft.setVisibility(View.VISIBLE);
            llWordsAreaCenter.setVisibility(View.VISIBLE);
            llWordsAreaRight.setVisibility(View.VISIBLE);
        }

        ImageView ivDfnMainPage = findViewById(R.id.ivDfnMainPage);
        ivDfnMainPage.setImageDrawable(getResources().getDrawable(R.drawable.home_black_24dp));

        TextView tvDfnMainPage = findViewById(R.id.tvDfnMainPage);
        tvDfnMainPage.setText(getResources().getString(R.string.main_page));
    }

    /**
     * Pops the current word, then pops the previous one as well because showDefinition pushes it
     * again. For example, [a, b, c] becomes [a], then showing b labels the back bar with a and
     * leaves [a, b]. This is reached only from the back bar, which is visible only when the
     * history held an earlier word.
     */
    public void goBack(Definitions df) {
        wordsHistory.remove(wordsHistory.size() - 1);
        String prevWord = wordsHistory.get(wordsHistory.size() - 1);
        wordsHistory.remove(wordsHistory.size() - 1);
        showDefinition(df, prevWord, BACK);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The action bar's up arrow closes the screen through finish, so the usage result is
            // still returned.
            case android.R.id.home:
                this.finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Overridden so that closing through the up arrow or any other finish() call hands the usage
     * report back to the caller.
     */
    @Override
    public void finish() {
        StringBuilder simpleWordsStr = new StringBuilder();
        StringBuilder rareWordsStr = new StringBuilder();
        StringBuilder alsoWordsStr = new StringBuilder();
        // Joins each list with commas and no trailing comma. For example, [a, b] becomes "a,b",
        // and an empty list becomes an empty string.
        for (int i = 0; i < simpleWordsList.size(); i ++){
            simpleWordsStr.append(simpleWordsList.get(i));
            if(i < simpleWordsList.size() - 1)
                simpleWordsStr.append(",");
        }
        for (int i = 0; i < rareWordsList.size(); i ++){
            rareWordsStr.append(rareWordsList.get(i));
            if(i < rareWordsList.size() - 1)
                rareWordsStr.append(",");
        }
        for (int i = 0; i < alsoWordsList.size(); i ++){
            alsoWordsStr.append(alsoWordsList.get(i));
            if(i < alsoWordsList.size() - 1)
                alsoWordsStr.append(",");
        }
        // The table name is the app_lang resource plus a fixed suffix, so each UI language reports
        // to its own table.
        String curTable = getResources().getString(R.string.app_lang) + "_freq_d";
        // Placeholders are filled in as they are; the string is only passed back here, not
        // requested.
        String phpUrl = "http://games.example/mobile_games/keywords/write_words_freq_example.php?table=%table%&simple=%simple_words%&rare=%rare_words%&also=%also_words%".replace("%table%", curTable).replace("%simple_words%", simpleWordsStr).replace("%rare_words%", rareWordsStr).replace("%also_words%", alsoWordsStr);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("url", phpUrl);
        // The result must be set before super.finish() so that it reaches the calling activity.
        setResult(Activity.RESULT_OK, returnIntent);
        super.finish();
    }

    /**
     * Dictionary held as three parallel vectors indexed alike: headword, the italic note shown
     * above the entry, and the definition text. seeAlsoWords is scratch state cleared and rebuilt
     * by each getDefinition call, so it describes the last lookup.
     */
    public class Definitions {

        Vector<String> words;
        Vector<String> expls;
        Vector<String> dfns;
        Vector<String> seeAlsoWords;

        /**
         * Keeps only lines with exactly three "|"-separated fields and skips the rest. split drops
         * trailing empty strings, so a line ending in "|" counts as two fields and is skipped. ё
         * is folded to е in headwords to match getDefinition's folding, and a read error is
         * printed, keeping the entries read so far.
         */
        Definitions(BufferedReader in) {
            words = new Vector<>();
            expls = new Vector<>();
            dfns = new Vector<>();
            seeAlsoWords = new Vector<>();
            try {
                while (true) {
                    String line = in.readLine();
                    if (line == null) break;
                    String[] parse = line.split("\\|");
                    if (parse.length == 3) {
                        words.add(parse[0].replace("ё", "е"));
                        expls.add(parse[1]);
                        dfns.add(parse[2]);
                    }
                }
                in.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds HTML for every entry whose headword equals the word after trimming and ё-to-е
         * folding, and collects reference words as a side effect. The do-while walks indexOf
         * matches from pos + 1 until none remain. pass counts loop turns, so the final turn with
         * pos at -1 also increments it.
         */
        String getDefinition(String word) {
            word = word.trim().replace("ё", "е");
            seeAlsoWords.clear();
            String[] simpleNotation = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
            StringBuilder dfnList = new StringBuilder();
            int pos = -1;
            int pass = 0;
            do {
                pos = words.indexOf(word, pos + 1);
                if ((pos > -1) && (pos < dfns.size())) {
                    // The regex is a single backslash, so each backslash-separated part becomes
                    // one sense.
                    String[] dfnLines = dfns.get(pos).split("\\\\");
                    StringBuilder dfn = new StringBuilder();
                    String expl = ("<i style=\"color: #555, size: 16sp\">" + expls.get(pos).replace("\\", " ") + "</i>").trim();
                    // Several senses are numbered 1., 2. and so on, each on its own line; a single
                    // sense is shown bare.
                    if (dfnLines.length > 1) {
                        for (int j = 0; j < dfnLines.length; j++) {
                            dfn.append(j + 1).append(". ").append(dfnLines[j]).append("<br>");

                            // Each matched reference narrows the line for the following lookups
                            String dfnLine = dfnLines[j];
                            // An absent marker gives -1 + 3 = 2, so a value above 2 means it was
                            // found. The offset skips the two-character marker and one character
                            // after it.
                            int also1Int = dfnLine.indexOf(".:") + 3;
                            if(also1Int > 2) {
                                // The greedy pattern removes everything from the first "(" to the
                                // last ")" on the line. Periods are then stripped and the rest is
                                // split on commas.
                                dfnLine = dfnLine.substring(also1Int).replaceAll("\\(.{1,}\\)", "").replaceAll("\\.","");
                                seeAlsoWords.addAll(Arrays.asList(dfnLine.split(",")));
                            }
                            // Searched in the already narrowed line; an absent marker gives 1.
                            // When found, the start lands on the marker's own period, which the
                            // period stripping then removes.
                            int also2Int = dfnLine.indexOf("см.") + 2;
                            if(also2Int > 1) {
                                dfnLine = dfnLine.substring(also2Int).replaceAll("\\(.{1,}\\)", "").replaceAll("\\.","").replaceAll("также ", "");
                                seeAlsoWords.addAll(Arrays.asList(dfnLine.split(",")));
                            }
                            // The marker is 11 characters, so +12 skips it and one more; an absent
                            // marker gives 11. This step works on a copy and leaves dfnLine
                            // unchanged.
                            int also3Int = dfnLine.indexOf("То же, что:") + 12;
                            if(also3Int > 11) {
                                String substring = dfnLine.substring(also3Int).replaceAll("\\(.{1,}\\)", "").replaceAll("\\.","").replaceAll("также ","");
                                seeAlsoWords.addAll(Arrays.asList(substring.split(",")));
                            }
                        }
                    } else if (dfnLines.length == 1) {
                        dfn.append(dfnLines[0]);

                        String dfnLine = dfnLines[0];
                        // Same reference extraction as in the multi-sense branch, applied to the
                        // single line.
                        int also1Int = dfnLine.indexOf(".:") + 3;
                        if(also1Int > 2) {
                            dfnLine = dfnLine.substring(also1Int).replaceAll("\\(.{1,}\\)", "").replaceAll("\\.","");
                            seeAlsoWords.addAll(Arrays.asList(dfnLine.split(",")));
                        }
                        int also2Int = dfnLine.indexOf("см.") + 2;
                        if(also2Int > 1) {
                            dfnLine = dfnLine.substring(also2Int).replaceAll("\\(.{1,}\\)", "").replaceAll("\\.","").replaceAll("также ","");
                            seeAlsoWords.addAll(Arrays.asList(dfnLine.split(",")));
                        }
                        int also3Int = dfnLine.indexOf("То же, что:") + 12;
                        if(also3Int > 11) {
                            String substring = dfnLine.substring(also3Int).replaceAll("\\(.{1,}\\)", "").replaceAll("\\.","").replaceAll("также ","");
                            seeAlsoWords.addAll(Arrays.asList(substring.split(",")));
                        }
                    }
                    if (pass == 0) dfnList.append(expl).append("<br>").append(dfn).append("<br>");
                    else if(pass == 1) dfnList = new StringBuilder(simpleNotation[0] + "<br>" + dfnList + "<br>" + simpleNotation[pass] + "<br>" + expl + "<br>" + dfn + "<br><br>");
                    else dfnList.append(simpleNotation[pass]).append("<br>").append(expl).append("<br>").append(dfn).append("<br><br>");
                }
                ++pass;
            } while (pos > -1);

            // Discards candidates that are not single words: anything with parentheses, "!" or
            // "?", an inner space after trimming, or one of the four listed phrases. i-- re-checks
            // the element that shifted into the removed slot.
            for (int i = 0; i < seeAlsoWords.size(); i ++) {
                if(seeAlsoWords.get(i).contains("связанный с") || seeAlsoWords.get(i).contains("связанная с") || seeAlsoWords.get(i).contains("связанное с") || seeAlsoWords.get(i).contains("связанные с") || seeAlsoWords.get(i).contains(")") || seeAlsoWords.get(i).contains("(") || seeAlsoWords.get(i).contains("!") || seeAlsoWords.get(i).contains("?") || seeAlsoWords.get(i).trim().contains(" ")){
                    seeAlsoWords.remove(i);
                    i--;
                }
            }
            // Removes the entry at i whenever a different index holds an equal string, which cuts
            // down repeated references.
            for (int i = 0; i < seeAlsoWords.size(); i ++) {
                for (int j = 0; j < seeAlsoWords.size(); j ++) {
                    if (seeAlsoWords.get(i).equals(seeAlsoWords.get(j)) && i != j) {
                        seeAlsoWords.remove(i);
                    }
                }
            }

            return dfnList.toString().trim();
        }

    }

    /**
     * Converts dp to px using the screen density, truncating the result. For example, 5 dp at
     * density 2.75 gives 13 px.
     */
    public int pxFromDp(final int dp) {
        return (int)(dp * getApplicationContext().getResources().getDisplayMetrics().density);
    }

}
