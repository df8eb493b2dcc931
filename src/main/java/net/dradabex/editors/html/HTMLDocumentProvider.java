/*
 * Creates file documents for the HTML editor and connects an HTML partitioner to each new one.
 */
package net.dradabex.editors.html;

import net.dradabex.DradabexHTMLPlugin;
import net.dradabex.internal.html.text.HTMLTextTools;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.editors.text.FileDocumentProvider;

/**
 * HTMLファイル用ドキュメントプロバイダ
 * ドキュメントを作成するときにHTMLのパーティショナを設定する。
 */
public class HTMLDocumentProvider extends FileDocumentProvider {

	/**
	 * @see org.eclipse.ui.editors.text.StorageDocumentProvider#createDocument(java.lang.Object)
	 */
	protected IDocument createDocument(Object element) throws CoreException {
		IDocument document = super.createDocument(element);
		if (document != null) {
			// Each document gets its own HTMLTextTools built on the plugin's preference store; a
			// null document is returned untouched.
			HTMLTextTools tools = new HTMLTextTools(DradabexHTMLPlugin.getDefault().getPreferenceStore());
			tools.setupDocumentPartitioner(document);
		}
		return document;
	}
}
