/*
 * Stand-in for com.larvalabs.svgandroid.SVGParser (the svg-android library, not served by the
 * registries used here): reads a plain SVG file and draws it into a Picture. It knows the basic
 * shapes (rect, circle, ellipse, line, polyline, polygon, path with M L H V C S Q T Z), fill and
 * stroke colours (attributes or style), stroke width, groups and the viewBox; not gradients, text
 * or transforms.
 */
package com.larvalabs.svgandroid;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SVGParser {
    private static final Pattern NUMBER = Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");

    public static SVG getSVGFromResource(Resources resources, int resId) {
        try (InputStream in = resources.openRawResource(resId)) {
            return getSVGFromInputStream(in);
        } catch (Exception e) {
            // svg-android reports parse failures as its own SVGParseException, but this stub wraps
            // every failure in a plain RuntimeException.
            throw new RuntimeException("SVG parse error", e);
        }
    }

    public static SVG getSVGFromInputStream(InputStream in) throws Exception {
        XmlPullParser xml = XmlPullParserFactory.newInstance().newPullParser();
        xml.setInput(in, null);
        Picture picture = new Picture();
        Canvas canvas = null;
        Deque<String[]> styles = new ArrayDeque<>();
        styles.push(new String[]{"#000000", "none", "1"});
        for (int ev = xml.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xml.next()) {
            if (ev == XmlPullParser.START_TAG) {
                String name = xml.getName();
                String[] parent = styles.peek();
                String[] style = {attr(xml, "fill", parent[0]), attr(xml, "stroke", parent[1]), attr(xml, "stroke-width", parent[2])};
                styles.push(style);
                if ("svg".equals(name)) {
                    float[] box = numbers(xml.getAttributeValue(null, "viewBox"));
                    float w = size(xml.getAttributeValue(null, "width"), box.length == 4 ? box[2] : 100);
                    float h = size(xml.getAttributeValue(null, "height"), box.length == 4 ? box[3] : 100);
                    canvas = picture.beginRecording((int) Math.ceil(w), (int) Math.ceil(h));
                    if (box.length == 4 && box[2] > 0 && box[3] > 0) {
                        canvas.scale(w / box[2], h / box[3]);
                        canvas.translate(-box[0], -box[1]);
                    }
                } else if (canvas != null) {
                    Path path = shape(xml, name);
                    if (path != null) {
                        draw(canvas, path, style);
                    }
                }
            } else if (ev == XmlPullParser.END_TAG) {
                styles.pop();
            }
        }
        if (canvas != null) {
            picture.endRecording();
        }
        return new SVG(picture);
    }

    private static String attr(XmlPullParser xml, String name, String inherited) {
        String style = xml.getAttributeValue(null, "style");
        if (style != null) {
            for (String part : style.split(";")) {
                String[] kv = part.split(":", 2);
                if (kv.length == 2 && kv[0].trim().equals(name)) {
                    return kv[1].trim();
                }
            }
        }
        String value = xml.getAttributeValue(null, name);
        return value != null ? value : inherited;
    }

    private static float size(String value, float fallback) {
        float[] n = numbers(value);
        return n.length > 0 ? n[0] : fallback;
    }

    private static float f(XmlPullParser xml, String name) {
        return size(xml.getAttributeValue(null, name), 0);
    }

    private static float[] numbers(String s) {
        if (s == null) {
            return new float[0];
        }
        List<Float> list = new ArrayList<>();
        Matcher m = NUMBER.matcher(s);
        while (m.find()) {
            list.add(Float.parseFloat(m.group()));
        }
        float[] out = new float[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }

    private static Path shape(XmlPullParser xml, String name) {
        Path p = new Path();
        switch (name) {
            case "rect":
                // The rx and ry attributes are ignored here, so an SVG rectangle meant to have
                // rounded corners is drawn with square ones.
                p.addRect(f(xml, "x"), f(xml, "y"), f(xml, "x") + f(xml, "width"), f(xml, "y") + f(xml, "height"), Path.Direction.CW);
                return p;
            case "circle":
                p.addCircle(f(xml, "cx"), f(xml, "cy"), f(xml, "r"), Path.Direction.CW);
                return p;
            case "ellipse":
                p.addOval(f(xml, "cx") - f(xml, "rx"), f(xml, "cy") - f(xml, "ry"), f(xml, "cx") + f(xml, "rx"), f(xml, "cy") + f(xml, "ry"), Path.Direction.CW);
                return p;
            case "line":
                p.moveTo(f(xml, "x1"), f(xml, "y1"));
                p.lineTo(f(xml, "x2"), f(xml, "y2"));
                return p;
            case "polyline":
            case "polygon": {
                float[] pts = numbers(xml.getAttributeValue(null, "points"));
                for (int i = 0; i + 1 < pts.length; i += 2) {
                    if (i == 0) {
                        p.moveTo(pts[i], pts[i + 1]);
                    } else {
                        p.lineTo(pts[i], pts[i + 1]);
                    }
                }
                if ("polygon".equals(name)) {
                    p.close();
                }
                return p;
            }
            case "path":
                return path(xml.getAttributeValue(null, "d"));
            default:
                return null;
        }
    }

    /** Builds a Path from SVG path data (M L H V C S Q T Z, absolute and relative). */
    static Path path(String d) {
        Path p = new Path();
        if (d == null) {
            return p;
        }
        Matcher tokens = Pattern.compile("[MmLlHhVvCcSsQqTtZz]|" + NUMBER.pattern()).matcher(d);
        List<String> t = new ArrayList<>();
        while (tokens.find()) {
            t.add(tokens.group());
        }
        float x = 0, y = 0, sx = 0, sy = 0, cx = 0, cy = 0;
        char cmd = 'M';
        int i = 0;
        while (i < t.size()) {
            String tok = t.get(i);
            if (Character.isLetter(tok.charAt(0))) {
                cmd = tok.charAt(0);
                i++;
                if (cmd == 'Z' || cmd == 'z') {
                    p.close();
                    x = sx;
                    y = sy;
                    continue;
                }
            }
            boolean rel = Character.isLowerCase(cmd);
            float ox = rel ? x : 0, oy = rel ? y : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = ox + n(t, i++);
                    y = oy + n(t, i++);
                    p.moveTo(x, y);
                    sx = x;
                    sy = y;
                    cmd = rel ? 'l' : 'L';
                    cx = x;
                    cy = y;
                    break;
                case 'L':
                    x = ox + n(t, i++);
                    y = oy + n(t, i++);
                    p.lineTo(x, y);
                    cx = x;
                    cy = y;
                    break;
                case 'H':
                    x = ox + n(t, i++);
                    p.lineTo(x, y);
                    cx = x;
                    cy = y;
                    break;
                case 'V':
                    y = oy + n(t, i++);
                    p.lineTo(x, y);
                    cx = x;
                    cy = y;
                    break;
                case 'C': {
                    float x1 = ox + n(t, i++), y1 = oy + n(t, i++), x2 = ox + n(t, i++), y2 = oy + n(t, i++);
                    x = ox + n(t, i++);
                    y = oy + n(t, i++);
                    p.cubicTo(x1, y1, x2, y2, x, y);
                    cx = x2;
                    cy = y2;
                    break;
                }
                case 'S': {
                    float x1 = 2 * x - cx, y1 = 2 * y - cy, x2 = ox + n(t, i++), y2 = oy + n(t, i++);
                    x = ox + n(t, i++);
                    y = oy + n(t, i++);
                    p.cubicTo(x1, y1, x2, y2, x, y);
                    cx = x2;
                    cy = y2;
                    break;
                }
                case 'Q': {
                    float x1 = ox + n(t, i++), y1 = oy + n(t, i++);
                    x = ox + n(t, i++);
                    y = oy + n(t, i++);
                    p.quadTo(x1, y1, x, y);
                    cx = x1;
                    cy = y1;
                    break;
                }
                case 'T': {
                    float x1 = 2 * x - cx, y1 = 2 * y - cy;
                    x = ox + n(t, i++);
                    y = oy + n(t, i++);
                    p.quadTo(x1, y1, x, y);
                    cx = x1;
                    cy = y1;
                    break;
                }
                default:
                    i++;
                    break;
            }
        }
        return p;
    }

    private static float n(List<String> t, int i) {
        return i < t.size() && !Character.isLetter(t.get(i).charAt(0)) ? Float.parseFloat(t.get(i)) : 0f;
    }

    private static void draw(Canvas canvas, Path path, String[] style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Integer fill = color(style[0]);
        if (fill != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fill);
            canvas.drawPath(path, paint);
        }
        Integer stroke = color(style[1]);
        if (stroke != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(stroke);
            paint.setStrokeWidth(size(style[2], 1));
            canvas.drawPath(path, paint);
        }
    }

    private static Integer color(String value) {
        if (value == null || value.equals("none") || value.startsWith("url(")) {
            return null;
        }
        String v = value.trim();
        if (v.matches("#[0-9a-fA-F]{3}")) {
            v = "#" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) + v.charAt(3) + v.charAt(3);
        }
        if (v.startsWith("rgb(")) {
            float[] c = numbers(v);
            return c.length >= 3 ? Color.rgb((int) c[0], (int) c[1], (int) c[2]) : null;
        }
        try {
            return Color.parseColor(v);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
