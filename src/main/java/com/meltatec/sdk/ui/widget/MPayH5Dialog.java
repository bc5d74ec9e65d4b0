/*
 * XPopup center popup that shows an order's name, price text and order number, with cancel and
 * confirm buttons. The constructor only stores the values; onCreate writes them into the views
 * once contentView exists. Each button dismisses the popup first and then calls its own listener,
 * which may be null.
 */
package com.meltatec.sdk.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.meltatec.sdk.R;

/**
 * H5 支付订单弹窗：商品名、价格、订单号
 */
public class MPayH5Dialog extends CenterPopupView {

    /**
     * Called after the confirm button has closed the popup.
     */
    public interface ConfirmListener {
        /**
         * With a default body and no abstract method this is not a functional interface. Callers
         * pass an anonymous class or null, not a lambda.
         */
        default void onConfirm() {
        }
    }

    /**
     * Called after the cancel button has closed the popup.
     */
    public interface DismissListener {
        /**
         * Same form as ConfirmListener; it is reached only from the cancel button, not from other
         * ways of closing the popup.
         */
        default void onDismiss() {
        }
    }

    public String name, priceText, payOrderNo;
    public DismissListener dismissListener;
    public ConfirmListener confirmListener;
    public TextView titleView, priceView, orderNoView, cancelView, confirmView;

    /**
     * Touches no views here; everything is written to them later in onCreate.
     */
    public MPayH5Dialog(Context context, String name, String priceText, String payOrderNo, DismissListener dismissListener, ConfirmListener confirmListener) {
        super(context);
        this.name = name;
        this.priceText = priceText;
        this.payOrderNo = payOrderNo;
        this.dismissListener = dismissListener;
        this.confirmListener = confirmListener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_dialog_pay_h5;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Ids are looked up inside contentView, the layout named by getImplLayoutId.
        titleView = contentView.findViewById(R.id.tv_title);
        priceView = contentView.findViewById(R.id.tv_price);
        orderNoView = contentView.findViewById(R.id.tv_order_no);
        cancelView = contentView.findViewById(R.id.tv_cancel);
        confirmView = contentView.findViewById(R.id.tv_confirm);
        titleView.setText(name);
        priceView.setText(priceText);
        orderNoView.setText(payOrderNo);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before the listener runs; with a null listener the button
                // only closes it.
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }
}
