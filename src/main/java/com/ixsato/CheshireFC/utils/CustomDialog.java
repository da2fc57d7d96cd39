package com.ixsato.CheshireFC.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixsato.CheshireFC.R;

/**
 * The activities' dialogs, one at a time: showing one closes the one before.
 */
public class CustomDialog {

    private final Activity activity;
    private Dialog dialog;

    public CustomDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Progress dialog with the given text.
     */
    public void show(String message) {
        View view = activity.getLayoutInflater().inflate(R.layout.progress_dialog, null);
        ((TextView) view.findViewById(R.id.txtMsg)).setText(message);
        showAlert(view, false);
    }

    /**
     * Alert with the text and an OK button, whose click reaches the activity's clickEvent(View).
     */
    public void showAlert(boolean isCancelable, String message) {
        View view = activity.getLayoutInflater().inflate(R.layout.alertdialog, null);
        ((TextView) view.findViewById(R.id.txt_message)).setText(message);
        showAlert(view, isCancelable);
    }

    public void showAlert(View view, boolean isCancelable) {
        hide();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(isCancelable);
        dialog.show();
    }

    public void hide() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = null;
    }
}
