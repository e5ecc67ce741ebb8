/*
 * Shows a full-screen login dialog where the user enters a phone number, requests a code, and then
 * submits number and code. The get-code button checks the number against a regex, stores it in
 * mobileNo and starts a 60-second countdown that keeps the button disabled. OK parses the code and
 * passes it with mobileNo to PlayerData.LoginIn; the callback either notifies the listener and
 * closes the dialog or shows an error toast. Each of the three buttons first stops all voice
 * playback. The dialog dismisses itself on pause while isPauseClose is true, and dismissal cancels
 * the countdown timer.
 */
package com.fenridor.Illyaalarm.etc;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenridor.Illyaalarm.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class LoginDialogFragment
        extends DialogFragment {

    /**
     * Bundle key under which newInstance stores the message argument.
     */
    private static String MESSAGE = "message";
    private static View.OnClickListener onClickListener;
    private Typeface fontHeavy;
    long mobileNo;

    public interface LoginDialogListener {
        void onOKClick();
        void onCancelClick();
    }
    /**
     * Optional receiver of OK and Cancel results; every use checks it for null, so the dialog also
     * works with no listener set.
     */
    private LoginDialogListener commonDialogListener = null;
    /**
     * When true, onPause dismisses the dialog; callers can set it false before showing to keep the
     * dialog across a pause.
     */
    public boolean isPauseClose = true;

    /**
     * Countdown timer for the get-code button; it is replaced on each valid get-code press and
     * cancelled when the dialog is dismissed.
     */
    Timer timer = new Timer();

    /**
     * Putting the message in the arguments Bundle lets it survive the framework recreating the
     * fragment, which a constructor parameter would not.
     */
    public static LoginDialogFragment newInstance(String message) {
        LoginDialogFragment f = new LoginDialogFragment();

        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        f.setArguments(args);

        return f;
    }

    /**
     * The listener is held only in a field, so it is not restored if the framework recreates the
     * fragment and must be set again then.
     */
    public void setListenerFragment(final LoginDialogListener listener) {
        commonDialogListener = listener;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        fontHeavy = VariableClass.getFontHeavyTypeface(getContext());

        String message = getArguments().getString(MESSAGE);

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_login);

        Drawable d = new ColorDrawable(Color.BLACK);
        // Gives a semi-transparent black backdrop; the integer resource sets the alpha on the 0 to
        // 255 scale of Drawable.setAlpha.
        d.setAlpha(getResources().getInteger(R.integer.dialog_background_transparent));

        dialog.getWindow().setBackgroundDrawable(d);
        // FILL_PARENT in both directions makes the dialog window cover the whole screen, so the
        // backdrop dims everything behind it.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        Log.d("qwe deviceid", ZUtils.getUniquePsuedoID());

        ImageButton okButton = (ImageButton) dialog.findViewById(R.id.dialog_ok_buttonOK);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVoice();

                Log.d("qwe todo", "login in");
                // mobileNo holds the number from the last valid get-code press. It stays 0 until
                // one happens. The code field is parsed as an int; an empty or non-numeric code
                // gets the same toast as a wrong one.
                int code;
                try {
                    code = Integer.parseInt(((EditText)dialog.findViewById(R.id.dialog_verificationCode)).getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), "验证码错误", Toast.LENGTH_LONG).show();
                    return;
                }
                // The result arrives through ActionOk: true notifies the listener and closes the
                // dialog, while false shows the error toast and leaves the dialog open for another
                // try.
                PlayerData.getInst().LoginIn(
                        getContext(),
                        mobileNo,
                        code,
                        new ActionOk() {
                            @Override
                            public void ok(boolean isOk) {
                                if (isOk) {
                                    if (commonDialogListener != null) {
                                        commonDialogListener.onOKClick();
                                    }
                                    // cancel dismisses the dialog, which runs onDismiss and stops
                                    // any running countdown.
                                    dialog.cancel();
                                } else {
                                    Toast.makeText(getContext(), "验证码错误", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                );
            }
        });

        ImageButton cancelButton = (ImageButton) dialog.findViewById(R.id.dialog_cancel_buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVoice();
                if (commonDialogListener != null) {
                    commonDialogListener.onCancelClick();
                }
                dialog.cancel();
            }
        });

        final ImageButton getCodeBtn = (ImageButton) dialog.findViewById(R.id.dialog_code_buttonOK);
        final TextView codeButtonText = (TextView)dialog.findViewById(R.id.dialog_code_button_label);
        codeButtonText.setTypeface(fontHeavy);
        codeButtonText.setText(getString(R.string.dialog_button_code));
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVoice();
                String mobile = ((EditText)dialog.findViewById(R.id.dialog_phone)).getText().toString();

                // Accepts exactly 11 digits: a three-digit prefix from the listed groups, then 8
                // more. For example 13812345678 passes, while 15412345678 fails because the digit
                // after 15 may not be 4, and 18112345678 fails because after 18 only 0 or 5 to 9
                // are allowed.
                String REGEX_MOBILE = "^((16[0-9])|(17[0-9])|(14[0-9])|(13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$";
                boolean isPhone = Pattern.matches(REGEX_MOBILE, mobile);
                if (isPhone) {
                    Log.d("qwe todo", "获取验证码");
                    // The regex guarantees 11 digits, so parseLong cannot throw and the value fits
                    // in a long.
                    mobileNo = Long.parseLong(mobile);
                    // Any earlier timer, including the one created with the field, is cancelled
                    // first, so no two countdowns update the same label.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    timer = new Timer();

                    // A one-element array lets the anonymous Runnable change the count, since
                    // captured locals cannot be reassigned.
                    final int[] secondsLeft = new int[1];
                    secondsLeft[0] = 60;

                    // The button stays disabled with a gray frame for the whole countdown, which
                    // blocks a new code request until the countdown ends.
                    getCodeBtn.setEnabled(false);
                    getCodeBtn.setImageDrawable( ContextCompat.getDrawable(getContext(), R.drawable.shape_rounded_corners_10dp_frame_gray));
                    codeButtonText.setText(secondsLeft[0] + "秒");

                    // Timer runs on a background thread, so each tick hops to the UI thread before
                    // touching views. The first tick comes after 1 s and shows 59. The 60th tick
                    // reaches 0, restores the caption, re-enables the button and cancels the timer.
                    timer.schedule(new TimerTask() {
                                       @Override
                                       public void run() {

                                           getActivity().runOnUiThread(new Runnable() {
                                               public void run() {

                                                   secondsLeft[0]--;
                                                   codeButtonText.setText(secondsLeft[0] + "秒");
                                                   if (secondsLeft[0] <= 0){
                                                       codeButtonText.setText(getString(R.string.dialog_button_code));
                                                       getCodeBtn.setEnabled(true);
                                                       getCodeBtn.setImageDrawable( ContextCompat.getDrawable(getContext(), R.drawable.shape_rounded_corners_10dp_frame_red));
                                                       timer.cancel();
                                                       Log.d("qwe timer", "out");
                                                   }
                                               }
                                           });
                                       }

                                   }
                            , 1000, 1000);
                } else {
                    Toast.makeText(getContext(), "手机号码格式不正确", Toast.LENGTH_LONG).show();
                }

            }
        });

        TextView okButtonText = (TextView) dialog.findViewById(R.id.dialog_ok_buttonOK_title);
        okButtonText.setTypeface(fontHeavy);
        okButtonText.setText(getString(R.string.dialog_ok_button_text));


        TextView cancelButtonText = (TextView) dialog.findViewById(R.id.dialog_cancel_buttonCancel_title);
        cancelButtonText.setTypeface(fontHeavy);
        cancelButtonText.setText(getString(R.string.dialog_cancel_button_text));

        return dialog;
    }

    /**
     * Gets a VoicePlayer from newInstance and stops every play mode, so a press on any of the
     * dialog's buttons silences playback first.
     */
    void stopVoice() {
        VoicePlayer voicePlayer = VoicePlayer.newInstance(getContext());
        voicePlayer.stopAllVoices( VoicePlayer.PlayModeType.ALL);
    }

    @Override
    public void onPause() {
        super.onPause();

        // onPause fires whenever the host activity leaves the foreground, so with the default flag
        // the dialog never outlives a pause.
        if (isPauseClose) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Cancelling stops pending ticks, so they no longer update the views of a closed dialog.
        if (timer != null) {
            timer.cancel();
        }
    }
}
