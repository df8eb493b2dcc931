/*
 * Upper-case HTML tag names as string constants. HTMLStructure and HTMLTagInfomation implement
 * this interface, which lets them use these names without qualification. HTMLStructure compares
 * tag names without regard to case, uppercasing both sides in getTagInformation, so these
 * upper-case values match stored names written in any case.
 */
package net.dradabex.internal.html;

public interface ITag {
	/**
	 * Each value equals the constant's name after the TAG_ prefix, so TAG_BLOCKQUOTE is
	 * "BLOCKQUOTE".
	 */
	static final String TAG_A = "A";
	static final String TAG_ADDRESS = "ADDRESS";
	static final String TAG_APPLET = "APPLET";
	static final String TAG_AREA = "AREA";
	static final String TAG_B = "B";
	static final String TAG_BASE = "BASE";
	static final String TAG_BASEFONT = "BASEFONT";
	static final String TAG_BIG = "BIG";	
	static final String TAG_BLOCKQUOTE = "BLOCKQUOTE";
	static final String TAG_BODY = "BODY";
	static final String TAG_BR = "BR";
	static final String TAG_CAPTION = "CAPTION";
	static final String TAG_CENTER = "CENTER";
	static final String TAG_CITE = "CITE";
	static final String TAG_CODE = "CODE";
	static final String TAG_DD = "DD";
	static final String TAG_DFN = "DFN";
	static final String TAG_DIR = "DIR";
	static final String TAG_DIV = "DIV";
	static final String TAG_DL = "DL";
	static final String TAG_DT = "DT";
	static final String TAG_EM = "EM";
	static final String TAG_FONT = "FONT";
	static final String TAG_FORM = "FORM";
	static final String TAG_FRAME = "FRAME";
	static final String TAG_FRAMESET = "FRAMESET";
	static final String TAG_H1 = "H1";
	static final String TAG_H2 = "H2";
	static final String TAG_H3 = "H3";
	static final String TAG_H4 = "H4";
	static final String TAG_H5 = "H5";
	static final String TAG_H6 = "H6";
	static final String TAG_HEAD = "HEAD";
	static final String TAG_HR = "HR";
	static final String TAG_HTML = "HTML";
	static final String TAG_I = "I";
	static final String TAG_IMG = "IMG";
	static final String TAG_INPUT = "INPUT";
	static final String TAG_ISINDEX = "ISINDEX";
	static final String TAG_KBD = "KBD";
	static final String TAG_LI = "LI";
	static final String TAG_LINK = "LINK";
	static final String TAG_MAP = "MAP";
	static final String TAG_MENU = "MENU";
	static final String TAG_META = "META";
	static final String TAG_NOBR = "NOBR";
	static final String TAG_NOFRAMES = "NOFRAMES";
	static final String TAG_OBJECT = "OBJECT";
	static final String TAG_OL = "OL";
	static final String TAG_OPTION = "OPTION";
	static final String TAG_P = "P";
	static final String TAG_PARAM = "PARAM";
	static final String TAG_PRE = "PRE";
	static final String TAG_SAMP = "SAMP";
	static final String TAG_SCRIPT = "SCRIPT";
	static final String TAG_SELECT = "SELECT";
	static final String TAG_SMALL = "SMALL";
	static final String TAG_SPAN = "SPAN";
	static final String TAG_STRIKE = "STRIKE";
	/**
	 * TAG_S sits after TAG_STRIKE instead of in alphabetical order; the order has no effect,
	 * because each constant stands alone.
	 */
	static final String TAG_S = "S";
	static final String TAG_STRONG = "STRONG";
	static final String TAG_STYLE = "STYLE";
	static final String TAG_SUB = "SUB";
	static final String TAG_SUP = "SUP";
	static final String TAG_TABLE = "TABLE";
	static final String TAG_TD = "TD";
	static final String TAG_TEXTAREA = "TEXTAREA";
	static final String TAG_TH = "TH";
	static final String TAG_TITLE = "TITLE";
	static final String TAG_TR = "TR";
	static final String TAG_TT = "TT";
	static final String TAG_U = "U";
	static final String TAG_UL = "UL";
	static final String TAG_VAR = "VAR";
}
