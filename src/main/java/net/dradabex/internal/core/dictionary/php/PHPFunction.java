/*
 * Function entry for content assist, with an optional parameter list, a return type and version
 * bounds, rendered as proposal text. Both proposal methods go through getParamertersProposal,
 * which may set the parameter list to null.
 */
package net.dradabex.internal.core.dictionary.php;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import net.dradabex.internal.core.dictionary.DradabexSyntax;

import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ContextInformation;

public class PHPFunction extends DradabexSyntax{
	
	/**
	 * Raw list of PHPParamerter, left null until the first addParamerter or setParamerters call.
	 */
	private ArrayList paramerters = null;
	
	private String returnType = "";
	
	private String versionDisplay = "";
	
	private BigDecimal versionFrom;
	
	private BigDecimal versionTo;
	

	/**
	 * Gives the name, the parameter text in parentheses, a space and the return type, e.g. f(int
	 * a) bool.
	 */
	public String getProposalItemString(){
		StringBuffer bf = new StringBuffer();
		bf.append(super.getSyntaxName());
		bf.append("(");
		bf.append(getParamertersProposal());
		bf.append(")");
		bf.append(" ");
		bf.append(getReturnType());
		return bf.toString();
	}
	
	public CompletionProposal getCompletionProposal(int replacementOffset, int replacementLength, int cursor) {
		CompletionProposal proposal = null;
		ContextInformation context = null;
		// This runs getParamertersProposal before the check below, so the check already sees any
		// list it cleared.
		String additionalProposalInfo = getProposalItemString()+System.getProperty("line.separator")+System.getProperty("line.separator")+getDescription();
		if(getParamerters()!=null&&getParamerters().size()>0){
			context = new ContextInformation(getParamertersProposal(),getParamertersProposal());
		}
		// The caret lands one past the given cursor, so passing the name length puts it between
		// the parentheses.
		proposal = new CompletionProposal(getSyntaxName()+"()",replacementOffset, replacementLength, cursor+1, getImage(), getProposalItemString(), context, additionalProposalInfo);
		return proposal;
	}
	
	public void addParamerter(PHPParamerter param){
		if(paramerters==null){
			paramerters = new ArrayList();
		}
		paramerters.add(param);
	}
	
	public String getParamertersInfo(){
		return "param info test";
	}
	
	public String getParamertersProposal(){
		if(paramerters!=null&&paramerters.size()>=1){
			StringBuffer bf = new StringBuffer();
			// A required int a and an omittable string b give "int a, [string b] ," before the
			// last comma is cut.
			for(Iterator iterator = paramerters.iterator(); iterator.hasNext(); ){
				PHPParamerter par = (PHPParamerter)iterator.next();
				if(par.getType()!=null){
					if(par.isCanOmit()){
						bf.append(" [");
					}
					bf.append(par.getType());
					bf.append(" ");
					bf.append(par.getName());
					if(par.isCanOmit()){
						bf.append("] ");
					}
				}else if(par.getType()==null&&par.getName()!=null){
					bf.append(par.getName());
				}
				bf.append(",");
			}
			// drop the trailing comma
			bf.delete(bf.length()-1,bf.length());
			// Only a single entry with neither type nor name yields empty text, and the list is
			// then dropped.
			if(bf.toString().equals("")){
				this.paramerters = null;
			}
			return bf.toString();
		}else{
			return "";
		}
	}

	public ArrayList getParamerters() {
		return paramerters;
	}

	public String getReturnType() {
		return returnType;
	}

	public String getVersionDisplay() {
		return versionDisplay;
	}

	public BigDecimal getVersionFrom() {
		return versionFrom;
	}

	public BigDecimal getVersionTo() {
		return versionTo;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public void setVersionDisplay(String versionDisplay) {
		this.versionDisplay = versionDisplay;
	}

	public void setVersionFrom(BigDecimal versionFrom) {
		this.versionFrom = versionFrom;
	}

	public void setVersionTo(BigDecimal versionTo) {
		this.versionTo = versionTo;
	}

	public void setParamerters(ArrayList paramerters) {
		this.paramerters = paramerters;
	}

}
