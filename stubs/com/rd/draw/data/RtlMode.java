// Stand-in for the page-indicator library's right-to-left setting (indicator.IndicatorConfig defaults to Off).
package com.rd.draw.data;

public enum RtlMode {
    On,
    Off
}
