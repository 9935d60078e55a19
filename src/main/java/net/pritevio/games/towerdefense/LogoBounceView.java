/*
 * RenderThread drives each frame by calling updateSprites, drawSprites and drawBuffer in turn. A
 * sprite is a float array of x, y, x velocity, y velocity, scale and scale index, moved by gravity
 * and friction and drawn into a bitmap buffer that is then copied to the surface. Each wall hit
 * spawns a smaller copy while fewer than 25 sprites exist, and touch drags and flings the topmost
 * sprite under the finger. updateSprites and onTouchEvent are synchronized on the view because the
 * render thread and the UI thread both change the sprites.
 */
package net.pritevio.games.towerdefense;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Splash view that bounces the logo around an offscreen buffer, steered by touch and the orientation sensor.
 */
public final class LogoBounceView extends SurfaceView implements SensorEventListener, SurfaceHolder.Callback
{
    /**
     * Each element is a float[6]: x, y, vx, vy, scale, and index into scales.
     */
    private ArrayList sprites = new ArrayList();
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    /**
     * Velocity is multiplied by this on every update, so it loses 2 percent per frame.
     */
    private float friction = 0.98f;
    /**
     * Added to velocity on every update; onSensorChanged sets it from orientation readings.
     */
    private float[] gravity = new float[2];
    private float[] touchStart = new float[2];
    /**
     * Sizes a sprite steps through on each spawning bounce; once it reaches 0.25 it stays there.
     */
    private float[] scales = { 1, 0.75f, 0.5f, 0.25f };
    /**
     * -1 means no drag; otherwise it is the index of the dragged sprite, which updateSprites
     * leaves unmoved.
     */
    private int draggedIndex = -1;
    /**
     * Frames drawn since the last touch down, used to turn drag distance into fling speed.
     */
    private int frameCount = 0;
    
    private Bitmap logo;
    private AssetManager assets;
    private Bitmap buffer;
    private Canvas bufferCanvas;
    private RenderThread renderThread;

    public LogoBounceView(Start activity, Context context)
    {
        super(context);

        getHolder().addCallback(this);
        assets = context.getAssets();
        // The thread is created here but started only in surfaceChanged, once the surface has a
        // size.
        renderThread = new RenderThread(activity, getHolder(), this);
    }

    /**
     * Copies the whole buffer to the locked surface canvas at the origin; a null canvas from a
     * failed lock is skipped.
     */
    public final void drawBuffer(Canvas canvas)
    {
        super.onDraw(canvas);

        if (canvas != null)
        {
            matrix.reset();
            canvas.drawBitmap(buffer, matrix, paint);
        }
    }

    public final void drawSprites()
    {
        if (logo != null)
        {
            Canvas canvas = bufferCanvas;
            // Clearing to opaque black each frame keeps old positions from leaving trails.
            canvas.drawColor(0xFF000000);

            int len = sprites.size();
            for (int i = 0; i < len; i++)
            {
                float s[] = (float[]) sprites.get(i);

                matrix.reset();
                // Scaling before translating keeps (x, y) as the sprite's top-left corner.
                matrix.postScale(s[4], s[4]);
                matrix.postTranslate(s[0], s[1]);
                canvas.drawBitmap(logo, matrix, paint);
            }

            // frameCount only advances while a logo is loaded.
            frameCount++;
        }
    }

