package com.pribemex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

/**
 * Dialog for a daily reminder, with one checkbox per weekday, a clock label and a button that
 * opens a time picker.
 */
public class daily_naficitions extends AppCompatDialogFragment{
    private CheckBox sun,mon,tue,wed,thu,fri,sat;
    TextView clock;
    FragmentManager fragmentManager;
    Context context;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Captured here because the fragment's activity and context are only available once it is
        // attached.
        fragmentManager = getFragmentManager();
        context = getContext();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Null root, because AlertDialog supplies the parent for the custom view.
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
                        // The picker is shown from the activity's fragment manager, since this
                        // dialog is dismissed by the same click.
                        openTimePickerDialog();
                    }
                });

        sun = (CheckBox)view.findViewById(R.id.sun);
        mon = (CheckBox)view.findViewById(R.id.mon);
        tue = (CheckBox)view.findViewById(R.id.tue);
        wed = (CheckBox)view.findViewById(R.id.wed);
        thu = (CheckBox)view.findViewById(R.id.thu);
        fri = (CheckBox)view.findViewById(R.id.fri);
        sat = (CheckBox)view.findViewById(R.id.sat);
        clock = (TextView)view.findViewById(R.id.clock);

        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int mint = c.get(Calendar.MINUTE);
        // Not zero-padded, so 09:05 is shown as "9:5".
        clock.setText(hour+":"+mint);

        return builder.create();
    }

    void openTimePickerDialog(){

        DialogFragment newFragment = new TimePickerFragment();
        // Throws right away if the activity has no fragment manager, instead of failing inside
        // show.
        Objects.requireNonNull(getActivity().getSupportFragmentManager());
        newFragment.show(getActivity().getSupportFragmentManager(), "time picker");


    }

    void writeToDailyNaficition(){

    }
}
