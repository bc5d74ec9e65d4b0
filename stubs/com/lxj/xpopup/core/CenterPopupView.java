// Stand-in for the XPopup library (not served by any registry): a popup whose content sits in the middle of the window.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

public class CenterPopupView extends BasePopupView {
    /** The inflated content layout (getImplLayoutId()). */
    protected View contentView;

    public CenterPopupView(Context context) {
        super(context);
    }

    /**
     * Only centres the content; XPopup's centre popup also scales it in when it shows.
     */
    @Override
    protected void addContent() {
        if (getImplLayoutId() == 0) {
            return;
        }
        contentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
        // Touches on the content stay with it and don't count as outside.
        contentView.setClickable(true);
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        addView(contentView, params);
    }
}
