/*
 * Shows a dialog of the comments left on one photo. All photo comments for the current event are
 * read from the local database, and only those whose ReceiverID equals the MEDIAID argument are
 * kept. Each is shown as "sender: text", or a no-comments message when none match.
 */
package ws.e2m.main.screens.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MessageDetail;
import ws.e2m.main.util.UtilClass;

/**
 * Dialog listing the stored photo wall comments on the picture in the MEDIAID argument.
 */
public class CommentDialog_Fragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must exist and hold MEDIAID, since equals is called on this value for every
        // comment.
        String mediaID = getArguments().getString("MEDIAID");
        DataBaseHandler db = DataBaseHandler.getInstance(getActivity());
        db.open();
        ArrayList<MessageDetail> all = db.getAllPhotoComments(UtilClass.getInstance().currentevents.eventID);
        db.close();
        ArrayList<String> rows = new ArrayList<String>();
        for (MessageDetail comment : all) {
            // The photo comment's ReceiverID holds the media ID it belongs to, so filtering
            // happens here rather than in the query.
            if (mediaID.equals(comment.ReceiverID)) {
                rows.add(comment.SenderName + ": " + comment.MessageContent);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.fd_comments)
                .setPositiveButton(R.string.close, null);
        if (rows.isEmpty()) {
            builder.setMessage(R.string.fd_no_comments);
        } else {
            // The rows have no click handler; they are only for reading.
            builder.setItems(rows.toArray(new String[rows.size()]), null);
        }
        return builder.create();
    }
}
