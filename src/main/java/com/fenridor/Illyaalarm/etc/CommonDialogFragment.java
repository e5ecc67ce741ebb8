/*
 * newInstance puts the message and the dialog type name into the fragment arguments, and
 * onCreateDialog rebuilds the AlertDialog from them, so text and buttons survive a recreation. The
 * type decides which buttons exist, and each button forwards its click to whichever listener
 * interface was set. A listener given to setListenerFragment is read only when a button is clicked
 * or the dialog closes, so it may be set any time before that.
 */
package com.fenridor.Illyaalarm.etc;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.fenridor.Illyaalarm.R;

/**
 * Message dialog shared by the screens. ok_cancel shows OK and Cancel, ok_only shows OK, and
 * no_button shows only the message and cannot be cancelled.
 * A button first calls the listener, then the dialog closes.
 */
public class CommonDialogFragment extends DialogFragment {

    /**
     * Argument keys; newInstance and onCreateDialog must use the same ones.
     */
    private static final String MESSAGE = "message";
    private static final String DIALOG_TYPE = "dialog_type";

    public enum DialogType {
        ok_cancel, ok_only, no_button
    }

    public interface CommonDialogListener {
        void onOKClick();
        void onCancelClick();
    }

    /**
     * Also hears onDismiss on every dismissal (after OK and Cancel too).
     */
    public interface CommonDialogListener2 {
        void onOKClick();
        void onCancelClick();
        void onDismiss();
    }

    /**
     * Only one of the two is set. The listener is not kept across a recreation.
     */
    private CommonDialogListener commonDialogListener = null;
    private CommonDialogListener2 commonDialogListener2 = null;

    public static CommonDialogFragment newInstance(String message, DialogType type) {
        CommonDialogFragment f = new CommonDialogFragment();

        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        // The enum name is stored as a string because onCreateDialog turns it back with valueOf,
        // which needs the exact constant name such as "ok_only".
        args.putString(DIALOG_TYPE, type.toString());
        f.setArguments(args);

        // ボタン無しは閉じられないようにする
        if (type == DialogType.no_button) {
            // setCancelable(false) blocks the back key and outside taps, so a no_button dialog
            // closes only when code dismisses it.
            f.setCancelable(false);
        }
        return f;
    }

    public void setListenerFragment(CommonDialogListener listener) {
        commonDialogListener = listener;
    }

    public void setListenerFragment(CommonDialogListener2 listener) {
        commonDialogListener2 = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getArguments().getString(MESSAGE);
        DialogType type = DialogType.valueOf(getArguments().getString(DIALOG_TYPE));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);

        // ok_cancel and ok_only both get the OK button; only ok_cancel adds Cancel below, and
        // no_button gets neither.
        if (type == DialogType.ok_cancel || type == DialogType.ok_only) {
            builder.setPositiveButton(getString(R.string.dialog_ok_button_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d("CommonDialogFragment", "OK");
                    // Both listener fields are checked, so if both were set each would hear the
                    // click.
                    if (commonDialogListener != null) {
                        commonDialogListener.onOKClick();
                    }
                    if (commonDialogListener2 != null) {
                        commonDialogListener2.onOKClick();
                    }
                }
            });
        }
        if (type == DialogType.ok_cancel) {
            builder.setNegativeButton(getString(R.string.dialog_cancel_button_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d("CommonDialogFragment", "Cancel");
                    if (commonDialogListener != null) {
                        commonDialogListener.onCancelClick();
                    }
                    if (commonDialogListener2 != null) {
                        commonDialogListener2.onCancelClick();
                    }
                }
            });
        }

        Dialog dialog = builder.create();
        if (type == DialogType.no_button) {
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first so the fragment's own dismiss handling finishes before the listener
        // hears onDismiss.
        super.onDismiss(dialog);
        if (commonDialogListener2 != null) {
            commonDialogListener2.onDismiss();
        }
    }
}
