/*
 * Builds, once in a static initializer, a two-level table from a source color space to a target
 * color space to a jcodec Transform, and answers lookups from it through getTransform. Each row
 * holds an identity entry for its own space plus the conversions it supports, so a missing pair
 * yields null rather than a composed conversion. The Transform objects are created once and
 * returned to every caller. The nested Idential class copies picture planes directly and is
 * separate from the jcodec identity used in the table.
 */
package com.dorreto.component;

import java.util.HashMap;
import java.util.Map;

import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.RgbToYuv420p;
import org.jcodec.scale.RgbToYuv422p;
import org.jcodec.scale.Transform;
import org.jcodec.scale.Yuv420jToRgb;
import org.jcodec.scale.Yuv420jToYuv420;
import org.jcodec.scale.Yuv420pToRgb;
import org.jcodec.scale.Yuv420pToYuv422p;
import org.jcodec.scale.Yuv422jToRgb;
import org.jcodec.scale.Yuv422jToYuv420p;
import org.jcodec.scale.Yuv422pToRgb;
import org.jcodec.scale.Yuv422pToYuv420j;
import org.jcodec.scale.Yuv422pToYuv420p;
import org.jcodec.scale.Yuv444jToRgb;
import org.jcodec.scale.Yuv444jToYuv420p;
import org.jcodec.scale.Yuv444pToRgb;
import org.jcodec.scale.Yuv444pToYuv420p;

public class ColorUtils {
    /**
     * The outer key is the source space and the inner key the target; the map is filled only in
     * the static block.
     */
    private static Map<ColorSpace, Map<ColorSpace, Transform>> map = new HashMap<ColorSpace, Map<ColorSpace, Transform>>();

