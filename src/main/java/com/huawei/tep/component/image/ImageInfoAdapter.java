package com.huawei.tep.component.image;

/**
 * Base of the image descriptions; {@link BaseImageInfo} fills in where an image comes from and its
 * cache, and its subclasses how it is shown ({@link #getCallback()}).
 */
public abstract class ImageInfoAdapter implements IImageInfo {
}
