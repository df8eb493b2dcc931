package net.dradabex.view.html.outlineView.filter.visible;

/**
 * One tag's visibility as read from the preference store, cached by the visible-tag filters.
 */
public class VisibleTagElement {
	private String tagName;
	private boolean visible;

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
