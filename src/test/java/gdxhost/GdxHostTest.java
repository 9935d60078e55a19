package gdxhost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import java.io.File;
import java.util.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** libgdx 0.9.9 on the stand-ins of stubs/gdxhost, on any CPU: the matrix maths, a decoded PNG, a SpriteBatch. */
@RunWith(RobolectricTestRunner.class)
public class GdxHostTest {

    /** 2x2 RGBA: red, green / blue, half-transparent white. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAYAAABytg0kAAAAE0lEQVR4nGP4z8DwHwyBNAg0AABJSQl4KKDbdwAAAABJRU5ErkJggg==");

    @Test
    public void matrixMathsGiveKnownResults() {
        Matrix4 m = new Matrix4().translate(1, 2, 3).scale(2, 2, 2);
        Vector3 moved = new Vector3(1, 1, 1).mul(m);
        assertArrayEquals(new float[] {3, 4, 5}, new float[] {moved.x, moved.y, moved.z}, 1e-6f);
        float[] v = {1, 1, 1};
        Matrix4.mulVec(m.val, v);
        assertArrayEquals(new float[] {3, 4, 5}, v, 1e-6f);
        assertEquals(8, Matrix4.det(m.val), 1e-6f);

        Matrix4 inverse = new Matrix4(m);
        assertTrue(Matrix4.inv(inverse.val));
        assertArrayEquals(new Matrix4().val, inverse.mul(m).val, 1e-6f);

        // 90 degrees field of view, aspect 1: the near plane maps to z = -1, the far plane to z = 1
        Matrix4 projection = new Matrix4().setToProjection(1, 100, 90, 1);
        float[] near = {1, 0, -1}, far = {0, 100, -100};
        Matrix4.prj(projection.val, near);
        Matrix4.prj(projection.val, far);
        assertArrayEquals(new float[] {1, 0, -1}, near, 1e-5f);
        assertArrayEquals(new float[] {0, 1, 1}, far, 1e-5f);

        float[] x = {1, 0, 0};
        Matrix4.rot(new Matrix4().setToRotation(Vector3.Z, 90).trn(5, 5, 5).val, x);
        assertArrayEquals(new float[] {0, 1, 0}, x, 1e-6f);
    }

    @Test
    public void pixmapSpriteBatchAndCameraRunOnTheStandIn() {
        final String[] done = new String[1];
        GdxHost.start(new ApplicationAdapter() {
            SpriteBatch batch;
            Texture texture;
            BitmapFont font;
            OrthographicCamera camera;

            @Override
            public void create() {
                Pixmap pixmap = new Pixmap(PNG, 0, PNG.length);
                assertEquals(Pixmap.Format.RGBA8888, pixmap.getFormat());
                assertEquals(0xff0000ff, pixmap.getPixel(0, 0));
                assertEquals(0x00ff00ff, pixmap.getPixel(1, 0));
                assertEquals(0x0000ffff, pixmap.getPixel(0, 1));
                assertEquals(0xffffff80, pixmap.getPixel(1, 1));
                texture = new Texture(pixmap, Pixmap.Format.RGB565, false);
                pixmap.dispose();
                font = new BitmapFont();
                batch = new SpriteBatch(10);
                camera = new OrthographicCamera(800, 480);
                camera.position.set(400, 240, 0);
            }

            @Override
            public void render() {
                camera.update();
                batch.setProjectionMatrix(camera.combined);
                batch.begin();
                batch.draw(texture, 10, 10, 64, 64);
                font.draw(batch, "frame", 100, 100);
                batch.end();
                // libgdx flips y as height - y - 1: screen (400, 239) is the centre of the 800x480 screen
                Vector3 centre = new Vector3(400, 239, 0);
                camera.unproject(centre);
                assertEquals(400, centre.x, 1e-3f);
                assertEquals(240, centre.y, 1e-3f);
                done[0] = "rendered";
            }
        }, new File("target"));
        GdxHost.frames(2);
        assertEquals("rendered", done[0]);
    }
}
