// Stand-in for the XPopup library (not served by any registry): a popup view shown in a full-window Dialog over the activity.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    private boolean dismissOnTouchOutside = true;
    private boolean dismissOnBackPressed = true;
    private boolean hasStatusBar = true;
    private boolean hasNavigationBar = true;
    private boolean created;
    public Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
    }

    /** Set by XPopup.Builder. */
    public void setOptions(Boolean touchOutside, Boolean backPressed, boolean statusBar, boolean navigationBar) {
        this.dismissOnTouchOutside = touchOutside == null || touchOutside;
        this.dismissOnBackPressed = backPressed == null || backPressed;
        this.hasStatusBar = statusBar;
        this.hasNavigationBar = navigationBar;
    }

    /** The layout of the popup's content; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Puts the content into this view; subclasses place it. */
    protected void addContent() {
        if (getImplLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
        }
    }

    /** Called once, after the content has been added and before the popup first shows. */
    protected void onCreate() {
    }

    /** Called each time the popup has been shown. */
    protected void onShow() {
    }

    /**
     * Shows at once, with a fixed half-black dim and no animation, unlike XPopup, which animates
     * the content and its shadow in; there is also no onDismiss hook to override here.
     */
    public BasePopupView show() {
        if (!created) {
            created = true;
            addContent();
            onCreate();
        }
        if (dialog == null) {
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dialog.getWindow();
            if (window != null) {
                if (!hasStatusBar) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                if (!hasNavigationBar) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
            // Back closes the popup only when allowed; touching the dim area around the content
            // is handled by this view's own click listener.
            dialog.setCancelable(dismissOnBackPressed);
            setBackgroundColor(0x80000000);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dismissOnTouchOutside) {
                        dismiss();
                    }
                }
            });
        }
        dialog.show();
        onShow();
        return this;
    }

    /**
     * Closes the dialog at once, while XPopup plays the dismiss animation first.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
