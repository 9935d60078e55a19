/*
 * Base class for GLSurfaceView config choosers: chooseConfig asks EGL for every config matching
 * the stored attribute list, then hands that array to the subclass's chooseFromConfigs to pick
 * one.
 */
package net.pritevio.games.towerdefense;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

  private int[] configSpec;

  public ConfigChooser(int[] configSpec) {
    this.configSpec = configSpec;
  }

  @Override
  public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
    // The first call passes a null array only to learn how many configs match; the second call
    // fills an array of that size.
    int[] num_config = new int[1];
    egl.eglChooseConfig(display, configSpec, null, 0, num_config);
    
    int numConfigs = num_config[0];
    if (numConfigs <= 0) {
      throw new IllegalArgumentException("No configs match configSpec");
    }

    EGLConfig[] configs = new EGLConfig[numConfigs];
    egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);
    EGLConfig config = chooseFromConfigs(egl, display, configs);
    // No matching config and a null choice both throw IllegalArgumentException instead of
    // returning null.
    if (config == null) {
      throw new IllegalArgumentException("No config chosen");
    }
    
    return config;
  }

  abstract EGLConfig chooseFromConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs);
}
