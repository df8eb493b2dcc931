/*
 * Event object that carries six lists of syntax entries from a source to
 * IPHPSyntaxUpdateEventListener callbacks: built-in functions and keywords, user functions,
 * classes and variables, and extension syntax.
 */
package net.dradabex.internal.core.dictionary.php;

import java.util.ArrayList;
import java.util.EventObject;

/**
 * Events Class send to PHPSyntaxUpdateEventListeners
 */
public class PHPSyntaxUpdateEvent extends EventObject {
	
	private ArrayList buildinFunction;
	
	private ArrayList buildinKeyword;
	
	private ArrayList userFunction;
	
	private ArrayList userClass;
	
	private ArrayList userVariable;
	
	private ArrayList extendsPhpSyntax;
	
	public PHPSyntaxUpdateEvent(Object source,ArrayList bFunction,ArrayList bKeyword,ArrayList uFunction,ArrayList uClass,ArrayList uVariable,ArrayList exSyntax) {
		// The lists are stored and returned as the same references, not copies, so a listener that
		// adds to one changes the sender's list.
		super(source);
		this.buildinFunction = bFunction;
		this.buildinKeyword = bKeyword;
		this.userFunction = uFunction;
		this.userClass = uClass;
		this.userVariable = uVariable;
		this.extendsPhpSyntax = exSyntax;
	}

	public ArrayList getBuildinFunction() {
		return buildinFunction;
	}

	public ArrayList getBuildinKeyword() {
		return buildinKeyword;
	}

	public ArrayList getUserClass() {
		return userClass;
	}

	public ArrayList getUserFunction() {
		return userFunction;
	}

	public ArrayList getUserVariable() {
		return userVariable;
	}
	
	public ArrayList getExtendsPhpSyntax() {
		return extendsPhpSyntax;
	}

}
