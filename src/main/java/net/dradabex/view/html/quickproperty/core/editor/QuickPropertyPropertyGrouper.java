/*
 * Sorts a parsed element's properties into display categories, keeping only names that match a
 * wildcard filter. The constructor builds a map from category name to a sorted list of matching
 * property names and leaves out categories with no matches. Callers then walk the non-empty
 * categories in array order: hasNextGroup tests for one, getCurrentCategory takes it, and
 * getCurrentCategoryName names it. The ajax and koebisubmit event categories appear only when the
 * provider's SubmitType work property selects them.
 */
package net.dradabex.view.html.quickproperty.core.editor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.NoSuchElementException;

import net.dradabex.internal.core.engine.parse.ParseInfomation;
import org.eclipse.core.text.StringMatcher;
import net.dradabex.internal.html.IPropertyCategory;
import net.dradabex.view.html.quickproperty.core.valueprovider.HtmlQuickPropertyValueProvider;

/**
 * プロパティをカテゴリ別にグルーピングするクラス。
 * 
 */
public class QuickPropertyPropertyGrouper implements IPropertyCategory {

	private ParseInfomation infomation;

	private HtmlQuickPropertyValueProvider provider;

	private String filterText;

	/**
	 * フィルター用のマッチャ.
	 */
	private StringMatcher macher;

	/**
	 * This counts only non-empty categories, not all six, and only getCurrentCategory advances it.
	 */
	private int current = 0;

	private String currentCategoryName;

	private HashMap groupedPropertyHashMap;

	private final String[] CATEGORY_KEYS_NAME = {
			IPropertyCategory.CATEGORY_ACTION_NAME,
			IPropertyCategory.CATEGORY_EVENT_AJAX_NAME,
			IPropertyCategory.CATEGORY_COMMON_NAME,
			IPropertyCategory.CATEGORY_EVENT_KOEBISUBMIT_NAME,
			IPropertyCategory.CATEGORY_OTHER_NAME,
			IPropertyCategory.CATEGORY_STYLE_NAME };

	// CATEGORY_KEYS_NAME と同じ並びのカテゴリ番号
	private final int[] CATEGORY_KEYS_NO = { 3, 6, 1, 7, 4, 2 };

	public QuickPropertyPropertyGrouper(ParseInfomation info,
			HtmlQuickPropertyValueProvider provider, String filterText) {
		this.infomation = info;
		this.provider = provider;

		// The filter always ends with '*' so it acts as a prefix match: "on" becomes "on*", an
		// empty filter becomes "*", and "on*" stays as it is.
		if (filterText.length() > 0
				&& filterText.charAt(filterText.length() - 1) != '*') {
			filterText += '*';
		} else if (filterText.length() == 0) {
			filterText = "*";
		}

		this.filterText = filterText;
		// The flags make the match ignore case and honour wildcards.
		macher = new StringMatcher(this.filterText, true, false);
		groupedPropertyHashMap = new HashMap(20);
		internalGroupSelection();
	}

	/**
	 * グルーピングを行う。
	 */
	private void internalGroupSelection() {
		for (int i = 0; i < CATEGORY_KEYS_NAME.length; i++) {
			ArrayList categoryArray = selectCategoryGroup(CATEGORY_KEYS_NO[i]);
			if (categoryArray != null) {
				groupedPropertyHashMap.put(CATEGORY_KEYS_NAME[i], categoryArray);
			}
		}
	}

	/**
	 * カレントグループを取得する。
	 * 
	 * @return
	 */
	public ArrayList getCurrentCategory() {
		Object obj = internalGetGroup(true);
		return (ArrayList) obj;
	}

	public String getCurrentCategoryName() {
		return currentCategoryName;
	}

	/**
	 * 次のグループが存在するかどうかを確認する。
	 * 
	 * @return
	 */
	public boolean hasNextGroup() {
		if (internalGetGroup(false) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Counts only categories present in the map until the count equals current. For example, with
	 * only common and style present, current 0 gives common, 1 gives style and 2 gives null. A
	 * match also sets currentCategoryName, even during hasNextGroup's peek.
	 */
	private Object internalGetGroup(boolean currentMove)
			throws NoSuchElementException, ArrayIndexOutOfBoundsException {
		Object retObj = null;
		Object wkObj;
		int wkInt = 0;
		try {
			for (int i = 0; i < CATEGORY_KEYS_NAME.length; i++) {
				wkObj = groupedPropertyHashMap.get(CATEGORY_KEYS_NAME[i]);
				if (wkObj != null) {
					if (wkInt == current) {
						retObj = wkObj;
						currentCategoryName = CATEGORY_KEYS_NAME[i];
						break;
					}
					wkInt++;
				}
			}
		} catch (NoSuchElementException e) {
			return null;
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}

		// current moves on even when nothing was found, so repeated calls past the end keep
		// returning null.
		if (currentMove) {
			current++;
		}
		return retObj;
	}

	private ArrayList selectCategoryGroup(int category) {
		ArrayList wkArray = null;
		HashMap wkHash = infomation.getPropertyCategory(category);
		Object keys[] = wkHash.keySet().toArray();
		// Sorting the keys fixes the order of names in each category list.
		Arrays.sort(keys);
		String key;
		for (int i = 0; i < keys.length; i++) {
			key = (String) keys[i];
			if (mach(key, category)) {
				// The list is created lazily, so a category with no matching key returns null and
				// internalGroupSelection leaves it out of the map.
				if (wkArray == null) {
					wkArray = new ArrayList();
				}
				wkArray.add(infomation.getPropertyName(key));
			}
		}
		return wkArray;
	}

	/**
	 * 引数を条件に絞込んで良いかどうかを確認する。
	 * 
	 * @param propertyName
	 * @return
	 */
	private boolean mach(String propertyName, int category) {
		boolean flag = macher.match(propertyName);
		if (flag == false) {
			return false;
		}

		// ajax イベントのカテゴリ
		if (category == 6) {
			// SubmitType is compared ignoring case, so "AJAX" passes, while a null or empty value
			// hides the whole category.
			String value = provider.getWorkProperty("SubmitType");
			if (value == null) {
				return false;
			} else {
				if (value.equals("")) {
					return false;
				}
				if (value.toLowerCase().equals("ajax")) {
					return true;
				}
				return false;
			}
		// koebisubmit イベントのカテゴリ
		} else if (category == 7) {
			String value = provider.getWorkProperty("SubmitType");
			if (value == null) {
				return false;
			} else {
				if (value.equals("")) {
					return false;
				}
				if (value.toLowerCase().equals("koebisubmit")) {
					return true;
				}
				return false;
			}
		}
		return flag;
	}

	public String getFilterText() {
		return filterText;
	}

	public void setFilterText(String filterText) {
		this.filterText = filterText;
	}

}
