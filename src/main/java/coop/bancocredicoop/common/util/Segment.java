/*
 * Marks part of a text by indices and computes the substring only when asked; end can move, start
 * cannot.
 */
package coop.bancocredicoop.common.util;

/**
 * The part of a text from start (inclusive) to end (exclusive).
 */
public class Segment {

    private final String text;
    private final int start;
    private int end;

    public Segment(String text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getSegmentText() {
        // Throws StringIndexOutOfBoundsException if end is less than start or past the text's
        // length.
        return text.substring(start, end);
    }
}
