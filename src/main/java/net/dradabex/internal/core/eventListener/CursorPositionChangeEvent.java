/*
 * Carries a cursor offset and the source viewer it happened in, next to the usual event source.
 * All three are set once in the constructor and only read afterwards.
 */
package net.dradabex.internal.core.eventListener;

import java.util.EventObject;

import org.eclipse.jface.text.source.ISourceViewer;

public class CursorPositionChangeEvent extends EventObject
{
	/**
	 * Cursor offset<br>
	 */
	private int offset;
	private ISourceViewer viewer;
	
	
	public CursorPositionChangeEvent(Object source,ISourceViewer viewer,int offset)
	{
		super(source);
		this.viewer = viewer;
		this.offset = offset;
	}
	
	/**
	 * Get the cursor offset<br>
	 */
	public int getOffset()
	{
		return offset;
	}
	
	/**
	 * Get the source viewer<br>
	 */
	public ISourceViewer getViewer()
	{
		return viewer;
	}
}
