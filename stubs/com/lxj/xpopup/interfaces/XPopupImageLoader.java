// Stand-in for the XPopup library (not served by any registry): how the image viewer gets its picture.
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView);

    /**
     * Never called by these stubs; XPopup calls it to get the file it saves.
     */
    File getImageFile(Context context, Object uri);
}
