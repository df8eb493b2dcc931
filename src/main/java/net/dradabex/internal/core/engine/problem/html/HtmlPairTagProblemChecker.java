/*
 * Walks a parse tree depth-first and flags every HTML node at parse level 2 that has no pair, if
 * the first syntax entry for its name is an HTMLTag that needs a pair tag. Flagged nodes become
 * error items in the base-class list. checkProblem clears that list, walks from the root, can pass
 * the items to the engine, and returns their count. The no-argument constructor leaves the root
 * and source text unset, and parseCompleted fills both from the event before it checks.
 */
package net.dradabex.internal.core.engine.problem.html;

import java.util.ArrayList;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.dictionary.html.HTMLSyntaxProvider;
import net.dradabex.internal.core.dictionary.html.HTMLTag;
import net.dradabex.internal.core.engine.build.ErrorItem;
import net.dradabex.internal.core.engine.parse.IParseCompleteListener;
import net.dradabex.internal.core.engine.parse.ParseCompleteEvent;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.engine.problem.AbstractProblemChecker;

public class HtmlPairTagProblemChecker extends AbstractProblemChecker
	implements IParseCompleteListener
{
	private static HTMLSyntaxProvider htmlSyntax = DradabexPlugin.getDefault()
												   .getHTMLSyntaxProvider();
	private static String TEMPLATE_ERRORMESSAGE =
		Messages.getString("HtmlPairTagProblemChecker.0"); //$NON-NLS-1$
	private static String TEMPLATE_REPSTR="$TAGNAME$";
	public HtmlPairTagProblemChecker(ParseInfomation targetParseRoot,
	String targetSource)
	{
		super(targetParseRoot, targetSource);
	}
	public HtmlPairTagProblemChecker()
	{
		super();
	}
	private void checkPairTag(ParseInfomation pi)
	{
		boolean doCheck = true;
		boolean hasError = false;
		// The type and level tests only decide whether this node is reported; its children are
		// walked below in every case, so HTML nodes under a non-HTML node are still checked.
		if(!pi.getParseType().equals("HTML"))
		{
			doCheck = false;
		}
		if(pi.getParseLevel() != 2)
		{
			doCheck = false;
		}
		if(doCheck && (!pi.getHasPair()))
		{
			ArrayList htmlSyntaxArray = htmlSyntax.getUniqueNameSyntaxList(pi.getName());
			if(htmlSyntaxArray.size() > 0)
			{
				// Only the first syntax entry for the name is consulted, even when several are
				// returned.
				Object syntax = htmlSyntaxArray.get(0); 
				if(syntax instanceof HTMLTag)
				{
					HTMLTag tagSyntax = (HTMLTag)syntax;
					if(tagSyntax.isHasPairTag())
					{
						addErrorItem(createErrorItem(pi));
					}
				}
			}
		}
		ArrayList childArray = pi.getChildren();
		for(int i=0;i<childArray.size();i++)
		{
			ParseInfomation child = (ParseInfomation)childArray.get(i);
			checkPairTag(child);
		}
	}
	private ErrorItem createErrorItem(ParseInfomation pi)
	{
		ErrorItem eItem = new ErrorItem();
		eItem.setEndOffset(pi.getEndOffset());
		eItem.setErrorLevel(1);
		eItem.setErrorMessage(replaceTemplateString(pi.getName()));
		eItem.setStratOffset(pi.getStartOffset());
		// The line number is counted in targetSourceText, so that text must be the source the
		// offsets in this tree refer to.
		eItem.setLineNumber(getLineNumber(pi.getStartOffset()));
		eItem.setResource(pi.getTargetFileInfomation().getResource());
		return eItem;
	}
	/**
	 * Replaces every occurrence of the whole TEMPLATE_REPSTR string with the tag name, so
	 * "<$TAGNAME$> missing" becomes "<p> missing" for "p".
	 */
	private String replaceTemplateString(String tagName)
	{
		StringBuffer buffer = new StringBuffer();
		int start = 0;
		int idx;
		while((idx = TEMPLATE_ERRORMESSAGE.indexOf(TEMPLATE_REPSTR, start)) >= 0)
		{
			buffer.append(TEMPLATE_ERRORMESSAGE.substring(start, idx)).append(tagName);
			// Scanning resumes past the placeholder, so a tag name that itself contains
			// "$TAGNAME$" is not expanded again.
			start = idx + TEMPLATE_REPSTR.length();
		}
		buffer.append(TEMPLATE_ERRORMESSAGE.substring(start));
		return buffer.toString();
	}
	
	public int checkProblem(boolean addErrorItem)
	{
		clearErrorItem();
		checkPairTag(targetParseInfomationRoot);
		if (addErrorItem)
		{
			// Called with the file's resource just before the new items go to the engine, so a
			// rerun does not stack on the last run's results.
			DradabexPlugin.getEngine().claerProblem(null,
			targetParseInfomationRoot.getTargetFileInfomation()
			.getResource());
			fixationErrorItems();
		}
		// The count is returned even when addErrorItem is false, so a caller can count problems
		// without reporting them.
		return getErrorItemCount();
	}
	public void parseCompleted(ParseCompleteEvent event)
	{
		targetParseInfomationRoot = event.getFInfo().getPraseRoot();
		targetSourceText = event.getFInfo().getSourceText();
		checkProblem(true);
	}
}
