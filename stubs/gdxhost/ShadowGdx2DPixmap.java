// Stands in for the native methods of libgdx 0.9.9's com.badlogic.gdx.graphics.g2d.Gdx2DPixmap (gdx-platform natives
// exist for x86 only): PNG/JPEG bytes are decoded with javax.imageio into a direct buffer laid out as Gdx2DPixmap's
// formats are (alpha, luminance-alpha, RGB888, RGBA8888, RGB565, RGBA4444); pixels, clear and drawPixmap (blending,
// scaling by nearest texel) work on that buffer. Used through Robolectric (robolectric.properties).
package gdxhost;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Gdx2DPixmap.class)
public class ShadowGdx2DPixmap {

    private static final Map<Long, Pix> pixmaps = new HashMap<Long, Pix>();
    private static long nextHandle = 1;
    private static int blend = Gdx2DPixmap.GDX2D_BLEND_SRC_OVER;
    private static String failure;

    private static class Pix {
        final int width, height, format;
        final ByteBuffer pixels;

        Pix(int width, int height, int format) {
            this.width = width;
            this.height = height;
            this.format = format;
            this.pixels = ByteBuffer.allocateDirect(width * height * bytesPerPixel(format));
        }
    }

    private static int bytesPerPixel(int format) {
        switch (format) {
            case Gdx2DPixmap.GDX2D_FORMAT_ALPHA:
                return 1;
            case Gdx2DPixmap.GDX2D_FORMAT_RGB888:
                return 3;
            case Gdx2DPixmap.GDX2D_FORMAT_RGBA8888:
                return 4;
            default:
                return 2;
        }
    }

    private static synchronized ByteBuffer register(long[] nativeData, Pix pix) {
        long handle = nextHandle++;
        pixmaps.put(handle, pix);
        nativeData[0] = handle;
        nativeData[1] = pix.width;
        nativeData[2] = pix.height;
        nativeData[3] = pix.format;
        return pix.pixels;
    }

    private static synchronized Pix pix(long handle) {
        return pixmaps.get(handle);
    }

