/*
 * Jumps the caret to the next or previous structural element in the current file's parse tree.
 * Each run walks the whole tree into a map from start offset to element. Two string keys, seeded
 * with the caret, track the smallest and largest offsets seen. It then scans one offset at a time
 * from the caret toward the matching bound and scrolls to the first element found. The direction
 * is chosen once, at construction.
 */
package net.dradabex.editors.core.actions;

import java.util.ArrayList;
import java.util.HashMap;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.core.engine.parse.ParseInfomation;

public class JumpAroundDivisionAction extends AbstractDradabexEditorOperation {
	

		public static final int FIND_NEXT = 0;
		
		public static final int FIND_PREVIEW = 1;
		
		
		private static final int NOT_FOUND_POSITION = -1; 
		
		
		protected static final String MAX_POSITION = "_MAX_POSITION";
		protected static final String MIN_POSITION = "_MIN_POSITION";
		
		
		/**
		 * FIND_NEXT or FIND_PREVIEW; any other value makes doOperation do nothing.
		 */
		private int find;
	
	public JumpAroundDivisionAction(AbstractDradabexSourceEditor editor,int find){
		super(editor);
		this.find = find;
	}
	
	public void doOperation() {

		int nowPosition = getNowCursorPosition();
		
		ParseInfomation parseRoot = DradabexPlugin.getEngine().getParseInfomationRoot(getFullPath());

		// offsets map to elements; the two string keys hold the search bounds
		HashMap parseHash = new HashMap();
		parseHash.put(MAX_POSITION,new Integer(nowPosition));
		parseHash.put(MIN_POSITION,new Integer(nowPosition));
		
		analyseChild(parseRoot,parseHash);
		int toPosition;
		switch (find){
			case FIND_NEXT:
			{
				toPosition = find(1,((Integer)parseHash.get(MAX_POSITION)).intValue(),parseHash);
				break;
			}
			
			case FIND_PREVIEW:
			{
				toPosition = find(-1,((Integer)parseHash.get(MIN_POSITION)).intValue(),parseHash);
				break;
			}
			default:
			{
				toPosition = NOT_FOUND_POSITION;
			}
		}
		if (toPosition != NOT_FOUND_POSITION){
			moveToCursor(toPosition,true);
		}
		parseHash.clear();
		parseHash = null;
	}
	
	
	private int find(int incliment,int limit,HashMap parseHash){
		int i = getNowCursorPosition() + incliment;
		// The loop stops one step past limit, so limit itself is checked. If no element lies
		// beyond the caret, the bound still equals the caret and the loop ends at once. E.g. a
		// caret at 50 with elements at 20, 80 and 120 scans 51 to 120 forward and returns 80.
		while(i != limit + incliment){
			Object object = parseHash.get(new Integer(i));
			if (object instanceof ParseInfomation){
				ParseInfomation parse = (ParseInfomation)object;
				if (!parse.getHasPair()){
					return parse.getStartOffset(); 
				}
				// Keys are either an element's start or its pair start, so these tests return the
				// start for a start key and the pair start for a pair key.
				if (parse.getStartOffset() <= i && i < parse.getEndOffset()){
					return parse.getStartOffset();
				}
				if (parse.getStartOffsetPair() <= i && i < parse.getEndOffsetPair()){
					return parse.getStartOffsetPair();
				}
			}
			i += incliment;
		}
		return -1;
	}

	
	public void analyseChild(ParseInfomation parse,HashMap hash){

		// Only these are indexed: level-2 HTML elements, level-2 PHP classes and user functions,
		// and level-2 PHP variables whose parent is level 1 or a level-2 class. Every node's
		// children are still visited.
		if (parse.getParseLevel() == 2){
			if (parse.getParseType().equals("HTML")){
				addElement(hash,parse);
			}
			
			if (parse.getParseType().equals("PHP")){
				ParseInfomation parent = parse.getParent();	
				if (parent !=  null){
					if (parse.getOutlineCategory().equals("CATEGORY_PHP_CLASS")){
						addElement(hash,parse);
					}
					
					if (parse.getOutlineCategory().equals("CATEGORY_PHP_USER_FUNCTION")){
						addElement(hash,parse);	
					}
					
					if (parse.getOutlineCategory().equals("CATEGORY_PHP_VARIABLE")){
						switch(parent.getParseLevel()){
							case 1:
							{
								addElement(hash,parse);
								break;
							}
							case 2:
							{
								if (parent.getOutlineCategory().equals("CATEGORY_PHP_CLASS")){
									addElement(hash,parse);
								}
								break;	
							}
						}
					}
				}
			}

		}

		ArrayList childs = parse.getChildren();
		if (childs != null){
			for (int i = 0; i < childs.size(); i++){
				ParseInfomation child = (ParseInfomation)childs.get(i);	
				analyseChild(child,hash);
			}
		}
		
	}
	
	
	private void addElement(HashMap hash,ParseInfomation element){
		int startOffset = element.getStartOffset();
		// An element sharing an offset with one added earlier replaces it in the map.
		hash.put(new Integer(startOffset),element);
		int min = ((Integer)hash.get(MIN_POSITION)).intValue();
		int max = ((Integer)hash.get(MAX_POSITION)).intValue();
		if (startOffset > max){
			hash.put(MAX_POSITION,new Integer(startOffset));
		}
		if (startOffset < min){
			hash.put(MIN_POSITION,new Integer(startOffset));
		}
		if (element.getParseType().equals("HTML")){
			if (element.getHasPair()){
				int endOffset = element.getStartOffsetPair();
				hash.put(new Integer(endOffset),element);
				min = ((Integer)hash.get(MIN_POSITION)).intValue();
				max = ((Integer)hash.get(MAX_POSITION)).intValue();
				if (endOffset > max){
					hash.put(MAX_POSITION,new Integer(endOffset));
				}
				if (endOffset < min){
					hash.put(MIN_POSITION,new Integer(endOffset));
				}				
			}
		}
	}
}
