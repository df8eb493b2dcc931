package net.dradabex.ftp.util.server.list.filename;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandardDateFileNameGetter implements IFileNameGetter{
	private static Pattern PTR;
	/**
	 * The dots are unescaped and match any character, so "2008-01-31" also passes.
	 */
	private static String PTR_STR = "[0-9][0-9][0-9][0-9].[0-1][0-9].[0-3][0-9]";
	
	static{
		PTR = Pattern.compile(PTR_STR);
	}
	
	/**
	 * Works like StandardMonthFileNameGetter, except the fifth field must be a date and the name follows the seventh
	 * field. "-rw-r--r-- 1 u g 12 2008.01.31 10:00 a.txt" gives "a.txt".
	 */
	public String analyze(String message) throws IllegalArgumentException{
		int spaceCounter = 0;
		int position = 0;
		String fileName;
		String wkStr = "";	
		char[] chars = message.toCharArray();
		try{
			for(int i = 0; i < chars.length; i++){
				char ch = chars[i]; 
				if(ch != ' '){
					wkStr = wkStr + Character.toString(ch);
				}else{
					if(wkStr.length() > 0){
						spaceCounter++;
						if(spaceCounter == 5){
							if(!checkDate(chars, i))
							throw new IllegalArgumentException("Invaid Server Message");
						}
						if(spaceCounter == 7){
							position = i;
							break;
						}
					}
					wkStr = "";
				}
			}

			if(spaceCounter != 7)throw new IllegalArgumentException("Invaid Server Message");
			
			fileName = message.substring(position+1);
			return fileName;
		}catch(Exception e){
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	// checks that the field after the separator is a date like yyyy.mm.dd
	private boolean checkDate(char[] chars, int position){
		position = position +1;	
		
		StringBuffer buffer = new StringBuffer();
		// The date field runs up to the next space or the end of the line.
		for(int i = position; i < chars.length; i++){
			char aPTR = chars[i];
			if (aPTR == ' ') break;
			buffer.append(aPTR);
		}
		Matcher matcher = PTR.matcher(buffer.toString());
		return matcher.matches();
	}	
}
