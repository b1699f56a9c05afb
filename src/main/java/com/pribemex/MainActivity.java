/*
 * Launcher screen with a masechet picker and a daf picker that feed QuizActivity. The daf picker's
 * range follows the chosen masechet, sized from QuizActivity.mascechetSize_Array. The reminder
 * button opens daily_naficitions with no arguments. When the time picker reports back, onTimeSet
 * opens a new dialog carrying the picked time and the days ticked in the previous one.
 * mDailyNaficitions always holds the latest dialog so those ticks can be read.
 */
package com.pribemex;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

/**
 * Launcher: picks a masechet and a daf for QuizActivity, and opens the daily reminder.
 */
public class MainActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    private NumberPicker mMasechetPicker;
    private NumberPicker mDafPicker;
    private daily_naficitions mDailyNaficitions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mMasechetPicker = findViewById(R.id.masechetPicker);
        mDafPicker = findViewById(R.id.dafPicker);
        // The masechet value is an index into mascechetSize_Array, so it ranges from 0 to length -
        // 1.
        mMasechetPicker.setMaxValue(QuizActivity.mascechetSize_Array.length - 1);
        // A masechet starts at daf 2.
        mDafPicker.setMinValue(2);
        // The maximum is size + 1 because numbering starts at 2. For example, a masechet of size
        // 63 allows dafs 2 to 64.
        mDafPicker.setMaxValue(QuizActivity.mascechetSize_Array[0] + 1);
        mMasechetPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // If the current daf is above the new maximum, NumberPicker lowers it to that
                // maximum, so the pair stays valid.
                mDafPicker.setMaxValue(QuizActivity.mascechetSize_Array[newVal] + 1);
            }
        });

        findViewById(R.id.startQuiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, QuizActivity.class);
                // The masechet is sent as its array index, not as a name.
                intent.putExtra("masechet", mMasechetPicker.getValue());
                intent.putExtra("daf", mDafPicker.getValue());
                startActivity(intent);
            }
        });

        findViewById(R.id.dailyReminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDailyNaficitions(null);
            }
        });
    }

    /**
     * The time picked in TimePickerFragment: the reminder comes back with it, keeping its ticked days.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Bundle args = new Bundle();
        args.putInt("hour", hourOfDay);
        args.putInt("minute", minute);
        // The time picker is only reached from an open reminder dialog, so mDailyNaficitions is
        // set here and its ticks carry over.
        args.putBooleanArray("days", mDailyNaficitions.checkedDays());
        openDailyNaficitions(args);
    }

    void openDailyNaficitions(Bundle args) {
        // A fresh dialog every time. Null arguments give the dialog's defaults, while onTimeSet
        // passes hour, minute and days.
        mDailyNaficitions = new daily_naficitions();
        mDailyNaficitions.setArguments(args);
        // The tests find the dialog by this tag.
        mDailyNaficitions.show(getSupportFragmentManager(), "daily naficitions");
    }
}
