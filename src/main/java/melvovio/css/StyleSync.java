/*
 * Merges every StyleBundle applied since the last clearAll into one StyleState, one MetricsState
 * and one EncoderParams. Each apply adds the bundle's three parts to their lists, sorts each list
 * and rebuilds the merged values from defaults. Items later in sorted order override set values
 * from earlier ones. getSnapshot copies the result into one reusable StyleBundle.
 */
package melvovio.css;

import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;

public final class StyleSync {

	private StyleState state;
	private MetricsState metrics;
	private EncoderParams options;
	private StyleBundle snapshot;
	private TextBuffer bundle;
	private ObjectList stateList;
	private ObjectList metricsList;
	private ObjectList optionsList;
	
	
	public StyleSync() {
		state = StatePool.getInstance().acquire();
		metrics = new MetricsState();
		options = new EncoderParams();
		bundle = new TextBuffer();
		snapshot = new StyleBundle();
		
		stateList = new ObjectList();
		metricsList = new ObjectList();
		optionsList = new ObjectList();
		
		clearAll();
	}

	
	/**
	 * Returns the same snapshot object on every call, overwritten by the next call.
	 */
	public final StyleBundle getSnapshot() {
		snapshot.applyState(state);
		snapshot.applyMetrics(metrics);
		snapshot.applyOptions(options);
		snapshot.mergeBundle(bundle);
		return snapshot;
	}
	
	public final void apply(StyleBundle style) {
		int count, i;
		StyleState sitem; 
		MetricsState mitem;
		EncoderParams oitem;
		
		// Only the first bundle applied after clearAll supplies the text buffer.
		if (stateList.getSize() == 0 && metricsList.getSize() == 0)
			bundle.setBuffer(style.getBundle());
		
		// The lists hold the bundle's own part objects, so later changes to an applied bundle show
		// up in the next apply.
		stateList.add(style.getState());
		metricsList.add(style.getMetrics());
		optionsList.add(style.getOptions());
		
		//create a mega-state from the combined states
		state.initDefaults();
		stateList.sort();
		
		count = stateList.getSize();
		for (i=0; i<count; i++) {
			sitem = (StyleState) stateList.get(i);
			state.blendFrom(sitem);
		}
		
		metrics.reset();
		metricsList.sort();
		count = metricsList.getSize();
		for (i=0; i<count; i++) {
			mitem = (MetricsState) metricsList.get(i);
			metrics.mergeFrom(mitem);
		}
		
		options.reset();
		optionsList.sort();
		count = optionsList.getSize();
		for (i=0; i<count; i++) {
			oitem = (EncoderParams) optionsList.get(i);
			options.overrideWith(oitem);
		}
	}
	
	/**
	 * The merged state, metrics and options keep their last values until the next apply rebuilds
	 * them.
	 */
	public final void clearAll() {
		stateList.clear();
		metricsList.clear();
		optionsList.clear();
		bundle.clear();
	}
	
}
