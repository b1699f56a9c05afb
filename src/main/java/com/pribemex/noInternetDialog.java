/*
 * Alert dialog offered when questions failed to load. Both buttons act on the hosting activity:
 * leaving finishes it, and retrying recreates it so its onCreate loads the questions again.
 */
package com.pribemex;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

/**
 * Shown by QuizActivity when the questions could not be loaded: retry loads the quiz screen anew,
 * leave closes it.
 */
public class noInternetDialog extends AppCompatDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Built on the hosting activity, which is the one both buttons finish or recreate.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("אין חיבור")
                .setMessage("לא ניתן היה לטעון את השאלות")
                .setNegativeButton("יציאה", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishing the activity closes the quiz screen, and the dialog goes with
                        // it.
                        getActivity().finish();
                    }
                })
                .setPositiveButton("נסה שוב", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removed first, so that the recreated screen does not restore this dialog.
                        dismiss();
                        // Recreating runs the activity's setup again, which requests the questions
                        // anew.
                        getActivity().recreate();
                    }
                });
        return builder.create();
    }
}
