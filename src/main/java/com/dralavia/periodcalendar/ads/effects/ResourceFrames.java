/*
 * Decodes a list of drawable resource ids into bitmaps, kept in the same order, so frames can be
 * fetched by index.
 */
package com.dralavia.periodcalendar.ads.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

public class ResourceFrames {

    private Context context;
    private ArrayList<Bitmap> frames;

    public ResourceFrames(Context context, int[] resourceID) {
        frames = new ArrayList<Bitmap>();
        this.context = context;
        this.loadFrames(resourceID);
    }

    public int getFrameCount() {
        return this.frames.size();
    }

    public Bitmap getFrame(int index) {
        return this.frames.get(index);
    }

    /**
     * Existing frames are recycled before decoding, so bitmaps handed out earlier by getFrame
     * become unusable. A resource whose decode throws is skipped, which leaves fewer frames and
     * shifts every later index down.
     */
    public void loadFrames(int[] resources) {
        if (resources == null || resources.length == 0)
            throw new IllegalStateException("You must declare the resources");

        this.recycleFrames();
        for (int resID : resources) {
            try {
                this.frames.add(BitmapFactory.decodeResource(context.getResources(), resID));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void recycleFrames() {
        for (Bitmap frame : this.frames) {
            frame.recycle();
        }
        this.frames.clear();
    }

}
