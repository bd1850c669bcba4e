package melvovio.export.text;

import app.graphics.Paint2;
import app.grammar.tags.TextBuffer;
import melvovio.content.interpreter.TextOps;

/**
 * Every callback here returns false and does nothing, so a subclass overrides only the events it
 * needs. Methods declared final keep this default in every subclass.
 */
public abstract class DefaultViewCallbacks implements TextOps {
    public boolean onShow() { return false; }

    public boolean onTouchUp(int t, int newValue, int bestTotal) {
        return false;
    }

    /**
     * Final, so menu item events always return false whatever the subclass does.
     */
    public final boolean onMenuItem(int u) {
        return false;
    }

    /**
     * Final like onMenuItem, so key repeats cannot be handled in subclasses.
     */
    public final boolean onKeyRepeat(int depth) {
        return false;
    }

    public boolean onTouchDown(int t, int newValue, int bestTotal) { return false; }

    public boolean onResume() {
        return false;
    }

    public boolean onKeyUp(int r) {
        return false;
    }

    public boolean onPointerDragged(int t, int newValue) {
        return false;
    }

    public boolean onFocusLost() {
        return false;
    }

    public boolean onPointerPressed(int r_1, int r_2)     { return false;    }

    public boolean onPause() { return false; }

    public boolean onTimer(int p) {
        return false;
    }

    public boolean onCharTyped(char   wt)               { return false;    }

    public boolean onGameAction(int t) { return false; }

    public boolean onMenu() { return false; }

    public boolean onItemSelected(int t) {
        return false;
    }

    public boolean onSearch() { return false; }

    public boolean onLongPress(int t) {
        return false;
    }

    public boolean onHome() { return false; }

    public boolean onOrientationChanged(int t) {
        return false;
    }

    public boolean onEnd() { return false; }

    public boolean onSoftKey(int t) {
        return false;
    }

    public boolean onPageUp() { return false; }

    public boolean onCommand(int i) {
        return false;
    }

    public boolean onPageDown() { return false; }
    public boolean onLineUp() { return false; }

    public boolean onFocusGained()    { return false; }

    /**
     * Copy and paste, and undo and redo below, are final and always return false.
     */
    public final boolean onCopy() { return false; }

    public final boolean onPaste() { return false; }

    public boolean onScroll(int font) {
        return false;
    }

    /**
     * This is the only callback that returns true. It is final, so every subclass reports true.
     */
    public final boolean isPassive() { return true; }

    public final boolean onUndo() { return false; }

    public final boolean onRedo() { return false; }

    public boolean onFindPrevious() { return false; }

    public boolean onPrint() { return false; }

    public boolean onKeyDown(int t) {
        return false;
    }

    public boolean onFindNext() { return false; }

    public boolean onLineDown()  { return false; }

    /**
     * Final; none of the arrays is read or written.
     */
    public final boolean onMultiTouch(int[] ideaList, final int anchorType, final int targetType,
                           int[] index, final int ix, final int[] bestId, final int[] passageId) { return false; }

    public boolean onCancel() { return false; }

    public boolean onColorPicked(Paint2 handleData, final int a) {
        return false;
    }

    /**
     * Final and empty, so subclasses cannot attach reset behaviour here.
     */
    public final void reset()     { /* do nothing    */ }
    public boolean onPointerMoved(int r, int r2) {
        return false;
    }

    public boolean onScrollBy(int r, int r2) {
        return false;
    }

    public boolean onRefresh() { return false; }

    public boolean onFind() {
        return false;
    }

    public boolean onSave() { return false; }

    public boolean onSelectAll() { return false; }

    public boolean onTextEdited(TextBuffer entry, final int f_1, final int f_w) { return false; }

    public boolean onSwipe(int t, int newValue, int bestTotal, int bestTries) {
        return false;
    }

    public boolean onHide() { return false; }

    public boolean onTextEntered(char[] boxChars) {
        return false;
    }

    public boolean onDoubleTap(int r, int r2) {
        return false;
    }

    public boolean onTap(int r, int r2) {
        return false;
    }

    public boolean onMultiTouchDown(int l_1, int l_2, int l_3, int l_4, int l_5) {
        return false;
    }

    public boolean onPinch(int l_1, int l_2, int l_3, int l_4) {
        return false;
    }

    public boolean onSelectRange(int l_1, int l_2, int l_3, int l_4) {
        return false;
    }

    public boolean onBack() { return false; }

    public boolean onNavigate(int r) {
        return false;
    }

    public boolean onOpen() { return false; }
    public boolean onClose() { return false; }

    public boolean onFling(int r_1, int r_2) {
        return false;
    }

    public boolean onDeactivate() { return false; }

    public boolean onActivate() { return false; }

    public boolean onHelp() { return false; }

    public boolean onSettings() { return false; }

    public boolean onIdle() { return false; }

    public boolean onZoomIn() { return false; }
    public boolean onZoomOut() { return false; }

    public boolean onConfirm() { return false; }

    public boolean onResize(int r, int r2) {
        return false;
    }

    public boolean onPointerReleased(int r, int r2) {
        return false;
    }

    public boolean onMultiTouchUp(int l_1, int l_2, int l_3, int l_4, int l_5) {
        return false;
    }

    /**
     * Final like onMultiTouch; the point arrays are ignored.
     */
    public final boolean onGesture(int[] xs, int[] ys, final int count) {
        return false;
    }
}
