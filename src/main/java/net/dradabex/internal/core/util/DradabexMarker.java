/*
 * Implements IMarker over a private attribute map, so callers can store and read attributes
 * through the usual typed accessors. The typed getters return the caller's default unless the
 * stored value has the matching boxed type. The array form of setAttributes goes through the
 * Object setter, so a null value removes its key, while the Map form replaces the whole set. The
 * id, resource and type are fixed: 0, null and TEXT.
 */
package net.dradabex.internal.core.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * A marker held in memory only, never attached to a resource. It carries the attributes
 * (CHAR_START, CHAR_END, ...) that IDE.gotoMarker hands to an editor.
 */
public class DradabexMarker implements IMarker {
	
	/**
	 * Keyed by attribute name; values are Integer or Boolean from the typed setters, or any object
	 * from setAttribute(String, Object).
	 */
	private HashMap attributes = new HashMap();
	
	/**
	 * Set once when the marker is built and returned unchanged by getCreationTime.
	 */
	private long creationTime = System.currentTimeMillis();

	public void delete() throws CoreException {
		attributes.clear();
	}

	public boolean exists() {
		// Not a workspace marker.
		return false;
	}

	public Object getAttribute(String attributeName) throws CoreException {
		return attributes.get(attributeName);
	}

	public int getAttribute(String attributeName, int defaultValue) {
		Object value = attributes.get(attributeName);
		// No conversion is tried: after setAttribute("x", "5"), getAttribute("x", 0) returns 0.
		return (value instanceof Integer) ? ((Integer)value).intValue() : defaultValue;
	}

	public String getAttribute(String attributeName, String defaultValue) {
		Object value = attributes.get(attributeName);
		return (value instanceof String) ? (String)value : defaultValue;
	}

	public boolean getAttribute(String attributeName, boolean defaultValue) {
		Object value = attributes.get(attributeName);
		return (value instanceof Boolean) ? ((Boolean)value).booleanValue() : defaultValue;
	}

	public Map<String, Object> getAttributes() throws CoreException {
		// A new map is returned, so edits to it do not reach this marker.
		return new HashMap<String, Object>(attributes);
	}

	public Object[] getAttributes(String[] attributeNames) throws CoreException {
		Object[] values = new Object[attributeNames.length];
		// A name with no attribute gives null at its index.
		for(int i = 0; i < attributeNames.length; i++)
			values[i] = attributes.get(attributeNames[i]);
		return values;
	}

	public long getCreationTime() throws CoreException {
		return creationTime;
	}

	public long getId() {
		return 0;
	}

	public IResource getResource() {
		return null;
	}

	public String getType() throws CoreException {
		return IMarker.TEXT;
	}

	public boolean isSubtypeOf(String superType) throws CoreException {
		return IMarker.TEXT.equals(superType);
	}

	public void setAttribute(String attributeName, int value) throws CoreException {
		attributes.put(attributeName, Integer.valueOf(value));
	}

	public void setAttribute(String attributeName, Object value) throws CoreException {
		// A null value removes the attribute, as with workspace markers.
		if (value == null)
			attributes.remove(attributeName);
		else
			attributes.put(attributeName, value);
	}

	public void setAttribute(String attributeName, boolean value) throws CoreException {
		attributes.put(attributeName, Boolean.valueOf(value));
	}

	public void setAttributes(String[] attributeNames, Object[] values) throws CoreException {
		// values must be at least as long as attributeNames, or indexing throws
		// ArrayIndexOutOfBoundsException.
		for(int i = 0; i < attributeNames.length; i++)
			setAttribute(attributeNames[i], values[i]);
	}

	public void setAttributes(Map<String, ? extends Object> attributes) throws CoreException {
		// Keys missing from the given map are dropped; a null map leaves the marker empty.
		this.attributes.clear();
		if (attributes != null)
			this.attributes.putAll(attributes);
	}

	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}
}
