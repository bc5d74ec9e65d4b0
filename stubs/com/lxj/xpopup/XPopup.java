// Stand-in for the XPopup library (not served by any registry): the builder the callers use to show popups.
package com.lxj.xpopup;

import android.content.Context;
import android.widget.ImageView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

public class XPopup {

    public static class Builder {
        private final Context context;
        private Boolean dismissOnTouchOutside = true;
        private Boolean dismissOnBackPressed = true;
        private boolean hasStatusBar = true;
        private boolean hasNavigationBar = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnTouchOutside(Boolean dismiss) {
            this.dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder dismissOnBackPressed(Boolean dismiss) {
            this.dismissOnBackPressed = dismiss;
            return this;
        }

        public Builder hasStatusBar(boolean has) {
            this.hasStatusBar = has;
            return this;
        }

        public Builder hasNavigationBar(boolean has) {
            this.hasNavigationBar = has;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setOptions(dismissOnTouchOutside, dismissOnBackPressed, hasStatusBar, hasNavigationBar);
            return popupView;
        }

        public ImageViewerPopupView asImageViewer(ImageView srcView, Object url, XPopupImageLoader imageLoader) {
            ImageViewerPopupView popupView = new ImageViewerPopupView(context, srcView, url, imageLoader);
            return (ImageViewerPopupView) asCustom(popupView);
        }
    }
}
