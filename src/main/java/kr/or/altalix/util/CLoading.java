/*
 * Shows and hides one app-wide blocking progress spinner, kept in a single static Dialog.
 * showLoading builds the dialog only when none is on screen, and hideLoading dismisses it and
 * clears the reference, so calls are expected to pair up.
 */
package kr.or.altalix.util;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import kr.or.altalix.R;

public class CLoading {

        private static Dialog loadingDialog;

        public static void showLoading(Context context) {
                // If a dialog is already showing, nothing happens, so repeated calls never stack
                // spinners; one that was dismissed some other way is rebuilt with the newly passed
                // context.
                if (loadingDialog == null) {
                        loadingDialog = new Dialog(context, R.style.custom_loading);
                        ProgressBar progressBar = new ProgressBar(context);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        loadingDialog.setContentView(progressBar, params);
                        // Not cancelable, so back presses and outside taps leave it up; only
                        // hideLoading removes it.
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();
                } else if (!loadingDialog.isShowing()) {
                        loadingDialog = null;
                        loadingDialog = new Dialog(context, R.style.custom_loading);
                        ProgressBar progressBar = new ProgressBar(context);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        loadingDialog.setContentView(progressBar, params);
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();
                }


        }

        public static void hideLoading() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        // Clearing the reference makes the next showLoading build a fresh dialog.
                        loadingDialog = null;
                }
        }
}
