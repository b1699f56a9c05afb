/*
 * Robolectric tests that drive MainActivity through its views and dialogs. The first checks the
 * picker ranges, the extras sent to QuizActivity, and that the reminder dialog opens. The second
 * walks from the reminder dialog to the time picker, back to the reminder, and then to its
 * positive button. It then checks the permission request and the repeating alarm, and that firing
 * the alarm notifies only when today is ticked. Fragment transactions commit on the main looper,
 * so each step idles it before looking anything up.
 */
package com.pribemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Sunday first, the same order the receiver indexes "days", so DAYS[d] matches day index d.
     */
    static final int[] DAYS = {R.id.sun, R.id.mon, R.id.tue, R.id.wed, R.id.thu, R.id.fri, R.id.sat};

    static DialogFragment shown(MainActivity main, String tag) {
        // show() commits the fragment asynchronously, so the looper must run before
        // findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void launcherStartsTheChosenDafAndOpensTheReminder() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NumberPicker masechet = main.findViewById(R.id.masechetPicker);
        NumberPicker daf = main.findViewById(R.id.dafPicker);
        // 39 as the maximum means the size array holds 40 entries.
        assertEquals(39, masechet.getMaxValue());
        assertEquals(2, daf.getMinValue());
        // The first masechet reaches 64, so its size entry is 63.
        assertEquals(64, daf.getMaxValue());
        masechet.setValue(1);
        // setValue does not notify listeners, so the test calls the change listener itself.
        shadowOf(masechet).getOnValueChangeListener().onValueChange(masechet, 0, 1);
        // 157 means the second size entry is 156.
        assertEquals(157, daf.getMaxValue());

        masechet.setValue(0);
        daf.setValue(3);
        main.findViewById(R.id.startQuiz).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("masechet", -1));
        assertEquals(3, started.getIntExtra("daf", -1));

        main.findViewById(R.id.dailyReminder).performClick();
        assertTrue(shown(main, "daily naficitions").getDialog().isShowing());
    }

    /** Ticks the given days, then takes the dialog's button. */
    static void setReminder(MainActivity main, int button, int... days) {
        AlertDialog dialog = (AlertDialog) shown(main, "daily naficitions").getDialog();
        for (int day : days) {
            // Each click toggles the box, so days are ticked on top of whatever the dialog already
            // shows.
            dialog.findViewById(DAYS[day]).performClick();
        }
        dialog.getButton(button).performClick();
        // Runs whatever the button posted, such as opening the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reminderTakesThePickedTimeAndNotifiesOnTickedDaysOnly() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Day index 0 to 6, Sunday first. Tomorrow wraps from Saturday (6) to Sunday (0).
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        int tomorrow = (today + 1) % 7;
        main.findViewById(R.id.dailyReminder).performClick();
        // In this flow the neutral button leads to the dialog tagged "time picker".
        setReminder(main, DialogInterface.BUTTON_NEUTRAL, tomorrow);
        TimePickerDialog picker = (TimePickerDialog) shown(main, "time picker").getDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AlertDialog reminder = (AlertDialog) shown(main, "daily naficitions").getDialog();
        // The reopened reminder shows the time that MainActivity.onTimeSet passed in.
        assertEquals("7:30", ((TextView) reminder.findViewById(R.id.clock)).getText().toString());
        // The tick made before picking the time survives the reopening.
        assertTrue(((CheckBox) reminder.findViewById(DAYS[tomorrow])).isChecked());
        setReminder(main, DialogInterface.BUTTON_POSITIVE);
        // Saving the reminder asks for POST_NOTIFICATIONS.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats every day; it is the receiver that filters by weekday.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        long now = System.currentTimeMillis();
        // The first firing is the next 7:30, so it falls within the coming 24 hours.
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // The hour and minute are compared as minutes of the day: 7 * 60 + 30 = 450.
        assertEquals(7 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // Only tomorrow is ticked, so the receiver returns without posting.
        assertEquals(0, shadowOf(notifications).size());

        // Set again with today ticked: it replaces the first alarm.
        main.findViewById(R.id.dailyReminder).performClick();
        setReminder(main, DialogInterface.BUTTON_POSITIVE, today);
        // Still one alarm, so saving again replaced the earlier one rather than adding to it.
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // Today is ticked this time, so the firing posts exactly one notification.
        assertEquals(1, shadowOf(notifications).size());
    }
}
