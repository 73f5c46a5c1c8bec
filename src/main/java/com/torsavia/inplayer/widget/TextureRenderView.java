/*
 * Acts as a TextureView render target for video. Sizing requests (video size, video dimensions,
 * aspect ratio, rotation) are stored on a MeasureHelper and followed by requestLayout, and
 * onMeasure copies the helper's computed size back onto the view. Surface texture events go to a
 * SurfaceCallbackHolder installed as the listener. Render callbacks registered through this view
 * live in that holder's concurrent map, and each new callback is immediately told the surface
 * state the holder already has. Every method after construction relies on the helper and holder
 * that initRenderView creates.
 */
package com.torsavia.inplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.MeasureHelper;
import unnamed.RenderCallback;
import unnamed.RenderView;
import unnamed.SurfaceCallbackHolder;
import unnamed.SurfaceHolder;
import unnamed.SurfaceHolderImpl;

public class TextureRenderView extends TextureView implements RenderView {

    public MeasureHelper measureHelper;
    public SurfaceCallbackHolder callbackHolder;
    public TextureRenderView(Context context) {
        super(context);
        initRenderView();
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderView();
    }

    public final void initRenderView() {
        measureHelper = new MeasureHelper(this);
        SurfaceCallbackHolder holder = new SurfaceCallbackHolder();
        holder.callbacks = new ConcurrentHashMap<>();
        // addRenderCallback reads this reference back to build SurfaceHolderImpl instances; being
        // weak, it does not by itself keep the view reachable.
        holder.viewRef = new WeakReference<>(this);
        callbackHolder = holder;
        // From here on the TextureView reports surface availability and size changes to the
        // holder, whose surface, size and sizeChanged fields addRenderCallback replays.
        setSurfaceTextureListener(holder);
    }

    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRenderView();
    }

    @Override
    public final boolean shouldWaitForResize() {
        return false;
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measureHelper.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public final void setVideoSize(int width, int height) {
        // Non-positive sizes are ignored and keep the previous values, so a 0x720 report does not
        // zero the helper or trigger a relayout.
        if (width <= 0 || height <= 0) return;
        measureHelper.sizeWidth = width;
        measureHelper.sizeHeight = height;
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        measureHelper.rotation = degree;
        // Rotation is recorded for measurement and also applied to the view itself. No relayout is
        // requested here, unlike the size setters.
        setRotation(degree);
    }

    @Override
    public final void setVideoDimensions(int videoWidth, int videoHeight) {
        if (videoWidth <= 0 || videoHeight <= 0) return;
        measureHelper.videoWidth = videoWidth;
        measureHelper.videoHeight = videoHeight;
        requestLayout();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(TextureRenderView.class.getName());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TextureRenderView.class.getName());
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.measure(widthMeasureSpec, heightMeasureSpec);
        // measure must run first, since the measured width and height are read from fields it
        // sets.
        setMeasuredDimension(measureHelper.measuredWidth, measureHelper.measuredHeight);
    }

    public SurfaceHolder getSurfaceHolder() {
        // Builds a new wrapper on every call around the holder's current surface, which is still
        // null before the texture becomes available.
        return new SurfaceHolderImpl(24, this, callbackHolder.surface);
    }

    @Override
    public final void addRenderCallback(RenderCallback callback) {
        SurfaceCallbackHolder holder = callbackHolder;
        Reference viewRef = holder.viewRef;
        // Keyed by the callback itself, so adding the same callback twice keeps one entry but
        // still replays the surface state to it.
        holder.callbacks.put(callback, callback);
        SurfaceHolderImpl surfaceHolder;
        // Notify the new callback right away about an already available surface.
        if (holder.surface != null) {
            surfaceHolder = new SurfaceHolderImpl(24, (TextureRenderView) viewRef.get(), holder.surface);
            callback.onSurfaceCreated(surfaceHolder);
        } else {
            surfaceHolder = null;
        }
        // After a size has been reported, the last width and height are replayed. The wrapper from
        // the creation replay is reused when one exists; otherwise a new one is built even though
        // the surface may be null.
        if (holder.sizeChanged) {
            callback.onSurfaceChanged(surfaceHolder == null ? new SurfaceHolderImpl(24, (TextureRenderView) viewRef.get(), holder.surface) : surfaceHolder, holder.width, holder.height);
        }
    }

    @Override
    public final void removeRenderCallback(RenderCallback callback) {
        // Only stops future notifications; nothing is sent to the callback on removal.
        callbackHolder.callbacks.remove(callback);
    }
}
