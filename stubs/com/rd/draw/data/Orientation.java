// Stand-in for the page-indicator library's layout direction of the dots (indicator.IndicatorConfig defaults to HORIZONTAL).
package com.rd.draw.data;

public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
