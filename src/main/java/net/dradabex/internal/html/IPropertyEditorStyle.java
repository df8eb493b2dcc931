/*
 * Integer codes that pick the kind of editor a property uses; HTMLPropertyInfomation keeps one in
 * propertyEditorStyle. Each code is distinct.
 */
package net.dradabex.internal.html;

public interface IPropertyEditorStyle {
	static final int EDITOR_STYLE_TEXTBOX = 1;
	static final int EDITOR_STYLE_COMBOBOX_READONLY_BOOLEAN = 2;
	static final int EDITOR_STYLE_FILEBOX = 3;
	static final int EDITOR_STYLE_COLORBOX = 4;
	static final int EDITOR_STYLE_COMBOBOX_READONLY = 5;
	static final int EDITOR_STYLE_COMBOBOX_BOOLEAN = 6;
	static final int EDITOR_STYLE_EVENT_CHOICE = 7;
	static final int EDITOR_STYLE_COMBOBOX_WRITABLE = 8;
	static final int EDITOR_STYLE_KOEBISUBMIT_SENDEVENT = 9;
	static final int EDITOR_STYLE_FILEBOX_OPENBUTTON = 10;
}
