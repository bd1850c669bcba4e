package app.ui.list;

import app.graphics.Color;
import app.graphics.Painter;
import app.grammar.tags.EventListener;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import app.icons.paint.FramePainter;
import app.icons.text.TextStyle;
import app.resources.ResourceStrings;
import layout.BoxLayout;
import layout.CenterLayout;
import melvovio.a.script.AppSettings;

/**
 * A vertical box: a 60-high top panel holding the back label, a 60-high bottom panel that hosts
 * the popup, then the content text. Listeners in labelListeners go to both labels.
 */
public final class Screen extends Widget {
	private Widget topPanel = null;
	private Widget bottomPanel = null;
	private TextWidget content = null;
    private ObjectList labelListeners = null;
    private TextStyle style = new TextStyle();
		
	public Screen() {
		if (labelListeners == null) {
			labelListeners = new ObjectList ();
		}

		setLayout(BoxLayout.getInstance());
		disable();
		
		topPanel = new Widget(this);
		topPanel.setHeightHint(60);
		topPanel.setPadding(1);
		topPanel.setLayout(CenterLayout.getInstance());
		topPanel.disable();
		addChild(topPanel);
		
		bottomPanel = new Widget(this);
		bottomPanel.setHeightHint(60);
		bottomPanel.setPadding(2);
		bottomPanel.setLayout(CenterLayout.getInstance());
		bottomPanel.disable();
		addChild(bottomPanel);
		
		// The null initializers of track and popup run before this constructor body, so their
		// later declaration does not undo this assignment.
		track = new LabelView(topPanel, 52);
		track.setPadding(2);
		track.setDecorator(FramePainter.getInstance(false));
		track.setText(ResourceStrings.menuBack);
		track.setCentered();
		topPanel.addChild(track);
		
		content = new TextWidget(this);
		content.disable();
		content.setPadding(5);
		addChild(content);
	}
	
	public final TextBuffer getText() {
		return content.getText();
	}
	
	/**
	 * A null style is ignored. Content, track and popup all get the same this.style instance.
	 */
	public final void setTextStyle(TextStyle style) {
		if (style != null) {
			this.style.copyFrom(style);
			content.setStyle(this.style);
			if (track != null) {
				track.setTypeface(this.style);
			}
			if (popup != null) {
				popup.setTypeface(this.style);
			}
		}
	}
	
	private LabelView track = null;
	private LabelView popup = null;
	
	/**
	 * The first show creates the popup; later shows reuse it and only update its height, text and
	 * style. Listeners are added when the popup is attached and removed on hide. The hasChild check
	 * keeps the popup and its listeners from being added twice.
	 */
	public final void showPopup(boolean visible, char[] text, int height) {
		if (visible) {
			if (popup == null) {
				popup = new LabelView(topPanel, height);
				popup.setPadding(2);
				popup.setDecorator(FramePainter.getInstance(false));
				popup.setCentered();
			}
			
			popup.setActionId(height);
			popup.setText(text);
			popup.setTypeface(style);
			
			if (!bottomPanel.hasChild(popup)) {
				for (int i = 0; i < labelListeners.getSize(); i++) {
					EventListener listener = (EventListener)labelListeners.get(i);
					popup.addListener(listener);
				}
				bottomPanel.addChild(popup);
			}
		} else {
			if (bottomPanel.hasChild(popup)) {
				bottomPanel.removeChild(popup);
			}
			
			if (popup != null) {
				for (int i = 0; i < labelListeners.getSize(); i++) {
					EventListener listener = (EventListener)labelListeners.get(i);
					popup.removeListener(listener);
				}
			}
		}
	}
	
	public final void setContent(char[] text) {
		content.setText(text);
	}
	
	public final void setContentText(TextBuffer text) {
		content.setText(text);
	}
	
	@Override
	public final void paintContent(Painter painter) {
		// A gradient from paint 424 to 425 fills the screen, then a 1-px line is drawn on the
		// bottom row, y + height - 1.
		final Color paint = AppSettings.getInstance().getObject(424),
				bottomPaint = AppSettings.getInstance().getObject(425);
		
		painter.drawGradient(x, y, width, height, paint, bottomPaint);
		painter.setForeground(AppSettings.getInstance().getRenderOptions().black);
		painter.drawLine(x, y + height - 1, x + width, y + height - 1);
	}
	
    /**
     * Labels that are shown now get the listener at once. A popup that is hidden or made later
     * gets it in showPopup.
     */
    public final void addLabelListener(EventListener listener) {
        labelListeners.add(listener);
		if (track != null) {
			track.addListener(listener);
		}
		if (popup != null && bottomPanel.hasChild(popup)) {
			popup.addListener(listener);
		}
    }
}
