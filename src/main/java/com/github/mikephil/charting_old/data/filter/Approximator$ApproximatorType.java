/*
 * Lists the approximation modes: none, or Douglas-Peucker line simplification.
 */
package com.github.mikephil.charting_old.data.filter;

public enum Approximator$ApproximatorType {
    NONE,
    DOUGLAS_PEUCKER
}
