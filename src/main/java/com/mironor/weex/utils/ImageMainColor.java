/*
 * Finds a bitmap's most common color with a median-cut quantizer. Pixels are sampled from the
 * top-left corner and reduced to 5 bits per channel. They are then counted in a histogram keyed by
 * a packed 15-bit index. A box spanning every sampled color is split again and again along its
 * longest axis, each time taking the box with the largest count times volume, until the requested
 * number of colors is reached. Boxes are then ordered by pixel count, and dominantColor returns
 * the weighted average of the most populated box as an {r, g, b} array in 0..255, or null when
 * nothing is found.
 */
package com.mironor.weex.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片近似取值算法
 *
 * 使用示例：
 * {@code
 *  // src 一张bitmap（任意尺寸）
 *  int[] mainBgColor = ImageMainColor.dominantColor(src);
 *  int color = Color.rgb(mainBgColor[0], mainBgColor[1], mainBgColor[2]);
 * }
 *
 */
public class ImageMainColor {

    /**
     * Bits kept per channel; each 8-bit value is shifted right by RSHIFT (3), giving 32 levels, so
     * 200 becomes 25.
     */
    private static final int SIGBITS = 5;
    private static final int RSHIFT = 8 - SIGBITS;
    /**
     * Upper bound on loop passes in iter, which also counts passes that only re-sort an empty box.
     */
    private static final int MAX_ITERATIONS = 1000;

    /**
     * Share of maxcolors targeted by the first splitting pass in quantize; with 16 colors that
     * pass stops at 12.
     */
    private static final double FRACT_BY_POPULATION = 0.75;

    /**
     * Default maxcolors passed to quantize, which accepts only 2 through 256.
     */
    private static final int DEFAULT_COLOR_FACTOR = 16;
    /**
     * Default side cap for getPixels: with 20, only the top-left 20 by 20 pixels, 400 in all, are
     * read.
     */
    private static final int DEFAULT_COLOR_AREA_WIDTH = 20;

    /**
     * Counts pixels per quantized color; e.g. (200, 100, 50) becomes (25, 12, 6) and key 25*1024 +
     * 12*32 + 6 = 25990.
     */
    private static Map<Integer, Integer> getHisto(List<int[]> pixels) {
        Map<Integer, Integer> histo = new HashMap<>();
        for (int[] pixel: pixels) {
            int rval = pixel[0] >> RSHIFT;
            int gval = pixel[1] >> RSHIFT;
            int bval = pixel[2] >> RSHIFT;
            int index = getColorIndex(rval, gval, bval);
            Integer key = index;
            Integer value = histo.get(key);
            histo.put(key, (value != null ? value : 0) + 1);
        }
        return histo;
    }

    /**
     * Reads row by row from (0, 0) up to quality columns and rows, so a larger image contributes
     * only its top-left corner, not a scaled copy.
     */
    private static List<int[]> getPixels(Bitmap image, int quality)  {
        int imageWidth = image.getWidth();
        imageWidth = imageWidth > quality ? quality : imageWidth;
        int imageHeight = image.getHeight();
        imageHeight = imageHeight > quality ? quality : imageHeight;

        List<int[]> pixels = new ArrayList<>();
        List<Integer> pixelInts = new ArrayList<>();
        for (int y = 0; y < imageHeight; y++) {
            for (int x = 0; x < imageWidth; x++) {
                pixelInts.add(image.getPixel(x, y));
            }
        }

        // sample every 10th pixel, skipping near-white ones
        for (int i = 0; i < pixelInts.size(); i += 10) {
            int[] pixel = new int[3];
            int pixelInt = pixelInts.get(i);
            // getPixel returns packed ARGB; the shifts and masks extract red, green and blue and
            // drop alpha.
            pixel[0] = ((pixelInt >> 16) & 255);
            pixel[1] = ((pixelInt >> 8) & 255);
            pixel[2] = pixelInt & 255;
            // A pixel is dropped only when all three channels exceed 250; with the default 400
            // pixels, indexes 0, 10, ..., 390 give at most 40 samples.
            if (pixel[0] <= 250 || pixel[1] <= 250 || pixel[2] <= 250) {
                pixels.add(pixel);
            }
        }
        return pixels;
    }

