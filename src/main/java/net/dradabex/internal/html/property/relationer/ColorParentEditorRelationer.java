/*
 * Splits a parent colour property into its R, G and B child properties, written as decimal
 * strings. action checks the parent value in a fixed order. A blank value clears the children. A
 * colour name found in the constructor's table is expanded. A seven-character "#RRGGBB" value is
 * parsed pair by pair. Anything else sets every child to "255". convDigit turns one hex pair into
 * 0-255 or -1 for both the table path and the hex path. ColorChildEditorRelationer does the
 * reverse step, building the parent value from the children.
 */
package net.dradabex.internal.html.property.relationer;

import java.util.ArrayList;
import java.util.HashMap;

import net.dradabex.internal.html.HTMLPropertyInfomation;

public class ColorParentEditorRelationer implements IPropertySetValueRelationer{
	/**
	 * Keys are upper-case colour names and values are "#" plus six hex digits. checkConstColor
	 * reads characters 1 to 6 of a value without checking its length, so every entry must keep
	 * that form.
	 */
	private HashMap constColor;

	/**
	 * Each instance fills its own table here. Several names share one value, such as AQUA and
	 * CYAN, or MAGENTA and FUCHSIA. Lookups upper-case the input, so any new key must be
	 * upper-case to be found.
	 */
	public ColorParentEditorRelationer() {
		constColor = new HashMap();
		constColor.put("ALICEBLUE"            , "#F0F8FF");
		constColor.put("AZURE"                , "#F0FFFF");
		constColor.put("BLANCHEDALMOND"       , "#FFEBCD");
		constColor.put("BURLYWOOD"            , "#DEB887");
		constColor.put("CORAL"                , "#FF7F50");
		constColor.put("CYAN"                 , "#00FFFF");
		constColor.put("DARKGRAY"             , "#A9A9A9");
		constColor.put("DARKOLIVEGREEN"       , "#556B2F");
		constColor.put("DARKSALMON"           , "#E9967A");
		constColor.put("DARKTURQUOISE"        , "#00CED1");
		constColor.put("DIMGRAY"              , "#696969");
		constColor.put("FORESTGREEN"          , "#228B22");
		constColor.put("GOLD"                 , "#FFD700");
		constColor.put("GREENYELLOW"          , "#ADFF2F");
		constColor.put("INDIGO"               , "#4B0082");
		constColor.put("LAVENDERBLUSH"        , "#FFF0F5");
		constColor.put("LIGHTCORAL"           , "#F08080");
		constColor.put("LIGHTGREY"            , "#D3D3D3");
		constColor.put("LIGHTSKYBLUE"         , "#87CEFA");
		constColor.put("LIME"                 , "#00FF00");
		constColor.put("MAROON"               , "#800000");
		constColor.put("MEDIUMPURPLE"         , "#9370DB");
		constColor.put("MEDIUMTURQUOISE"      , "#48D1CC");
		constColor.put("MISTYROSE"            , "#FFE4E1");
		constColor.put("OLDLACE"              , "#FDF5E6");
		constColor.put("ORANGERED"            , "#FF4500");
		constColor.put("PALETURQUOISE"        , "#AFEEEE");
		constColor.put("PERU"                 , "#CD853F");
		constColor.put("PURPLE"               , "#800080");
		constColor.put("SADDLEBROWN"          , "#8B4513");
		constColor.put("SEASHELL"             , "#FFF5EE");
		constColor.put("SLATEBLUE"            , "#6A5ACD");
		constColor.put("STEELBLUE"            , "#4682B4");
		constColor.put("TOMATO"               , "#FF6347");
		constColor.put("WHITE"                , "#FFFFFF");
		constColor.put("ANTIQUEWHITE"         , "#FAEBD7");
		constColor.put("BEIGE"                , "#F5F5DC");
		constColor.put("BLUE"                 , "#0000FF");
		constColor.put("CADETBLUE"            , "#5F9EA0");
		constColor.put("CORNFLOWER"           , "#6495ED");
		constColor.put("CORNFLOWERBLUE"       , "#6495ED");
		constColor.put("DARKBLUE"             , "#00008B");
		constColor.put("DARKGREEN"            , "#006400");
		constColor.put("DARKORANGE"           , "#FF8C00");
		constColor.put("DARKSEAGREEN"         , "#8FBC8B");
		constColor.put("DARKVIOLET"           , "#9400D3");
		constColor.put("DODGERBLUE"           , "#1E90FF");
		constColor.put("FUCHIA"               , "#FF00FF");
		constColor.put("FUCHSIA"              , "#FF00FF");
		constColor.put("GOLDENROD"            , "#DAA520");
		constColor.put("HONEYDEW"             , "#F0FFF0");
		constColor.put("IVORY"                , "#FFFFF0");
		constColor.put("LAWNGREEN"            , "#7CFC00");
		constColor.put("LIGHTCYAN"            , "#E0FFFF");
		constColor.put("LIGHTPINK"            , "#FFB6C1");
		constColor.put("LIGHTSLATEGRAY"       , "#778899");
		constColor.put("LIMEGREEN"            , "#32CD32");
		constColor.put("MEDIUMAQUAMARINE"     , "#66CDAA");
		constColor.put("MEDIUMSEAGREEN"       , "#3CB371");
		constColor.put("MEDIUMVIOLETRED"      , "#C71585");
		constColor.put("MOCCASIN"             , "#FFE4B5");
		constColor.put("OLIVE"                , "#808000");
		constColor.put("ORCHID"               , "#DA70D6");
		constColor.put("PALEVIOLETRED"        , "#DB7093");
		constColor.put("PINK"                 , "#FFC0CB");
		constColor.put("RED"                  , "#FF0000");
		constColor.put("SALMON"               , "#FA8072");
		constColor.put("SIENNA"               , "#A0522D");
		constColor.put("SLATEGRAY"            , "#708090");
		constColor.put("TAN"                  , "#D2B48C");
		constColor.put("TURQUOISE"            , "#40E0D0");
		constColor.put("WHITESMOKE"           , "#F5F5F5");
		constColor.put("AQUA"                 , "#00FFFF");
		constColor.put("BISQUE"               , "#FFE4C4");
		constColor.put("BLUEVIOLET"           , "#8A2BE2");
		constColor.put("CHARTREUSE"           , "#7FFF00");
		constColor.put("CORNSILK"             , "#FFF8DC");
		constColor.put("DARKCYAN"             , "#008B8B");
		constColor.put("DARKKHAKI"            , "#BDB76B");
		constColor.put("DARKORCHID"           , "#9932CC");
		constColor.put("DARKSLATEBLUE"        , "#483D8B");
		constColor.put("DEEPPINK"             , "#FF1493");
		constColor.put("FIREBRICK"            , "#B22222");
		constColor.put("GAINSBORO"            , "#DCDCDC");
		constColor.put("GRAY"                 , "#808080");
		constColor.put("HOTPINK"              , "#FF69B4");
		constColor.put("KHAKI"                , "#F0E68C");
		constColor.put("LEMONCHIFFON"         , "#FFFACD");
		constColor.put("LIGHTGOLDENRODYELLOW" , "#FAFAD2");
		constColor.put("LIGHTSALMON"          , "#FFA07A");
		constColor.put("LIGHTSTEELBLUE"       , "#B0C4DE");
		constColor.put("LINEN"                , "#FAF0E6");
		constColor.put("MEDIUMBLUE"           , "#0000CD");
		constColor.put("MEDIUMSLATEBLUE"      , "#7B68EE");
		constColor.put("MIDNIGHTBLUE"         , "#191970");
		constColor.put("NAVAJOWHITE"          , "#FFDEAD");
		constColor.put("OLIVEDRAB"            , "#6B8E23");
		constColor.put("PALEGOLDENROD"        , "#EEE8AA");
		constColor.put("PAPAYAWHIP"           , "#FFEFD5");
		constColor.put("PLUM"                 , "#DDA0DD");
		constColor.put("ROSYBROWN"            , "#BC8F8F");
		constColor.put("SANDYBROWN"           , "#F4A460");
		constColor.put("SILVER"               , "#C0C0C0");
		constColor.put("SNOW"                 , "#FFFAFA");
		constColor.put("TEAL"                 , "#008080");
		constColor.put("VIOLET"               , "#EE82EE");
		constColor.put("YELLOW"               , "#FFFF00");
		constColor.put("AQUAMARINE"           , "#7FFFD4");
		constColor.put("BLACK"                , "#000000");
		constColor.put("BROWN"                , "#A52A2A");
		constColor.put("CHOCOLATE"            , "#D2691E");
		constColor.put("CRIMSON"              , "#DC143C");
		constColor.put("DARKGOLDENROD"        , "#B8860B");
		constColor.put("DARKMAGENTA"          , "#8B008B");
		constColor.put("DARKRED"              , "#8B0000");
		constColor.put("DARKSLATEGRAY"        , "#2F4F4F");
		constColor.put("DEEPSKYBLUE"          , "#00BFFF");
		constColor.put("FLORALWHITE"          , "#FFFAF0");
		constColor.put("GHOSTWHITE"           , "#F8F8FF");
		constColor.put("GREEN"                , "#008000");
		constColor.put("INDIANRED"            , "#CD5C5C");
		constColor.put("LAVENDER"             , "#E6E6FA");
		constColor.put("LIGHTBLUE"            , "#ADD8E6");
		constColor.put("LIGHTGREEN"           , "#90EE90");
		constColor.put("LIGHTSEAGREEN"        , "#20B2AA");
		constColor.put("LIGHTYELLOW"          , "#FFFFE0");
		constColor.put("MAGENTA"              , "#FF00FF");
		constColor.put("MEDIUMORCHID"         , "#BA55D3");
		constColor.put("MEDIUMSPRINGGREEN"    , "#00FA9A");
		constColor.put("MINTCREAM"            , "#F5FFFA");
		constColor.put("NAVY"                 , "#000080");
		constColor.put("ORANGE"               , "#FFA500");
		constColor.put("PALEGREEN"            , "#98FB98");
		constColor.put("PEACHPUFF"            , "#FFDAB9");
		constColor.put("POWDERBLUE"           , "#B0E0E6");
		constColor.put("ROYALBLUE"            , "#4169E1");
		constColor.put("SEAGREEN"             , "#2E8B57");
		constColor.put("SKYBLUE"              , "#87CEEB");
		constColor.put("SPRINGGREEN"          , "#00FF7F");
		constColor.put("THISTLE"              , "#D8BFD8");
		constColor.put("WHEAT"                , "#F5DEB3");
		constColor.put("YELLOWGREEN"          , "#9ACD32");
	}

