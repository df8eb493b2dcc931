/*
 * Turns one line of an FTP LIST reply into a ListCommandResult holding the name, the ten-character
 * permission field and a status code. The line must start with a permission field. The name is
 * then taken by the first filename getter that accepts the line, and the month-style getter is
 * tried before the date-style one.
 */
package net.dradabex.ftp.util.server.list;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dradabex.ftp.util.server.list.filename.IFileNameGetter;
import net.dradabex.ftp.util.server.list.filename.StandardMonthFileNameGetter;
import net.dradabex.ftp.util.server.list.filename.StandardDateFileNameGetter;

public class ListCommandResultCreater {
	private static ArrayList checkerArray;
	private static Pattern regPattern;
	private static String REG_PATTERN = "[ld-][r-][w-][x-][r-][w-][x-][r-][w-][x-]";
	
	static{
		regPattern = Pattern.compile(REG_PATTERN);
		checkerArray = new ArrayList();
		checkerArray.add(new StandardMonthFileNameGetter());
		checkerArray.add(new StandardDateFileNameGetter());
	}
	
	public static ListCommandResult createResult(String message)
		throws IllegalArgumentException, IllegalStateException{
		String fileName = null;
		ArrayList messageList = new ArrayList();
		String wkStr = "";	
		StringBuffer buffer = new StringBuffer(message);
		try{
			// A line shorter than ten characters throws StringIndexOutOfBoundsException here,
			// which becomes IllegalStateException, the same result as a field that fails the
			// pattern, such as "total 1234".
			String attribute = buffer.toString().substring(0, 10);
			Matcher matcher = regPattern.matcher(attribute);
			if(!matcher.matches())throw new IllegalStateException("Illegal State Message");
				
			// A getter signals a mismatch by throwing IllegalArgumentException, and the first
			// getter to return a name ends the loop.
			for(int i = 0; i<checkerArray.size(); i++){
				IFileNameGetter checker = (IFileNameGetter)checkerArray.get(i);
				try{
					fileName = checker.analyze(buffer.toString());
					break;
				}catch(IllegalArgumentException e){
					fileName = null;
				}
			}
			
			if(fileName == null || fileName.equals(""))throw new IllegalArgumentException("Invaid Server Message");
			
			// 0: directory, 1: file, 2: ".", 3: ".."
			int status;
			if (fileName.equals(".")) {
				status = 2;
			}else if (fileName.equals("..")) {
				status = 3;
			}else{
				// Any non-directory field, including a symbolic link starting with 'l', gets
				// status 1.
				if(attribute.charAt(0) == 'd'){
					status = 0;
				}else{
					status = 1;
				}	
			}
			ListCommandResult lcResult = new ListCommandResult();
			lcResult.setFileName(fileName);
			lcResult.setAttribute(attribute);
			lcResult.setStatus(status);
			return lcResult;
		}catch(StringIndexOutOfBoundsException se){
			throw new IllegalStateException("Illegal State Message");
		}catch(IllegalStateException se){
			throw new IllegalStateException("Illegal State Message");
		}catch(Exception e){
			throw new IllegalArgumentException(e.getMessage());
		}
	}
}
