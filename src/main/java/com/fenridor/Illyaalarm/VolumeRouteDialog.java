package com.fenridor.Illyaalarm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.fenridor.Illyaalarm.etc.VariableClass;


/**
 * Lets the user pick the stream voices play on: the alarm route (1) or the media route (0).
 * The choice is stored with VariableClass.setVolumeRoute and its label handed to the
 * SettingEtcFragment on screen.
 */
public class VolumeRouteDialog extends DialogFragment {

    public VolumeRouteDialog() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] labels = new String[]{
                getString(R.string.volume_route_alarm),
                getString(R.string.volume_route_media)
        };

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.setting_alarm_set_volume_route_title)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 0番目がアラーム(1), 1番目がメディア(0)
                        int route = (which == 0) ? 1 : 0;
                        Log.d("VolumeRouteDialog", "route " + route);
                        VariableClass.setVolumeRoute(getActivity(), route);

                        // 画面上の SettingEtcFragment（MainActivity のページ）に知らせる
                        for (Fragment f : getActivity().getSupportFragmentManager().getFragments()) {
                            if (f instanceof SettingEtcFragment) {
                                ((SettingEtcFragment) f).setVolumeRoute(labels[which]);
                            }
                        }
                    }
                })
                .create();
    }
}
