// Stands in for the native methods of libgdx 0.9.9's com.badlogic.gdx.utils.BufferUtils (gdx-platform natives exist
// for x86 only): direct buffers from the JDK, and the raw copies that Mesh/SpriteBatch (VertexArray) and
// BufferUtils.copy(Buffer, Buffer, int) reach, done with NIO. Used through Robolectric (robolectric.properties).
package gdxhost;

import com.badlogic.gdx.utils.BufferUtils;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BufferUtils.class)
public class ShadowBufferUtils {

    @Implementation
    protected static ByteBuffer newDisposableByteBuffer(int numBytes) {
        return ByteBuffer.allocateDirect(numBytes);
    }

    @Implementation
    protected static void freeMemory(ByteBuffer buffer) {
        // the garbage collector frees it
    }

    @Implementation
    public static void clear(ByteBuffer buffer, int numBytes) {
        put(buffer, 0, ByteBuffer.allocate(numBytes));
    }

    /** numFloats floats from src[offset] to the start of dst. */
    @Implementation
    protected static void copyJni(float[] src, Buffer dst, int numFloats, int offset) {
        ByteBuffer bytes = ByteBuffer.allocate(numFloats << 2).order(ByteOrder.nativeOrder());
        bytes.asFloatBuffer().put(src, offset, numFloats);
        put(dst, 0, bytes);
    }

    /** numBytes bytes from byte offset srcOffset of src to byte offset dstOffset of dst, as a memcpy would. */
    @Implementation
    protected static void copyJni(Buffer src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
        ByteBuffer bytes = ByteBuffer.allocate(numBytes).order(ByteOrder.nativeOrder());
        if (src instanceof FloatBuffer) {
            FloatBuffer d = ((FloatBuffer) src).duplicate();
            d.clear();
            d.position(srcOffset >> 2).limit((srcOffset + numBytes) >> 2);
            bytes.order(d.order()).asFloatBuffer().put(d);
        } else {
            ByteBuffer d = ((ByteBuffer) src).duplicate();
            d.clear();
            d.position(srcOffset).limit(srcOffset + numBytes);
            bytes.put(d);
            bytes.clear();
        }
        put(dst, dstOffset, bytes);
    }

    /** Writes the raw bytes into b from byte offset on, as memory would hold them. */
    private static void put(Buffer b, int offset, ByteBuffer bytes) {
        if (b instanceof FloatBuffer) {
            FloatBuffer d = ((FloatBuffer) b).duplicate();
            d.clear();
            d.position(offset >> 2);
            d.put(bytes.order(d.order()).asFloatBuffer());
        } else {
            ByteBuffer d = ((ByteBuffer) b).duplicate();
            d.clear();
            d.position(offset);
            d.put(bytes);
        }
    }
}
