/*
 * Builds one IndicatorConfig and shares it with a ChartRenderer and a ChartTouchHandler, then
 * forwards the view's calls. Drawing, touch events, the listener and the animated value go to the
 * renderer. Measuring goes to a ChartMeasurer together with the model, and attribute init goes to
 * the ChartTouchHandler.
 */
package chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;

import animation.AnimatedValue;

import indicator.IndicatorConfig;

import chartrender.ChartMeasurer;
import chartrender.ChartRenderer;
import chartrender.ChartTouchHandler;

public class ChartController {
    private IndicatorConfig model;
    private ChartRenderer drawer;
    /**
     * Despite its name, this field holds the ChartMeasurer.
     */
    private ChartMeasurer touchHandler;
    /**
     * Despite its name, this field holds the ChartTouchHandler, which is used only for init.
     */
    private ChartTouchHandler measurer;

    public ChartController() {
        model = new IndicatorConfig();
        drawer = new ChartRenderer(model);
        touchHandler = new ChartMeasurer();
        measurer = new ChartTouchHandler(model);
    }

    public void draw(Canvas canvas) {
        drawer.draw(canvas);
    }

    public IndicatorConfig getModel() {
        if (model == null) {
            model = new IndicatorConfig();
        }
        return model;
    }

    public void init(Context context, AttributeSet attributeSet) {
        measurer.init(context, attributeSet);
    }

    public Pair<Integer, Integer> measure(int width, int height) {
        return touchHandler.measure(model, width, height);
    }

    public void setListener(ChartRenderer.Listener listener) {
        drawer.setListener(listener);
    }

    public void onTouchEvent(MotionEvent event) {
        // Touch events go to the renderer, not to the ChartTouchHandler.
        drawer.onTouchEvent(event);
    }

    public void setHandler(AnimatedValue motionHandler) {
        drawer.setAnimatedValue(motionHandler);
    }
}
