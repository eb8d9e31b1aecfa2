/*
 * A plain Dialog with nothing beyond the platform's own behaviour.
 */
package cn.com.ixvorix.ui.activity.view.dialog;

import android.app.Dialog;
import android.content.Context;

public class NormalDialog extends Dialog {

    public NormalDialog(Context context) {
        super(context);
    }
}