	public void action(HTMLPropertyInfomation information) {
		ArrayList child = information.getPropertyChild();
		String parentValue = information.getPropertyValue();
		// The value must not be null, since toCharArray is called on it before any check. The
		// character array is used only by the "#RRGGBB" branch.
		char[] wkValue = parentValue.toCharArray();

		//부모값이 없을경우

		if(parentValue.trim().equals("")) {
			// In the blank case only children named R, G or B are cleared; other children keep
			// their values.
			for(int i=0; i < child.size(); i++) {
				HTMLPropertyInfomation childInfomation = (HTMLPropertyInfomation)child.get(i);
				if(childInfomation.getPropertyName().toUpperCase().equals("R")) {
					childInfomation.setPropertyValue("");
				} else if(childInfomation.getPropertyName().toUpperCase().equals("G")) {
					childInfomation.setPropertyValue("");
				} else if(childInfomation.getPropertyName().toUpperCase().equals("B")) {
					childInfomation.setPropertyValue("");
				}
			}
			
			// Returning here skips everything below. Otherwise a case-insensitive name match such
			// as "red" or "Red" is tried before the '#' test, so a colour name never reaches the
			// hex parsing.
			return;
		}

		//상수타입의 칼라가 있을경우
		if (checkConstColor(parentValue, child)) return;

		//우선 size 와 "#" 이 있는지 체크
		if (parentValue.length() == 7 && parentValue.charAt(0) == '#') {
			//3개의 데이터를 추출한다.
			int      colorR = convDigit(String.valueOf(wkValue[1] + String.valueOf(wkValue[2])));
			// Only the length of 7 and the leading '#' are checked before this point; convDigit
			// validates the hex characters. For example, "#FF8000" splits into "FF", "80" and
			// "00", giving 255, 128 and 0.
			int      colorG = convDigit(String.valueOf(wkValue[3] + String.valueOf(wkValue[4])));
			int      colorB = convDigit(String.valueOf(wkValue[5] + String.valueOf(wkValue[6])));


			// 특정값이 잘못된 값일경우 전체 값을 255 로...
			if(colorR < 0 || colorG < 0 || colorB < 0) {
				// A single bad pair resets all three components. For example, "#GG8000" yields
				// 255, 255 and 255 rather than changing R alone.
				colorR = 255;
				colorG = 255;
				colorB = 255;
			}
			String   wkString = new String();

			// Each component is set in its own loop, so two children that share a name both
			// receive the same value.
			for(int i=0; i < child.size(); i++) {
				HTMLPropertyInfomation childInfomation = (HTMLPropertyInfomation)child.get(i);
				if(childInfomation.getPropertyName().toUpperCase().equals("R")) {
					childInfomation.setPropertyValue(String.valueOf(colorR));
				}
			}
			wkString = new String();
			for(int i=0; i < child.size(); i++) {
				HTMLPropertyInfomation childInfomation = (HTMLPropertyInfomation)child.get(i);
				if(childInfomation.getPropertyName().toUpperCase().equals("G")) {
					childInfomation.setPropertyValue(String.valueOf(colorG));
				}
			}
			wkString = new String();
			for(int i=0; i < child.size(); i++) {
				HTMLPropertyInfomation childInfomation = (HTMLPropertyInfomation)child.get(i);
				if(childInfomation.getPropertyName().toUpperCase().equals("B")) {
					childInfomation.setPropertyValue(String.valueOf(colorB));
				}
			}
		} else {
			//수정할수 있는 개체값 색상의 정보를 255 로 만듬...

			for(int i=0; i < child.size(); i++) {
				// Unlike the blank case, this branch sets every child to "255" whatever its name.
				// It applies, for example, to "#FFF" or to an unknown colour name.
				HTMLPropertyInfomation childInfomation = (HTMLPropertyInfomation)child.get(i);
				childInfomation.setPropertyValue("255");
			}
		}

	}

