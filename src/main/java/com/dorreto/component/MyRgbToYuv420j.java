/*
 * Converts a packed RGB picture, with three ints per pixel in plane 0, into planar YUV 4:2:0.
 * transform walks the source two rows and two columns at a time. Each 2x2 block writes four luma
 * samples and one U and one V sample, which hold the average of the block. rgb2yuv adds into the
 * chroma slots instead of storing, so transform zeroes each slot first and divides the sum by four
 * afterwards.
 */
package com.dorreto.component;

import org.jcodec.common.model.Picture;
import org.jcodec.scale.Transform;

public class MyRgbToYuv420j implements Transform {


    @Override
    public void transform(Picture src, Picture dst) {
        int[] srcData = src.getData()[0];
        int[][] dstData = dst.getData();
        // srcOff walks the source ints, line is the stride of one source row (width * 3), di is
        // the width of a luma row; each outer pass handles one pair of rows.
        for (int y = 0, srcOff = 0, dstOff = 0, uvOff = 0, line = src.getWidth() * 3, di = dst.getWidth(); y < (src.getHeight() >> 1); y++) {

            for (int x = 0; x < (src.getWidth() >> 1); x++) {

                // Once every chroma slot has been written, the inner loop stops; the outer loop
                // still advances the offsets.
                if (uvOff == dstData[1].length)
                    break;

                // Zeroed because rgb2yuv accumulates with +=, and four pixels are summed into this
                // slot.
                dstData[1][uvOff] = 0;
                dstData[2][uvOff] = 0;
                // average U and V of 2x2 pixels
                int r = srcData[srcOff], g = srcData[srcOff + 1], b = srcData[srcOff + 2];
                rgb2yuv(r, g, b, dstData[0], dstOff, dstData[1], uvOff, dstData[2], uvOff);
                // nextLine points at the same column one source row down, and its luma goes to
                // dstOff + di, one destination row down.
                int nextLine = srcOff + line;
                r = srcData[nextLine];
                g = srcData[nextLine + 1];
                b = srcData[nextLine + 2];
                rgb2yuv(r, g, b, dstData[0], dstOff + di, dstData[1], uvOff, dstData[2], uvOff);
                dstOff += 1;

                // The right-hand pixel of the block starts three ints further on.
                r = srcData[srcOff + 3];
                g = srcData[srcOff + 4];
                b = srcData[srcOff + 5];
                rgb2yuv(r, g, b, dstData[0], dstOff, dstData[1], uvOff, dstData[2], uvOff);
                r = srcData[nextLine + 3];
                g = srcData[nextLine + 4];
                b = srcData[nextLine + 5];
                rgb2yuv(r, g, b, dstData[0], dstOff + di, dstData[1], uvOff, dstData[2], uvOff);
                dstOff += 1;

                // Shifting by 2 turns the sum of four into their average; for example, U values
                // 130, 130, 128 and 128 sum to 516, and 516 >> 2 gives 129.
                dstData[1][uvOff] = dstData[1][uvOff] >> 2;
                dstData[2][uvOff] = dstData[2][uvOff] >> 2;
                uvOff += 1;

                // Six ints are two RGB pixels, the width of one block.
                srcOff += 6;

            }

            // Skips the second row of the pair, which was already written through the +di and
            // +line offsets.
            dstOff += di;
            srcOff += line;
        }
    }



    /**
     * Integer BT.601 coefficients scaled by 256, with +128 for rounding. Luma is stored, while U
     * and V are added to the output. For white (255, 255, 255), y becomes 56228 >> 8 = 219, plus
     * 16 = 235; u becomes 128 >> 8 = 0, plus 128 = 128. Any write whose offset lies past its array
     * is skipped.
     */
    public static final void rgb2yuv(int r, int g, int b, int[] outy, int offy, int[] outu, int offu, int[] outv,
                                     int offv) {
        int y, u, v;
        y = ((66 * r + 129 * g + 25 * b + 128) >> 8);
        u = ((-38 * r - 74 * g + 112 * b + 128) >> 8);
        v = ((112 * r - 94 * g - 18 * b + 128) >> 8);
        if (offy < outy.length) {
            y += 16;
            outy[offy] = clip(y);
        }
        if (offu < outu.length) {
            u += 128;

            outu[offu] += clip(u);

        }
        if (offv < outv.length) {
            v += 128;
            outv[offv] += clip(v);
        }

    }

    /**
     * Clamps to the 8-bit range 0..255.
     */
    private static final int clip(int x) {
        if (x < 0)
            return 0;
        if (x > 255)
            return 255;

        return x;
    }
}
