// Stand-in for achartengine's PointStyle: the shape drawn at each data point.
package org.achartengine.chart;

public enum PointStyle {
    X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT
}
