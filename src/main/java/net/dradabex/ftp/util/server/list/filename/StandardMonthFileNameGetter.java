/*
 * Takes the name from a LIST line whose date uses a month abbreviation. A field is counted only
 * when a space ends a non-empty token, so a run of spaces counts once. The sixth field must be a
 * month, and the name is everything after the eighth field. For "-rw-r--r-- 1 u g 12 Jan 31 10:00
 * a b.txt", the space after "10:00" is the eighth separator, which gives "a b.txt".
 */
package net.dradabex.ftp.util.server.list.filename;

public class StandardMonthFileNameGetter implements IFileNameGetter{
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
							if(!checkMonth(chars, i))
							throw new IllegalArgumentException("Invaid Server Message");
						}
						if(spaceCounter == 8){
							position = i;
							break;
						}
					}
					wkStr = "";
				}
			}
			
			if(spaceCounter != 8)throw new IllegalArgumentException("Invaid Server Message");
			
			fileName = message.substring(position+1);
			return fileName;
		}catch(Exception e){
			throw new IllegalArgumentException(e.getMessage());
		}
	}
	
	// checks that the three characters after the separator form a month abbreviation
	private boolean checkMonth(char[] chars, int position){
		position = position +1;	
		
		String target = Character.toString(chars[position]) +
				Character.toString(chars[position +1]) +
				Character.toString(chars[position +2]);
		for(int i = 0; i< PTR_MONTH.length; i++){
			if(PTR_MONTH[i].equals(target))return true;
		}
		return false;
	}
	
	private static String[] PTR_MONTH = new String[]{
		"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"
	};
}
