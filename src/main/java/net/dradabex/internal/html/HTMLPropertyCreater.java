/*
 * Builds editor descriptions for the attributes of an HTML tag from the tag list that the plugin's
 * HTML syntax provider supplies when the single instance is created. A caller passes a tag name to
 * one of the two public queries. The tag is first checked by exact name, then found again ignoring
 * case. Each of its declared properties becomes an HTMLPropertyInfomation whose editor style
 * decides its name, value getter, combo items and, for colours, child R, G and B entries. The
 * result maps property name to description, covering either all properties or a reduced set.
 */
package net.dradabex.internal.html;

import java.util.ArrayList;
import java.util.HashMap;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.dictionary.html.HTMLSyntaxProvider;
import net.dradabex.internal.core.dictionary.html.HTMLTag;
import net.dradabex.internal.core.dictionary.html.HTMLTagProperty;
import net.dradabex.internal.html.property.relationer.ColorChildEditorRelationer;
import net.dradabex.internal.html.property.relationer.ColorParentEditorRelationer;
import net.dradabex.internal.html.property.valueconverter.PropertyBooleanValue;
import net.dradabex.internal.html.property.valueconverter.PropertyStandardValue;

public class HTMLPropertyCreater implements ITag,IPropertyCategory,IPropertyEditorStyle {

	/**
	 * Single shared instance built lazily by getInstance; its tag list is fetched once, in the
	 * constructor.
	 */
	private static HTMLPropertyCreater creater;
	private HTMLTagInfomation htmlTagInfomation;
	/**
	 * Tag definitions from the syntax provider; the constructor replaces the initial empty list.
	 * Both lookups skip entries that are not HTMLTag.
	 */
	private ArrayList htmlTags = new ArrayList();

	private HTMLPropertyCreater(){

		HTMLSyntaxProvider htmlProvider = DradabexPlugin.getDefault().getHTMLSyntaxProvider();
		htmlTags = htmlProvider.getSyntaxList();
	}

	public static HTMLPropertyCreater getInstance(){

		if( creater == null ){
			creater = new HTMLPropertyCreater();
		}
		return creater;
	}

	/**
	 * Returns an empty map when the name has no exact, case-sensitive match, and otherwise every
	 * property of the tag keyed by name. It still returns null when the matched tag has no
	 * property list, because getProperty returns null then.
	 */
	public synchronized HashMap getPropertyInfomation(String tagName){

		HashMap hashMap = new HashMap();

		if (!existsTag(tagName)){
			return hashMap;
		}
		return getProperty(tagName,true);
	}

	/**
	 * Unlike getPropertyInfomation, this returns null rather than an empty map for an unknown tag;
	 * for a known tag it returns only the reduced property set chosen in getProperty.
	 */
	public HashMap getPropertyInfomationMin(String tagName){

		if (!existsTag(tagName)){
			return null;
		}
		return getProperty(tagName,false);

	}

