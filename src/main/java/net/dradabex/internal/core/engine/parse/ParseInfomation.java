/*
 * Node of a parse tree built from a source file, carrying its level, type tag, outline category,
 * name, start and end offsets plus an optional paired range, a map of named HTMLPropertyInfomation
 * entries, and access, modifier and super class details. Nodes link upward through parent and
 * downward through the children list, and each can point back to its FileInfomation. The class
 * also acts as a JFace structured selection that always holds exactly one element, the node
 * itself, so a node can be passed wherever such a selection is expected.
 */
package net.dradabex.internal.core.engine.parse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.dradabex.internal.html.HTMLPropertyInfomation;

import org.eclipse.jface.viewers.IStructuredSelection;

public class ParseInfomation implements Serializable,IParseType, IParseLevel, IOutlineCategory,IStructuredSelection{
	private int level;
	
	private String type;
	private FileInfomation targetFileInfomation;
	private ParseInfomation parent;
		
	private String category;
	private String name;
	
	private int startOffset;
	private int endOffset;
	private int startOffsetPair;
	private int endOffsetPair;
	private boolean hasPair;

	private ArrayList children;
	private HashMap property;
	
	private String access;
	private boolean modifyAbstract;
	private boolean modifyFinal;
	private boolean modifyStatic;
	private boolean modifyConst;
	private	boolean modifyGlobal;

	private String superClassName;		//extendClassName

	/**
	 * Strings start empty rather than null; type, parent and target file stay null, and level
	 * starts at 0, the value of PLEVEL_ROOT.
	 */
	public ParseInfomation() {
		super();
		category = new String();
		name = new String();

		access = new String();
		superClassName =new String();
		
		children = new ArrayList();
		property = new HashMap(1);
		modifyAbstract = false;
		modifyFinal = false;
		modifyStatic = false;
		modifyConst = false;
		modifyGlobal = false;
	}

	public FileInfomation getTargetFileInfomation() {
		return targetFileInfomation;
	} 
    
	public ParseInfomation getParent() {
		return parent;
	} 


	public int getParseLevel() {
		return level;
	} 
	
	public String getParseType() {
		return type;
	} 
	
	public String getOutlineCategory() {
		return category;
	} 
	
	public String getName() {
		return name;
	} 


	/**
	 * Returns the live list, so changes made by callers alter this node's children directly.
	 */
	public ArrayList getChildren() {
		return children;
	} 
	
	public int getStartOffset() {
		return startOffset;
	} 
	
	public int getEndOffset() {
		return endOffset;
	}
 
	public int getStartOffsetPair() {
		return startOffsetPair;
	} 
	
	public int getEndOffsetPair() {
		return endOffsetPair;
	}

	public boolean getHasPair() {
		return hasPair;
	} 
	
	public String getAccess() {
		return access;
	} 
	
	public boolean getModifyAbstract() {
		return modifyAbstract;
	} 
	
	public boolean getModifyFinal() {
		return modifyFinal;
	} 
	
	public boolean getModifyStatic() {
		return modifyStatic;
	} 
	
	public boolean getModifyConst() {
		return modifyConst;
	} 
	
	public boolean getModifyGlobal() {
		return modifyGlobal;
	} 
	
	public String getSuperClassName() {
		return superClassName;
	} 

	public void setTargetFileInfomation(FileInfomation aTargetFileInfomation) {
		this.targetFileInfomation = aTargetFileInfomation;
	} 
    
	/**
	 * Does not register this node in the parent's children; addChild likewise leaves the child's
	 * parent unset, so both calls are needed to link a node both ways.
	 */
	public void setParent(ParseInfomation aParent) {
		this.parent = aParent; 
	} 

	public void setParseLevel(int aParseLevel) {
		this.level = aParseLevel; 
	} 
	
	public void setParseType(String aParseType) {
		this.type = aParseType;
	} 

	public void setOutlineCategory(String aOutlineCategory) {
		this.category = aOutlineCategory;
	} 
	
