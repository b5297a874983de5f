/*
 * Builds a root with a group that holds two leaf nodes, moves and scales the group, and draws the
 * tree onto a bitmap canvas. Each Node's draw logs its name in the shared list and copies the
 * matrix on top of the stack, so one frame checks both the drawing order and the combined
 * transform. Two more frames then check that the root skips drawing until a node asks for a
 * redraw.
 */
package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.view.View;

import com.epson.pulsenseview.view.meter.MatrixStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The renderer tree every meter and graph is drawn with: children are drawn in z order under
 * their parents' transforms, and a root with the redraw test draws only after a redraw request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RendererTreeTest {

    /**
     * Static, so every Node writes to the same list; it outlives a single test, which is why the
     * test clears it first.
     */
    static final List<String> drawn = new ArrayList<>();

    static class Node extends AbstractRenderer {
        final String name;
        float[] matrix = new float[9];

        Node(String name) {
            this.name = name;
        }

        @Override
        protected boolean draw(Canvas canvas, MatrixStack stack) {
            drawn.add(name);
            // Copies the nine values of the stack's current matrix, which by now includes the
            // transforms of every ancestor.
            stack.getCurrantMatrix().getValues(matrix);
            return true;
        }
    }

    /**
     * A root whose own draw does nothing; with the clear mode DST, clearing leaves the canvas's
     * pixels as they are.
     */
    static class Root extends RootRenderer {
        Root(View view) {
            super(view);
        }

        @Override
        protected boolean draw(Canvas canvas, MatrixStack stack) {
            return true;
        }

        @Override
        public int getCanvasClearColor() {
            return 0;
        }

        @Override
        public PorterDuff.Mode getCanvasClearMode() {
            return PorterDuff.Mode.DST;
        }
    }

    @Test
    public void childrenDrawInZOrderUnderTheParentTransform() {
        drawn.clear();
        Root root = new Root(new View(RuntimeEnvironment.getApplication()));
        Node group = new Node("group");
        Node front = new Node("front");
        Node back = new Node("back");
        root.addChild(group, "group");
        group.addChild(front, "front");
        group.addChild(back, "back");
        group.setPosition(100f, 50f);
        group.setScale(2f);
        front.setPosition(10f, 5f, 2f);
        // back was added after front, yet the assertion below expects back to be drawn first, so
        // the order here follows these z settings and not the order of addChild.
        back.setZOrder(1f);

        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        root.doDraw(canvas);
        assertEquals(Arrays.asList("group", "back", "front"), drawn);
        // 100 + 2 * 10 and 50 + 2 * 5
        assertEquals(120f, front.matrix[Matrix.MTRANS_X], 1e-4);
        assertEquals(60f, front.matrix[Matrix.MTRANS_Y], 1e-4);
        assertEquals(2f, front.matrix[Matrix.MSCALE_X], 1e-4);

        // Nothing changed, so the root skips the next frame until something asks for a redraw.
        root.doDraw(canvas);
        assertEquals(3, drawn.size());
        back.requestRedraw();
        root.doDraw(canvas);
        // After back's redraw request the whole tree draws again: three more names, not only
        // back's.
        assertEquals(6, drawn.size());
    }
}
