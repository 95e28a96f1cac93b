package com.app.chat.util;

import android.transition.ChangeImageTransform;

/**
 * The shared-element transition of the previewed image: animates the image matrix between the
 * chat bubble and the full-screen view.
 */
public class ImageTransform extends ChangeImageTransform {
}
