/*
 * Single-method callback with no arguments and no result, so a caller can hand over an action to
 * run later.
 */
package cn.com.ixvorix.ui.activity.view.dialog;

public interface OnBtnClickL {
    void onBtnClick();
}
