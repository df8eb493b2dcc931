/*
 * Single-method callback that receives a DocumentChangeEvent when a document changes.
 */
package net.dradabex.internal.core.eventListener;

import java.util.EventListener;

public interface IDocumentChangedListener extends EventListener
{
	void documentChange(DocumentChangeEvent event);
}