    /**
     * Runs median-cut splits on lh, which is kept sorted ascending by count times volume, so its
     * last element is the next box to split. ncolors starts from the caller's value and rises by
     * one per two-way split. The loop ends when ncolors reaches target, when a split yields
     * nothing, or after MAX_ITERATIONS passes. The same list object is mutated and returned inside
     * the IterResult.
     */
    private static IterResult iter(List<VBox> lh, double target, Map<Integer, Integer> histo, int ncolors, int niters) {

        while (niters < MAX_ITERATIONS) {

            VBox vbox = lh.get(lh.size() - 1);
            lh.remove(lh.size() - 1);
            // An empty box cannot be split. It is put back, and with a priority of zero it sorts
            // to the front, so the next pass pops a populated box if one exists; only niters
            // advances.
            if (vbox.count(false) == 0) {
                lh.add(vbox);
                Collections.sort(lh, new Comparator<VBox>() {
                    @Override
                    public int compare(VBox o1, VBox o2) {
                        double aB = o1.count(false) * o1.getVolume(false);
                        double bB = o2.count(false) * o2.getVolume(false);
                        if (aB > bB) {
                            return 1;
                        }
                        if (aB == bB) {
                            return 0;
                        }
                        if (aB < bB) {
                            return -1;
                        }
                        return 0;
                    }
                });
                niters++;
                continue;
            }

            VBox[] vboxes = medianCutApply(histo, vbox);
            // Null means the box could not be cut, and splitting stops for the whole list.
            if (vboxes == null) {
                break;
            }
            VBox vbox1 = vboxes[0];
            VBox vbox2 = null;
            if (vboxes.length > 1) {
                vbox2 = vboxes[1];
            }

            if (vbox1 == null) {
                break;
            }
            // A one-element result (the copy of a one-pixel box) replaces the popped box without
            // raising ncolors.
            lh.add(vbox1);
            if (vbox2 != null) {
                lh.add(vbox2);
                ncolors++;
            }

            if (ncolors >= target) {
                break;
            }
            // Post-increment: the test uses the count from before this pass.
            if (niters++ > MAX_ITERATIONS) {
                break;
            }
            // Ascending order puts the box with the most pixels over the largest region last,
            // where the next pass takes it.
            Collections.sort(lh, new Comparator<VBox>() {
                @Override
                public int compare(VBox o1, VBox o2) {
                    double aB = o1.count(false) * o1.getVolume(false);
                    double bB = o2.count(false) * o2.getVolume(false);
                    if (aB > bB) {
                        return 1;
                    }
                    if (aB == bB) {
                        return 0;
                    }
                    if (aB < bB) {
                        return -1;
                    }
                    return 0;
                }
            });
        }

        return new IterResult(lh, ncolors, niters);
    }

