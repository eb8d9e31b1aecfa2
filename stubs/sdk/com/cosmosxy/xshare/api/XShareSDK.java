package com.cosmosxy.xshare.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cosmosxy.xshare.platform.InitListener;
import com.cosmosxy.xshare.platform.ShareListener;
import com.cosmosxy.xshare.platform.XShareParam;

/**
 * Stand-in for the share SDK; sharing is a service that is not rebuilt. show() opens a panel at
 * the bottom of the activity's window that names the share by its title and offers 微信; choosing
 * it reports onComplete and closes the panel.
 */
public class XShareSDK {
    public static final int PLATFORM_WEIXIN = 1;

    private static XShareSDK sInstance;

    public ShareService shareSvc;

    public static synchronized XShareSDK getInstance() {
        if (sInstance == null) {
            sInstance = new XShareSDK();
        }
        return sInstance;
    }

    public void init(Context context, InitListener listener) {
        if (shareSvc == null) {
            shareSvc = new ShareService();
        }
        listener.onSuccess();
    }

    public void show(Context context, XShareParam param, final ShareListener listener) {
        closePopWindow();
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(24, 24, 24, 24);
        TextView title = new TextView(context);
        title.setText("分享：" + param.getTitle());
        panel.addView(title);
        Button weixin = new Button(context);
        weixin.setText("微信");
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopWindow();
                listener.onComplete(PLATFORM_WEIXIN);
            }
        });
        panel.addView(weixin);
        shareSvc.pw_share = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        shareSvc.pw_share.showAtLocation(((Activity) context).getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }

    public void closePopWindow() {
        if (shareSvc != null && shareSvc.pw_share != null && shareSvc.pw_share.isShowing()) {
            shareSvc.pw_share.dismiss();
        }
    }

    public static class ShareService {
        public PopupWindow pw_share;
    }
}
