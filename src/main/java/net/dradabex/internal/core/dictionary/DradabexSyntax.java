/*
 * Base class for one code-assist candidate. It holds a name, declaration, description and image,
 * and subclasses turn it into a CompletionProposal placed at a given offset and length.
 * getProposalItemString gives the list label: the name as is, or the name passed through an
 * optional IProposalItemConverter.
 */
package net.dradabex.internal.core.dictionary;

import net.dradabex.internal.core.IProposalItemConverter;

import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.swt.graphics.Image;

/**
 *コードアシストの候補として出現するすべての登録項目
 * を提供するクラス定義です。
 */
public abstract class DradabexSyntax implements Cloneable {
	/**
	 * Null until setImage is called; the string fields start as empty strings.
	 */
	private Image image = null;
	private String syntaxName = "";

	private String declaration = "";
	private String description = "";
	
	/** 補完リストに表示する要素の文字列を変換するクラス（オプション） */
	protected IProposalItemConverter proposalConverter;
	
	/**
	 * 補完リストに表示するための文字列を返します。
	 * 通常は単語自身の文字列を返しますが、返却直前に「proposalConverter」を経由して変換された文字列を返すようになっています。
	 * 
	 * @return 補完リストに表示するための文字列
	 */
	public String getProposalItemString() {
		// 変換クラスがセットされていない場合は単語自身の文字列を返す
		if(this.proposalConverter == null) return this.syntaxName;
		
		// The converter receives the raw name each time this is called; the result is not stored.
		return this.proposalConverter.convert(this.syntaxName);
	}
	
	/**
	 * 補完リストに表示する要素の文字列を変換するクラスをセットします。
	 * 
	 * @param converter  変換クラス
	 */
	public void setProposalConverter(IProposalItemConverter converter) {
		this.proposalConverter = converter;
	}
	
	/**
	 * 補完リストに表示する要素の文字列を変換するクラスを取得します。
	 * 
	 * @return 変換クラスのインスタンス
	 */
	public IProposalItemConverter getProposalConverter() {
		return this.proposalConverter;
	}
	
	/**
	 * @param syntaxBeginIndex コードアシスト対象単語の開始位置
	 * @param syntaxLength コードアシスト対象単語の長さ
	 * @param cursorStringPosition コードアシスト選択後のカーソル位置（コードアシストで選択された単語の先頭からの位置）
	 * @return コードアシスト用候補オブジェクト
	 */
	public abstract CompletionProposal getCompletionProposal(int syntaxBeginIndex, int syntaxLength , int cursorStringPosition);
	
	/**
	 * @return　単語の宣言
	 */
	public String getDeclaration() {
		return declaration;
	}
	
	/**
	 * 単語についての画像
	 */
	public Image getImage() {
		return image;
	}
	
	/**
	 * 単語自身の名称
	 */
	public String getSyntaxName() {
		return syntaxName;
	}
	
	/**
	 * 単語の説明
	 */
	public String getDescription() {
		return description;
	}
	
	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}
	
	public void setImage(Image image) {
		this.image = image;
	}
	
	/**
	 * No check is made here; SyntaxProvider's lookups skip entries whose name is null.
	 */
	public void setSyntaxName(String wordName) {
		this.syntaxName = wordName;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
}