    /**
     * Chooses the widest axis of vbox, with ties going to red and then green. For each slice along
     * that axis it records the running total of histogram counts up to and including that slice,
     * and lookaheadsum holds what remains after it. An empty box returns null and a one-pixel box
     * a one-element copy; otherwise doCut makes the cut.
     */
    private static VBox[] medianCutApply(Map<Integer, Integer> histo, VBox vbox) {
        if (vbox.count(false) == 0) {
            return null;
        }

        if (vbox.count(false) == 1) {
            return new VBox[] {
                    vbox.clone()
            };
        }
        // Widths are in 5-bit cells and bounds are inclusive, so a box from 4 to 9 is 6 wide.
        int rw = vbox.redMax - vbox.redMin + 1;
        int gw = vbox.greenMax - vbox.greenMin + 1;
        int bw = vbox.blueMax - vbox.blueMin + 1;
        int maxw = Math.max(Math.max(rw, gw), bw);

        int total = 0;
        Map<Integer, Integer> partialsum = new HashMap<>();
        Map<Integer, Integer> lookaheadsum = new HashMap<>();
        int i, j, k, sum, index;
        if (maxw == rw) {
            for (i = vbox.redMin; i <= vbox.redMax; i++) {
                sum = 0;
                for (j = vbox.greenMin; j <= vbox.greenMax; j++) {
                    for (k = vbox.blueMin; k <= vbox.blueMax; k++) {
                        index = getColorIndex(i, j, k);
                        Integer hval = histo.get(index);
                        sum += (hval != null ? hval : 0);
                    }
                }
                total += sum;
                partialsum.put(i, total);
            }
        } else if (maxw == gw) {
            for (i = vbox.greenMin; i <= vbox.greenMax; i++) {
                sum = 0;
                for (j = vbox.redMin; j <= vbox.redMax; j++) {
                    for (k = vbox.blueMin; k <= vbox.blueMax; k++) {
                        index = getColorIndex(j, i, k);
                        Integer hval = histo.get(index);
                        sum += (hval != null ? hval : 0);
                    }
                }
                total += sum;
                partialsum.put(i, total);
            }
        } else {
            for (i = vbox.blueMin; i <= vbox.blueMax; i++) {
                sum = 0;
                for (j = vbox.redMin; j <= vbox.redMax; j++) {
                    for (k = vbox.greenMin; k <= vbox.greenMax; k++) {
                        index = getColorIndex(j, k, i);
                        Integer hval = histo.get(index);
                        sum +=  (hval != null ? hval : 0);
                    }
                }
                total += sum;
                partialsum.put(i, total);
            }
        }

        // E.g. slices with counts 2, 5, 3 give partialsum 2, 7, 10 and lookaheadsum 8, 3, 0.
        for (Integer key: partialsum.keySet()) {
            lookaheadsum.put(key, total - partialsum.get(key));
        }

        return doCut(maxw == rw ? "r": (maxw == gw ? "g": "b"), vbox, partialsum, lookaheadsum, total);
    }

    /**
     * Finds the first slice i where the running count passes half the total, then places the cut
     * d2 partway into the longer side of i. vbox1 keeps the range from the start to d2 and vbox2
     * the rest. Both halves are clones, so the input box is left untouched.
     */
    private static VBox[] doCut(String color, VBox vbox, Map<Integer, Integer> partialsum, Map<Integer, Integer> lookaheadsum, int total) {
        int vboxDim1 = 0, vboxDim2 = 0, d2;
        if ("r".equals(color)) {
            vboxDim1 = vbox.getR1();
            vboxDim2 = vbox.getR2();
        } else if ("g".equals(color)) {
            vboxDim1 = vbox.getG1();
            vboxDim2 = vbox.getG2();
        } else if ("b".equals(color)) {
            vboxDim1 = vbox.getB1();
            vboxDim2 = vbox.getB2();
        }

        int left, right;
        for (int i = vboxDim1; i <= vboxDim2; i++) {
            if (partialsum.get(i) > total / 2) {
                VBox vbox1 = vbox.clone();
                VBox vbox2 = vbox.clone();
                left = i - vboxDim1;
                right = vboxDim2 - i;

                // E.g. range 0..9 with i = 3: left 3, right 6, d2 = min(8, 3 + 3) = 6; with i = 7:
                // left 7, right 2, d2 = max(0, 7 - 1 - 3) = 3.
                if (left <= right) {
                    d2  = Math.min(vboxDim2 - 1, i + right / 2);
                } else {
                    d2 = Math.max(vboxDim1, i - 1 - left / 2);
                }

                // partialsum has keys only from the first to the last slice, so this moves a d2
                // that lies below that range up to the first slice. That happens when a
                // one-cell-wide axis makes d2 = dim2 - 1.
                while (partialsum.get(d2 ) == null) {
                    d2 ++;
                }

                Integer lookaheadSumVal = lookaheadsum.get(d2 );
                // Steps the cut back while nothing lies after it, so vbox2 holds pixels whenever
                // an earlier slice allows it.
                while ((lookaheadSumVal == null || lookaheadSumVal == 0) && partialsum.get(d2  - 1) != null) {
                    d2 --;
                    lookaheadSumVal = lookaheadsum.get(d2 );
                }
                // vbox2 starts one slice past the cut, so the two halves share no cell.
                if ("r".equals(color)) {
                    vbox1.setR2(d2 );
                    vbox2.setR1(vbox1.getR2() + 1);
                } else if ("g".equals(color)) {
                    vbox1.setG2(d2 );
                    vbox2.setG1(vbox1.getG2() + 1);
                } else if ("b".equals(color)) {
                    vbox1.setB2(d2 );
                    vbox2.setB1(vbox1.getB2() + 1);
                }
                return new VBox[]{
                        vbox1,
                        vbox2
                };
            }
        }
        return null;
    }