    public final synchronized void updateSprites()
    {
        if (logo != null)
        {
            int len = sprites.size();
            for (int i = 0; i < len; i++)
            {
                if (i != draggedIndex)
                {
                    boolean spawn = false;
                    boolean x = false;
                    boolean y = false;
    
                    float[] s = (float[]) sprites.get(i);
    
                    // Gravity is added before friction, so vx becomes (vx + gx) * 0.98; for
                    // example, vx 10 with gx 0.5 gives 10.29.
                    s[2] += gravity[0];
                    s[3] += gravity[1];
                    s[2] *= friction;
                    s[3] *= friction;
                    s[0] += s[2];
                    s[1] += s[3];
    
                    // A sprite past the left edge is put at 0, its x velocity is reversed and one
                    // step is applied, and the hit is recorded for spawning.
                    if (s[0] < 0)
                    {
                        s[0] = 0;
                        s[2] = -s[2];
                        s[0] += s[2];
                        x = true;
                        spawn = true;
                    }
                    else if (s[0] + (logo.getWidth() * s[4]) > buffer.getWidth())
                    {
                        // The sprite is set one pixel inside the right edge; for example, buffer
                        // width 480 and scaled logo width 100 give x 379 before the reversed
                        // velocity is applied.
                        s[0] = buffer.getWidth() - 1 - (logo.getWidth() * s[4]);
                        s[2] = -s[2];
                        s[0] += s[2];
                        x = true;
                        spawn = true;
                    }
                    else
                    {
                        s[0] += s[2];
                    }
    
                    if (s[1] < 0)
                    {
                        s[1] = 0;
                        s[3] = -s[3];
                        s[1] += s[3];
                        y = true;
                        spawn = true;
                    }
                    else if (s[1] + (logo.getHeight() * s[4]) > buffer.getHeight())
                    {
                        s[1] = buffer.getHeight() - 1 - (logo.getHeight() * s[4]);
                        s[3] = -s[3];
                        s[1] += s[3];
                        y = true;
                        spawn = true;
                    }
                    else
                    {
                        s[1] += s[3];
                    }
    
                    if (spawn)
                    {
                        float speed = (float) Math.sqrt((s[2] * s[2]) + (s[3] * s[3]));
    
                        // A bounce that leaves zero speed does not spawn.
                        if (speed > 0.0f)
                        {
                            if (sprites.size() < 25)
                            {
                                // The bouncing sprite loses 20 percent of its speed and shrinks
                                // one step; for example, index 1 to 2 changes scale from 0.75 to
                                // 0.5.
                                s[2] = (float) (0.8 * s[2]);
                                s[3] = (float) (0.8 * s[3]);
                                s[5]++;
                                if (s[5] >= scales.length)
                                {
                                    s[5] = scales.length - 1;
                                }
                                s[4] = scales[(int) s[5]];
    
                                float[] s2 = new float[] {
                                    s[0], s[1], s[2], s[3], s[4], s[5]
                                };
    
                                // After a side-wall hit, the copy is shifted down by its scaled
                                // height and its vertical velocity is reversed. After a top or
                                // bottom hit, it is shifted right by its scaled width and its
                                // horizontal velocity is reversed, so the pair move apart.
                                if (x)
                                {
                                    s2[1] += s2[4] * logo.getHeight();
                                    s2[3] = -s2[3];
                                }
                                if (y)
                                {
                                    s2[0] += s2[4] * logo.getWidth();
                                    s2[2] = -s2[2];
                                }
    
                                // len was read before the loop, so a new sprite first moves on the
                                // next update.
                                sprites.add(s2);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final synchronized boolean onTouchEvent(MotionEvent event)
    {
        // Touches before the logo loads are consumed but ignored.
        if (logo != null)
        {
            // The search runs from the end, so the sprite drawn last, on top, wins; the hit box is
            // the scaled logo grown by 10 pixels on each side, and the picked sprite is stopped.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                frameCount = 0;
                touchStart[0] = event.getX();
                touchStart[1] = event.getY();
                draggedIndex = -1;
    
                int len = sprites.size();
                for (int i = len - 1; i >= 0; i--)
                {
                    float[] s = (float[]) sprites.get(i);
    
                    if (touchStart[0] > s[0] - 10
                            && touchStart[0] < s[0] + (logo.getWidth() * s[4]) + 10
                            && touchStart[1] > s[1] - 10
                            && touchStart[1] < s[1] + (logo.getHeight() * s[4]) + 10)
                    {
                        s[2] = 0;
                        s[3] = 0;
                        draggedIndex = i;
                        break;
                    }
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_MOVE)
            {
                if (draggedIndex != -1)
                {
                    float[] s = (float[]) sprites.get(draggedIndex);
                    // Centres the dragged sprite under the finger.
                    s[0] = (float) (event.getX() - (logo.getWidth() * s[4]) / 2);
                    s[1] = (float) (event.getY() - (logo.getHeight() * s[4]) / 2);
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                if (draggedIndex != -1)
                {
                    float[] s = (float[]) sprites.get(draggedIndex);
                    // Release speed is the drag distance divided by frames since touch down times
                    // 1.4; for example, 140 pixels over 50 frames gives 2 per update. max(..., 1)
                    // avoids dividing by zero.
                    s[2] = (event.getX() - touchStart[0]) / (Math.max(frameCount, 1) * 1.4f);
                    s[3] = (event.getY() - touchStart[1]) / (Math.max(frameCount, 1) * 1.4f);
                    draggedIndex = -1;
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                // A cancelled gesture lets go without a fling, so the sprite keeps the zero
                // velocity set on touch down.
                draggedIndex = -1;
            }
        }
 
        // Returning true keeps the view receiving the rest of each gesture.
        return true;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surface)
    {
        // The buffer matches the view's size at creation, and surfaceChanged replaces it with the
        // reported size; ARGB_4444 stores 2 bytes per pixel.
        buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        bufferCanvas = new Canvas(buffer);
        
        try
        {
            BufferedInputStream in = new BufferedInputStream(assets.open("link/UI/img/poke_etc_logo.png"));
            logo = BitmapFactory.decodeStream(in);
            in.close();
        }
        catch (IOException exception)
        {            exception.printStackTrace();        }

        // The first sprite starts centred and at rest, at scale 1 with scale index 0.
        sprites.add(new float[] {
            (float) ((getWidth() / 2) - (logo.getWidth() / 2)),
            (float) (getHeight() / 2) - (logo.getHeight() / 2),
            0, 0, 1, 0
        });
    }
    
    @Override
    public final void surfaceChanged(SurfaceHolder surface, int format, int width, int height)
    {
        buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        bufferCanvas = new Canvas(buffer);
        if (renderThread.getState() == Thread.State.NEW)
        {
            renderThread.start();
        }
    }
    
    @Override
    public final void surfaceDestroyed(SurfaceHolder surface) {}

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public final void onSensorChanged(SensorEvent event)
    {
        // Orientation pitch and roll are in degrees, so dividing by 180 keeps each component
        // within 1 per update; for example, roll 45 gives gravity y 0.25, and pitch is negated for
        // x.
        gravity[0] = -event.values[1] / 180;
        gravity[1] = event.values[2] / 180;
    }
}
