/*
 * Computes a width and height for a view that shows video, from the video size, sample aspect
 * ratio, rotation and scale mode. Callers set those values with the setters, call onMeasure with
 * the parent's measure specs, then read getMeasuredWidth and getMeasuredHeight. The result is only
 * stored here and is not applied to any view.
 */
package ui.measure;

import android.view.View;
import android.view.View.MeasureSpec;

import java.lang.ref.WeakReference;

public final class AspectRatioMeasurer {
   /**
    * Held weakly, so this object doesn't keep the view from being garbage-collected.
    */
   private WeakReference<View> viewRef;
   private int measuredWidth;
   private int measuredHeight;
   private int videoWidth;
   private int videoHeight;
   private int sarDenominator;
   private int sarNumerator;
   private int rotation;
   /**
    * Mode 0 fits the whole video inside the available space.
    */
   private int scaleMode = 0;

   public AspectRatioMeasurer(View view) {
      this.viewRef = new WeakReference<>(view);
   }

   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // For 90 or 270 degree rotation the specs are swapped, so the video's own width is laid out
      // against the parent's height.
      if (this.rotation == 90 || this.rotation == 270) {
         int tempSpec = widthMeasureSpec;
         widthMeasureSpec = heightMeasureSpec;
         heightMeasureSpec = tempSpec;
      }

      // Used as-is when the video size is not yet known (zero or negative).
      int width = View.getDefaultSize(this.videoWidth, widthMeasureSpec);
      int height = View.getDefaultSize(this.videoHeight, heightMeasureSpec);
      if (this.scaleMode != 3) {
         if (this.videoWidth > 0 && this.videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            // Both sides are only upper bounds, so the ratio chosen by the scale mode decides the
            // final shape.
            if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
               width = widthSpecSize;
               height = heightSpecSize;
               float specAspectRatio = (float)widthSpecSize / (float)heightSpecSize;
               float displayAspectRatio;
               switch(this.scaleMode) {
               // Modes 4 and 5 ignore the real video size and use a fixed ratio, or its reciprocal
               // when the video is rotated.
               case 4:
                  if (this.rotation == 90 || this.rotation == 270) {
                     displayAspectRatio = 0.5625F;
                  } else {
                     displayAspectRatio = 1.7777778F;
                  }
                  break;
               case 5:
                  if (this.rotation == 90 || this.rotation == 270) {
                     displayAspectRatio = 0.75F;
                  } else {
                     displayAspectRatio = 1.3333334F;
                  }
                  break;
               default:
                  // Example: a 720x576 video with sample ratio 16:15 gives 1.25 x 16 / 15, about
                  // 1.333.
                  displayAspectRatio = (float)this.videoWidth / (float)this.videoHeight;
                  if (this.sarNumerator > 0 && this.sarDenominator > 0) {
                     displayAspectRatio = displayAspectRatio * (float)this.sarNumerator / (float)this.sarDenominator;
                  }
               }

               // True when the video is relatively wider than the available box.
               boolean shouldBeWider = displayAspectRatio > specAspectRatio;
               switch(this.scaleMode) {
               // Fit: a wider video fills the width. Example: box 1080x1920 and ratio 1.777 give
               // width 1080, height 607.
               case 0:
                  if (shouldBeWider) {
                     width = widthSpecSize;
                     height = (int)((float)widthSpecSize / displayAspectRatio);
                  } else {
                     height = heightSpecSize;
                     width = (int)((float)heightSpecSize * displayAspectRatio);
                  }
                  break;
               // Fill: the opposite side is matched, so one dimension overflows the box. The same
               // example gives height 1920 and width 3413.
               case 1:
                  if (shouldBeWider) {
                     height = heightSpecSize;
                     width = (int)((float)heightSpecSize * displayAspectRatio);
                  } else {
                     width = widthSpecSize;
                     height = (int)((float)widthSpecSize / displayAspectRatio);
                  }
                  break;
               case 4:
               case 5:
                  if (shouldBeWider) {
                     height = (int)((float)widthSpecSize / displayAspectRatio);
                     width = widthSpecSize;
                  } else {
                     width = (int)((float)heightSpecSize * displayAspectRatio);
                     height = heightSpecSize;
                  }
                  break;
               // Any other mode fits like mode 0, but is capped at the video's own size, so it
               // never scales the video up.
               default:
                  if (shouldBeWider) {
                     width = Math.min(this.videoWidth, widthSpecSize);
                     height = (int)((float)width / displayAspectRatio);
                  } else {
                     height = Math.min(this.videoHeight, heightSpecSize);
                     width = (int)((float)height * displayAspectRatio);
                  }
               }
            } else if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
               width = widthSpecSize;
               height = heightSpecSize;
               if (this.videoWidth * height < width * this.videoHeight) {
                  width = height * this.videoWidth / this.videoHeight;
               } else if (this.videoWidth * height > width * this.videoHeight) {
                  height = width * this.videoHeight / this.videoWidth;
               }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
               width = widthSpecSize;
               height = widthSpecSize * this.videoHeight / this.videoWidth;
               if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                  height = heightSpecSize;
               }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
               height = heightSpecSize;
               width = heightSpecSize * this.videoWidth / this.videoHeight;
               if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                  width = widthSpecSize;
               }
            } else {
               width = this.videoWidth;
               height = this.videoHeight;
               if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                  height = heightSpecSize;
                  width = heightSpecSize * this.videoWidth / this.videoHeight;
               }

               if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                  width = widthSpecSize;
                  height = widthSpecSize * this.videoHeight / this.videoWidth;
               }
            }
         }
      } else {
         // Scale mode 3 keeps the raw measure specs
         width = widthMeasureSpec;
         // In this mode the stored values are the raw measure specs, with mode bits included, not
         // pixel sizes.
         height = heightMeasureSpec;
      }

      // These are only stored; the caller must read them through the getters and apply them.
      this.measuredWidth = width;
      this.measuredHeight = height;
   }

   public int getMeasuredHeight() {
      return this.measuredHeight;
   }

   public int getMeasuredWidth() {
      return this.measuredWidth;
   }

   public void setScaleMode(int scaleMode) {
      this.scaleMode = scaleMode;
   }

   public void setRotation(int videoRotationDegree) {
      this.rotation = videoRotationDegree;
   }

   public void setVideoSar(int videoSarNum, int videoSarDen) {
      this.sarNumerator = videoSarNum;
      this.sarDenominator = videoSarDen;
   }

   public void setVideoSize(int videoWidth, int videoHeight) {
      this.videoWidth = videoWidth;
      this.videoHeight = videoHeight;
   }
}