	/**
	 * Character.digit returns -1 for a non-hex character, so a bad first character gives -16 and a
	 * bad second character gives -1. Either way the check fails and -1 is returned. For example,
	 * "8A" gives 8*16+10 = 138, while "Z0" gives -1. Only the first two characters are read, and
	 * there must be at least two.
	 */
	private int convDigit(String target) {
		int      char1Value = Character.digit(target.charAt(0), 16) * 16;
		int      char2Value = Character.digit(target.charAt(1), 16);
		if(char1Value >= 0 && char2Value >= 0) {
			return char1Value + char2Value;
		} else {
			return -1;
		}

	}

	/**
	 * Returns false without touching any child when the upper-cased value is not in the table.
	 * Otherwise it parses the stored hex, for example "navy" → "#000080" → 0, 0, 128, writes the
	 * R, G and B children and returns true so that action stops. Parsed table values are not
	 * checked for -1.
	 */
	private boolean checkConstColor(String parentValue, ArrayList child) {
		char[]   wkValue;
		String   colorStr;
		Object   object = constColor.get(parentValue.toUpperCase());
		if(object == null) return false;
		colorStr = (String)object;

		wkValue = colorStr.toCharArray();

		int      colorR = convDigit(String.valueOf(wkValue[1] + String.valueOf(wkValue[2])));
	
		int      colorG = convDigit(String.valueOf(wkValue[3] + String.valueOf(wkValue[4])));
	
		int      colorB = convDigit(String.valueOf(wkValue[5] + String.valueOf(wkValue[6])));
	

		String   wkString = new String();
	
		for(int i=0; i < child.size(); i++) {
			HTMLPropertyInfomation childInfomation = (HTMLPropertyInfomation)child.get(i);
			if(childInfomation.getPropertyName().toUpperCase().equals("R")) {
				childInfomation.setPropertyValue(String.valueOf(colorR));
			}
		}
		wkString = new String();
		for(int i=0; i < child.size(); i++) {
			HTMLPropertyInfomation childInfomation = (HTMLPropertyInfomation)child.get(i);
			if(childInfomation.getPropertyName().toUpperCase().equals("G")) {
				childInfomation.setPropertyValue(String.valueOf(colorG));
			}
		}
		wkString = new String();
		for(int i=0; i < child.size(); i++) {
			HTMLPropertyInfomation childInfomation = (HTMLPropertyInfomation)child.get(i);
			if(childInfomation.getPropertyName().toUpperCase().equals("B")) {
				childInfomation.setPropertyValue(String.valueOf(colorB));
			}
		}
		return true;
	}
	
}
