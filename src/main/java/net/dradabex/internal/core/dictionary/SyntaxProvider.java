/*
 * Base class for sources of completion candidates. Its constructor takes the plugin's preference
 * store, creates an empty list and calls the subclass's initializeBuiltinSyntaxList. Lookups
 * filter getSyntaxList by case-insensitive name prefix or exact name. Built-in definitions load
 * from a locale-suffixed XML file, read from disk if present or else from the class path. The file
 * is parsed with DOM, and its elements named Root are returned.
 */
package net.dradabex.internal.core.dictionary;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.engine.parse.ParseInfomation;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.preference.IPreferenceStore;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class SyntaxProvider {
	protected ArrayList fSyntaxList;
	protected IPreferenceStore fPreferenceStore;
	/**
	 * While empty, the file suffix comes from the JVM default locale's language instead of a
	 * preference.
	 */
	protected String fLocalePreferenceKey = "";
	
	protected SyntaxProvider() {
		fPreferenceStore = DradabexPlugin.getDefault().getPreferenceStore();
		fSyntaxList = new ArrayList();
		// Runs during the superclass constructor, before subclass field initializers and
		// constructor bodies, so the override must not rely on them.
		initializeBuiltinSyntaxList();
	}
	
	public abstract ArrayList getSyntaxList();

	/**
	 * 名前が第一引数で指定された文字列に一致または前方一致するKoebiSyntaxのコレクションを取得します。
	 * 
	 * @param qualifier 識別子文字列
	 * @return 条件に一致したKoebiSyntaxのArrayList
	 */
	public ArrayList getQualifiedSyntaxList(String qualifier) {
		// Filters the subclass's getSyntaxList result, which need not be fSyntaxList.
		ArrayList syntaxList = getSyntaxList();
		ArrayList retList = new ArrayList();
		
		Iterator iter = syntaxList.iterator();
		while(iter.hasNext()) {
			DradabexSyntax synt = (DradabexSyntax)iter.next();
			
			// Entries with a null name are skipped. The qualifier must not be null, and an empty
			// qualifier matches every named entry; "ech" matches "Echo" and "echoAll".
			if( synt.getSyntaxName() != null && 
				synt.getSyntaxName().toLowerCase().startsWith(qualifier.toLowerCase())) {
					
				retList.add( synt );
			}
		}
		return retList;
	}
	
	/**
	 * 完全一致（大文字小文字を区別しない）のKoebiSyntaxのコレクションを取得します。
	 * 
	 * @param qualifier 名前
	 * @return 名前が一致したKoebiSyntaxのArrayList
	 */
	public ArrayList getUniqueNameSyntaxList(String qualifier) {
		ArrayList syntaxList = getSyntaxList();
		ArrayList retList = new ArrayList();
		
		Iterator iter = syntaxList.iterator();
		while(iter.hasNext()) {
			DradabexSyntax synt = (DradabexSyntax)iter.next();
			
			// Several entries may share one name, so every match is returned, not just the first.
			if( synt.getSyntaxName() != null && 
				synt.getSyntaxName().toLowerCase().equals(qualifier.toLowerCase())) {
					
				retList.add( synt );
			}
		}
		return retList;
	}
	
	/**
	 * このsyntaxListの候補リストを更新します。このプロバイダがサポートしない場合もあり得ます。
	 *
	 * @param parseInfo 解析対象エディタのParseInformation
	 */
	public abstract void updateUserDefineSyntaxList(ParseInfomation parseInfo);
	
	/**
	 * 組み込みの情報を初期化します。
	 */
	protected abstract void initializeBuiltinSyntaxList();
	
	protected NodeList createSyntaxNodeListFromFile(String fileName) {
		NodeList node = null;
		try {
			// With language "ja", "syntax/php" becomes "syntax/php_ja.xml".
			fileName = getFileNameTargetLocal( fileName );
			
			// プラグインの実行場所のファイル
			File syntaxFile = getSyntaxFile( fileName );
			// A relative name resolves against the process's working directory, so a file there
			// takes precedence over the packaged one.
			if( syntaxFile.exists() ) {
				InputStream stream = getStreamFromFile( syntaxFile );
				node = getNodeListFromStream( stream, "Root" );
				
			}else {
				// jarに内包されたファイル
				InputStream stream= getStreamFromFileName(fileName);
				// Looked up through DradabexPlugin's class loader, so the name must not start with
				// a slash.
				node = getNodeListFromStream( stream, "Root" );
			}
		}catch (CoreException e) {
			// Only getStreamFromFile declares CoreException; on it the method returns null.
			e.printStackTrace();
		}
		return node;
	}
	
	private String getFileNameTargetLocal(String fileName) {
		String fileTypeString = ".xml";
		
		/** ローカリズムのためのXML言語識別情報を生成 */
		String lang = "";
		// When a preference key is set, the stored language is used; an unset or empty preference
		// falls back to the default locale.
		if( fLocalePreferenceKey.equals("") != true ) {
			// プリファレンスから言語識別情報を取得
			lang = fPreferenceStore.getString( fLocalePreferenceKey );	
		}else {
			lang = Locale.getDefault().getLanguage();
		}
		
		if( lang.equals("") ) {
			lang = Locale.getDefault().getLanguage();
		}
		// The underscore comes before the language code, for example "_en".
		lang = "_"+lang;
		return fileName + lang + ".xml";
	}
	
	protected File getSyntaxFile(String fileName) {
		IPath path = new Path( fileName );
		return path.toFile();	
	}
	
	protected InputStream getStreamFromFile(File file) throws CoreException {
		InputStream stream = null;
		if( file.exists() ) {
			try {
				// An open failure yields null rather than an exception.
				stream = new FileInputStream( file );
			}catch(IOException ioe) {}
		}
		return stream;
	}
	
	protected InputStream getStreamFromFileName(String fileName) {
		InputStream stream = DradabexPlugin.class.getClassLoader().getResourceAsStream( fileName );
		return stream;
	}
	
	protected NodeList getNodeListFromStream(InputStream stream , String rootTagName) {
		try {
			// ドキュメントインスタンスの生成
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 外部エンティティ・外部DTDを読み込まない
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// XInclude processing is off too, so include elements are left as ordinary elements.
			factory.setXIncludeAware(false);

			// DocumentBuildFactryでDOMベースの解析を可能にする
			DocumentBuilder parser = factory.newDocumentBuilder();

			// 解析を行いDocument(dom)を取得する
			Document document = parser.parse( new InputSource(stream) );

			// ルートノードの取得
			NodeList node =  document.getElementsByTagName( rootTagName );
			// getElementsByTagName returns every element with that name anywhere in the tree, in
			// document order, not just the root.
			return node;
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				// The finally block closes the caller's stream on success as well as on failure.
				if( stream != null ) {
					stream.close();
				}
			}catch ( IOException ioe) {}
		}
		// Reached only after a parse or configuration error, so callers get null rather than an
		// empty list.
		return null;
	}
	
	protected String getAttributeValue(NamedNodeMap attributes, String attributeName) {
		Node attribute = attributes.getNamedItem( attributeName );
		// A missing attribute yields null, not an empty string.
		return attribute != null ? attribute.getNodeValue() : null;
	}
}
