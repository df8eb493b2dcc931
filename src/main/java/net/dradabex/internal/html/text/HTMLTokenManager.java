/*
 * Builds and caches the JFace tokens used to style HTML text, one per kind (comment, string,
 * default, tag, script), in fTokenTable. Each getter creates its token on first call with a
 * TextAttribute read from three preference keys: a colour string, a bold flag and an italic flag.
 * resetTextAttributeToToken() reads the same keys again into the existing Token objects, so
 * anything holding a token sees the new style. A reset before a getter has run creates the token
 * and then reads the preferences a second time.
 */
package net.dradabex.internal.html.text;

import java.util.HashMap;
import java.util.Map;

import net.dradabex.internal.core.ui.ColorManager;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

public class HTMLTokenManager {


	// token table keys
	public final String TOKEN_HTML_COMMENT = "_token_html_comment";
	public final String TOKEN_HTML_STRING = "_token_html_string";
	public final String TOKEN_HTML_DEFAULT = "_token_html_default";
	public final String TOKEN_HTML_TAGS = "_token_html_tags";
	public final String TOKEN_HTML_SCRIPT = "_token_html_script";
	
	
	protected IPreferenceStore prefStore;
	/**
	 * Maps the TOKEN_* keys to Token instances; entries are only added, never removed, so each
	 * getter keeps returning the same object.
	 */
	protected Map fTokenTable = new HashMap(10);
    protected ColorManager colorManager;
    
	
	public HTMLTokenManager(IPreferenceStore store) {
		colorManager = new ColorManager(store); 
		prefStore = store;
	}
	
	
	/**
	 * The casts to Token are needed because IToken has no setData. The keys passed here must match
	 * those in the corresponding getter, or a reset would change a token's style.
	 */
	public void resetTextAttributeToToken() {

		((Token) getHtmlCommentToken()).setData(
				createTextAttributeFromPreference(
					"_html_color_ForegroundComment",
					"_html_color_ForegroundComment_bold",
					"_html_color_ForegroundComment_italic"));
		
		
		((Token) getHtmlStringToken()).setData(
				createTextAttributeFromPreference(
					"_html_color_ForegroundString",
					"_html_color_ForegroundString_bold",
					"_html_color_ForegroundString_italic"));
		
		((Token) getHtmlDefaultToken()).setData(
				createTextAttributeFromPreference(
					"_html_color_ForegroundDefault",
					"_html_color_ForegroundDefault_bold",
					"_html_color_ForegroundDefault_italic"));
		
		((Token) getHtmlTagToken()).setData(
				createTextAttributeFromPreference(
					"_html_color_ForegroundTags",
					"_html_color_ForegroundTags_bold",
					"_html_color_ForegroundTags_italic"));

		((Token) getHtmlScriptToken()).setData(
				createTextAttributeFromPreference(
					"_html_textcolor_forground_script",
					"_html_textcolor_forground_script_bold",
					"_html_textcolor_forground_script_italic"));
		
	}
	
	
	public IToken getHtmlCommentToken() {
		
		Token token = (Token) fTokenTable.get(TOKEN_HTML_COMMENT);
		
		if (token == null) {
			TextAttribute textAttribute = createTextAttributeFromPreference(
					"_html_color_ForegroundComment",
					"_html_color_ForegroundComment_bold",
					"_html_color_ForegroundComment_italic");
			
			token = new Token(textAttribute);
			fTokenTable.put(TOKEN_HTML_COMMENT, token); 
		}
		return token;
	}

	
	public IToken getHtmlStringToken() {
		Token token = (Token) fTokenTable.get(TOKEN_HTML_STRING);
		
		if (token == null) {
			TextAttribute textAttribute = createTextAttributeFromPreference(
					"_html_color_ForegroundString",
					"_html_color_ForegroundString_bold",
					"_html_color_ForegroundString_italic");
			
			token = new Token(textAttribute);
			fTokenTable.put(TOKEN_HTML_STRING, token); 
		}
		return token;
		
	}
	
	public IToken getHtmlDefaultToken() {
		Token token = (Token) fTokenTable.get(TOKEN_HTML_DEFAULT);
		
		if (token == null) {
			TextAttribute textAttribute = createTextAttributeFromPreference(
					"_html_color_ForegroundDefault",
					"_html_color_ForegroundDefault_bold",
					"_html_color_ForegroundDefault_italic");
			
			token = new Token(textAttribute);
			fTokenTable.put(TOKEN_HTML_DEFAULT, token); 
		}
		return token;
		
		
	}
	
	public IToken getHtmlTagToken() {
		Token token = (Token) fTokenTable.get(TOKEN_HTML_TAGS);
		
		if (token == null) {
			TextAttribute textAttribute = createTextAttributeFromPreference(
					"_html_color_ForegroundTags",
					"_html_color_ForegroundTags_bold",
					"_html_color_ForegroundTags_italic");
			
			token = new Token(textAttribute);
			fTokenTable.put(TOKEN_HTML_TAGS, token); 
		}
		return token;
		
		
	}

	public IToken getHtmlScriptToken() {
		Token token = (Token) fTokenTable.get(TOKEN_HTML_SCRIPT);
		
		if (token == null) {
			TextAttribute textAttribute = createTextAttributeFromPreference(
					"_html_textcolor_forground_script",
					"_html_textcolor_forground_script_bold",
					"_html_textcolor_forground_script_italic");
			
			token = new Token(textAttribute);
			fTokenTable.put(TOKEN_HTML_SCRIPT, token); 
		}
		return token;
		
		
	}
   
   protected TextAttribute createTextAttributeFromPreference(String prefKeyTEXTCOLOR_FOREGOUND , String prefKeyTEXTBOLD, String prefKeyTEXTITALIC) {
   		// StringConverter.asRGB expects the colour in "red,green,blue" form, e.g. "255,0,0".
   		String colorName =  prefStore.getString(prefKeyTEXTCOLOR_FOREGOUND);
   		RGB rgb= StringConverter.asRGB(colorName);
   		
   		int style = SWT.NORMAL;
   		
   		// SWT.BOLD
   		if (prefStore.getBoolean(prefKeyTEXTBOLD)) {
   			// SWT.NORMAL is 0 and SWT.BOLD is 1, so the increment sets the bold bit; with italic
   			// (2) as well the style is 3, the same as SWT.BOLD | SWT.ITALIC.
   			style++;
   		}
   		
		if (prefStore.getBoolean(prefKeyTEXTITALIC)) {
			style+=SWT.ITALIC;
		}
   		
		
   		// The background is null, which keeps the default background; the foreground Color comes
   		// from ColorManager for the parsed RGB.
   		TextAttribute textAttribute= new TextAttribute(colorManager.getColor(rgb), null, style);
   		
   		return textAttribute;
    }
	
}
