/*
 * A plain holder implementing NodeState. Text setters copy the caller's contents into buffers the
 * node owns, and getters return those same buffers, so changes made through a returned buffer
 * change the node. setResult and copyResult carry a result code and optional text; setEnabled does
 * nothing and getReserved always returns 0.
 */
package melvovio.tree;

import app.grammar.tags.TextBuffer;

public final class TreeNode implements NodeState
{
	private TextBuffer position; // TextBuffer
	private TextBuffer target; // TextBuffer
	private TextBuffer color; // TextBuffer
	private TextBuffer tangent; // TextBuffer
	private TextBuffer binormal; // TextBuffer
	/**
	 * Result text set by setResult and copied out by copyResult.
	 */
	private TextBuffer result; // TextBuffer
	private int       level; // int 
	private boolean   active; // boolean
	private double    scaleX; // double
	private double    scaleY; // double
	private double    scaleZ; // double
	private int       slot; // int 
	/**
	 * Result code from setResult, which copyResult returns.
	 */
	private int       code; // int 
	
	public TreeNode()
	{
		this.position = new TextBuffer();
		this.target = new TextBuffer();
		this.color = new TextBuffer();
		this.tangent = new TextBuffer();
		this.binormal = new TextBuffer();
		this.result = new TextBuffer();
		this.level = 0;
		this.scaleX = this.scaleY = this.scaleZ = 0.0;
		this.active = false;
		// Slot stays -1 until setSlot is called.
		this.slot = -1;
		this.code = 0;
	}
	
	
	@Override
	public final int getLevel()
	{
		return this.level;
	}
	
	
	
	public final void setScaleX(double sx)
	{
		this.scaleX = sx;
	}
	
	public final void setSlot(int nSlot)
	{
		this.slot = nSlot;
	}
	
	/**
	 * A null description clears the stored text while the code is still stored, so TreeManager's
	 * setResult(101, null) leaves empty text and code 101.
	 */
	@Override
	public final void setResult(int result, TextBuffer description)
	{
		if ( this.result != null && description != null ) {
			this.result.setBuffer(description);
		} else if ( this.result != null ) {
			this.result.clear();
		}
		this.code = result;
	}
	
	public final void setTarget(TextBuffer link)
	{
		if ( this.target != null ) {
			this.target.setBuffer(link);
		}
	}
	
	public final void setActive(boolean active)
	{
		this.active = active;
	}
	
	/**
	 * Copies the text into dest when dest is given, and returns the code even when dest is null.
	 */
	@Override
	public final int copyResult(TextBuffer dest)
	{
		if ( dest != null && this.result != null ) {
			dest.setBuffer(this.result);
		} else if ( dest != null ) {
			dest.clear();
		}
		return this.code;
	}
	
	
	public final void setScaleY(double sy)
	{
		this.scaleY = sy;
	}
	
	@Override
	public final void setEnabled(boolean enabled){}
	
	public final void setScaleZ(double sz)
	{
		this.scaleZ = sz;
	}
	
	/**
	 * Copies pos into the node's own buffer instead of keeping pos itself.
	 */
	@Override
	public final void setPosition(TextBuffer pos)
	{
		if ( this.position != null ) {
			this.position.setBuffer(pos);
		}
	}
	
	public final void setTangent(TextBuffer tangent)
	{
		if ( this.tangent != null ) {
			this.tangent.setBuffer(tangent);
		}
	}
	
	public final void setBinormal(TextBuffer bitangent)
	{
		if ( this.binormal != null ) {
			this.binormal.setBuffer(bitangent);
		}
	}
	
	public final void setColor(TextBuffer color)
	{
		if ( this.color != null ) {
			this.color.setBuffer(color);
		}
	}
	
	@Override
	public final void setLevel(int level)
	{
		this.level = level;
	}
	
	/**
	 * Returns the node's own buffer; TreeManager compares it with entry positions and uses it for
	 * lookups.
	 */
	@Override
	public final TextBuffer getPosition()
	{
		return this.position;
	}
	
	@Override
	public final int getReserved()
	{
		return 0;
	}
	
	@Override
	public final TextBuffer getTarget()
	{
		return this.target;
	}
	
	@Override
	public final TextBuffer getTangent()
	{
		return this.tangent;
	}
	
	@Override
	public final TextBuffer getBinormal()
	{
		return this.binormal;
	}
	
	@Override
	public final int getSlot()
	{
		return this.slot;
	}
	
	@Override
	public final TextBuffer getColor()
	{
		return this.color;
	}
	
	@Override
	public final double getScaleX()
	{
		return this.scaleX;
	}
	
	@Override
	public final double getScaleY()
	{
		return this.scaleY;
	}
	
	@Override
	public final double getScaleZ()
	{
		return this.scaleZ;
	}
	
	@Override
	public final boolean isActive()
	{
		return this.active;
	}
};
