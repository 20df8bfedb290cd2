package com.tf.dogwang.jjss1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tf.dogwang.util.Util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sliding puzzle: the picture is cut into rows x cols tiles with one empty cell, and a tap on a
 * tile beside the gap moves it into the gap.
 */
public class SwapPuzzleView extends View {

    /** Tile per cell in row-major order: k > 0 is tile k of the picture, 0 is the gap. */
    int[] numbers;
    private Bitmap[] tiles;
    private int rows = 3;
    private int cols = 3;
    /** Grid of the picture on screen; setRows / setCols take effect at the next loadImage. */
    private int curRows;
    private int curCols;
    private int steps;
    private boolean solved;
    private PuzzleListener listener;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF cell = new RectF();

    public SwapPuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public void setPuzzleSolvedListener(PuzzleListener listener) {
        this.listener = listener;
    }

    /**
     * Decodes the asset picture, crops it square, cuts it into tiles and shuffles them into a
     * solvable order. Steps start again from 0.
     */
    public void loadImage(String assetPath) {
        Bitmap source;
        try {
            InputStream is = getContext().getAssets().open(assetPath);
            source = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Bitmap square = Util.ImageCrop(source, true);
        int tileW = square.getWidth() / cols;
        int tileH = square.getHeight() / rows;
        tiles = new Bitmap[rows * cols];
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = Bitmap.createBitmap(square, (i % cols) * tileW, (i / cols) * tileH, tileW, tileH);
        }
        curRows = rows;
        curCols = cols;
        numbers = PuzzleUtils.generateSolvableNumbers(rows, cols);
        steps = 0;
        solved = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (numbers == null) {
            return;
        }
        float cellW = (float) getWidth() / curCols;
        float cellH = (float) getHeight() / curRows;
        for (int i = 0; i < numbers.length; i++) {
            if (numbers[i] != 0) {
                float left = (i % curCols) * cellW;
                float top = (i / curCols) * cellH;
                cell.set(left, top, left + cellW, top + cellH);
                canvas.drawBitmap(tiles[numbers[i] - 1], null, cell, paint);
            }
        }
    }

    /**
     * A touch-down on a tile beside the gap swaps it with the gap; other touches change nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (numbers == null || event.getAction() != MotionEvent.ACTION_DOWN) {
            return numbers != null;
        }
        int col = (int) (event.getX() * curCols / getWidth());
        int row = (int) (event.getY() * curRows / getHeight());
        if (col < 0 || row < 0 || col >= curCols || row >= curRows) {
            return true;
        }
        int gap = 0;
        while (numbers[gap] != 0) {
            gap++;
        }
        if (Math.abs(gap / curCols - row) + Math.abs(gap % curCols - col) != 1) {
            return true;
        }
        int index = row * curCols + col;
        numbers[gap] = numbers[index];
        numbers[index] = 0;
        steps++;
        if (listener != null) {
            listener.onStep(steps);
        }
        invalidate();
        if (!solved && isSolved()) {
            solved = true;
            if (listener != null) {
                listener.onSolved();
            }
        }
        return true;
    }

    private boolean isSolved() {
        for (int i = 0; i < numbers.length; i++) {
            if (numbers[i] != (i + 1) % numbers.length) {
                return false;
            }
        }
        return true;
    }

    public interface PuzzleListener {
        void onStep(int step);
        void onSolved();
    }
}
