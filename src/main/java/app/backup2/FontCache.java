/*
 * Caches typefaces in one process-wide instance so each font is created at most once. The
 * asset-based getters load on the first call; if loading throws, they store Typeface.DEFAULT and
 * report the error, and later calls return that fallback without retrying. The two system getters
 * work the same way but do not report.
 */
package app.backup2;

import android.content.Context;
import android.graphics.Typeface;

import app.log.CrashReporter;

public class FontCache {

  private Typeface ultraLightTypeface;
  private Typeface thinTypeface;
  private Typeface lightTypeface;
  private Typeface novecentoBoldTypeface;
  private Typeface sansSerifBoldTypeface;
  private static FontCache instance;
  private Typeface robotoTypeface;
  private FontCache() {
  }

  public synchronized static FontCache getInstance() {
    if (instance == null) {
      instance = new FontCache();
    }
    return instance;
  }

  public Typeface getUltraLightTypeface(Context context) {
    try {
      // The context is needed only while the field is empty; after the first call, whether it
      // succeeded or fell back, it is ignored.
      if (ultraLightTypeface == null) {
        ultraLightTypeface = Typeface.createFromAsset(context
                .getAssets(), "fonts/Helvetica_LT_25_Ultra_Light_4.ttf");
      }
    } catch (Exception e) {
      ultraLightTypeface = Typeface.DEFAULT;
      // Each font is reported at most once, because the fallback fills the field and the null
      // check then skips loading.
      CrashReporter.getInstance().recordException2(context, e);
    }
    return ultraLightTypeface;
  }

  public Typeface getThinTypeface(Context context) {
    try {
      if (thinTypeface == null) {
        thinTypeface = Typeface.createFromAsset(context
                .getAssets(), "fonts/Helvetica_Neue_CE_35_Thin_4.ttf");
      }
    } catch (Exception e) {
      thinTypeface = Typeface.DEFAULT;
      CrashReporter.getInstance().recordException2(context, e);
    }
    return thinTypeface;
  }

  public Typeface getLightTypeface(Context context) {
    try {
      if (lightTypeface == null) {
        lightTypeface = Typeface.createFromAsset(context
                .getAssets(), "fonts/Helvetica_LT_45_Light_4.ttf");
      }
    } catch (Exception e) {
      lightTypeface = Typeface.DEFAULT;
      CrashReporter.getInstance().recordException2(context, e);
    }
    return lightTypeface;
  }

  public Typeface getNovecentoBoldTypeface(Context context) {
    try {
      if (novecentoBoldTypeface == null) {
        novecentoBoldTypeface = Typeface.createFromAsset(context
                .getAssets(), "fonts/Novecentowide-Bold.otf");
      }
    } catch (Exception e) {
      novecentoBoldTypeface = Typeface.DEFAULT;
      CrashReporter.getInstance().recordException2(context, e);
    }
    return novecentoBoldTypeface;
  }


  /**
   * Creates the bold sans-serif family by name instead of from an asset, so it needs no context.
   */
  public Typeface getSansSerifBoldTypeface() {
    if (sansSerifBoldTypeface == null) {
      try {
        sansSerifBoldTypeface = Typeface.create("sans-serif", Typeface.BOLD);
      } catch (Exception e) {
        sansSerifBoldTypeface = Typeface.DEFAULT;
      }
    }
    return sansSerifBoldTypeface;
  }

  public Typeface getRobotoTypeface() {
    if (robotoTypeface == null) {
      try {
        // Reads the font from a fixed system path; any exception falls back to DEFAULT and, unlike
        // the asset getters, is not reported.
        robotoTypeface = Typeface.createFromFile("/system/fonts/Roboto-Regular.ttf");
      } catch (Exception e) {
        robotoTypeface = Typeface.DEFAULT;
      }
    }
    return robotoTypeface;
  }
}
