package net.dradabex.internal.core.preference;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Working copy of some keys of a parent store for a preference page. Values are edited here and
 * written to the parent only by propagate, so a cancelled page leaves the parent untouched.
 */
public class OverlayPreferenceStore {

	/**
	 * Type of the value stored under a key.
	 */
	public static final class TypeDescriptor {
		private TypeDescriptor() {
		}
	}

	public static final TypeDescriptor BOOLEAN = new TypeDescriptor();

	/**
	 * One key covered by the overlay store, with its type.
	 */
	public static class OverlayKey {
		TypeDescriptor fDescriptor;
		String fKey;

		public OverlayKey(TypeDescriptor descriptor, String key) {
			fDescriptor = descriptor;
			fKey = key;
		}
	}

	/* 親ストアの変更を作業コピーへ反映する */
	private class PropertyListener implements IPropertyChangeListener {
		public void propertyChange(PropertyChangeEvent event) {
			OverlayKey key = findOverlayKey(event.getProperty());
			if (key != null) {
				propagateProperty(fParent, key, fStore);
			}
		}
	}

	private IPreferenceStore fParent;
	private PreferenceStore fStore;
	private OverlayKey[] fOverlayKeys;
	private PropertyListener fPropertyListener;

	public OverlayPreferenceStore(IPreferenceStore parent, OverlayKey[] overlayKeys) {
		fParent = parent;
		fOverlayKeys = overlayKeys;
		fStore = new PreferenceStore();
	}

	private OverlayKey findOverlayKey(String key) {
		for (int i = 0; i < fOverlayKeys.length; i++) {
			if (fOverlayKeys[i].fKey.equals(key)) {
				return fOverlayKeys[i];
			}
		}
		return null;
	}

	/**
	 * A key left at its default in the origin is set back to the default in the target, so the
	 * target keeps following later default changes.
	 */
	private void propagateProperty(IPreferenceStore origin, OverlayKey key, IPreferenceStore target) {
		if (origin.isDefault(key.fKey)) {
			if (!target.isDefault(key.fKey)) {
				target.setToDefault(key.fKey);
			}
			return;
		}
		if (BOOLEAN == key.fDescriptor) {
			boolean originValue = origin.getBoolean(key.fKey);
			if (target.getBoolean(key.fKey) != originValue) {
				target.setValue(key.fKey, originValue);
			}
		}
	}

	/**
	 * Writes every covered key to the parent store.
	 */
	public void propagate() {
		for (int i = 0; i < fOverlayKeys.length; i++) {
			propagateProperty(fStore, fOverlayKeys[i], fParent);
		}
	}

	/**
	 * Copies the parent's default and current value of every covered key into this store.
	 */
	public void load() {
		for (int i = 0; i < fOverlayKeys.length; i++) {
			OverlayKey key = fOverlayKeys[i];
			if (BOOLEAN == key.fDescriptor) {
				fStore.setDefault(key.fKey, fParent.getDefaultBoolean(key.fKey));
				fStore.setValue(key.fKey, fParent.getBoolean(key.fKey));
			}
		}
	}

	/**
	 * Sets every covered key back to its default in this store only.
	 */
	public void loadDefaults() {
		for (int i = 0; i < fOverlayKeys.length; i++) {
			fStore.setToDefault(fOverlayKeys[i].fKey);
		}
	}

	/**
	 * Starts following changes made to the parent store; stop ends it.
	 */
	public void start() {
		if (fPropertyListener == null) {
			fPropertyListener = new PropertyListener();
			fParent.addPropertyChangeListener(fPropertyListener);
		}
	}

	public void stop() {
		if (fPropertyListener != null) {
			fParent.removePropertyChangeListener(fPropertyListener);
			fPropertyListener = null;
		}
	}

	public boolean getBoolean(String name) {
		return fStore.getBoolean(name);
	}

	/**
	 * Keys the store does not cover are ignored.
	 */
	public void setValue(String name, boolean value) {
		if (findOverlayKey(name) != null) {
			fStore.setValue(name, value);
		}
	}
}
