// Stand-in for the XPopup library (not served by any registry): shows one picture full-window through the caller's image loader.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

public class ImageViewerPopupView extends BasePopupView {
    public final ImageView srcView;
    public final Object url;
    public final XPopupImageLoader imageLoader;
    public ImageView imageView;
    public boolean showSaveButton = true;

    public ImageViewerPopupView(Context context, ImageView srcView, Object url, XPopupImageLoader imageLoader) {
        super(context);
        this.srcView = srcView;
        this.url = url;
        this.imageLoader = imageLoader;
    }

    /** Recorded only: this viewer has no save button to show or hide. */
    public ImageViewerPopupView isShowSaveButton(boolean show) {
        this.showSaveButton = show;
        return this;
    }

    @Override
    protected void addContent() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A tap on the picture closes the viewer.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (imageLoader != null) {
            // Always asks for position 0 of a single url; XPopup's viewer pages through a list of
            // images and can be dragged down to close.
            imageLoader.loadImage(0, url, imageView);
        }
    }
}
