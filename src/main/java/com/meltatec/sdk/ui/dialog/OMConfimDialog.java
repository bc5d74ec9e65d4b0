/*
 * Centered confirmation popup built on the XPopup library's CenterPopupView, with an optional
 * title, a message shown as plain text or HTML, a confirm button and an optional cancel button.
 * The constructors only store texts, flags and listeners in public fields. onCreate then binds the
 * views of the layout from getImplLayoutId and applies those values. Each button click first
 * dismisses the popup if dismissOnClick is set, then calls its listener if one was given.
 */
package com.meltatec.sdk.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.meltatec.sdk.R;

/**
 * Description:  确认对话框
 */
public class OMConfimDialog extends CenterPopupView {

    /**
     * Texts are read once in onCreate. A null or empty titleText hides the title, but only a null
     * cancelText hides the cancel button, so "" shows a cancel button with no label.
     */
    public String titleText, messageText, cancelText, confirmText;
    public ConfirmListener confirmListener;
    public CancelListener cancelListener;

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancle();
    }

    public TextView titleView, messageView, cancelView, confirmView;
    /**
     * When true, messageText is parsed with Html.fromHtml, so tags such as <b> show as formatting
     * instead of literal text.
     */
    public boolean useHtml = false;
    /**
     * Read at click time, not in onCreate, so changing it before a click still takes effect.
     */
    public boolean dismissOnClick = true;
    public boolean centerMessage = false;

    /**
     * Has no cancelText, so the cancel button stays hidden. useHtml, dismissOnClick and
     * centerMessage keep their defaults of false, true and false.
     */
    public OMConfimDialog(Context context, String titleText, String messageText, String confirmText, ConfirmListener confirmListener) {
        super(context);
        this.titleText = titleText;
        this.messageText = messageText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
    }

    public OMConfimDialog(Context context, String titleText, String messageText, String confirmText, ConfirmListener confirmListener, boolean useHtml) {
        super(context);
        this.titleText = titleText;
        this.messageText = messageText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.useHtml = useHtml;
    }

    public OMConfimDialog(Context context, String titleText, String messageText, String confirmText, String cancelText, ConfirmListener confirmListener, CancelListener cancelListener) {
        super(context);
        this.titleText = titleText;
        this.messageText = messageText;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    public OMConfimDialog(Context context, String titleText, String messageText, String confirmText, String cancelText, ConfirmListener confirmListener, CancelListener cancelListener, boolean useHtml) {
        super(context);
        this.titleText = titleText;
        this.messageText = messageText;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.useHtml = useHtml;
    }

    /**
     * The only constructor that sets dismissOnClick and centerMessage. Every other constructor
     * leaves them at their defaults.
     */
    public OMConfimDialog(Context context, String titleText, String messageText, String confirmText, String cancelText, ConfirmListener confirmListener, CancelListener cancelListener, boolean useHtml, boolean dismissOnClick, boolean centerMessage) {
        super(context);
        this.titleText = titleText;
        this.messageText = messageText;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.useHtml = useHtml;
        this.dismissOnClick = dismissOnClick;
        this.centerMessage = centerMessage;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_dialog_confim;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // contentView holds the inflated m_dialog_confim layout, which must contain these four
        // ids.
        titleView = contentView.findViewById(R.id.tv_title);
        messageView = contentView.findViewById(R.id.tv_content);
        cancelView = contentView.findViewById(R.id.tv_cancel);
        confirmView = contentView.findViewById(R.id.tv_confirm);

        if (TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(titleText);
        }
        // Only ever sets centered gravity, so a false value keeps whatever gravity the layout
        // gives.
        if (centerMessage) {
            messageView.setGravity(Gravity.CENTER);
        }
        if (useHtml) {
            messageView.setText(Html.fromHtml(messageText));
        } else {
            messageView.setText(messageText);
        }
        // Lets a long message scroll inside its TextView instead of being cut off.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (cancelText == null) {
            cancelView.setVisibility(GONE);
        } else {
            cancelView.setText(cancelText);
            cancelView.setVisibility(VISIBLE);
        }
        confirmView.setText(confirmText);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With dismissOnClick false the popup stays open after the callback, and the
                // caller must dismiss it.
                if (dismissOnClick) {
                    dismiss();
                }
                if (cancelListener != null) {
                    cancelListener.onCancle();
                }
            }
        });
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dismissOnClick) {
                    dismiss();
                }
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    @Override
    public void onShow() {
        // Adds nothing beyond the base class behaviour.
        super.onShow();
    }
}
