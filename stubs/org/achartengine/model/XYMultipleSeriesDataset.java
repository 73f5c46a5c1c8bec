// Stand-in for the chart page's achartengine dataset: the data series, and in the month view the period spans (start, end pairs), month starts and ovulation days.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    private final List<XYSeries> data = new ArrayList<>();
    private XYSeries periods;
    private XYSeries months;
    private XYSeries ovulations;
    private boolean temperature;

    /** The series drawn as the line. */
    public void d(XYSeries series) {
        data.add(series);
    }

    /** Period spans: points alternate between a start (y 1) and an end (y 2). */
    public void b(XYSeries series) {
        periods = series;
    }

    /** Month starts, drawn as thin vertical lines. */
    public void c(XYSeries series) {
        months = series;
    }

    /** Ovulation days, drawn as markers on the bottom axis. */
    public void a(XYSeries series) {
        ovulations = series;
    }

    /** The values are temperatures (two decimals in the value labels). */
    public void a(boolean temperature) {
        this.temperature = temperature;
    }

    public List<XYSeries> getDataSeries() {
        return data;
    }

    public XYSeries getPeriods() {
        return periods;
    }

    public XYSeries getMonths() {
        return months;
    }

    public XYSeries getOvulations() {
        return ovulations;
    }

    public boolean isTemperature() {
        return temperature;
    }
}
