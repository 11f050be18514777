/*
 * Holds the pen-tool part of a theme JSON document as Gson reads it. Gson fills each field from
 * the exact key named in its @SerializedName, and a key missing from the JSON leaves its field
 * null. Accessors only pass references in and out, with no checks.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Pentool {

    @SerializedName("Pen")
    @Expose
    private Pen pen;

    /**
     * The list is stored and returned as the same object, so a caller's changes to it show up
     * here; it stays null when the JSON has no pen-color key.
     */
    @SerializedName("pen-color")
    @Expose
    private List<String> penColor = null;

    @SerializedName("pen-color_HTML")
    @Expose
    private PenColorHTML penColorHTML;

    @SerializedName("Thickness")
    @Expose
    private Thickness thickness;

    @SerializedName("toolbar")
    @Expose
    private Toolbar__1 toolbar;

    public Toolbar__1 getToolbar() {
        return toolbar;
    }

    public void setToolbar(Toolbar__1 toolbar) {
        this.toolbar = toolbar;
    }

    public Pen getPen() {
        return pen;
    }

    public void setPen(Pen pen) {
        this.pen = pen;
    }

    public List<String> getPenColor() {
        return penColor;
    }

    public void setPenColor(List<String> penColor) {
        this.penColor = penColor;
    }

    public PenColorHTML getPenColorHTML() {
        return penColorHTML;
    }

    public void setPenColorHTML(PenColorHTML penColorHTML) {
        this.penColorHTML = penColorHTML;
    }

    public Thickness getThickness() {
        return thickness;
    }

    public void setThickness(Thickness thickness) {
        this.thickness = thickness;
    }


}