    static {
        // The RGB row has five targets, including YUV420J via MyRgbToYuv420j; RGB to YUV444 is
        // absent, so that lookup returns null.
        Map<ColorSpace, Transform> rgb2any = new HashMap<ColorSpace, Transform>();
        rgb2any.put(ColorSpace.RGB, new ColorUtil.Idential());
        rgb2any.put(ColorSpace.YUV420, new RgbToYuv420p(0, 0));
        rgb2any.put(ColorSpace.YUV420J, new MyRgbToYuv420j());
        rgb2any.put(ColorSpace.YUV422, new RgbToYuv422p(0, 0));
        // The 10-bit targets reuse the 8-bit transform classes, built with 2 in place of one 0
        // argument.
        rgb2any.put(ColorSpace.YUV422_10, new RgbToYuv422p(2, 0));
        map.put(ColorSpace.RGB, rgb2any);

        Map<ColorSpace, Transform> yuv4202any = new HashMap<ColorSpace, Transform>();
        yuv4202any.put(ColorSpace.YUV420, new ColorUtil.Idential());
        yuv4202any.put(ColorSpace.RGB, new Yuv420pToRgb(0, 0));
        yuv4202any.put(ColorSpace.YUV422, new Yuv420pToYuv422p(0, 0));
        yuv4202any.put(ColorSpace.YUV422_10, new Yuv420pToYuv422p(0, 2));
        map.put(ColorSpace.YUV420, yuv4202any);

        Map<ColorSpace, Transform> yuv4222any = new HashMap<ColorSpace, Transform>();
        yuv4222any.put(ColorSpace.YUV422, new ColorUtil.Idential());
        yuv4222any.put(ColorSpace.RGB, new Yuv422pToRgb(0, 0));
        yuv4222any.put(ColorSpace.YUV420, new Yuv422pToYuv420p(0, 0));
        yuv4222any.put(ColorSpace.YUV420J, new Yuv422pToYuv420j(0, 0));
        map.put(ColorSpace.YUV422, yuv4222any);

        Map<ColorSpace, Transform> yuv422_102any = new HashMap<ColorSpace, Transform>();
        yuv422_102any.put(ColorSpace.YUV422_10, new ColorUtil.Idential());
        yuv422_102any.put(ColorSpace.RGB, new Yuv422pToRgb(2, 0));
        yuv422_102any.put(ColorSpace.YUV420, new Yuv422pToYuv420p(0, 2));
        yuv422_102any.put(ColorSpace.YUV420J, new Yuv422pToYuv420j(0, 2));
        map.put(ColorSpace.YUV422_10, yuv422_102any);

        // There are only three targets from YUV444, so YUV444 to YUV422 returns null.
        Map<ColorSpace, Transform> yuv4442any = new HashMap<ColorSpace, Transform>();
        yuv4442any.put(ColorSpace.YUV444, new ColorUtil.Idential());
        yuv4442any.put(ColorSpace.RGB, new Yuv444pToRgb(0, 0));
        yuv4442any.put(ColorSpace.YUV420, new Yuv444pToYuv420p(0, 0));
        map.put(ColorSpace.YUV444, yuv4442any);

        Map<ColorSpace, Transform> yuv444_102any = new HashMap<ColorSpace, Transform>();
        yuv444_102any.put(ColorSpace.YUV444_10, new ColorUtil.Idential());
        yuv444_102any.put(ColorSpace.RGB, new Yuv444pToRgb(2, 0));
        yuv444_102any.put(ColorSpace.YUV420, new Yuv444pToYuv420p(0, 2));
        map.put(ColorSpace.YUV444_10, yuv444_102any);

        // The J rows convert to RGB and YUV420 with transform classes that take no arguments.
        Map<ColorSpace, Transform> yuv420j2any = new HashMap<ColorSpace, Transform>();
        yuv420j2any.put(ColorSpace.YUV420J, new ColorUtil.Idential());
        yuv420j2any.put(ColorSpace.RGB, new Yuv420jToRgb());
        yuv420j2any.put(ColorSpace.YUV420, new Yuv420jToYuv420());
        map.put(ColorSpace.YUV420J, yuv420j2any);

        Map<ColorSpace, Transform> yuv422j2any = new HashMap<ColorSpace, Transform>();
        yuv422j2any.put(ColorSpace.YUV422J, new ColorUtil.Idential());
        yuv422j2any.put(ColorSpace.RGB, new Yuv422jToRgb());
        yuv422j2any.put(ColorSpace.YUV420, new Yuv422jToYuv420p());
        yuv422j2any.put(ColorSpace.YUV420J, new Yuv422pToYuv420p(0, 0));
        map.put(ColorSpace.YUV422J, yuv422j2any);

        Map<ColorSpace, Transform> yuv444j2any = new HashMap<ColorSpace, Transform>();
        yuv444j2any.put(ColorSpace.YUV444J, new ColorUtil.Idential());
        yuv444j2any.put(ColorSpace.RGB, new Yuv444jToRgb());
        yuv444j2any.put(ColorSpace.YUV420, new Yuv444jToYuv420p());
        yuv444j2any.put(ColorSpace.YUV420J, new Yuv444pToYuv420p(0, 0));
        map.put(ColorSpace.YUV444J, yuv444j2any);
    }

    /**
     * Returns null when from has no row or its row lacks to, so callers must check the result
     * before calling transform.
     */
    public static Transform getTransform(ColorSpace from, ColorSpace to) {
        Map<ColorSpace, Transform> entry = map.get(from);
        return entry == null ? null : entry.get(to);
    }

    /**
     * Copies the first three planes of src into dst element for element, without resampling.
     */
    public static class Idential implements Transform {

        @Override
        public void transform(Picture src, Picture dst) {
            for (int i = 0; i < 3; i++) {
                // The length is the smaller plane area, so a size mismatch truncates instead of
                // overflowing: a 100x50 source plane into a 90x50 one copies 4500 values. The loop
                // reads three planes from each picture.
                System.arraycopy(src.getPlaneData(i), 0, dst.getPlaneData(i), 0,
                        Math.min(src.getPlaneWidth(i) * src.getPlaneHeight(i), dst.getPlaneWidth(i) * dst.getPlaneHeight(i)));
            }
        }
    }
}
