/*
 * Callback interface that receives a PHPSyntaxUpdateEvent through phpSyntaxUpdated.
 */
package net.dradabex.internal.core.dictionary.php;

public interface IPHPSyntaxUpdateEventListener {
	
	public void phpSyntaxUpdated(PHPSyntaxUpdateEvent event);
	
}
