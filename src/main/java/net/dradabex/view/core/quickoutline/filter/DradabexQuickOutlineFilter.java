/*
 * Decides which quick-outline tree nodes show under a name filter, testing only ParseInfomation
 * nodes of parse level 2 against a case-insensitive wildcard pattern, while other levels always
 * pass. select lets each level-2 node through in a TreeViewer but records the first match.
 * selectCase reports whether a node, one of its descendants or neither matches, searching children
 * through the recursive analyseChild. setFilterText replaces the pattern and clears the recorded
 * match, so it belongs before each new filtering pass.
 */
package net.dradabex.view.core.quickoutline.filter;

import net.dradabex.internal.core.engine.parse.IOutlineCategory;
import net.dradabex.internal.core.engine.parse.IParseLevel;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import org.eclipse.core.text.StringMatcher;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class DradabexQuickOutlineFilter 
extends ViewerFilter
implements IParseLevel, IOutlineCategory{

	private String filterText = new String();
	private StringMatcher macher= new StringMatcher(filterText, true, false);
	private Object firstElement = null;
	
	
	public void setFilterText(String filterText){
		this.filterText = filterText;
		this.macher = new StringMatcher(filterText, true, false);
		firstElement = null;
	}
	
	public boolean select(Viewer viewer, Object parentElement, Object element){
		/* elementはParseInfomationでなければならない */
		ParseInfomation infomation;
		try{
			infomation = (ParseInfomation)element;
		}catch(ClassCastException e){
			return false;
		}

		/* StructureLevelでなくてもとおす */
		if(infomation.getParseLevel() != 2){
			return true;
		}
		/* viewerがtreeviewerでなければ表示しない */
		if(!(viewer instanceof TreeViewer)){
			return false;
		}
		/* フィルタがある場合には最初にマッチした要素を記録する */
		if(filterText.length() > 0){
			// The match result only feeds firstElement; the method still returns true, so a
			// level-2 node passes whether it matches or not.
			boolean flag = macher.match(infomation.getName());
			if(firstElement == null && flag){
				firstElement = infomation;
			}
		}
		return true;
	}
	
	
	
	
	/**
	 * Returns 0 when the node matches, is not level 2 or the filter is empty, 2 when only a
	 * descendant matches, and 1 otherwise, including for non-ParseInfomation elements; for pattern
	 * "di*", a node "span" with a child "div" gives 2.
	 */
	public int selectCase(Object element){
		/* フィルタとの兼ね合いから次の３パターンとなる */
		/* SELF_HAS_FILTER	自身がフィルタにマッチするのでこのElementは表示しなければならない */
		/* NOT_HAS_FILTER	自身もそれ以下の子もフィルタにマッチしないので、表示しなくていい */
		/* CHILD_HAS_FILTER	自身はそれ以下の子にフィルタにマッチするものが存在するので、表示しなくてもいいが、表示してもいい */
		
		final int SELF_HAS_FILTER	= 0;
		final int NOT_HAS_FILTER	= 1;
		final int CHILD_HAS_FILTER	= 2;
		
		/* elementはParseInfomationでなければならない */
		ParseInfomation infomation;
		try{
			infomation = (ParseInfomation)element;
		}catch(ClassCastException e){
			return NOT_HAS_FILTER;
		}
		
		/* StructureLevelでなければとおす */
		if(infomation.getParseLevel() != 2){
			return SELF_HAS_FILTER;
		}
		/* 表示フィルタがなければフィルタしない */
		if(filterText.length() > 0){
			/*  フィルタマッチさせチェック */
			boolean flag = macher.match(infomation.getName());
			/* チェックで返ってきたものが一番初めの１つ目だったら記録しておく */
			if(firstElement == null && flag){
				firstElement = infomation;
			}
			if(flag){
				/* マッチしたらそのまま表示 */
				return SELF_HAS_FILTER;
			}else if(!flag){
				/* 子供達もチェックする */
				for(int i=0;i<infomation.getChildren().size();i++){
					flag = analyseChild((ParseInfomation)infomation.getChildren().get(i));
					if(flag){
						return CHILD_HAS_FILTER;
					}
				}
				return NOT_HAS_FILTER;
			}
		}
		return SELF_HAS_FILTER;
	}
	

	/**
	 * 一番初めに表示されるObjectを返す
	 * @return 一番初めに表示されるObject
	 */
	public Object getFirstMachElement(){
		return firstElement;
	}
	
	/* 再帰メッソド */
	private boolean analyseChild(ParseInfomation info){
		// Depth-first: true when this node or any descendant matches, stopping at the first
		// matching branch; when a child of this node matches, that child becomes firstElement if
		// none is recorded yet.
		boolean flag;
		flag = macher.match(info.getName());
	
		if(flag){
			return flag;
		}else{
			for(int i = 0;i<info.getChildren().size();i++){
				flag = analyseChild((ParseInfomation)info.getChildren().get(i));
				if(flag){
					if(firstElement == null){
						firstElement = ((ParseInfomation)info.getChildren().get(i));
					}
					break;
				}
			}
		}
		return flag;
	}
}