	/**
	 * Linear search with case-sensitive equals, so "td" is not found when the list holds "TD",
	 * although getProperty on its own would match it.
	 */
	private synchronized boolean existsTag(String tagName){

		HTMLTag hTag = null;
		Object object = null;

		for (int index=0 ; index<htmlTags.size() ; index++){
			object = htmlTags.get(index);
			if (object instanceof HTMLTag){
				hTag = (HTMLTag)object;
				if (hTag.getSyntaxName().equals(tagName)){
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Finds the tag again ignoring case and converts its properties in list order into a map keyed
	 * by property name. If two properties share a name, the later one replaces the earlier. With
	 * getAllProperty false, a category 1 property named "style" is kept while a category 1 "width"
	 * is dropped.
	 */
	private HashMap getProperty(String tagName,boolean getAllProperty){

		int										index = 0;
		HTMLPropertyInfomation hTMLPropertyInfomation = new HTMLPropertyInfomation();
		HashMap 								retHash = new HashMap(1);
		HTMLTag 								hTag = null;
		Object 									object = null;
		boolean 								existsFlg = false;

		//タグの存在チェック
		for (index=0 ; index<htmlTags.size() ; index++){
			//タグ取得
			object = htmlTags.get(index);
			//HTMLTagのみ対象
			if (object instanceof HTMLTag){
				hTag = (HTMLTag)object;
				//タグの存在チェック
				if (hTag.getSyntaxName().toLowerCase().equals(tagName.toLowerCase())){
					existsFlg = true;
					break;
				}
			}
		}
		//タグがなければここから返す
		if (!existsFlg){
			return null;
		}

		// hTag still refers to the tag the loop broke on, because existsFlg is true only after
		// that break.
		ArrayList hTagPropertys = hTag.getTagPropertys();
		//プロパティー無ければここから返す
		if (hTagPropertys == null){
			return null;
		}

		HTMLTagProperty hTMLTagProperty;
		for( index=0 ; index<hTagPropertys.size() ; index++ ){

			hTMLTagProperty = (HTMLTagProperty)hTagPropertys.get(index);

			hTMLPropertyInfomation = internalSetPropertys(hTMLTagProperty);
			//全てのプロパティを返す
			if( getAllProperty ){
				retHash.put(hTMLPropertyInfomation.getPropertyName(),hTMLPropertyInfomation);
			}
			else{
				//プロパティCategoryが6,7またはID,AJAXSCRIPTFILE,TYPE,STYLE,REL,HREF,SUBMITTYPE
				if( (hTMLPropertyInfomation.getPropertyCategory() == 6)
						|| (hTMLPropertyInfomation.getPropertyCategory() == 7) ){

					retHash.put(hTMLPropertyInfomation.getPropertyName(),hTMLPropertyInfomation);
				}
				else if( hTMLPropertyInfomation.getPropertyName() != null ){
					if( hTMLPropertyInfomation.getPropertyName().toUpperCase().equals("ID") ){
						retHash.put(hTMLPropertyInfomation.getPropertyName(),hTMLPropertyInfomation);
					}
					else if( hTMLPropertyInfomation.getPropertyName().toUpperCase().equals("AJAXSCRIPTFILE") ){
						retHash.put(hTMLPropertyInfomation.getPropertyName(),hTMLPropertyInfomation);
					}
					else if( hTMLPropertyInfomation.getPropertyName().toUpperCase().equals("TYPE") ){
						retHash.put(hTMLPropertyInfomation.getPropertyName(),hTMLPropertyInfomation);
					}
					else if( hTMLPropertyInfomation.getPropertyName().toUpperCase().equals("STYLE") ){
						retHash.put(hTMLPropertyInfomation.getPropertyName(),hTMLPropertyInfomation);
					}
					else if( hTMLPropertyInfomation.getPropertyName().toUpperCase().equals("REL") ){
						retHash.put(hTMLPropertyInfomation.getPropertyName(),hTMLPropertyInfomation);
					}
					else if( hTMLPropertyInfomation.getPropertyName().toUpperCase().equals("HREF") ){
						retHash.put(hTMLPropertyInfomation.getPropertyName(),hTMLPropertyInfomation);
					}
					else if( hTMLPropertyInfomation.getPropertyName().toUpperCase().equals("SUBMITTYPE") ){
						retHash.put(hTMLPropertyInfomation.getPropertyName(),hTMLPropertyInfomation);
					}
				}
			}
		}

		return retHash;
	}

	/**
	 * Both the editor style and the category come from Integer.parseInt. A non-numeric input type
	 * or category therefore throws NumberFormatException, which neither this method nor
	 * getProperty catches. The style then selects what else is filled in. Styles outside 1 to 9
	 * get only the style and category, with no name, value getter or items.
	 */
	private HTMLPropertyInfomation internalSetPropertys(HTMLTagProperty hTagProperty) {

		ArrayList childArray;
		HTMLPropertyInfomation hTMLPropertyInfomation = new HTMLPropertyInfomation();
		HTMLPropertyInfomation childProperty;

		//スタイル,カテゴリ登録
		hTMLPropertyInfomation.setPropertyEditorStyle(Integer.parseInt(hTagProperty.getInputType()));
		hTMLPropertyInfomation.setPropertyCategory(Integer.parseInt(hTagProperty.getProperty_category()));

		int editorStyle = Integer.parseInt(hTagProperty.getInputType());
		switch(editorStyle){

		case 1:

			//プロパティ名登録
			hTMLPropertyInfomation.setPropertyName(hTagProperty.getSyntaxName());
			//エディタ値取得クラス登録
			hTMLPropertyInfomation.setEditorValueGeter(new PropertyStandardValue());
			break;
		case 2:

			//エディタ値取得クラス登録
			hTMLPropertyInfomation.setEditorValueGeter(new PropertyStandardValue());
			//プロパティ名登録
			hTMLPropertyInfomation.setPropertyName(hTagProperty.getSyntaxName());
			//プロパティアイテム登録
			hTMLPropertyInfomation.setProeprtyEditorItem(getComboItem(hTagProperty));
			break;
		case 3:

			//プロパティ名登録
			hTMLPropertyInfomation.setPropertyName(hTagProperty.getSyntaxName());
			//エディタ値取得クラス登録
			hTMLPropertyInfomation.setEditorValueGeter(new PropertyStandardValue());
			break;
		case 4:
			// The children are added in R, G, B order, so code that reads the child list by
			// position sees red first. Each child is a style 1 entry limited to three characters.
			childArray = new ArrayList();
				//赤値プロパティ情報登録
				childProperty = new HTMLPropertyInfomation();
				//カテゴリ登録 -1 サブプロパティは考慮しなくてもよい
				childProperty.setPropertyCategory(-1);
				//エディタスタイル登録
				childProperty.setPropertyEditorStyle(1);
				//名前登録
				childProperty.setPropertyName("R");
				//値関連クライアント登録
				childProperty.setPropertyGetValueRelationers(new ColorChildEditorRelationer());
				//プロパティの値の最大長登録
				childProperty.setPropertyValueMaxLength(3);
				//配列に格納
				childArray.add(childProperty);

				//緑値プロパティ情報登録
				childProperty = new HTMLPropertyInfomation();
				//カテゴリ登録 -1 サブプロパティは考慮しなくてもよい
				childProperty.setPropertyCategory(-1);
				//エディタスタイル登録
				childProperty.setPropertyEditorStyle(1);
				//名前登録
				childProperty.setPropertyName("G");
				//値関連クライアント登録
				childProperty.setPropertyGetValueRelationers(new ColorChildEditorRelationer());
				//プロパティの値の最大長登録
				childProperty.setPropertyValueMaxLength(3);
				//配列に格納
				childArray.add(childProperty);

				//青値プロパティ情報登録
				childProperty = new HTMLPropertyInfomation();
				//カテゴリ登録 -1 サブプロパティは考慮しなくてもよい
				childProperty.setPropertyCategory(-1);
				//エディタスタイル登録
				childProperty.setPropertyEditorStyle(1);
				//名前登録
				childProperty.setPropertyName("B");
				//値関連クライアント登録
				childProperty.setPropertyGetValueRelationers(new ColorChildEditorRelationer());
				//プロパティの値の最大長登録
				childProperty.setPropertyValueMaxLength(3);
				//配列に格納
				childArray.add(childProperty);

			//プロパティ名登録
			hTMLPropertyInfomation.setPropertyName(hTagProperty.getSyntaxName());
			//エディタ値取得クラス登録
			hTMLPropertyInfomation.setEditorValueGeter(new PropertyStandardValue());
			//値関連クラス登録（アイテム変更に伴う）
			hTMLPropertyInfomation.setPropertyGetValueRelationers(new ColorParentEditorRelationer());
			//子プロパティーをセット
			hTMLPropertyInfomation.setPropertyChild(childArray);

			break;
		case 5:

			//プロパティ名登録
			hTMLPropertyInfomation.setPropertyName(hTagProperty.getSyntaxName());
			//エディタ値取得クラス登録
			hTMLPropertyInfomation.setEditorValueGeter(new PropertyStandardValue());
			//プロパティアイテム登録
			hTMLPropertyInfomation.setProeprtyEditorItem(getComboItem(hTagProperty));
			break;
		case 6:

			//プロパティ名登録
			hTMLPropertyInfomation.setPropertyName(hTagProperty.getSyntaxName());
			//エディタ値取得クラス登録
			hTMLPropertyInfomation.setEditorValueGeter(new PropertyBooleanValue());
			//プロパティアイテム登録
			hTMLPropertyInfomation.setProeprtyEditorItem(getComboItem(hTagProperty));
			break;
		// Styles 7 and 9 set only the name, so they carry no value getter and no combo items.
		case 7:

			//プロパティ名登録
			hTMLPropertyInfomation.setPropertyName(hTagProperty.getSyntaxName());
			break;
		case 8:

			//プロパティ名登録
			hTMLPropertyInfomation.setPropertyName(hTagProperty.getSyntaxName());
			//エディタ値取得クラス登録
			hTMLPropertyInfomation.setEditorValueGeter(new PropertyStandardValue());
			//プロパティアイテム登録
			hTMLPropertyInfomation.setProeprtyEditorItem(getComboItem(hTagProperty));
			break;
		case 9:

			//プロパティ名登録
			hTMLPropertyInfomation.setPropertyName(hTagProperty.getSyntaxName());
			break;

		default:
			break;
		}

		return hTMLPropertyInfomation;
	}

	/**
	 * Input types 6 and 2 both get a fixed two-entry map in which "true" and "false" map to
	 * themselves; any limit list the property defines is ignored for them. Every other type
	 * returns the property's own input limit list as it is.
	 */
	private HashMap getComboItem(HTMLTagProperty hTagProperty){

		HashMap retHash;

		if( (Integer.parseInt(hTagProperty.getInputType()) == 6 ) ||
				(Integer.parseInt(hTagProperty.getInputType()) == 2) ){

			retHash = new HashMap();
			retHash.put("true","true");
			retHash.put("false","false");
		}
		else{
			retHash = hTagProperty.getInputLimitList();
		}

		return retHash;
	}
}
