/*
 * Blends two packed ARGB colours channel by channel. The fraction sets how far each channel moves
 * from the start colour towards the end colour.
 */
package app.feed.util;

public class ColorUtil {
  public static int blendColor(float fraction, int startColor, int endColor) {
    int startAlpha = (startColor >> 24) & 0xFF;
    int startRed   = (startColor >> 16) & 0xFF;
    int startGreen = (startColor >> 8)  & 0xFF;
    int startBlue  = (startColor)       & 0xFF;

    int endAlpha = (endColor >> 24) & 0xFF;
    int endRed   = (endColor >> 16) & 0xFF;
    int endGreen = (endColor >> 8)  & 0xFF;
    int endBlue  = (endColor)       & 0xFF;

    // Each channel moves from start towards end by fraction of the gap, truncated. For example,
    // fraction 0.5 from 0xFF000000 to 0xFFFFFFFF keeps alpha 255 and gives 127 for each colour
    // channel, so the result is 0xFF7F7F7F.
    return ((startAlpha + (int)(fraction * (endAlpha - startAlpha))) << 24) |
          ((startRed   + (int)(fraction * (endRed   - startRed)))   << 16) |
          ((startGreen + (int)(fraction * (endGreen - startGreen))) << 8)  |
          ((startBlue  + (int)(fraction * (endBlue  - startBlue))));
  }

}
