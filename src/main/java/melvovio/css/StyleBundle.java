/*
 * Groups one StyleState, one MetricsState, one EncoderParams, a text buffer and an extras list
 * under one priority level. The combining methods differ in strength. mergeFrom replaces
 * everything outright, copyFrom lets the other bundle's set values win, and assignFrom only fills
 * values still unset here. attach rebases the state on the primary text style of the active
 * widget.
 */
package melvovio.css;

import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.a.script.AppSettings;

public final class StyleBundle {

	/**
	 * Acquired from the shared StatePool when the bundle is initialized.
	 */
	private StyleState state;
	private MetricsState metrics;
	private EncoderParams options; 
	private TextBuffer bundle;
	private ObjectList extras;
	public boolean enabled;
	public boolean loaded;
	private boolean locked;
	private int limit;
	
	
	public StyleBundle() {
		initialize();
	}
	
	public StyleBundle(TextBuffer buff) {
		initialize();
		bundle.setBuffer(buff);
	}
	
	private void initialize() {
		state = StatePool.getInstance().acquire();
		metrics = new MetricsState();
		options = new EncoderParams();
		bundle = new TextBuffer();
		extras = null;
		enabled = true;
		locked = false;
		loaded = false;
		limit = 50;
	}
	
	public final StyleState getState() {
		return state;
	}

	/**
	 * Gives all three parts the same priority, so they sort alike wherever they are ordered by
	 * compareItem.
	 */
	public final void setLevel(int level) {
		state.setPriority(level);
		metrics.setPriority(level);
		options.setPriority(level);
	}

	public final void mergeBundle(TextBuffer buff) {
		bundle.setBuffer(buff);

	}
	
	
	public final void applyOptions(EncoderParams style) {
		options.copyFrom(style);
	}
	
	public final void applyState(StyleState style) {
		state.copyFrom(style);
	}

	public final void applyMetrics(MetricsState style) {
		metrics.copyFrom(style);
	}
	
	/**
	 * A null argument is ignored. When this bundle has no extras, it takes src's list by reference
	 * and both then share it. Otherwise src's entries are appended, unless both already point to
	 * the same list. loaded also stays unchanged.
	 */
	public final void copyFrom(StyleBundle bundle) {
		if (bundle != null) {
			//merge
			state.blendFrom(bundle.state);
			metrics.mergeFrom(bundle.metrics);
			options.overrideWith(bundle.options);
			//text objects are not copied... use mergeFrom instead
			//copy extras
			if (extras != null) {
				if (bundle.extras != null && bundle.extras != extras) {
					int i;
					Object obj;
					int len = bundle.extras.getSize();
					for (i=0; i<len; i++) {
						obj = bundle.extras.get(i);
						extras.add(obj);
					}
				}
			} else {
				extras = bundle.extras;
			}
			enabled = bundle.enabled;
			locked = bundle.locked;
			limit = bundle.limit;
		}
	}
	
	public final MetricsState getMetrics() {
		return metrics;
	}
	
	/**
	 * bundle must not be null. State and metrics only fill values unset here, while extras,
	 * enabled, locked and limit are overwritten and the text buffer is left alone.
	 */
	public final void assignFrom(StyleBundle bundle) {
		state.mergeFrom(bundle.state);
		metrics.mergeDefaults(bundle.metrics);
		options.mergeFrom(bundle.options);
		extras = bundle.extras;
		enabled = bundle.enabled;
		locked = bundle.locked;
		limit = bundle.limit;
	}
	
	public final EncoderParams getOptions() {
		return options;
	}

	/**
	 * A null argument is ignored. Replaces every part with src's values, including the text buffer
	 * and loaded. extras becomes the same list object as src's.
	 */
	public final void mergeFrom(StyleBundle bundle) {
		if (bundle != null) {
			state.copyFrom(bundle.state);
			metrics.copyFrom(bundle.metrics);
			options.copyFrom(bundle.options);
			this.bundle.setBuffer(bundle.bundle);
			extras = bundle.extras;
			enabled = bundle.enabled;
			locked = bundle.locked;
			loaded = bundle.loaded;
			limit = bundle.limit;
		}
	}

	public final TextBuffer getBundle() {
		return bundle;
	}

	public final void attach() { 
		// Starts from the primary style, then blends the current state on top so its
		// set values win. The temporary state goes back to the pool.
		StyleState newstate = StatePool.getInstance().acquire();
		newstate.loadTextStyle(AppSettings.getInstance().pickPrimaryStyle(DocumentController.getInstance().getWindowTree().getActiveWidget())); 
		newstate.blendFrom(state);
		// The acquired state starts at priority 1000 and blendFrom never copies priority, so the
		// original priority is restored before the copy back.
		newstate.setPriority(state.getPriority());
		state.copyFrom(newstate);
		StatePool.getInstance().release(newstate);
	}

	/**
	 * Keeps the same state object and clears it with initDefaults instead of returning it to the
	 * pool.
	 */
	public final void reset() {
		locked = false;
		loaded = false;
		extras = null;
		limit = 50;
		enabled = true;
		metrics.reset();
		state.initDefaults();
		options.reset();
		bundle.clear();
	}

}
