/*
 * XPopup center popup showing one failure message and a single button. The constructor stores the
 * message and listener, and onCreate writes the message into the view. The button dismisses the
 * popup and then calls the optional listener's onClose.
 */
package com.meltatec.sdk.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.meltatec.sdk.R;

/**
 * 支付验证失败弹窗
 */
public class MPayVerifyFailDialog extends CenterPopupView {

    /**
     * Called after the player has closed the popup with its button.
     */
    public interface VerifyFailListener {
        /**
         * Only a default method and no abstract one, so callers pass an anonymous class or null,
         * not a lambda.
         */
        default void onClose() {
        }
    }

    public String message;
    public VerifyFailListener listener;
    public TextView messageView, confirmView;

    public MPayVerifyFailDialog(Context context, String message, VerifyFailListener listener) {
        super(context);
        this.message = message;
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_dialog_pay_verify_fail;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        messageView = contentView.findViewById(R.id.tv_content);
        confirmView = contentView.findViewById(R.id.tv_confirm);
        messageView.setText(message);
        // The only way out: outside taps and Back are turned off by VerifyFailDialogTask.
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // onClose runs after dismiss has been asked for; with a null listener the button
                // only closes the popup.
                dismiss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }
}