    /**
     * Returns null when there are no pixels or the color count is outside 2..256. Splitting runs
     * in two passes over the same box list. The first aims at 75% of maxcolors; the second
     * restarts its counter at 1 and targets maxcolors minus the boxes already present. With 16
     * colors, a first pass reaching 12 boxes is followed by at most 3 more splits, for 15. Empty
     * boxes are left out of the ColorList.
     */
    private static ColorList quantize(List<int[]> pixels, int maxcolors) {

        if (pixels == null || pixels.isEmpty() || maxcolors < 2 || maxcolors > 256) {
            return null;
        }

        Map<Integer, Integer> histo = getHisto(pixels);
        VBox vbox = vboxFromPixels(pixels, histo);
        List<VBox> pq = new ArrayList<>();
        pq.add(vbox);
        IterResult result = iter(pq, FRACT_BY_POPULATION * maxcolors, histo, 1, 0);

        List<VBox> pq2 = result.getBox();
        IterResult result2 = iter(pq2, maxcolors - pq2.size(), histo, 1, 0);

        Collections.sort(result2.getBox(), new Comparator<VBox>() {
            @Override
            public int compare(VBox o1, VBox o2) {
                // Descending order, with counts freshly recomputed: o2 is compared to o1, so the
                // first entry dominantColor reads is the most populated box.
                return Double.compare(o2.count(true), o1.count(true));
            }
        });

        ColorList colors = new ColorList();
        for (VBox vbox1: result2.getBox()) {
            if (vbox1.count(false) > 0) {
                colors.push(vbox1);
            }
        }

        return colors;
    }

    /**
     * Bounds are the inclusive min and max quantized channel values over all pixels; the first
     * pixel replaces the 1000000 and 0 starting values, and quantize ensures the list is
     * non-empty.
     */
    private static VBox vboxFromPixels(List<int[]> pixels, Map<Integer, Integer> histo) {
        int rmin=1000000, rmax=0;
        int gmin=1000000, gmax=0;
        int bmin=1000000, bmax=0;

        for (int[] pixel: pixels) {
            int rval = pixel[0] >> RSHIFT;
            int gval = pixel[1] >> RSHIFT;
            int bval = pixel[2] >> RSHIFT;

            if (rval < rmin) {
                rmin = rval;
            }
            if (rval > rmax) {
                rmax = rval;
            }
            if (gval < gmin) {
                gmin = gval;
            }
            if (gval > gmax) {
                gmax = gval;
            }
            if (bval < bmin) {
                bmin = bval;
            }
            if (bval > bmax) {
                bmax = bval;
            }
        }

        return new VBox(rmin, rmax, gmin, gmax, bmin, bmax, histo);
    }

    public static int[] dominantColor(Bitmap bitmap) {
        return dominantColor(bitmap, DEFAULT_COLOR_FACTOR, DEFAULT_COLOR_AREA_WIDTH);
    }

    public static int[] dominantColor(Bitmap bitmap, int colorFactor) {
        return dominantColor(bitmap, colorFactor, DEFAULT_COLOR_AREA_WIDTH);
    }

    /**
     * colorFactor becomes quantize's maxcolors and colorAreaWidth the side cap of getPixels. Any
     * exception, including the one thrown when no box is found, yields null. E.g. a sampled corner
     * that is all near-white leaves no pixels, quantize returns null, and the caller gets null.
     */
    public static int[] dominantColor(Bitmap bitmap , int colorFactor, int colorAreaWidth) {
        try {
        List<int[]> pixels = getPixels(bitmap, colorAreaWidth);
        ColorList colorList = quantize(pixels, colorFactor);
        if(colorList == null || colorList.getBoxes() == null || colorList.getBoxes().isEmpty()) {
            throw new NullPointerException("Not Found Dominant Color");
        }
        List<DenormalizedVBox> list = colorList.getBoxes();
        if(list != null) {
            // The list is sorted by pixel count, so index 0 is the average color of the most
            // populated box.
            return list.get(0).getColor();
        }
        }catch (Exception e){
            return null;
        }
        return null;
    }

