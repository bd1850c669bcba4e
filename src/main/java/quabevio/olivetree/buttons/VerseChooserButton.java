package quabevio.olivetree.buttons;

import app.render.DisplayScale;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.widget.Button;

import quabevio.olivetree.VerseChooserActivity;

/**
 * Button that draws its own centred serif label. The clicked flag blocks further clicks until
 * setTextColor clears it.
 */
public class VerseChooserButton extends Button
{
	/** Font used for labels */
	private static Typeface typeface = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
	
	/** text size of all text labels */
	private float textSize = 0;

	/** color of text */
	private int textColor = Color.WHITE;
	
	/** reference to android paint object */
	private Paint paint = null;
	
	/** reference to parent activity */
	VerseChooserActivity activity = null;
	
	/** reference to self (used in handlers) */
	VerseChooserButton self = null;
	
	/** has this button been clicked */
	boolean clicked = false;

	
	public VerseChooserButton(final Context context, final Activity activiy)
	{
		super(context);
		
		/*
		 * Set attributes
		 */
		this.self = this;
		// Resource 0 removes the default background, so only the focus and touch colours set below
		// show.
		this.setBackgroundResource(0);
		this.activity = (VerseChooserActivity) activiy;
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.paint.setTypeface(typeface);
		this.setOnClickListener(new VerseChooserClickListener(this));
	}
	
	//
	// View Callbacks
	//
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// A negative id draws nothing at all, since the default Button drawing is never called.
		int i = getId();

		if (i >= 0) {
			Rect r = new Rect(0, 0, getWidth(), getHeight());
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(r, paint);
			String tv = getText().toString().trim();

			int length = tv.length();
			int w;
			char[] t;
			// Single-character labels are measured as 'e', so all one-character labels get the
			// same width and centre at the same x.
			if (length == 1) {
				t = new char[1];
				t[0] = 'e';
				w = Math.round(paint.measureText(t, 0, 1));
			} else {
				t = tv.toCharArray();
				w = Math.round(paint.measureText(t, 0, length));
			}

			// determine the height
			int h = (int) Math.abs(paint.getFontMetrics().bottom) + (int) Math.abs(paint.getFontMetrics().top);
			int x = getWidth() / 2 - w / 2;
			int y = (getHeight() / 2) - (int) Math.abs(paint.getFontMetrics().bottom) + (h / 2);
			paint.setColor(textColor);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawText(tv, x, y, paint);
		}
	}

	/**
	 * This is called when the button receives/loses focus.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		if (gainFocus) {
			setBackgroundColor(Color.GREEN);
		} else {
			setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Capture the touchscreen events
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean result = false;
		
		int i = getId();
		// A negative id gets plain Button touch handling, with no colour change and no click.
		if (i < 0) {
			result = super.onTouchEvent(event);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL:
				setBackgroundColor(Color.TRANSPARENT);
				break;
			case MotionEvent.ACTION_DOWN:
				setBackgroundColor(Color.GREEN);
				break;
			case MotionEvent.ACTION_MOVE:
				setBackgroundColor(Color.GREEN);
				break;
			case MotionEvent.ACTION_UP:
				// ACTION_UP calls activity.onClick only once. The click listener checks the same
				// flag, so a touch and a click together give a single call.
				if (!clicked) {
					clicked = true;
					activity.onClick(this);
				}
				break;
			case MotionEvent.ACTION_OUTSIDE:
				setBackgroundColor(Color.TRANSPARENT);
				break;
			}
			result = super.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * Sets the maximum width of the view. The first time this method is called
	 * the textSize is computed.
	 */
	@Override
	public void setMaxWidth(int value)
	{
		super.setMaxWidth(value);
		// The text size is computed on the first call only and kept afterwards. It needs activity,
		// which the constructor sets.
		if (textSize == 0) {
			textSize = DisplayScale.getInstance().dpToPxY(0.10F, activity);
			paint.setTextSize(textSize);
		}
	}

	/**
	 * Set the text color.
	 */
	@Override
	public void setTextColor(int color)
	{
		// Clearing clicked here is what re-arms the button for another click.
		this.clicked = false;
		super.setTextColor(color);
		this.textColor = color;
	}
}
