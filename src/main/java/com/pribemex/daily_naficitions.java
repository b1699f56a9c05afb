/*
 * Dialog for a daily reminder: the user ticks weekdays and sees a time taken from the current
 * clock or from fragment arguments. The neutral button opens TimePickerFragment, the positive
 * button schedules a repeating alarm through writeToDailyNaficition, and the negative button only
 * dismisses the dialog. context and fragmentManager are captured in onCreateDialog, so
 * writeToDailyNaficition must run only after the dialog has been built.
 */
package com.pribemex;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Objects;

public class daily_naficitions extends AppCompatDialogFragment{
    private CheckBox sun,mon,tue,wed,thu,fri,sat;
    TextView clock;
    FragmentManager fragmentManager;
    Context context;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        fragmentManager = getFragmentManager();
        context = getContext();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.daily_naficition_dialog,null);
        builder.setView(view)
                .setTitle("תזכורת יומית")
                .setNegativeButton("ביטול", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("בוצע", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        writeToDailyNaficition();
                    }
                })
                .setNeutralButton("בחר שעה", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openTimePickerDialog();
                    }
                });

        sun = view.findViewById(R.id.sun);
        mon = view.findViewById(R.id.mon);
        tue = view.findViewById(R.id.tue);
        wed = view.findViewById(R.id.wed);
        thu = view.findViewById(R.id.thu);
        fri = view.findViewById(R.id.fri);
        sat = view.findViewById(R.id.sat);
        clock = view.findViewById(R.id.clock);

        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Defaults to the current time when the fragment has no arguments.
        int mint = c.get(Calendar.MINUTE);
        // Back from the time picker (MainActivity.onTimeSet): its time, and the days ticked before.
        if (getArguments() != null) {
            hour = getArguments().getInt("hour");
            mint = getArguments().getInt("minute");
            // When arguments exist, they must carry a days array with at least seven entries in
            // Sunday-first order; a missing array makes the loop throw.
            boolean[] days = getArguments().getBooleanArray("days");
            CheckBox[] boxes = {sun, mon, tue, wed, thu, fri, sat};
            for (int i = 0; i < boxes.length; i++) {
                boxes[i].setChecked(days[i]);
            }
        }
        // Minutes are not zero-padded, so 9:05 shows as 9:5; writeToDailyNaficition reads this
        // text back by splitting on the colon.
        clock.setText(hour+":"+mint);

        return builder.create();
    }

    void openTimePickerDialog(){

        DialogFragment newFragment = new TimePickerFragment();
        // Throws NullPointerException before show is reached if the activity returns no fragment
        // manager.
        Objects.requireNonNull(getActivity().getSupportFragmentManager());
        newFragment.show(getActivity().getSupportFragmentManager(), "time picker");


    }

    /**
     * The ticked weekdays, Sunday first.
     */
    boolean[] checkedDays(){
        // The order matches the boxes array in onCreateDialog, so an array produced here restores
        // the same boxes.
        return new boolean[]{sun.isChecked(), mon.isChecked(), tue.isChecked(), wed.isChecked(),
                thu.isChecked(), fri.isChecked(), sat.isChecked()};
    }

    /**
     * Sets a daily alarm at the next coming time shown on the clock; DailyNaficitionReceiver posts
     * the reminder on the checked days. Setting it again replaces the earlier alarm.
     */
    void writeToDailyNaficition(){
        // Parses the clock text, so "9:5" gives hour 9 and minute 5.
        String[] time = clock.getText().toString().split(":");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // A time not later than now moves to tomorrow: at 20:00, a clock of 8:30 first fires
        // tomorrow at 8:30, whereas 21:00 fires today.
        if (c.getTimeInMillis() <= System.currentTimeMillis()) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }

        // The alarm itself fires every day; the days array travels with it so the receiver can
        // decide whether to post.
        Intent intent = new Intent(context, DailyNaficitionReceiver.class).putExtra("days", checkedDays());
        // Request code 0 with the same receiver matches any earlier PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces its extras with the new days.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        // Notification permission is requested only after the alarm is set, with request code 0;
        // scheduling does not wait for the user's answer.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
    }
}
