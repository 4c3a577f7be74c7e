/*
 * Builds an in-code settings screen whose rows are stacked in the vertical container from the
 * layout, in the order they are added in onCreate. Each row is an inner view subclass that reads
 * its starting value from GameSettings or from one of three CellSettings objects and writes any
 * change back at once. The scale rows also raise the activity-wide settingsChanged flag, which is
 * returned to the caller as a result extra when the Up button closes the screen. The autocomplete
 * row and one branch of the errors row open the word database to refresh a keyword count, then
 * refuse to switch off while that count is non-zero. Menu entries launch the help, policy and
 * feedback activities.
 */
package ru.melteno.keywords.keywords;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.root.keywords.R;

import java.util.Timer;
import java.util.TimerTask;

import ru.melteno.keywords.keywords.data.CwDBHelper;
import ru.melteno.keywords.keywords.settings.CellSettings;
import ru.melteno.keywords.keywords.settings.GameSettings;

/**
 * Hosts the settings rows as inner classes so they can read and write the activity's gameSettings,
 * settingsChanged, db and cwDBHelper fields directly.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Name of the boolean extra placed on the result intent; the receiving activity reads the flag
     * under this key.
     */
    public static final String SETTINGS_CHANGED = "com.example.root.keywords.SETTINGS_CHANGED";

    /**
     * Set to true only by the scale rows (the minus/plus release and the percent reset); checkbox
     * and spinner changes leave it unchanged.
     */
    private boolean settingsChanged;


    /**
     * Container from activity_settings that receives every row; its child order is the on-screen
     * order.
     */
    LinearLayout llmain;

    /**
     * One CellSettings per scaled area, told apart by the NAME_* constant passed to the
     * constructor; each is handed to the matching SettingsScale row.
     */
    private CellSettings keySettings;
    private CellSettings cwSettings;
    private CellSettings abSettings;
    /**
     * Shared by every checkbox and spinner row, which call its getters to initialise and its
     * setters on change.
     */
    GameSettings gameSettings;

    /**
     * Reassigned by AutoComplete and by ErrorsSelection (in its second branch) each time one is
     * built; used only to feed recalculateKeywordsCount before the helper is closed.
     */
    private SQLiteDatabase db;
    private CwDBHelper cwDBHelper;

    /**
     * The settings objects must exist before any row is created, because each row constructor
     * reads its starting value from them.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Убираем статус бар
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Заголовок активити
        setTitle(getString(R.string.settings));

        //Запоминаем настройки отображения
        keySettings = new CellSettings(this, CellSettings.NAME_KEY);
        cwSettings = new CellSettings(this, CellSettings.NAME_CW);
        abSettings = new CellSettings(this, CellSettings.NAME_AB);
        gameSettings = new GameSettings(this);
        setContentView(R.layout.activity_settings);

        llmain = findViewById(R.id.llmain);

        ActionBar actionBar = getSupportActionBar();

        //Активируем свое отображение
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // One LayoutParams instance is shared by every row, so changing it here changes the
        // margins of all of them; setMargins takes pixels, not dp.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.setMargins(15, 15, 15, 15);


        // Three scale rows, one per CellSettings, each showing minus, percent and plus controls.
        SettingsScale settingsScale;

        settingsScale = new SettingsScale(this, keySettings);
        settingsScale.setLayoutParams(itemParams);
        settingsScale.setTitleItem(getString(R.string.key_scale));
        llmain.addView(settingsScale);

        settingsScale = new SettingsScale(this, cwSettings);
        settingsScale.setLayoutParams(itemParams);
        settingsScale.setTitleItem(getString(R.string.crossword_scale));
        llmain.addView(settingsScale);

        settingsScale = new SettingsScale(this, abSettings);
        settingsScale.setLayoutParams(itemParams);
        settingsScale.setTitleItem(getString(R.string.alphabet_scale));
        llmain.addView(settingsScale);


        // Checkbox rows follow; declared as the base type because only setTitleItem and the layout
        // params are needed here.
        SettingsItem settingsItem;

        settingsItem = new KeyFull(this);
        settingsItem.setLayoutParams(itemParams);
        settingsItem.setTitleItem(getString(R.string.expand_key));
        llmain.addView(settingsItem);

        settingsItem = new AlphabetFull(this);
        settingsItem.setLayoutParams(itemParams);
        settingsItem.setTitleItem(getString(R.string.expand_alphabet));
        llmain.addView(settingsItem);


        // Spinner rows store the selected index in GameSettings, so the order of entries in the
        // string-array resource defines what each stored number means.
        SettingsItem settingsSpinner;

        settingsSpinner = new PositionsSpinner(this, R.array.positions);
        settingsSpinner.setLayoutParams(itemParams);
        settingsSpinner.setTitleItem(getResources().getString(R.string.position));
        llmain.addView(settingsSpinner);


        settingsItem = new AutoComplete(this);
        settingsItem.setLayoutParams(itemParams);
        settingsItem.setTitleItem(getString(R.string.autocomplete));
        llmain.addView(settingsItem);

        settingsSpinner = new AutocompleteTypeSpinner(this, R.array.ac_types);
        settingsSpinner.setLayoutParams(itemParams);
        settingsSpinner.setTitleItem(getResources().getString(R.string.ac_type));
        llmain.addView(settingsSpinner);

        settingsItem = new AutoKeyEnter(this);
        settingsItem.setLayoutParams(itemParams);
        settingsItem.setTitleItem(getString(R.string.auto_key_enter));
        llmain.addView(settingsItem);

        settingsItem = new OpenStartWord(this);
        settingsItem.setLayoutParams(itemParams);
        settingsItem.setTitleItem(getString(R.string.open_start_word));
        llmain.addView(settingsItem);

        settingsItem = new HintsSelection(this);
        settingsItem.setLayoutParams(itemParams);
        settingsItem.setTitleItem(getString(R.string.hints_selection));
        llmain.addView(settingsItem);

        settingsItem = new ErrorsSelection(this);
        settingsItem.setLayoutParams(itemParams);
        settingsItem.setTitleItem(getString(R.string.errors_selection));
        llmain.addView(settingsItem);


    }

    /**
     * Up navigation always returns RESULT_OK, with settingsChanged attached so the caller can tell
     * whether any cell scale was touched.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent();
                intent.putExtra(SETTINGS_CHANGED, settingsChanged);
                setResult(RESULT_OK, intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates the same menu resource as the main screen; the public MenuItem handlers below have
     * the signature that a menu item's onClick attribute requires.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Left empty because the settings screen is already showing.
     */
    public void onClickSettings(MenuItem item) {
        //Обрабатываем нажатие на кнопку "Settings"
    }

    /**
     * The request code 0 is shared by all three launched activities, and no result handler for it
     * appears in this class.
     */
    public void onClickHelp(MenuItem item){
        Intent intent = new Intent(this, HelpActivity.class);
        startActivityForResult(intent,0);
    }
    public void onClickPolicy(MenuItem item){
        Intent intent = new Intent(this, PolicyActivity.class);
        startActivityForResult(intent,0);
    }
    public void onFeedback(MenuItem item)
    {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivityForResult(intent,0);
    }




    /**
     * Base row: a ViewGroup holding one horizontal LinearLayout (llitem) whose first child is the
     * title; subclasses append their controls to llitem after it.
     */
    public class SettingsItem extends ViewGroup {
        LinearLayout llitem;
        TextView titleTextView;
        LinearLayout.LayoutParams titleParams;

        /**
         * The title gets weight 1 with MATCH_PARENT width, so it absorbs the spare width and
         * pushes controls added later to the right end of the row.
         */
        public SettingsItem(Context context) {
            super(context);
            llitem = new LinearLayout(context);
            llitem.setPadding(15, 15, 15, 15);
            llitem.setOrientation(LinearLayout.HORIZONTAL);

            titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            titleParams.weight = 1f;
            titleParams.gravity = Gravity.CENTER_VERTICAL;

            titleTextView = new TextView(context);
            titleTextView.setLayoutParams(titleParams);
            titleTextView.setTextColor(Color.BLACK);
            titleTextView.setTextSize(16);

            llitem.addView(titleTextView);
            llitem.setBackgroundResource(R.drawable.line);

            this.addView(llitem);
        }

        /**
         * Called after construction by onCreate; the title starts empty.
         */
        public void setTitleItem(String newTitle) {
            titleTextView.setText(newTitle);
        }

        /**
         * Sizes the row to its tallest child instead of relying on ViewGroup's default measure,
         * which would not measure the children at all.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Children get the parent's width spec but an unspecified height, so each reports
                // the height its content needs; a vertical llitem (spinner rows) reports title
                // plus spinner.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                // Example: a child measuring 80 px inside a group with 0 top and bottom padding
                // yields 80, which becomes the exact row height.
                int childheight = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();

                if (childheight > maxHeight) {
                    maxHeight = childheight;
                }
            }
            // With no children or only zero-height children, the incoming height spec is kept as
            // it is.
            if (maxHeight != 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        /**
         * Each child is placed at the group's top-left corner at its measured size; with one
         * llitem child this fills the row.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int childcount = getChildCount();
            for (int i = 0; i < childcount; i++) {
                View child = getChildAt(i);
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    /**
     * Row with a title above a dropdown; concrete subclasses decide what a selection does.
     */
    public abstract class SettingsSpinner extends SettingsItem {
        Context context;
        Spinner spinner;

        /**
         * The spinner is created here, so subclasses may call spinner.setSelection only after
         * super returns.
         */
        public SettingsSpinner(Context context, int resourceID) {
            super(context);
            this.context = context;

            LinearLayout spinnerLayout = new LinearLayout(context);
            spinnerLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams spinnerLayoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            spinnerLayoutParams.setMargins(0, 10, 0, 0);

            spinnerLayout.setLayoutParams(spinnerLayoutParams);

            spinner = new Spinner(context);
            // Entries come from the string-array resource passed in; the selected index, not the
            // text, is what subclasses persist.
            ArrayAdapter<CharSequence> spinnerAdapter =
                    ArrayAdapter.createFromResource(context, resourceID,
                            android.R.layout.simple_spinner_item);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(spinnerAdapter);

            spinner.setPopupBackgroundResource(R.drawable.line);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    onItemSelectedFunc(parent, view, position, id);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    onNothingSelectedFunc();
                }
            });


            ImageView dropDownArrow = new ImageView(context);
            dropDownArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_drop_down_black_24dp));


            spinnerLayout.addView(spinner);

            spinnerLayout.setBackgroundResource(R.drawable.line_transparent);

            // Switching llitem to vertical moves the spinner below the title instead of beside it.
            llitem.setOrientation(LinearLayout.VERTICAL);
            llitem.addView(spinnerLayout);
        }

        /**
         * Receives the zero-based index into the string array.
         */
        protected abstract void onItemSelectedFunc(AdapterView<?> parent, View view, int position, long id);

        protected abstract void onNothingSelectedFunc();
    }

    /**
     * Maps the spinner index directly to GameSettings' position value.
     */
    public class PositionsSpinner extends SettingsSpinner {
        public PositionsSpinner(Context context, int resourceID) {
            super(context, resourceID);
            // Restores the saved index; Android typically reports the initial selection to the
            // listener as well, which simply writes the same index back.
            spinner.setSelection(gameSettings.getPosition());
        }

        @Override
        protected void onItemSelectedFunc(AdapterView<?> parent, View view, int position, long id) {
            gameSettings.setPosition(position);
        }

        @Override
        protected void onNothingSelectedFunc() {

        }

    }

    /**
     * Same pattern as PositionsSpinner, persisting the index as the autocomplete type.
     */
    public class AutocompleteTypeSpinner extends SettingsSpinner {
        public AutocompleteTypeSpinner(Context context, int resourceID) {
            super(context, resourceID);
            spinner.setSelection(gameSettings.getAutocompleteType());
        }

        @Override
        protected void onItemSelectedFunc(AdapterView<?> parent, View view, int position, long id) {
            gameSettings.setAutocompleteType(position);
        }

        @Override
        protected void onNothingSelectedFunc() {

        }

    }

    /**
     * Checkbox whose state changes only through dialogs: turning on needs confirmation, and
     * turning off is refused while GameSettings reports unfinished keywords.
     */
    private class AutoComplete extends SettingsItem {

        Context context;
        CheckBox checkBox;

        public AutoComplete(Context context) {
            super(context);
            this.context = context;
            checkBox = new CheckBox(context);
            if (gameSettings.getAutocomplete())
                checkBox.setChecked(true);
            else
                checkBox.setChecked(false);

            // The touch listener replaces normal checkbox toggling; it decides on ACTION_DOWN
            // using the state before any change.
            checkBox.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Reports a click on the row itself, since the checkbox never receives one.
                    AutoComplete.this.performClick();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!checkBox.isChecked()) {
                            setChecked();
                        } else {
                            setUnChecked();
                        }
                    }
                    // Consuming every event stops the CheckBox from toggling itself, so its
                    // checked state changes only in the dialog's Yes handler or in setUnChecked.
                    return true;
                }
            });
            llitem.addView(checkBox);

            // The count must be refreshed from the database before the helper is closed, because
            // setUnChecked later relies on getKeywordsNoCompleted; it is computed once, when the
            // row is built.
            cwDBHelper = new CwDBHelper(context);

            db = cwDBHelper.getReadableDatabase();
            gameSettings.recalculateKeywordsCount(db);
            cwDBHelper.close();
        }

        /**
         * The box stays unchecked unless Yes is pressed, and both the view and GameSettings are
         * updated together in that handler.
         */
        private void setChecked() {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.autocomplete_question_on)
                    .setIcon(R.drawable.question_black)
                    .setMessage(R.string.autocomplete_message).setPositiveButton(
                    R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkBox.setChecked(true);
                            gameSettings.setAutocomplete(true);
                            dialog.cancel();
                        }
                    }).setNegativeButton(R.string.no,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        }

        /**
         * Switching off succeeds only when the count from the constructor is exactly 0; otherwise
         * an error dialog is shown and the box stays checked.
         */
        private void setUnChecked() {
            if (gameSettings.getKeywordsNoCompleted() == 0) {
                checkBox.setChecked(false);
                gameSettings.setAutocomplete(false);
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.oops).setIcon(R.drawable.sad)
                        .setMessage(R.string.autocomplete_error)
                        .setPositiveButton(R.string.understand,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                builder.create().show();

            }
        }
    }

    /**
     * Plain checkbox row: by the time onClick runs the box has already toggled, so isChecked() is
     * the new value to save.
     */
    private class HintsSelection extends SettingsItem {
        Context context;
        CheckBox checkBox;

        public HintsSelection(Context context) {
            super(context);
            this.context = context;
            checkBox = new CheckBox(context);
            if (gameSettings.getHintsSelection())
                checkBox.setChecked(true);
            else
                checkBox.setChecked(false);

            // No confirmation step; every click writes straight to GameSettings.
            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    gameSettings.setHintsSelection(checkBox.isChecked());
                }
            });

            llitem.addView(checkBox);
        }
    }

    /**
     * Same direct-write pattern as HintsSelection, for the auto key enter flag.
     */
    private class AutoKeyEnter extends SettingsItem {
        Context context;
        CheckBox checkBox;

        public AutoKeyEnter(Context context) {
            super(context);
            this.context = context;
            checkBox = new CheckBox(context);
            if (gameSettings.getAutoKeyEnter())
                checkBox.setChecked(true);
            else
                checkBox.setChecked(false);

            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    gameSettings.setAutoKeyEnter(checkBox.isChecked());
                }
            });
            llitem.addView(checkBox);
        }
    }

    /**
     * Same direct-write pattern, for the open start word flag.
     */
    private class OpenStartWord extends SettingsItem {
        Context context;
        CheckBox checkBox;


        public OpenStartWord(Context context) {
            super(context);
            this.context = context;
            checkBox = new CheckBox(context);
            if (gameSettings.getOpenStartWord())
                checkBox.setChecked(true);
            else
                checkBox.setChecked(false);

            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    gameSettings.setOpenStartWord(checkBox.isChecked());
                }
            });

            llitem.addView(checkBox);
        }
    }

    /**
     * Same direct-write pattern, for the key full flag.
     */
    private class KeyFull extends SettingsItem {

        Context context;
        CheckBox checkBox;

        public KeyFull(Context context) {
            super(context);
            this.context = context;
            checkBox = new CheckBox(context);
            if (gameSettings.getKeyFull())
                checkBox.setChecked(true);
            else
                checkBox.setChecked(false);

            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    gameSettings.setKeyFull(checkBox.isChecked());
                }
            });

            llitem.addView(checkBox);
        }
    }

    /**
     * Same direct-write pattern, for the alphabet full flag.
     */
    private class AlphabetFull extends SettingsItem {
        Context context;
        CheckBox checkBox;


        public AlphabetFull(Context context) {
            super(context);
            this.context = context;
            checkBox = new CheckBox(context);
            if (gameSettings.getAlphabetFull())
                checkBox.setChecked(true);
            else
                checkBox.setChecked(false);

            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    gameSettings.setAlphabetFull(checkBox.isChecked());
                }
            });
            llitem.addView(checkBox);
        }
    }


    /**
     * Errors row that behaves in one of two ways depending on GameSettings' getUser21 value,
     * checked once at construction.
     */
    private class ErrorsSelection extends SettingsItem {
        Context context;
        CheckBox checkBox;

        public ErrorsSelection(Context context){
            super(context);
            this.context = context;
            // When getUser21 is false the row is a plain checkbox that saves on each click;
            // otherwise it follows the guarded dialog flow used by AutoComplete.
            if (!gameSettings.getUser21())
            {
                checkBox = new CheckBox(context);
                if (gameSettings.getErrorsSelection())
                    checkBox.setChecked(true);
                else
                    checkBox.setChecked(false);

                checkBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gameSettings.setErrorsSelection(checkBox.isChecked());
                    }
                });
                llitem.addView(checkBox);
            }
            else{
                checkBox = new CheckBox(context);
                if (gameSettings.getErrorsSelection())
                    checkBox.setChecked(true);
                else
                    checkBox.setChecked(false);

                // As in AutoComplete, all touches are consumed and ACTION_DOWN decides between the
                // confirm dialog and the guarded switch-off.
                checkBox.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        ErrorsSelection.this.performClick();
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (!checkBox.isChecked()) {
                                setChecked();
                            } else {
                                setUnChecked();
                            }
                        }
                        return true;
                    }
                });
                llitem.addView(checkBox);

                // Refreshes the keyword count needed by setUnChecked; this happens only in the
                // guarded branch.
                cwDBHelper = new CwDBHelper(context);

                db = cwDBHelper.getReadableDatabase();
                gameSettings.recalculateKeywordsCount(db);
                cwDBHelper.close();
            }
        }

        /**
         * Mirrors AutoComplete.setChecked with the error-selection strings; checkbox and setting
         * change only on Yes.
         */
        private void setChecked() {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.errorSelection_question_on)
                    .setIcon(R.drawable.question_black)
                    .setMessage(R.string.errorSelection_message).setPositiveButton(
                    R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkBox.setChecked(true);
                            gameSettings.setErrorsSelection(true);
                            dialog.cancel();
                        }
                    }).setNegativeButton(R.string.no,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        }

        /**
         * Switch-off is allowed only when getKeywordsNoCompleted() is 0, using the count refreshed
         * in the constructor.
         */
        private void setUnChecked() {
            if (gameSettings.getKeywordsNoCompleted() == 0) {
                checkBox.setChecked(false);
                gameSettings.setErrorsSelection(false);
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.oops).setIcon(R.drawable.sad)
                        .setMessage(R.string.errorSelection_error)
                        .setPositiveButton(R.string.understand,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                builder.create().show();

            }
        }

    }




    /**
     * Scale row: holding minus or plus steps the percentage by 0.01 every 100 ms, and the value is
     * saved to its CellSettings only on release or when the percent text is tapped.
     */
    private class SettingsScale extends SettingsItem {
        Button minusButton;
        TextView percentTextView;
        Button plusButton;

        LinearLayout.LayoutParams buttonParams;
        LinearLayout.LayoutParams percentParams;

        CellSettings settings;
        /**
         * Scale as a fraction, where 1.0 means 100%; it is edited here and only written to
         * settings at the save points.
         */
        float percent;

        /**
         * One timer per row, shared by both buttons. It is created on the first touch, set to
         * null after each release and recreated on the next touch.
         */
        Timer timer;

        /**
         * The button and percent widths and heights come from dimension resources, so a row keeps
         * a fixed layout whatever the title length.
         */
        public SettingsScale(Context context, CellSettings newSettings) {
            super(context);
            settings = newSettings;
            // Starts from the stored zoom coefficient so the first step continues from the saved
            // value.
            percent = settings.getZoomCoef();

            buttonParams = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.scaleButtonWidth),
                    (int) getResources().getDimension(R.dimen.scaleButtonHeight));
            buttonParams.weight = 0;
            buttonParams.gravity = Gravity.CENTER_VERTICAL;

            percentParams = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.scalePercentTextViewWidth),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            percentParams.weight = 0;
            percentParams.gravity = Gravity.CENTER_VERTICAL;

            minusButton = new Button(context);
            minusButton.setBackgroundResource(R.drawable.minus);
            minusButton.setTextSize(getResources().getDimension(R.dimen.buttonTextSize));
            minusButton.setLayoutParams(buttonParams);
            minusButton.setOnTouchListener(minusButtonTouchListener);
            llitem.addView(minusButton);

            percentTextView = new TextView(context);
            percentTextView.setText("???");
            // setTextAlignment exists only from API 17, so older devices keep the default
            // alignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                percentTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            percentTextView.setLayoutParams(percentParams);
            // The percent text truncates toward zero: 1.25 becomes "125%", and 0.999 becomes
            // "99%".
            percentTextView.setText(String.format("%s%%", Integer.toString((int) (percent * 100))));

            // Tapping the percent text resets the scale to 100% (see
            // percentTextViewClickListener).
            percentTextView.setOnClickListener(percentTextViewClickListener);
            llitem.addView(percentTextView);

            plusButton = new Button(context);
            plusButton.setBackgroundResource(R.drawable.plus);
            plusButton.setTextSize(getResources().getDimension(R.dimen.buttonTextSize));
            plusButton.setLayoutParams(buttonParams);
            plusButton.setOnTouchListener(plusButtonTouchListener);
            llitem.addView(plusButton);
        }

        /**
         * Press starts repeated decrements, release saves; the buttons' own click handling is
         * bypassed by returning true.
         */
        final OnTouchListener minusButtonTouchListener = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();

                // Ensures a timer exists for any event, so the release branch always finds one to
                // cancel.
                if (timer == null)
                    timer = new Timer();
                // Period 100 ms with zero delay: the first step happens at once and about ten
                // follow each second, so a one-second hold lowers the value by roughly 0.10 (10
                // points).
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            // The timer thread posts each step to the UI thread, where both
                            // percent and the TextView are changed, so the value is never edited
                            // off the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Example with a hypothetical minScale of 50: steps continue
                                    // only while percent is above 0.51, so the value stops between
                                    // 0.50 and 0.51. The text is refreshed even when no step is
                                    // taken.
                                    if (percent > ((float) getResources().getInteger(R.integer.minScale))/ 100 + 0.01f)
                                        percent -= 0.01f;
                                    percentTextView.setText(String.format("%s%%",
                                            Integer.toString((int) (percent * 100))));
                                }
                            });
                        }
                    }, 0L, 100L);
                // Release writes the current value and marks the screen changed, so the caller is
                // told even if the value ended where it started.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    settings.setZoomCoef(percent);
                    settingsChanged = true;

                    // Cancelling ends the repeating task; clearing the field lets the next press
                    // create a fresh Timer, because a cancelled one cannot be scheduled again.
                    if (timer != null)
                        timer.cancel();
                    timer = null;
                }
                return true;
            }
        };

        /**
         * Mirror of the minus listener, stepping upward toward the maximum instead.
         */
        final OnTouchListener plusButtonTouchListener = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();

                if (timer == null)
                    timer = new Timer();
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Example with a hypothetical maxScale of 200: a step is taken
                                    // while percent is below 2.0, so the last step can land just
                                    // over 2.0 and show as 200%.
                                    if (percent < (float) getResources().getInteger(R.integer.maxScale) / 100)
                                        percent += 0.01f;
                                    percentTextView.setText(String.format("%s%%",
                                            Integer.toString((int) (percent * 100))));
                                }
                            });
                        }
                    }, 0L, 100L);
                // Saves and marks the change on release, the same as the minus button.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    settings.setZoomCoef(percent);
                    settingsChanged = true;

                    if (timer != null)
                        timer.cancel();
                    timer = null;

                }
                return true;
            }
        };

        /**
         * Resets to exactly 1.0, shows "100%", and saves at once without waiting for a button
         * release.
         */
        OnClickListener percentTextViewClickListener = new OnClickListener() {
            @Override
            public void onClick(View v){
                // Also stops accumulated 0.01 steps from leaving a value a fraction off a round
                // percentage.
                percent = 1;
                percentTextView.setText(String.format("%s%%", Integer.toString((int) (percent * 100))));

                settings.setZoomCoef(percent);
                settingsChanged = true;
            }
        };
    }

}
