package com.elrorio.ftpapplet;

import java.awt.image.RGBImageFilter;

/**
 * This RGB filter keeps the colors of the image and makes every pixel half transparent
 */
class RgbOpaqueFilter extends RGBImageFilter {

   final ImageButton host;

   public RgbOpaqueFilter(ImageButton host) {
      this.host = host;

      // the result does not depend on the pixel position, so the color table may be filtered directly
      this.canFilterIndexColorModel = true;
   }

   /**
    * RGB filtering implementation
    * @param x horizontal position of a pixel
    * @param y vertical position of a pixel
    * @param rgb pixel value
    * @return filtered pixel value
    */
   public int filterRGB(int x, int y, int rgb) {
      return (rgb & 0xFFFFFF) | 0x80000000;
   }
}
