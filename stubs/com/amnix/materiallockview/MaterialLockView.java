// Replacement for the pattern lock view, which no registry serves: a 3x3 grid of dots drawn on a
// View. The finger collects the cells it crosses; when it lifts, the listener gets the cells and
// their numbers 1-9 (row by row) as one string, such as "123".
package com.amnix.materiallockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MaterialLockView extends View {

    public enum DisplayMode { Correct, Wrong }

    public static class Cell {
        final int row;
        final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public static class OnPatternListener {
        public void onPatternDetected(List<Cell> pattern, String SimplePattern) {
        }
    }

    private final Cell[][] cells = new Cell[3][3];
    private final List<Cell> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private float fingerX = -1, fingerY = -1;

    public MaterialLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                cells[r][c] = new Cell(r, c);
            }
        }
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        displayMode = DisplayMode.Correct;
        fingerX = fingerY = -1;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                fingerX = event.getX();
                fingerY = event.getY();
                collect(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Every cell on the way from the last point counts, however far the finger jumped.
                for (int step = 1; step <= 20; step++) {
                    collect(fingerX + (event.getX() - fingerX) * step / 20, fingerY + (event.getY() - fingerY) * step / 20);
                }
                fingerX = event.getX();
                fingerY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                fingerX = fingerY = -1;
                if (!pattern.isEmpty() && listener != null) {
                    StringBuilder simple = new StringBuilder();
                    for (Cell cell : pattern) {
                        simple.append(cell.row * 3 + cell.column + 1);
                    }
                    listener.onPatternDetected(new ArrayList<>(pattern), simple.toString());
                }
                break;
            default:
                return super.onTouchEvent(event);
        }
        invalidate();
        return true;
    }

    /** Adds the cell whose dot lies under the point, once. */
    private void collect(float x, float y) {
        float w = getWidth() / 3f, h = getHeight() / 3f;
        int c = (int) (x / w), r = (int) (y / h);
        if (x < 0 || y < 0 || c > 2 || r > 2) {
            return;
        }
        float dx = x - (c + 0.5f) * w, dy = y - (r + 0.5f) * h, reach = Math.min(w, h) * 0.35f;
        if (dx * dx + dy * dy <= reach * reach && !pattern.contains(cells[r][c])) {
            pattern.add(cells[r][c]);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 3f, h = getHeight() / 3f;
        int line = displayMode == DisplayMode.Wrong ? Color.rgb(0xD3, 0x2F, 0x2F) : Color.rgb(0x19, 0x76, 0xD2);
        paint.setColor(line);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine((a.column + 0.5f) * w, (a.row + 0.5f) * h, (b.column + 0.5f) * w, (b.row + 0.5f) * h, paint);
        }
        if (fingerX >= 0 && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine((last.column + 0.5f) * w, (last.row + 0.5f) * h, fingerX, fingerY, paint);
        }
        float radius = Math.min(w, h) * 0.12f;
        for (Cell[] row : cells) {
            for (Cell cell : row) {
                paint.setColor(pattern.contains(cell) ? line : Color.GRAY);
                canvas.drawCircle((cell.column + 0.5f) * w, (cell.row + 0.5f) * h, radius, paint);
            }
        }
    }
}
