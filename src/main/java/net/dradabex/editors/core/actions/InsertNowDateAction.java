/*
 * Inserts the current date at the caret, formatted with the pattern in the public FORMAT_STRING
 * field, which subclasses or callers may replace before use.
 */
package net.dradabex.editors.core.actions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.dradabex.editors.core.AbstractDradabexSourceEditor;

import org.eclipse.jface.text.BadLocationException;

public class InsertNowDateAction extends AbstractDradabexEditorOperation {

	
	public String FORMAT_STRING = "yyyy/MM/dd";
	
	
	public InsertNowDateAction(AbstractDradabexSourceEditor editor){
		super(editor);
	}
	
	public void doOperation(){
		String dateString = getFormattedDateString();
		try {
			insertCurrentCursorText(dateString);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
	
	public String getFormattedDateString() throws IllegalArgumentException{
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat formatter;
		try{
			// SimpleDateFormat rejects an invalid pattern with IllegalArgumentException, which
			// passes to the caller; checkFormatString relies on this to test a pattern without
			// inserting anything.
			formatter = new SimpleDateFormat(FORMAT_STRING);
		}catch(IllegalArgumentException e){
			throw e;
		}
		
		Date date = new Date();
		String formattedDate = formatter.format(date);
		return formattedDate;
	}
	
	public boolean checkFormatString(){
		try{
			getFormattedDateString();
		}catch(IllegalArgumentException e){
			return false;
		}
		return true;
	}
}
