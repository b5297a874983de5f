/*
 * pushMatrix saves the current matrix and continues on a copy, so changes made after it vanish at
 * the matching popMatrix.
 */
package com.epson.pulsenseview.view.meter;

import android.graphics.Matrix;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stack of transform matrices used while drawing a renderer tree.
 */
public class MatrixStack {
    private final Deque<Matrix> stack = new ArrayDeque<>();
    private Matrix currant = new Matrix();

    public Matrix getCurrantMatrix() {
        return currant;
    }

    public void pushMatrix() {
        stack.push(currant);
        currant = new Matrix(currant);
    }

    public void popMatrix() {
        // Throws NoSuchElementException when no push is pending.
        currant = stack.pop();
    }

    public void reset() {
        stack.clear();
        currant.reset();
    }
}