	public void setName(String aName) {
		this.name = aName;
	} 

	public void setStartOffset(int aStartOffset) {
		this.startOffset = aStartOffset;
	} 
	
	public void setEndOffset(int aEndOffset) {
		this.endOffset = aEndOffset;
	} 
 
	public void setStartOffsetPair(int aStartOffsetPair) {
		this.startOffsetPair = aStartOffsetPair;
	} 
	
	public void setEndOffsetPair(int aEndOffsetPair) {
		this.endOffsetPair = aEndOffsetPair; 
	} 

	public void setHasPair(boolean aHasPair) {
		this.hasPair = aHasPair; 
	} 
	
	/**
	 * Every value in the map must be an HTMLPropertyInfomation and every key a String, since the
	 * lookup methods below cast them.
	 */
	public void setProperty(HashMap aProperty) {
		this.property = aProperty; 
	} 
	
	public void setAccess(String aAccess) {
		this.access = aAccess;
	} 
	
	public void setModifyAbstract(boolean aModifyAbstract) {
		this.modifyAbstract = aModifyAbstract;
	} 
	
	public void setModifyFinal(boolean aModifyFinal) {
		this.modifyFinal = aModifyFinal; 
	}
	 
	public void setModifyStatic(boolean aModifyStatic) {
		this.modifyStatic = aModifyStatic;
	} 
	
	public void setModifyConst(boolean aModifyConst) {
		this.modifyConst = aModifyConst; 
	} 
	
	public void setModifyGlobal(boolean aModifyGlobal) {
		this.modifyGlobal = aModifyGlobal; 
	} 
	
	public void setSuperClassName(String aSuperClassName) {
		this.superClassName = aSuperClassName; 
	} 

	public void addChild(ParseInfomation parseInfo){
		children.add(parseInfo);
	}
	
	public void clearChild(){
		children.clear();
	}
	
	public HTMLPropertyInfomation getPropertyName(String propertyName){
		// HashMap.get yields null for an unknown name.
		HTMLPropertyInfomation htmlPropertyInformation = (HTMLPropertyInfomation) property.get(propertyName);
		return htmlPropertyInformation;
	}
	
	public HashMap getPropertyAll(){
		return property;
	}
	
	public HashMap getPropertyCategory(int category){
		
		// Builds a new map holding only entries whose category matches, keyed by each entry's own
		// property name rather than the key it was stored under; an empty property map gives an
		// empty result. For example, with width in category 1 and id in category 0, asking for 1
		// returns only width.
		HashMap hashMap = new HashMap(1);
		
		for (Iterator iterator = property.keySet().iterator(); iterator.hasNext();) {
			HTMLPropertyInfomation htmlPropertyInformation = (HTMLPropertyInfomation) property.get((String)iterator.next()); 
			if (htmlPropertyInformation.getPropertyCategory() == category){
				hashMap.put(htmlPropertyInformation.getPropertyName() , htmlPropertyInformation);
			}
		}

		return hashMap;
	}

	/* (é Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredSelection#isEmpty()
	 */
	public boolean isEmpty() {
		// A node is never an empty selection, since it always contains itself.
		return false;
	}

	/* (é Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredSelection#getFirstElement()
	 */
	public Object getFirstElement() {
		return this;
	}

	/* (é Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredSelection#iterator()
	 */
	public Iterator iterator() {
		// Each call wraps the node in a fresh one-element list.
		ArrayList array = new ArrayList();
		array.add(this);
		return array.iterator();		
	}

	/* (é Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredSelection#size()
	 */
	public int size() {
		return 1;
	}

	/* (é Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredSelection#toArray()
	 */
	public Object[] toArray() {
		ArrayList array = new ArrayList();
		array.add(this);
		return array.toArray();
	}

	/* (é Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredSelection#toList()
	 */
	public List toList() {
		// The returned list is new, so altering it leaves the node untouched.
		ArrayList array = new ArrayList();
		array.add(this);
		return array;
	}

	
	

}
