/*
 * Immutable message pairing a StackOp with an integer position.
 */
package app.cache.message;

public final class StackMessage extends BaseMessage {
	public final StackOp getOp() { return op; }
	public final int getPosition() { return position; }
	private StackOp op;
	private int position;
	public StackMessage(StackOp op_, int position_) { op = op_; position = position_; }
}
