/*
 * Copies the current frame into a power-of-two buffer and serves it to libGDX as texture data.
 * captureScreen must run first: it sizes the buffers, reads the screen at two bytes per pixel and
 * copies the rows across. consumeCompressedData then uploads that buffer, and getWidth and
 * getHeight report the padded size rather than the screen size.
 */
package net.pritevio.games.towerdefense;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.TextureData.TextureDataType;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ScreenCapture implements TextureData
{

    public ScreenCapture(Level2DScreen owner)
    {
        this.owner = owner;
        data = null;
        write = null;
    }

    public final void captureScreen()
    {
        // The texture buffer is freed only when the screen has grown past its current power-of-two
        // size; a smaller screen reuses the larger buffer.
        if((1 << widthBits) < owner.screenWidth && data != null)
        {
            BufferUtils.disposeUnsafeByteBuffer(data);
            data = null;
        }
        if((1 << heightBits) < owner.screenHeight && data != null)
        {
            BufferUtils.disposeUnsafeByteBuffer(data);
            data = null;
        }
        if(data == null)
        {
            int swidth = owner.screenWidth - 1;
            int sheight = owner.screenHeight - 1;
            // widthBits becomes the exponent of the smallest power of two covering the width.
            // Example: width 800 gives 799, which takes 10 shifts to reach 0, so the texture is
            // 1024 wide; height 480 gives 9 bits, 512.
            for(widthBits = 0; swidth > 0;)
            {
                swidth >>= 1;
                widthBits++;
            }

            heightBits = 0;
            for(; sheight > 0;)
            {
                sheight >>= 1;
                heightBits++;
            }

            // Addition binds before the shift, so this allocates 2 bytes per texel: 1024 × 512 × 2
            // = 1048576 bytes for the example above.
            data = BufferUtils.newUnsafeByteBuffer(1 << widthBits + heightBits + 1);
        }
        // The read buffer holds exactly the screen at two bytes per pixel and is replaced whenever
        // the pixel count changes.
        if(write == null || owner.screenHeight * owner.screenWidth != pixels)
        {
            pixels = owner.screenWidth * owner.screenHeight;
            if(write != null)
                BufferUtils.disposeUnsafeByteBuffer(write);
            write = BufferUtils.newUnsafeByteBuffer(pixels << 1);
        }
        Gdx.gl.glPixelStorei(3333, 2);
        Gdx.gl.glReadPixels(0, 0, owner.screenWidth, owner.screenHeight, 6407, 33635, write);
        int column = widthBits;
        // With height 480 in a 512-row buffer, yoffset is 32, so screen row 0 lands at buffer row
        // 32.
        int yoffset = (1 << heightBits) - owner.screenHeight;
        // copy the captured rows into the bottom of the power-of-two texture buffer
        for(int i = yoffset; i < 1 << heightBits; i++)
        {
            // The limit is saved and restored after each copy so that the next row's position,
            // further along, stays within it.
            int limit = data.limit();
            ((Buffer) data).position(i << widthBits + 1);
            ((Buffer) write).position((i - yoffset) * owner.screenWidth << 1);
            // Each row copies screenWidth × 2 bytes from the tightly packed read buffer into a
            // destination row 2 << widthBits bytes long.
            BufferUtils.copy(write, data, owner.screenWidth << 1);
            ((Buffer) data).limit(limit);
        }

        ((Buffer) write).rewind();
        ((Buffer) data).rewind();
    }

    @Override
    public final void consumeCompressedData(int target)
    {
        Gdx.gl.glPixelStorei(3317, 2);
        // Uploads the padded buffer at the sizes captureScreen computed, so captureScreen must
        // have run before this is called.
        Gdx.gl.glTexImage2D(3553, 0, 6407, 1 << widthBits, 1 << heightBits, 0, 6407, 33635, data);
    }

    @Override
    public final int getWidth()
    {
        return 1 << widthBits;
    }

    @Override
    public final int getHeight()
    {
        return 1 << heightBits;
    }

    @Override
    public final boolean disposePixmap()
    {
        return false;
    }

    @Override
    public final Format getFormat()
    {
        return Format.RGB565;
    }

    @Override
    public final Pixmap consumePixmap()
    {
        return null;
    }

    @Override
    public final TextureDataType getType()
    {
        // Reporting Compressed makes libGDX call consumeCompressedData instead of consumePixmap,
        // which here returns null.
        return TextureDataType.Compressed;
    }

    @Override
    public final boolean isManaged()
    {
        // As managed data it can be uploaded again after a context loss, and it then re-sends
        // whatever the buffer last held.
        return true;
    }

    @Override
    public final boolean useMipMaps()
    {
        return false;
    }

    @Override
    public final void prepare()
    {
    }

    @Override
    public final boolean isPrepared()
    {
        return true;
    }

    private Level2DScreen owner;
    private ByteBuffer data;
    private ByteBuffer write;
    private int widthBits;
    private int heightBits;
    private int pixels;
}
