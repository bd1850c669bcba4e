/*
 * Android View that hands drawing and sizing to the DocumentController singleton. On each layout
 * pass it runs garbage collection, clears soft references and finalizes synchronously, then
 * reports its width and height to the controller. On each draw it gives the frame's Canvas to the
 * document view's renderer, then asks the controller to paint the layout with that renderer.
 */
package melvovio.platforms.android;

import app.render.CanvasRenderer;
import melvovio.view.DocumentController;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import dalvik.system.VMRuntime;

public class TextEngineCanvasView extends View {

    public TextEngineCanvasView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        System.out.println(this.toString() + " ************* onDraw Custom View");
        // The document view's graphics object is cast to CanvasRenderer, so any other type throws
        // ClassCastException here.
        CanvasRenderer canvasRenderer = (CanvasRenderer) DocumentController.getInstance().getDocumentView().getGraphics();
        // The renderer must receive this frame's Canvas before paintLayout draws, because the
        // Canvas is only valid during onDraw.
        canvasRenderer.setCanvas(canvas);
        DocumentController.getInstance().paintLayout(DocumentController.getInstance().getDocumentView().getGraphics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        java.lang.System.gc();
        VMRuntime.getRuntime().gcSoftReferences();
        VMRuntime.getRuntime().runFinalizationSync();
        java.lang.System.gc();
        // The size is sent on every layout pass, changed or not; for example l=0, r=480 gives a
        // width of 480.
        DocumentController.getInstance().setViewSize(r - l, b - t);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
