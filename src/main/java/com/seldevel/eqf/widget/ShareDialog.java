/*
 * Dialog fragment built from a ShareInfo set after getInstance. With info, it shows the title and
 * url, and its share button sends them as plain text through the system chooser. Without info, it
 * offers only cancel.
 */
package com.seldevel.eqf.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.seldevel.eqf.R;
import com.seldevel.eqf.bean.ShareInfo;

/**
 * The share panel: shows the title and link, and hands them to Android's share chooser.
 */
public class ShareDialog extends DialogFragment {
    private ShareInfo shareInfo;

    public static ShareDialog getInstance(Context context, int type) {
        ShareDialog dialog = new ShareDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Must be called before the dialog is shown, because onCreateDialog reads the field when it
     * builds the dialog.
     */
    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancel has a null listener, so it only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setNegativeButton(R.string.cancel, null);
        // Without info, the dialog has no title, message or share button.
        if (shareInfo != null) {
            builder.setTitle(shareInfo.title).setMessage(shareInfo.url).setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_SUBJECT, shareInfo.title)
                            .putExtra(Intent.EXTRA_TEXT, shareInfo.title + " " + shareInfo.url);
                    // The chooser shows the app picker every time instead of a remembered default.
                    startActivity(Intent.createChooser(intent, getString(R.string.share)));
                }
            });
        }
        return builder.create();
    }
}
