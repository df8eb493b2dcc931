package net.dradabex.internal.core.util.image;

/**
 * KOEBIで使用しているイメージにアクセスするためのクラスです
 * ReferSubstanceの未設定アイコンを扱います
 * 
 * @see IDradabexImageLoader
 */
public interface IDradabexReferToSubstanceIconLoader {

	/** どこからも参照されていないSUBSTANCEアイコンです */
	String SUBSTANCE_DEFAULT = "icons/html/referSubstance/SUBSTANCE_DEFAULT.gif";
	
}
