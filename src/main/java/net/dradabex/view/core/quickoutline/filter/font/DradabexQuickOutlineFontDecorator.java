/*
 * Colours quick-outline tree items by the filter text. A level-2 ParseInfomation item whose name
 * fails the case-insensitive wildcard match turns gray and is marked false under the item's
 * "visible" data key. Other items with ParseInfomation data, or all of them when the filter is
 * empty, get the normal colour and are marked true.
 */
package net.dradabex.view.core.quickoutline.filter.font;

import net.dradabex.internal.core.engine.parse.ParseInfomation;
import org.eclipse.core.text.StringMatcher;
import net.dradabex.internal.core.util.color.DradabexColorLoader;
import net.dradabex.view.core.outlineView.filter.font.IOutlineFilterFontDecorator;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

public class DradabexQuickOutlineFontDecorator 
implements IOutlineFilterFontDecorator{

	private String filterText = new String();
	private StringMatcher macher = new StringMatcher("", true, false);
	private Display targetDisplay;
	
	/**
	 * コンストラクタ
	 * @param disp	対象のDisplay
	 */
	public DradabexQuickOutlineFontDecorator(Display disp){
		targetDisplay = disp;
	}
	
	/**
	 * フィルタテキストを設定する
	 * @param filterText フィルタテキスト
	 */
	public void setFilterText(String filterText){
		this.filterText = filterText;
		macher = new StringMatcher(filterText, true, false);
	}
	
	/**
	 * FontDecorationをする
	 * 
	 * @param target 操作対象
	 */
	public void decorate(Object target){
		// The target must be a TreeItem, or this cast throws ClassCastException.
		TreeItem item = (TreeItem) target;
		Object object = item.getData();
		/* データがなければやらない */
		if(object == null){
			// Items without ParseInfomation data keep whatever colour and mark they already have.
			return;
		}
		/* ParseInfomationでなければやらない */
		if(!(object instanceof ParseInfomation)){
			return;
		}
		/* 表示フィルタがなければ通常 */
		if(filterText.equals("")){
			defaultFont(item);
			return;
		}
		ParseInfomation info = (ParseInfomation) object;
		/* StructureLevelでなければ通常 */
		if(info.getParseLevel() != 2){
			defaultFont(item);
			return;
		}
		if(macher.match(info.getName())){
			/* フィルタ対象 */
			defaultFont(item);
			return;
		}else{
			grayFont(item);
		}
	}
	
	/* 通常表示 */
	private void defaultFont(TreeItem target){
		target.setForeground(DradabexColorLoader.get("NORMAL_FONT_COLOR"));
		target.setData("visible", Boolean.TRUE); 
	}
	
	/* 灰色表示 */
	private void grayFont(TreeItem target){
		target.setForeground(DradabexColorLoader.get("GRAY_FONT_COLOR"));
		target.setData("visible",Boolean.FALSE); 
	}
	
	/**
	 * Colours come from DradabexColorLoader rather than being created here, so there is nothing to
	 * release.
	 */
	public void dispose(){
		
	}
}