    /**
     * Packs three 5-bit values into 15 bits with red highest; for inputs in 0..31 the index runs
     * from 0 to 32767.
     */
    private static int getColorIndex(int r, int g, int b) {
        return (r << (2 * SIGBITS)) + (g << SIGBITS) + b;
    }

    /**
     * Palette of boxes paired with their average colors, kept in the order they were pushed.
     */
    public static class ColorList {
        private ArrayList<DenormalizedVBox> colors = new ArrayList<>();

        /**
         * Returns the average of the first box whose range holds the color's quantized value, else
         * the nearest palette color.
         */
        public int[] map(int[] color) {
            for (DenormalizedVBox vbox: colors) {
                if (vbox.vbox.contains(color)) {
                    return vbox.color;
                }
            }

            return nearest(color);
        }

        /**
         * Uses Euclidean distance in RGB; ties keep the earlier entry, and an empty palette gives
         * null.
         */
        public int[] nearest(int[] color) {
            Double d, hypotSqrt = null;
            int[] bestColor = null;
            for (DenormalizedVBox vbox: colors) {
                d = Math.sqrt(Math.pow(color[0] - vbox.getColor()[0], 2) +
                        Math.pow(color[1] - vbox.getColor()[1], 2) +
                        Math.pow(color[2] - vbox.getColor()[2], 2));
                if (hypotSqrt == null || d < hypotSqrt) {
                    bestColor = vbox.getColor();
                    hypotSqrt = d;
                }
            }
            return bestColor;
        }

        public List<DenormalizedVBox> getBoxes() {
            return colors;
        }

        public void push(VBox vbox) {
            // avg(false) computes the average once and caches it in the box.
            colors.add(new DenormalizedVBox(vbox, vbox.avg(false)));
        }

        public int size() {
            return colors.size();
        }

    }

    /**
     * Holds inclusive ranges of quantized red, green and blue (0..31) over a histogram. The
     * average, volume and count are cached after first use.
     */
    public static class VBox {
        private int redMin;
        private int redMax;
        private int greenMin;
        private int greenMax;
        private int blueMin;
        private int blueMax;
        private Map<Integer, Integer> histo;
        private int[] _avg;
        private Integer _volume;
        private Integer _count;

        public VBox(int redMin, int redMax, int greenMin, int greenMax, int blueMin, int blueMax, Map<Integer, Integer> histo) {
            this.redMin = redMin;
            this.redMax = redMax;
            this.greenMin = greenMin;
            this.greenMax = greenMax;
            this.blueMin = blueMin;
            this.blueMax = blueMax;
            this.histo = histo;
        }

        public int[] avg(boolean premultiplied) {
            int r, g, b, i, j, k;
            Integer hval;
            // premultiplied only forces the average to be recomputed; it does not change the
            // formula.
            if (_avg == null || premultiplied) {
                int ntot = 0;
                int mult = 1 << (8 - SIGBITS);
                int rsum = 0;
                int gsum = 0;
                int bsum = 0;
                for (i = redMin; i <= redMax; i++){
                    for (j = greenMin; j <= greenMax; j++) {
                        for (k = blueMin; k <= blueMax; k++) {
                            Integer colorIndex = getColorIndex(i, j, k);
                            hval = histo.get(colorIndex);
                            hval = (hval != null ? hval : 0);
                            ntot += hval;
                            // Each cell is weighted at its center scaled back to 8 bits, so cell
                            // 25 counts as 25.5 * 8 = 204; the compound assignment truncates each
                            // sum to int.
                            rsum += (hval * (i + 0.5) * mult);
                            gsum += (hval * (j + 0.5) * mult);
                            bsum += (hval * (k + 0.5) * mult);
                        }
                    }
                }

                if (ntot > 0) {
                    r = (rsum / ntot);
                    g = (gsum / ntot);
                    b = (bsum / ntot);
                } else {
                    // An empty box falls back to its midpoint; a full red range 0..31 gives 8 * 32
                    // / 2 = 128.
                    r = (int)(mult * (redMin + redMax + 1) / 2);
                    g = (int)(mult * (greenMin + greenMax + 1) / 2);
                    b = (int)(mult * (blueMin + blueMax + 1) / 2);
                }

                _avg = new int[] {r, g, b};
            }

            return _avg;
        }

