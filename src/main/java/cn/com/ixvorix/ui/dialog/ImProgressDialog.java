/*
 * Builder.create makes the dialog, drops its title bar and sets the dialog_loading layout. Showing
 * and dismissing the dialog are left to the caller.
 */
package cn.com.ixvorix.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import cn.com.ixvorix.R;

/**
 * The loading dialog: a spinner and 加载中….
 */
public class ImProgressDialog extends Dialog {

    public ImProgressDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ImProgressDialog create() {
            ImProgressDialog dialog = new ImProgressDialog(context);
            // This must come before setContentView, or the platform throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_loading);
            return dialog;
        }
    }
}
