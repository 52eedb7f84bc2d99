/*
 * Sets a Fresco view's image from a local drawable resource id.
 */
package com.seldevel.eqf.utils.image;

import com.facebook.drawee.view.SimpleDraweeView;

public class ImageLoader {
    public static void loadDrawable(SimpleDraweeView view, int resId) {
        view.setActualImageResource(resId);
    }
}