        /**
         * Quantizes a full 8-bit pixel with the same shift as the histogram before testing the
         * bounds.
         */
        public boolean contains(int[] pixel) {
            int rval = (pixel[0] >> RSHIFT);
            int gval = (pixel[1] >> RSHIFT);
            int bval = (pixel[2] >> RSHIFT);
            return (rval >= redMin && rval <= redMax &&
                    gval >= greenMin && gval <= greenMax &&
                    bval >= blueMin && bval <= blueMax);
        }

        /**
         * Sums histogram counts over every cell in the box; the cached value is returned until a
         * call passes force true.
         */
        public int count(boolean force) {
            if (_count == null || force){
                int npix = 0;
                int i, j, k;
                Integer hval;
                for (i = redMin; i <= redMax; i++) {
                    for (j = greenMin; j <= greenMax; j++) {
                        for (k = blueMin; k <= blueMax; k++) {
                            Integer colorIndex = getColorIndex(i, j, k);
                            hval = histo.get(colorIndex);
                            hval = (hval != null ? hval : 0);
                            npix += hval;
                        }
                    }
                }
                _count = npix;
            }

            return _count;
        }

        /**
         * Number of 5-bit cells, e.g. a 6 by 4 by 2 box has volume 48; it is cached like the
         * count.
         */
        public int getVolume(boolean force) {
            if (_volume == null || force) {
                _volume = ((redMax - redMin + 1) * (greenMax - greenMin + 1) * (blueMax - blueMin + 1));
            }
            return _volume;
        }

        @Override
        public VBox clone() {
            // The copy gets a new HashMap with the same entries and empty caches, so its count is
            // computed for whatever bounds doCut gives it.
            return new VBox(redMin, redMax, greenMin, greenMax, blueMin, blueMax, new HashMap<>(histo));
        }

        public int getB1() {
            return blueMin;
        }

        public int getB2() {
            return blueMax;
        }

        public int getG1() {
            return greenMin;
        }

        public int getG2() {
            return greenMax;
        }

        public Map<Integer, Integer> getHisto() {
            return histo;
        }

        public int getR1() {
            return redMin;
        }

        public int getR2() {
            return redMax;
        }

        public void setB1(int blueMin) {
            this.blueMin = blueMin;
        }

        public void setB2(int blueMax) {
            this.blueMax = blueMax;
        }

        public void setG1(int greenMin) {
            this.greenMin = greenMin;
        }

        public void setG2(int greenMax) {
            this.greenMax = greenMax;
        }

        public void setHisto(Map<Integer, Integer> histo) {
            this.histo = histo;
        }

        public void setR1(int redMin) {
            this.redMin = redMin;
        }

        public void setR2(int redMax) {
            this.redMax = redMax;
        }
    }

    /**
     * Pairs a box with the 0..255 {r, g, b} average that ColorList reports for it.
     */
    public static class DenormalizedVBox {
        private VBox vbox;
        private int[] color;

        public DenormalizedVBox(VBox vbox, int[] color) {
            this.vbox = vbox;
            this.color = color;
        }

        public int[] getColor() {
            return color;
        }

        public VBox getVbox() {
            return vbox;
        }

        public void setColor(int[] color) {
            this.color = color;
        }

        public void setVbox(VBox vbox) {
            this.vbox = vbox;
        }
    }

    /**
     * Carries iter's box list, its final color counter and its pass count; quantize reads only the
     * list.
     */
    public static class IterResult {
        private List<VBox> box;
        private int colors;
        private int niters;

        public IterResult(List<VBox> box, int colors, int niters) {
            this.box = box;
            this.colors = colors;
            this.niters = niters;
        }

        public List<VBox> getBox() {
            return box;
        }

        public int getColors() {
            return colors;
        }

        public int getNiters() {
            return niters;
        }

        public void setBox(List<VBox> box) {
            this.box = box;
        }

        public void setColors(int colors) {
            this.colors = colors;
        }

        public void setNiters(int niters) {
            this.niters = niters;
        }
    }

}
