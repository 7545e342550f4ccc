/*
 * Adds nothing to the library's circle crop; it only gives it its own type.
 */
package com.netease.micronews.core.glide.transformation;

import com.netease.cm.core.module.image.transformation.CropCircleTransformation;

public class GlideCircleTransform extends CropCircleTransformation {

}
