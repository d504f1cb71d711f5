package ws.e2m.main.screens.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

import ws.e2m.main.R;

/**
 * Dialog listing who liked a picture: the names in the LIKES argument (a string list).
 */
public class LikeDialog_Fragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<String> names = getArguments().getStringArrayList("LIKES");
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.ld_title, names.size()))
                .setItems(names.toArray(new String[names.size()]), null)
                .setPositiveButton(R.string.close, null)
                .create();
    }
}
