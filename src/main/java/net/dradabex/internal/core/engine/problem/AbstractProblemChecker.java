package net.dradabex.internal.core.engine.problem;

import java.util.ArrayList;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.engine.DradabexEngine;
import net.dradabex.internal.core.engine.build.ErrorItem;
import net.dradabex.internal.core.engine.parse.ParseInfomation;

/**
 * Base class of the problem checkers.<br>
 */
abstract public class AbstractProblemChecker
{
	/**
	 * Raw list; fixationErrorItems passes on only the entries that are ErrorItem instances and
	 * skips any others.
	 */
	private ArrayList errorArray = new ArrayList();
	protected ParseInfomation targetParseInfomationRoot;
	protected String targetSourceText;

	protected AbstractProblemChecker(ParseInfomation targetParseRoot
									,String targetSource)
	{
		targetParseInfomationRoot = targetParseRoot;
		targetSourceText = targetSource;
	}
	/**
	 * Leaves both targets null, so they must be assigned before checkProblem or getLineNumber
	 * runs.
	 */
	protected AbstractProblemChecker()
	{
	}

	protected void addErrorItem(ErrorItem eItem)
	{
		errorArray.add(eItem);
	}
	protected void clearErrorItem()
	{
		errorArray.clear();
	}
	protected int getErrorItemCount()
	{
		return errorArray.size();
	}
	protected void removeErrorItem(int order)
	throws IndexOutOfBoundsException
	{
		errorArray.remove(order);
	}
	protected ErrorItem getErrorItem(int order)
	throws IndexOutOfBoundsException
	{
		ErrorItem eItem = (ErrorItem)errorArray.get(order);
		return eItem;
	}
	/**
	 * Hands every collected item to the engine but keeps the list, so a second call reports each
	 * item again.
	 */
	protected void fixationErrorItems()
	{
		DradabexEngine engine = DradabexPlugin.getEngine();
		ErrorItem item = null;
		Object o = null;
		for(int i=0;i<errorArray.size();i++)
		{
			o = errorArray.get(i);
			if(o instanceof ErrorItem)
			{
				item = (ErrorItem)o;
				engine.addProblem(item);
			}
			item = null;
			o = null;
		}
	}
	public abstract int checkProblem(boolean addErrorItem);
	/**
	 * Counts the line ends ("\n", "\r\n" or "\r", each once) at or before offset, including one at
	 * offset itself, starting from 1. For "a\nb\r\nc\rd", offset 2 gives 2, offset 5 gives 3 and
	 * offset 7 gives 4. A "\r\n" counts at its '\n', so the text is searched with every line end
	 * turned into a '\n' of the same offsets.
	 */
	protected int getLineNumber(int offset)
	{
		StringBuffer buffer = new StringBuffer(targetSourceText.replace("\r\n", " \n").replace('\r', '\n'));
		String CR = Character.toString('\n');
		int lineCount = 1;
		int startOffset = 0;
		int findOffset = 0;
		while(true)
		{
			findOffset = buffer.indexOf(CR,startOffset);
			if(findOffset == -1)
			{
				break;
			} else if(findOffset > offset) {
				break;
			}
			startOffset = findOffset + 1;
			lineCount++;
		}
		return lineCount;
	}
}
