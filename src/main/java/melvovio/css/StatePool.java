/*
 * Hands out StyleState objects through one lazily created shared instance and keeps released
 * states on an array stack for reuse. acquire marks each state as pooled or not, and release takes
 * back only pooled states. The constructor fixes poolSize at 1, so acquire builds a new unpooled
 * state on every call and release keeps nothing.
 */
package melvovio.css;

import melvovio.feed.ItemMarker;

public final class StatePool implements ItemMarker {

	private static StatePool instance;
	private int poolSize;
	private int count;
	private StyleState[] pool;

	public StatePool() {
		poolSize = 1; 
		pool = new StyleState[poolSize];
		int i;
		for (i=0; i<poolSize; i++) pool[i] = new StyleState();
		count = poolSize; 
	}
	
	public static StatePool getInstance() {
		if (instance == null)
			instance = new StatePool();
		return instance;
	}
	
	public final void release(StyleState state) {
		if (state.pooled && poolSize != 1) {
			pool[count] = state;
			pool[count].reset();
			count++;
		}
	}

	public final StyleState acquire() {
		StyleState state;
		if (count > 0 && poolSize != 1) {
			count--;
			state = pool[count];
			pool[count] = null;
			state.reset();
			state.pooled = true;
		} else {
			state = new StyleState();
			state.pooled = false;
		}
		return state;
	}
	
}
