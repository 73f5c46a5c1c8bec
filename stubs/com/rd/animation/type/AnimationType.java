// Stand-in for the page-indicator library's animation kind: the indicator settings (indicator.IndicatorConfig) default to NONE.
package com.rd.animation.type;

public enum AnimationType {
    NONE
}
