/*
 * Immutable message carrying one ScreenType, fixed at construction.
 */
package app.cache.message;

public final class ScreenMessage extends BaseMessage {
    public final ScreenType getScreen(){return screen;}
    private ScreenType screen;
    public ScreenMessage(ScreenType screen_){screen = screen_;}
    public ScreenMessage(ScreenType screen_, byte b){screen = screen_;}
}
