/*
 * Finds the tag paired with the one at the cursor by asking the shared DradabexEngine for parse
 * data about the editor's file at that offset. match() resolves the file's workspace path from the
 * editor input, fetches the parse data and returns the region of the pair member the cursor is not
 * in. It records LEFT or RIGHT in fAnchor for getAnchor(). dispose() and clear() drop the editor,
 * so match() must not run after either.
 */
package net.dradabex.internal.html.text;

import java.io.FileNotFoundException;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.core.engine.DradabexEngine;
import net.dradabex.internal.core.engine.parse.ParseInfomation;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.ICharacterPairMatcher;
import org.eclipse.ui.IFileEditorInput;

/**
 * HTMLのパーサとコミュニケーションして、<P>ペアを検索する
 *
 */
public class HTMLCharacterPairMatcher implements ICharacterPairMatcher {

	protected DradabexEngine fEngine = DradabexPlugin.getEngine();
	protected AbstractDradabexSourceEditor fEditor;
	protected int fAnchor;
	protected ParseInfomation fParseInfo;
	
	
	public HTMLCharacterPairMatcher(AbstractDradabexSourceEditor editor) {
		super();
		
		fEditor = editor;
		fAnchor = 0;
		
	}
	
	/*
	 * @see ICharacterPairMatcher#dispose()
	 */
	public void dispose() {
		fEditor = null;
	}
	
	public void clear() {
		fEditor = null;
	}

	/*
	 * @see ICharacterPairMatcher#match(IDocument, int)
	 */
	public IRegion match(IDocument document, int offset) {
		
		int regionStart = -1;
		int length = -1;
		
		// The editor input is cast to IFileEditorInput, so only file-backed editors work here; the
		// engine is queried by the file's full workspace path.
		final IFile f = ((IFileEditorInput) fEditor.getEditorInput()).getFile();
		final String filePath = f.getFullPath().toString();
		
		try {
			fParseInfo = fEngine.getParseInfomationTarget(filePath, offset);
		} catch (FileNotFoundException e) {
			fParseInfo = null;
		}
		
		// A missing file or absent parse data gives no highlight.
		if (fParseInfo == null) {
			return null;
		}
	
		//
		// <P> を選択した場合の 対応する </P> の範囲選択
		//
		if (fParseInfo.getHasPair() == true) {

			// カーソルが対応するタグの範囲内にある場合
			if (offset >= fParseInfo.getStartOffsetPair()
					&& offset <= fParseInfo.getEndOffsetPair()) {
				// Example: the pair spans 40..46 and the cursor is at 42, so the tag at 10..13 is
				// returned as Region(10, 3) with anchor LEFT.
				regionStart = fParseInfo.getStartOffset();
				length = fParseInfo.getEndOffset() - fParseInfo.getStartOffset();
				fAnchor = LEFT;
				
				return new Region(regionStart, length);
			} else {
				regionStart = fParseInfo.getStartOffsetPair();
				length = fParseInfo.getEndOffsetPair()
						- fParseInfo.getStartOffsetPair();
				fAnchor = RIGHT;
				return new Region(regionStart, length);
			}
		}
		
		
		return null;
	}

	/*
	 * @see ICharacterPairMatcher#getAnchor()
	 */
	public int getAnchor() {
		return fAnchor;
	}

}
