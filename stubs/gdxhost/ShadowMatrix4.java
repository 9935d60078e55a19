// Stands in for the native methods of libgdx 0.9.9's com.badlogic.gdx.math.Matrix4 (gdx-platform natives exist
// for x86 only): the same 4x4 column-major float maths, done in Java. Used through Robolectric (robolectric.properties).
package gdxhost;

import com.badlogic.gdx.math.Matrix4;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Matrix4.class)
public class ShadowMatrix4 {

    private static float at(float[] m, int row, int col) {
        return m[col * 4 + row];
    }

    /** a = a * b */
    @Implementation
    public static void mul(float[] a, float[] b) {
        float[] r = new float[16];
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += at(a, row, k) * at(b, k, col);
                }
                r[col * 4 + row] = sum;
            }
        }
        System.arraycopy(r, 0, a, 0, 16);
    }

    @Implementation
    public static void mulVec(float[] mat, float[] vec) {
        mulVec(mat, vec, 0, 1, 3);
    }

    @Implementation
    public static void mulVec(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
        for (int i = 0, v = offset; i < numVecs; i++, v += stride) {
            transform(mat, vecs, v, 1f, false);
        }
    }

    @Implementation
    public static void prj(float[] mat, float[] vec) {
        prj(mat, vec, 0, 1, 3);
    }

    @Implementation
    public static void prj(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
        for (int i = 0, v = offset; i < numVecs; i++, v += stride) {
            transform(mat, vecs, v, 1f, true);
        }
    }

    @Implementation
    public static void rot(float[] mat, float[] vec) {
        rot(mat, vec, 0, 1, 3);
    }

    @Implementation
    public static void rot(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
        for (int i = 0, v = offset; i < numVecs; i++, v += stride) {
            transform(mat, vecs, v, 0f, false);
        }
    }

    /** (x, y, z, w) at vecs[v] times mat; with divide, the result is divided by its w. */
    private static void transform(float[] m, float[] vecs, int v, float w, boolean divide) {
        float x = vecs[v], y = vecs[v + 1], z = vecs[v + 2];
        float[] r = new float[4];
        for (int row = 0; row < 4; row++) {
            r[row] = at(m, row, 0) * x + at(m, row, 1) * y + at(m, row, 2) * z + at(m, row, 3) * w;
        }
        float d = divide ? 1f / r[3] : 1f;
        vecs[v] = r[0] * d;
        vecs[v + 1] = r[1] * d;
        vecs[v + 2] = r[2] * d;
    }

    @Implementation
    public static float det(float[] m) {
        float det = 0;
        for (int col = 0; col < 4; col++) {
            det += at(m, 0, col) * cofactor(m, 0, col);
        }
        return det;
    }

    /** Inverts m in place; leaves it as it is and answers false when it has no inverse. */
    @Implementation
    public static boolean inv(float[] m) {
        float det = det(m);
        if (det == 0) {
            return false;
        }
        float[] r = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                // inverse = transposed cofactors / det
                r[row * 4 + col] = cofactor(m, row, col) / det;
            }
        }
        System.arraycopy(r, 0, m, 0, 16);
        return true;
    }

    private static float cofactor(float[] m, int row, int col) {
        float[] s = new float[9];
        int n = 0;
        for (int c = 0; c < 4; c++) {
            for (int r = 0; r < 4; r++) {
                if (r != row && c != col) {
                    s[n++] = at(m, r, c);
                }
            }
        }
        // s is the 3x3 minor, column-major
        float minor = s[0] * (s[4] * s[8] - s[7] * s[5]) - s[3] * (s[1] * s[8] - s[7] * s[2]) + s[6] * (s[1] * s[5] - s[4] * s[2]);
        return ((row + col) % 2 == 0) ? minor : -minor;
    }
}
