/*
 * Holds the settings of one chart: its type, a time range given by start and end times, an id and
 * a mode, all zero by default except the type passed to the constructor.
 */
package com.obvolix.caloriecount.objects;

public class Graphic {

    private long startTime = 0, endTime = 0;
    private int graphicId = 0, mode = 0;
    private int type;

    /**
     * The values for type; these fields are static but not final, so they can be reassigned.
     */
    public static int TYPE_DIAGRAM = 1, TYPE_BAR = 2, TYPE_POINT = 0;

    public Graphic (int type) {
        this.type = type;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getGraphicId() {
        return graphicId;
    }

    public int getMode() {
        return mode;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGraphicId(int graphicId) {
        this.graphicId = graphicId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