    /** Decodes the image; format 0 keeps the image's own channels (1 alpha, 2 luminance-alpha, 3 RGB, 4 RGBA). */
    @Implementation
    protected static ByteBuffer load(long[] nativeData, byte[] buffer, int offset, int len, int format) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(buffer, offset, len));
        } catch (Exception e) {
            image = null;
            failure = e.toString();
        }
        if (image == null) {
            if (failure == null) {
                failure = "not a PNG or JPEG image";
            }
            return null;
        }
        int w = image.getWidth(), h = image.getHeight();
        Raster raster = image.getRaster();
        int channels = image.getColorModel().getNumComponents();
        int max = (1 << image.getColorModel().getComponentSize(0)) - 1;
        Pix pix = new Pix(w, h, format != 0 ? format : channels);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgba;
                if (channels <= 2) {
                    int l = raster.getSample(x, y, 0) * 255 / max;
                    if (channels == 1) {
                        // a one-channel image loads as alpha, as in Gdx2DPixmap
                        rgba = 0xffffff00 | l;
                    } else {
                        rgba = l << 24 | l << 16 | l << 8 | raster.getSample(x, y, 1) * 255 / max;
                    }
                } else {
                    int argb = image.getRGB(x, y);
                    rgba = argb << 8 | argb >>> 24;
                }
                write(pix, x, y, rgba);
            }
        }
        return register(nativeData, pix);
    }

    @Implementation
    protected static ByteBuffer newPixmap(long[] nativeData, int width, int height, int format) {
        return register(nativeData, new Pix(width, height, format));
    }

    @Implementation
    protected static synchronized void free(long handle) {
        pixmaps.remove(handle);
    }

    @Implementation
    protected static void clear(long handle, int color) {
        Pix pix = pix(handle);
        for (int y = 0; y < pix.height; y++) {
            for (int x = 0; x < pix.width; x++) {
                write(pix, x, y, color);
            }
        }
    }

    @Implementation
    protected static void setPixel(long handle, int x, int y, int color) {
        Pix pix = pix(handle);
        if (x >= 0 && y >= 0 && x < pix.width && y < pix.height) {
            write(pix, x, y, blend == Gdx2DPixmap.GDX2D_BLEND_NONE ? color : over(color, read(pix, x, y)));
        }
    }

    @Implementation
    protected static int getPixel(long handle, int x, int y) {
        Pix pix = pix(handle);
        if (x < 0 || y < 0 || x >= pix.width || y >= pix.height) {
            return 0;
        }
        return read(pix, x, y);
    }

    @Implementation
    protected static void drawPixmap(long src, long dst, int srcX, int srcY, int srcWidth, int srcHeight,
            int dstX, int dstY, int dstWidth, int dstHeight) {
        Pix from = pix(src), to = pix(dst);
        for (int y = 0; y < dstHeight; y++) {
            int ty = dstY + y;
            int sy = srcY + y * srcHeight / dstHeight;
            if (ty < 0 || ty >= to.height || sy < 0 || sy >= from.height) {
                continue;
            }
            for (int x = 0; x < dstWidth; x++) {
                int tx = dstX + x;
                int sx = srcX + x * srcWidth / dstWidth;
                if (tx < 0 || tx >= to.width || sx < 0 || sx >= from.width) {
                    continue;
                }
                int color = read(from, sx, sy);
                write(to, tx, ty, blend == Gdx2DPixmap.GDX2D_BLEND_NONE ? color : over(color, read(to, tx, ty)));
            }
        }
    }

    @Implementation
    public static void setBlend(int blending) {
        blend = blending;
    }

    @Implementation
    public static void setScale(int scale) {
        // scaling always takes the nearest texel
    }

    @Implementation
    public static String getFailureReason() {
        return failure;
    }

    /** src drawn over dst, both RGBA8888. */
    private static int over(int src, int dst) {
        // Unlike gdx2d's blend, which mixes each color channel as d + sa * (s - d) / 255 without
        // weighing by the destination's alpha, this weighs the destination by its alpha and
        // divides by the result's alpha: red with alpha 128 over transparent black gives red 255
        // here (a = 128, r = 255 * 128 / 128) but red 128 in gdx2d.
        int sa = src & 0xff, da = dst & 0xff;
        int a = sa + da * (255 - sa) / 255;
        if (a == 0) {
            return 0;
        }
        int out = a;
        for (int shift = 8; shift <= 24; shift += 8) {
            int s = src >>> shift & 0xff, d = dst >>> shift & 0xff;
            out |= ((s * sa + d * da * (255 - sa) / 255) / a) << shift;
        }
        return out;
    }

    /** Stores an RGBA8888 color in the pixmap's format (16-bit formats in native, little-endian, order). */
    private static void write(Pix pix, int x, int y, int rgba) {
        int r = rgba >>> 24, g = rgba >>> 16 & 0xff, b = rgba >>> 8 & 0xff, a = rgba & 0xff;
        int i = (y * pix.width + x) * bytesPerPixel(pix.format);
        ByteBuffer p = pix.pixels;
        switch (pix.format) {
            case Gdx2DPixmap.GDX2D_FORMAT_ALPHA:
                p.put(i, (byte) a);
                break;
            case Gdx2DPixmap.GDX2D_FORMAT_LUMINANCE_ALPHA:
                p.put(i, (byte) ((r * 2126 + g * 7152 + b * 722) / 10000));
                p.put(i + 1, (byte) a);
                break;
            case Gdx2DPixmap.GDX2D_FORMAT_RGB888:
                p.put(i, (byte) r).put(i + 1, (byte) g).put(i + 2, (byte) b);
                break;
            case Gdx2DPixmap.GDX2D_FORMAT_RGBA8888:
                p.put(i, (byte) r).put(i + 1, (byte) g).put(i + 2, (byte) b).put(i + 3, (byte) a);
                break;
            case Gdx2DPixmap.GDX2D_FORMAT_RGB565:
                putShort(p, i, (r >> 3) << 11 | (g >> 2) << 5 | b >> 3);
                break;
            default:
                putShort(p, i, (r >> 4) << 12 | (g >> 4) << 8 | (b >> 4) << 4 | a >> 4);
        }
    }

    private static void putShort(ByteBuffer p, int i, int value) {
        p.put(i, (byte) value).put(i + 1, (byte) (value >> 8));
    }

    /** Reads a pixel as RGBA8888. */
    private static int read(Pix pix, int x, int y) {
        int i = (y * pix.width + x) * bytesPerPixel(pix.format);
        ByteBuffer p = pix.pixels;
        switch (pix.format) {
            case Gdx2DPixmap.GDX2D_FORMAT_ALPHA:
                return 0xffffff00 | p.get(i) & 0xff;
            case Gdx2DPixmap.GDX2D_FORMAT_LUMINANCE_ALPHA: {
                int l = p.get(i) & 0xff;
                return l << 24 | l << 16 | l << 8 | p.get(i + 1) & 0xff;
            }
            case Gdx2DPixmap.GDX2D_FORMAT_RGB888:
                return (p.get(i) & 0xff) << 24 | (p.get(i + 1) & 0xff) << 16 | (p.get(i + 2) & 0xff) << 8 | 0xff;
            case Gdx2DPixmap.GDX2D_FORMAT_RGBA8888:
                return (p.get(i) & 0xff) << 24 | (p.get(i + 1) & 0xff) << 16 | (p.get(i + 2) & 0xff) << 8 | p.get(i + 3) & 0xff;
            case Gdx2DPixmap.GDX2D_FORMAT_RGB565: {
                int v = p.get(i) & 0xff | (p.get(i + 1) & 0xff) << 8;
                int r = v >> 11 & 0x1f, g = v >> 5 & 0x3f, b = v & 0x1f;
                return (r << 3 | r >> 2) << 24 | (g << 2 | g >> 4) << 16 | (b << 3 | b >> 2) << 8 | 0xff;
            }
            default: {
                int v = p.get(i) & 0xff | (p.get(i + 1) & 0xff) << 8;
                return (v >> 12 & 0xf) * 17 << 24 | (v >> 8 & 0xf) * 17 << 16 | (v >> 4 & 0xf) * 17 << 8 | (v & 0xf) * 17;
            }
        }
    }
}
