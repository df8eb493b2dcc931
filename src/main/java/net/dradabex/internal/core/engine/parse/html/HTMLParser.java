/*
 * Listens to Swing's HTML parser callbacks and does one of two jobs, chosen when it is
 * constructed. In tree mode, each start or simple tag becomes a ParseInfomation child of the node
 * that is currently open. Its properties come from HTMLPropertyCreater, merged with the tag's
 * attributes and with event, submit and Ajax values read from the project's .DradabexInfomation
 * XML; a matching end tag records pair offsets and closes the node. In modify mode, the given
 * node's start tag is rebuilt from its property map and spliced into the file's source text, and
 * event, submit and Ajax properties are written into that XML. The caller hands cb to a parser and
 * then reads isModifyParseEnd and isNonIdError.
 */
package net.dradabex.internal.core.engine.parse.html;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.engine.DradabexEngine;
import net.dradabex.internal.core.engine.parse.FileInfomation;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.html.HTMLPropertyCreater;
import net.dradabex.internal.html.HTMLPropertyInfomation;
import net.dradabex.internal.html.HTMLStructure;
import net.dradabex.internal.html.HTMLTagInfomation;
import net.dradabex.internal.html.IPropertyCategory;
import net.dradabex.internal.html.IPropertyEditorStyle;
import net.dradabex.internal.html.ITag;
import net.dradabex.internal.html.property.valueconverter.PropertyStandardValue;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

/**
 * Extends HTMLDocument so that MyHTMLReader can extend the inner class HTMLDocument.HTMLReader.
 * Its tag handlers do not call the superclass, so no document content is built from the parse.
 */
public class HTMLParser extends HTMLDocument {
	/**
	 * Callback to hand to the HTML parser. All the work of this class happens in its methods.
	 */
	public MyHTMLReader cb;
	/**
	 * In tree mode, the node that is currently open and receives new children. It moves down to
	 * each new node whose tag has an end tag, and back up on that tag's end tag. In modify mode,
	 * it is the node whose start tag is rewritten.
	 */
	private ParseInfomation parent;
	private FileInfomation fileInfomation;
	/**
	 * Text whose offsets are stored in the nodes and searched for '>'. Parser positions are
	 * brought into it by subtracting addLength.
	 */
	private String sourceText;
	/**
	 * Text the parser reads. Raw callback positions index this string, so the '/' test, the marker
	 * BODY check and the SCRIPT scan all look here.
	 */
	private String sourceTextKaiseki;
	/**
	 * True selects modify mode, false selects tree mode.
	 */
	private boolean bTagModify;
	private boolean bModifyParseEnd = false;
	/**
	 * Set in modify mode when an event, submit or SubmitType property has a value but no id is
	 * known. It blocks the rewrite and the XML write.
	 */
	private boolean bNonIdError = false;
	/**
	 * When true, a non-empty id property in the node's map counts as the id, even if the parsed
	 * tag has no id attribute.
	 */
	private boolean bMultiPropertyUpdate;
	/**
	 * Subtracted from each callback position. It becomes 14 once the marker BODY tag has been
	 * seen, and is never changed back.
	 */
	private int addLength = 0;
	HTMLPropertyCreater pCre;
	/**
	 * When false, every modify-mode callback empties the node's property map after its work.
	 */
	private boolean bPropChange = true;
	/**
	 * When its strRunStatus is "2" or "3", every tag callback returns without doing anything.
	 */
	private DradabexEngine.RunStatus runStatus = null;

	/**
	 * Defaults are tree mode, no multi-property update, property changes kept and no run status.
	 */
	public HTMLParser(ParseInfomation argHtmlRoot, FileInfomation argFi,
			String argSourceTextMoto, String argSourceText) {
		this(argHtmlRoot, argFi, argSourceTextMoto, argSourceText, false,
				false, true, null);
	}

	public HTMLParser(ParseInfomation argHtmlRoot, FileInfomation argFi,
			String argSourceTextMoto, String argSourceText, boolean argTagModify) {
		this(argHtmlRoot, argFi, argSourceTextMoto, argSourceText,
				argTagModify, false, true, null);
	}

	public HTMLParser(ParseInfomation argHtmlRoot, FileInfomation argFi,
			String argSourceTextMoto, String argSourceText,
			boolean argTagModify, boolean multiPropertyUpdate) {
		this(argHtmlRoot, argFi, argSourceTextMoto, argSourceText,
				argTagModify, multiPropertyUpdate, true, null);
	}

	public HTMLParser(ParseInfomation argHtmlRoot, FileInfomation argFi,
			String argSourceTextMoto, String argSourceText,
			boolean argTagModify, boolean multiPropertyUpdate,
			boolean argPropChange) {
		this(argHtmlRoot, argFi, argSourceTextMoto, argSourceText,
				argTagModify, multiPropertyUpdate, argPropChange, null);
	}

	/**
	 * Every shorter constructor delegates here. The reader is created first, and its methods read
	 * these fields on each callback.
	 */
	public HTMLParser(ParseInfomation argHtmlRoot, FileInfomation argFi,
			String argSourceTextMoto, String argSourceText,
			boolean argTagModify, boolean multiPropertyUpdate,
			boolean argPropChange, DradabexEngine.RunStatus argRunStatus) {
		cb = new MyHTMLReader();
		parent = argHtmlRoot;
		fileInfomation = argFi;
		sourceText = argSourceTextMoto;
		sourceTextKaiseki = argSourceText;
		bTagModify = argTagModify;
		bModifyParseEnd = false;
		bNonIdError = false;
		bMultiPropertyUpdate = multiPropertyUpdate;
		bPropChange = argPropChange;
		runStatus = argRunStatus;
		pCre = HTMLPropertyCreater.getInstance();
	}

	public boolean isModifyParseEnd() {
		return bModifyParseEnd;
	}

	public boolean isNonIdError() {
		return bNonIdError;
	}

	/**
	 * Receives the parser's tag events and routes start, simple and end tags into tagTreeMake.
	 * State that lasts between callbacks lives here and in the outer fields.
	 */
	class MyHTMLReader extends HTMLDocument.HTMLReader implements ITag,
			IPropertyCategory, IPropertyEditorStyle {
		/**
		 * Set after the first matching tag is rewritten in modify mode and never reset, so one
		 * reader rewrites at most one tag.
		 */
		private boolean procEnd = false;

		public MyHTMLReader() {
			// HTMLReader insertion offset 0. The content handlers below do nothing, so nothing is
			// inserted at that offset.
			super(0);
		}

		// HTMLEditorKit.ParserCallback methods
		public void flush() throws BadLocationException {
		}

		/**
		 * Text, comments and parser errors are dropped. Only tag positions and attributes matter
		 * here.
		 */
		public void handleText(char[] data, int pos) {
		}

		public void handleComment(char[] data, int pos) {
		}

		/**
		 * Start tags take the same path as simple tags. tagTreeMake decides whether a tag opens or
		 * closes from the source text itself.
		 */
		public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributeSet, int pos) {
			tagTreeMake(tag, attributeSet, pos);
		}

		/**
		 * End tags are ignored in modify mode, where no tree is built. SCRIPT's end tag is handed
		 * over at the start of the script's text, so its position is moved on to its "</script".
		 */
		public void handleEndTag(HTML.Tag tag, int pos) {
			if (!bTagModify) {
				while (tag == HTML.Tag.SCRIPT && pos < sourceTextKaiseki.length()
						&& !sourceTextKaiseki.regionMatches(true, pos, "</script", 0, 8)) {
					pos++;
				}
				// The end tag reaches tagTreeMake without attributes. There the '/' after '<' in
				// sourceTextKaiseki marks it as closing.
				tagTreeMake(tag, null, pos);
			}
		}

		public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributeSet,
				int pos) {
			// Tags the parser reports as simple, such as empty elements, become nodes just as
			// start tags do.
			tagTreeMake(tag, attributeSet, pos);
		}

		public void handleError(String errorMsg, int pos) {
		}

		/**
		 * Handles every tag event. In modify mode it rewrites the first tag named like parent. In
		 * tree mode it opens or closes nodes in the ParseInfomation tree, keeping parent as the
		 * insertion point.
		 */
		private void tagTreeMake(HTML.Tag tag, MutableAttributeSet attributeSet,
				int argPos) {
			if (runStatus != null
					&& (runStatus.strRunStatus.equals("2") || runStatus.strRunStatus
							.equals("3"))) {
				return;
			}
			// Maps the parser position onto sourceText. For example, after the marker BODY tag,
			// argPos 120 gives pos 106.
			int pos = argPos - addLength;
			if (bTagModify) {
				ParseInfomation pi = parent;
				String piGetNameToUpperCase = pi.getName().toUpperCase();
				String tagToStringToUpperCase = tag.toString().toUpperCase();
				// Only the first tag whose name equals the node's name, case-insensitively, is
				// rewritten. procEnd blocks later matches.
				if (!procEnd
						&& piGetNameToUpperCase.equals(tagToStringToUpperCase)) {
					boolean bIDFind = false;
					String findIDName = "";
					StringBuffer newTag = new StringBuffer();
					// doc is the XML tree that is edited and written back. htmlEle is looked up in
					// this same doc so that edits reach the written file. Both are null when the
					// XML cannot be read, and the XML edits are then skipped.
					Document doc = getDocument();
					Element htmlEle = getHtmlElement(doc,
							fileInfomation.getFilePath());
					newTag.append("<" + piGetNameToUpperCase);
					HashMap pp = pi.getPropertyAll();
					// Records each attribute name already in the tag, so the second loop adds only
					// properties the tag lacked.
					HashMap oldPP = new HashMap(1);
					if (attributeSet != null) {
						Enumeration attrNames = attributeSet.getAttributeNames();
						while (attrNames.hasMoreElements()) {
							// A failure on one attribute, such as a value that is not a String,
							// skips only that attribute.
							try {
								Object obj = attrNames.nextElement();
								String attrName = ("" + obj).toLowerCase();
								// Swing marks end tags with an endtag attribute. It is not a real
								// attribute and is never written.
								if (attrName.equals("endtag")) {
									continue;
								}
								oldPP.put(attrName, "1");
								if (pp.containsKey(attrName)) {
									HTMLPropertyInfomation hp = (HTMLPropertyInfomation) pp
											.get(attrName);
									int hpGetPropertyCategory = hp
											.getPropertyCategory();
									String hpGetPropertyName = hp
											.getPropertyName();
									// Event (category 6), DradabexSubmit (category 7), SubmitType and
									// AjaxScriptFile settings are never written into the tag text.
									// They go to the .DradabexInfomation XML below.
									if (hpGetPropertyCategory == 6
											|| hpGetPropertyCategory == 7
											|| hpGetPropertyName
													.equals("SubmitType")
											|| hpGetPropertyName
													.equals("AjaxScriptFile")) {
									} else {
										// An empty editor value drops the attribute from the new
										// tag.
										if (hp.getPropertyValueFromEditor()
												.equals("")) {

										} else {
											if (attrName.equals("id")) {
												bIDFind = true;
												findIDName = hp
														.getPropertyValue();
											}
											// The editor value is appended after a space. This
											// code adds no attribute name in front of it.
											newTag.append(" "
													+ hp
															.getPropertyValueFromEditor());
										}
									}
								} else {
									// An attribute with no matching property is copied as parsed,
									// and a non-empty id value becomes the id used for XML
									// storage.
									if (attrName.equals("id")) {
										if ( !((String)attributeSet.getAttribute( obj )).equals("") ) {
											bIDFind = true;
											findIDName = (String)attributeSet.getAttribute( obj ) ;
										}
									}
									if ( ((String)attributeSet.getAttribute( obj )).equals("") ) {
										newTag.append(" " + attrName);
									} else {
										String attrValue = (String)attributeSet.getAttribute( obj );
										// Picks the quote that the value does not contain. For
										// example, the value a"b is written as name='a"b'.
										String quote = attrValue.indexOf('"') >= 0 ? "'" : "\"";
										newTag.append(" " + attrName + "=" + quote
												+ attrValue + quote);
									}
								}
							} catch (Exception e) {
							}
						}
						attrNames = null;
					}
					Set stKey = pp.entrySet();
					java.util.Iterator ite = stKey.iterator();
					// Lets the node's id property supply the id even when the tag text has none.
					// It also clears any earlier no-id error.
					if (bMultiPropertyUpdate) {
						Object obj = pp.get("id");
						if (obj != null) {
							HTMLPropertyInfomation idInfomation = (HTMLPropertyInfomation) obj;
							if (!idInfomation.getPropertyValue().equals("")) {
								bNonIdError = false;
								bIDFind = true;
								findIDName = idInfomation.getPropertyValue();
							}
						}
					}
					// Only the map reference is dropped. The iterator ite still walks the same
					// entries.
					pp = null;
					while (ite.hasNext()) {
						Object o = ite.next();
						Map.Entry ent = (Map.Entry) o;
						String key = (String) ent.getKey();
						// A property whose name matched a parsed attribute was handled above. It
						// is skipped here, including its XML storage.
						if (oldPP.containsKey(key.toLowerCase())) {
							continue;
						}
						HTMLPropertyInfomation hpi = (HTMLPropertyInfomation) ent
								.getValue();
						int hpGetPropertyCategory = hpi.getPropertyCategory();
						String hpGetPropertyName = hpi.getPropertyName();
						if (hpGetPropertyCategory == 6
								|| hpGetPropertyCategory == 7
								|| hpGetPropertyName.equals("SubmitType")
								|| hpGetPropertyName.equals("AjaxScriptFile")) {
						} else {
							if (hpi.getPropertyValueFromEditor().equals("")) {

							} else {
								// An added id property sets bIDFind but not findIDName, so XML
								// storage under an Id node still needs the name from the tag or
								// from multi-property update.
								if (key.toLowerCase().equals("id")) {
									bIDFind = true;
								}
								newTag.append(" "
										+ hpi.getPropertyValueFromEditor());
							}
						}

						// Event, submit and Ajax settings are stored in the project's .DradabexInfomation file
						if (doc != null && (hpGetPropertyCategory == 6
								|| hpGetPropertyCategory == 7
								|| hpGetPropertyName.equals("SubmitType")
								|| hpGetPropertyName.equals("AjaxScriptFile"))) {
							// The per-file Html node is created under the root on first need, and
							// is keyed by the file path.
							if (htmlEle == null) {
								htmlEle = doc.createElement("Html");
								htmlEle.setAttribute("name",
										fileInfomation.getFilePath());
								Element root = doc.getDocumentElement();
								root.appendChild(htmlEle);
							}
							// AjaxScriptFile is stored once per file, directly under the Html node
							// and not under an Id node.
							if (hpGetPropertyName.equals("AjaxScriptFile")) {
								NodeList ajaxscrs = htmlEle
										.getElementsByTagName("AjaxScriptFile");
								Element ajaxscr = null;
								if (ajaxscrs.getLength() > 0) {
									ajaxscr = (Element) ajaxscrs.item(0);
								} else {
									ajaxscr = doc
											.createElement("AjaxScriptFile");
								}
								ajaxscr.setAttribute("value",
										hpi.getPropertyValue());
								// appendChild moves an existing node to the end. An empty value
								// then removes it, so clearing the property deletes the node.
								htmlEle.appendChild(ajaxscr);
								if (hpi.getPropertyValue().equals("")) {
									htmlEle.removeChild(ajaxscr);
								}
								ajaxscrs = null;
							} else {
								// Event and submit settings are kept under the element's Id node,
								// so they need a non-empty id.
								if (bIDFind && !findIDName.equals("")) {
									NodeList ids = htmlEle
											.getElementsByTagName("Id");
									Element idEle = null;
									// Id nodes are matched by name case-insensitively, and the
									// first match wins. A new one is appended when none matches.
									for (int lp = 0; lp < ids.getLength(); lp++) {
										Element id = (Element) ids.item(lp);
										if (id.getAttribute("name")
												.toLowerCase()
												.equals(findIDName.toLowerCase())) {
											idEle = id;
											break;
										}
									}
									if (idEle == null) {
										idEle = doc.createElement("Id");
										idEle.setAttribute("name", findIDName);
										htmlEle.appendChild(idEle);
									}
									if (hpGetPropertyName
											.equals("SubmitType")) {
										NodeList sts = idEle
												.getElementsByTagName("SubmitType");
										Element st = null;
										if (sts.getLength() > 0) {
											st = (Element) sts.item(0);

										} else {
											st = doc.createElement("SubmitType");
										}
										st.setAttribute("value", hpi
												.getPropertyValue());
										// Same pattern as AjaxScriptFile: one SubmitType node per
										// Id, removed when its value is empty.
										idEle.appendChild(st);
										if (hpi.getPropertyValue().equals("")) {
											idEle.removeChild(st);
										}
									} else if (hpGetPropertyCategory == 6) {
										NodeList eves = idEle
												.getElementsByTagName("Event");
										Element eve = null;
										// One Event node per event name, matched
										// case-insensitively against the property name.
										for (int lpEve = 0; lpEve < eves
												.getLength(); lpEve++) {
											Element e = (Element) eves
													.item(lpEve);
											if (e.getAttribute("name")
													.toLowerCase().equals(
															hpGetPropertyName
																	.toLowerCase())) {
												eve = e;
												break;
											}
										}
										if (eve == null) {
											eve = doc.createElement("Event");
											eve.setAttribute("name",
													hpGetPropertyName);
										}
										eve.setAttribute("value", hpi
												.getPropertyValue());
										idEle.appendChild(eve);
										if (hpi.getPropertyValue().equals("")) {
											idEle.removeChild(eve);
										}
									} else if (hpGetPropertyCategory == 7) {
										NodeList kss = idEle
												.getElementsByTagName("DradabexSubmit");
										Element ks = null;
										if (kss.getLength() > 0) {
											ks = (Element) kss.item(0);

										} else {
											ks = doc.createElement("DradabexSubmit");
										}
										// Each category-7 property is one attribute on a single
										// DradabexSubmit node. The node is removed once its last
										// attribute is cleared.
										ks.setAttribute(hpGetPropertyName, hpi
												.getPropertyValue());
										idEle.appendChild(ks);
										if (hpi.getPropertyValue().equals("")) {
											ks.removeAttribute(hpGetPropertyName);
											if (ks.getAttributes().getLength() == 0) {
												idEle.removeChild(ks);
											}
										}
									}
									ids = null;
								} else {
									// A value that has no id to be stored under sets the error.
									// Empty values need no storage and are ignored.
									if (!hpi.getPropertyValue().equals("")) {
										bNonIdError = true;
									}
								}
							}
						}
					}
					oldPP = null;
					// On error, the tag text and the XML file are left as they were, but procEnd
					// and bModifyParseEnd are still set below.
					if (!bNonIdError) {
						if (bIDFind) {
							// Whether an id was found decides the node's outline category.
							pi.setOutlineCategory("CATEGORY_HTML_EXISTID");
						} else {
							pi.setOutlineCategory("CATEGORY_HTML_NONEXISTID");
						}
						newTag.append(">");
						StringBuffer oldSrc = new StringBuffer(fileInfomation
								.getSourceText());
						// Splices the new tag over the node's old start-tag range. For example,
						// offsets 10 to 25 replaced by an 18-character tag grow the text by 3.
						StringBuffer newSrc = oldSrc.replace(pi
								.getStartOffset(), pi.getEndOffset(), newTag
								.toString());
						fileInfomation.setSourceText(newSrc.toString());
						try {
							// The whole XML document is written back over .DradabexInfomation. A
							// write failure is only printed, and the source text change stays in
							// place.
							DOMImplementationLS domImplLS = (DOMImplementationLS) doc.getImplementation();
							LSSerializer lsSerializer = domImplLS
									.createLSSerializer();
							LSOutput lsOutput = domImplLS.createLSOutput();
							String strFilePath = fileInfomation
									.getProjectPath()
									.append(".DradabexInfomation").toString();
							OutputStreamWriter fileWriter = new OutputStreamWriter(
									new FileOutputStream(strFilePath), "UTF-8");
							BufferedWriter bw = new BufferedWriter(fileWriter);
							lsOutput.setCharacterStream(bw);
							lsOutput.setEncoding("UTF-8");
							lsSerializer.write(doc, lsOutput);
							bw.close();
							fileWriter.close();
							bw = null;
							fileWriter = null;
							domImplLS = null;
							lsSerializer = null;
							lsOutput = null;
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						oldSrc = null;
						newSrc = null;
					}
					doc = null;
					procEnd = true;
					bModifyParseEnd = true;
				}
				// Runs on every modify-mode callback, whether or not the tag matched.
				if ( !bPropChange ) {
					pi.setProperty( new HashMap(0) ) ;
				}
			} else {
				boolean bLastPos = false;
				// When argPos is at the last character or beyond, nothing after '<' can be tested,
				// so the tag is ignored.
				if (argPos >= sourceTextKaiseki.length() - 1) {
					bLastPos = true;
				}
				String tagToStringToUpperCase = tag.toString().toUpperCase();
				if (!bLastPos) {
					// A '/' right after '<' marks an end tag, whichever handler called this
					// method.
					if (sourceTextKaiseki.substring(argPos + 1, argPos + 2).equals(
							"/")) {
						// Only an end tag named like the open node closes it; any other end tag is
						// ignored. Node names are stored uppercase, so the uppercase tag name
						// compares directly.
						if (tagToStringToUpperCase.equals(parent.getName())) {
							parent.setStartOffsetPair(pos);
							// The pair ends just past the first '>' at or after pos. For example,
							// pos 40 with '>' at 46 gives an end offset of 47.
							int epos = sourceText.indexOf(">", pos);
							if (epos == -1) { // そんなことねえだろ
								parent.setEndOffsetPair(pos);
							} else {
								parent.setEndOffsetPair(epos + 1);
							}
							parent.setHasPair(true);
							parent = parent.getParent();
						}
					} else {
						// An HTML tag whose source text after '<' is not "HTML" was implied by the
						// parser and gets no node. An HTML tag while HTML is already open is
						// skipped too.
						if (tagToStringToUpperCase.equals("HTML")
								&& !sourceTextKaiseki.substring(argPos + 1,
										argPos + 5).toUpperCase().equals("HTML")) { 
						} else if (tagToStringToUpperCase.equals("HTML") && parent.getName().toUpperCase().equals("HTML")) { 
						} else {
							// A BODY tag whose seven characters at argPos+6 are dmy=dmy gets no
							// node. Every later position is reduced by 14 before it is used in
							// sourceText.
							if (sourceTextKaiseki.length() > argPos + 13
									&& tag.toString().toUpperCase().equals(
											"BODY")
									&& (sourceTextKaiseki.substring(argPos + 6,
											argPos + 13).equals("dmy=dmy"))) { 
								addLength = 14;
							} else {
								// Each new node is level 2, type HTML, and owned by the file being
								// parsed.
								ParseInfomation pi = new ParseInfomation();
								pi.setTargetFileInfomation(fileInfomation);
								pi.setParent(parent);
								pi.setParseLevel(2);
								pi.setParseType("HTML");
								pi.setName(tagToStringToUpperCase);
								boolean bIDFind = false;
								String findIDName = "";
								HashMap pp = null;
								// Template properties for this tag name. An unknown tag gets an
								// empty map, which then holds only its attributes.
								pp = pCre
										.getPropertyInfomation(tagToStringToUpperCase);
								if (pp == null) {
									pp = new HashMap(0);
								}
								if (attributeSet != null) {
									Enumeration attrNames = attributeSet
											.getAttributeNames();
									while (attrNames.hasMoreElements()) {
										try {
											Object obj = attrNames
													.nextElement();
											String attrName = ("" + obj)
													.toLowerCase();
											if (attrName.equals("endtag")) {
												continue;
											}
											if (pp.containsKey(attrName)) {
												if (attrName.equals("id")) {
													bIDFind = true;
													findIDName = (String) attributeSet
															.getAttribute(obj);
												}
												HTMLPropertyInfomation hp = (HTMLPropertyInfomation) pp
														.get(attrName);
												// For a property with editor style 6, the editor
												// value is "true" whatever the attribute's written
												// value is.
												if (hp
														.getPropertyEditorStyle() == 6) {
													hp
															.setPropertyValueFromEditor("true");
												} else {
													hp
															.setPropertyValueFromEditor((String) attributeSet
																	.getAttribute(obj));
												}
											} else {
												if (attrName.equals("id")) {
													bIDFind = true;
													findIDName = (String) attributeSet
															.getAttribute(obj);
												}
												// An attribute with no template gets a new
												// category-4, style-1 property that carries the raw
												// value.
												HTMLPropertyInfomation hp = new HTMLPropertyInfomation();
												hp
														.setPropertyCategory(4);
												hp
														.setPropertyEditorStyle(1);
												hp.setPropertyName(attrName);
												hp
														.setEditorValueGeter(new PropertyStandardValue());
												hp
														.setPropertyValueFromEditor((String) attributeSet
																.getAttribute(obj));
												pp.put(attrName, hp);
											}
										} catch (Exception ee) {
										}
									}
									attrNames = null;
								}
								if (pp == null) {
									pp = new HashMap(0);
								}
								// Second pass: fills event, submit and Ajax properties from the
								// XML. Each lookup re-parses .DradabexInfomation, so a tag with
								// several such properties reads the file once per property.
								java.util.Iterator it = pp.keySet().iterator();
								while (it.hasNext()) {
									String key = (String) it.next();
									HTMLPropertyInfomation hp = (HTMLPropertyInfomation) pp
											.get(key);
									if (hp == null) {
										hp.setPropertyValueFromEditor("");
										continue;
									}
									if (key.equals("AjaxScriptFile")) {
										boolean bFind = false;
										Element htmlEle = getHtmlElement(fileInfomation
												.getFilePath());
										if (htmlEle != null) {
											NodeList ajaxscrs = htmlEle
													.getElementsByTagName("AjaxScriptFile");
											if (ajaxscrs.getLength() > 0) {
												Element ajaxscr = (Element) ajaxscrs
														.item(0);
												String val = ajaxscr
														.getAttribute("value");
												hp
														.setPropertyValueFromEditor(val);
												bFind = true;
											}
										}
										if (!bFind) {
											// With no stored Ajax script, the property is blanked.
											hp.setPropertyValueFromEditor("");
										}
									} else {
										// Without a non-empty id, category 6, category 7 and
										// SubmitType properties keep their template values.
										if (bIDFind && !findIDName.equals("")) {
											if (hp.getPropertyCategory() == 6) {
												boolean bFind = false;
												Element htmlEle = getHtmlElement(fileInfomation
														.getFilePath());
												if (htmlEle != null) {
													NodeList ids = htmlEle
															.getElementsByTagName("Id");
													for (int lpID = 0; lpID < ids
															.getLength(); lpID++) {
														Element id = (Element) ids
																.item(lpID);
														if (id
																.getAttribute(
																		"name")
																.toLowerCase()
																.equals(
																		findIDName
																				.toLowerCase())) {
															NodeList events = id
																	.getElementsByTagName("Event");
															for (int lpEve = 0; lpEve < events
																	.getLength(); lpEve++) {
																Element event = (Element) events
																		.item(lpEve);
																// The Id name compares case-insensitively, but the
																// Event name must equal the property key exactly.
																// Modify mode compares event names
																// case-insensitively.
																if (event
																		.getAttribute(
																				"name")
																		.equals(
																				key)) {
																	String val = event
																			.getAttribute("value");
																	hp
																			.setPropertyValueFromEditor(val);
																	bFind = true;
																	break;
																}
															}
															// Only the first Id node with a matching name is
															// searched.
															break;
														}
													}
												}
												if (!bFind) {
													hp
															.setPropertyValueFromEditor("");
												}
											} else if (hp
													.getPropertyCategory() == 7) {
												boolean bFind = false;
												Element htmlEle = getHtmlElement(fileInfomation
														.getFilePath());
												if (htmlEle != null) {
													NodeList ids = htmlEle
															.getElementsByTagName("Id");
													for (int lpID = 0; lpID < ids
															.getLength(); lpID++) {
														Element id = (Element) ids
																.item(lpID);
														if (id
																.getAttribute(
																		"name")
																.toLowerCase()
																.equals(
																		findIDName
																				.toLowerCase())) {
															NodeList ksubs = id
																	.getElementsByTagName("DradabexSubmit");
															if (ksubs
																	.getLength() > 0) {
																Element stype = (Element) ksubs
																		.item(0);
																// Category-7 values are attributes of the
																// DradabexSubmit node, named by the property name.
																String val = stype
																		.getAttribute(hp
																				.getPropertyName());
																hp
																		.setPropertyValueFromEditor(val);
																bFind = true;
															}
															break;
														}
													}
												}
												if (!bFind) {
													hp
															.setPropertyValueFromEditor("");
												}
											} else if (key
													.equals("SubmitType")) {
												boolean bFind = false;
												Element htmlEle = getHtmlElement(fileInfomation
														.getFilePath());
												if (htmlEle != null) {
													NodeList ids = htmlEle
															.getElementsByTagName("Id");
													for (int lpID = 0; lpID < ids
															.getLength(); lpID++) {
														Element id = (Element) ids
																.item(lpID);
														if (id
																.getAttribute(
																		"name")
																.toLowerCase()
																.equals(
																		findIDName
																				.toLowerCase())) {
															NodeList stypes = id
																	.getElementsByTagName("SubmitType");
															if (stypes
																	.getLength() > 0) {
																Element stype = (Element) stypes
																		.item(0);
																String val = stype
																		.getAttribute("value");
																hp
																		.setPropertyValueFromEditor(val);
																bFind = true;
															}
															break;
														}
													}
												}
												if (!bFind) {
													hp
															.setPropertyValueFromEditor("");
												}
											}
										}
									}
								}
								// Third pass: collects properties whose value is empty. They are
								// removed after the loop, so the key set is not changed while it
								// is iterated.
								ArrayList delKeyList = new ArrayList();
								java.util.Iterator it2 = pp.keySet().iterator();
								while (it2.hasNext()) {
									String key = (String) it2.next();
									HTMLPropertyInfomation hp = (HTMLPropertyInfomation) pp
											.get(key);
									if (hp == null) {

									} else {
										if (key.equals("AjaxScriptFile")) {

										} else {
											// With an id, only empty event, submit and SubmitType
											// properties are dropped. Without one, every empty
											// property except AjaxScriptFile is dropped.
											if (bIDFind && !findIDName.equals("")) {
												if (hp.getPropertyCategory() == 6) {
													if (hp.getPropertyValue()
															.equals("")) {
														delKeyList.add(key);
													}
												} else if (hp
														.getPropertyCategory() == 7) {
													if (hp.getPropertyValue()
															.equals("")) {
														delKeyList.add(key);
													}
												} else if (key
														.equals("SubmitType")) {
													if (hp.getPropertyValue()
															.equals("")) {
														delKeyList.add(key);
													}
												}
											} else {
												if (hp.getPropertyValue()
														.equals("")) {
													delKeyList.add(key);
												}
											}
										}
									}
								}
								for (int lp = 0; lp < delKeyList.size(); lp++) {
									pp.remove((String) delKeyList.get(lp));
								}
								pi.setProperty(pp);
								if (bIDFind) {
									pi.setOutlineCategory("CATEGORY_HTML_EXISTID");
								} else {
									pi.setOutlineCategory("CATEGORY_HTML_NONEXISTID");
								}
								// The node spans from pos to just past the next '>' in sourceText,
								// the same rule as the pair end.
								pi.setStartOffset(pos);
								int epos = sourceText.indexOf(">", pos);
								if (epos == -1) { // そんなことねえだろ
									pi.setEndOffset(pos);
								} else {
									pi.setEndOffset(epos + 1);
								}
								// hasPair stays false until a matching end tag sets the pair
								// offsets.
								pi.setHasPair(false);
								parent.addChild(pi);
								HTMLTagInfomation ti = HTMLStructure
										.getTagInformation(tagToStringToUpperCase);
								// Tags without structure information never become parent, so their
								// children go to the enclosing node.
								if (ti == null) {

								} else {
									// tags that take an end tag become the parent of what follows
									if (ti.getHasEndTag()) {
										parent = pi;
									}
								}

							}
						}
					}
				}
			}

		}

		/**
		 * Reads .DradabexInfomation, creating the file first when it is missing. Returns null on any
		 * read or parse failure.
		 */
		private Document getDocument() {
			Document retDoc = null;
			try {
				IPath newFileFullPath = fileInfomation.getProjectPath()
						.append(".DradabexInfomation");
				File file = newFileFullPath.toFile();
				// A missing file is created through the engine before it is read.
				if (!file.exists()) {
					file = DradabexPlugin.getEngine().createNewThirdFile(
							fileInfomation.getProjectPath());
				}

				FileInputStream input = new FileInputStream(newFileFullPath
						.toString());
				// The file is decoded as UTF-8 text and re-encoded to bytes for the builder.
				String content = new String(input.readAllBytes(), "UTF-8");
				input.close();
				input = null;
				byte[] cByte = content.getBytes("UTF-8");
				ByteArrayInputStream byteInput = new ByteArrayInputStream(cByte);
				DocumentBuilderFactory dbfactory = DocumentBuilderFactory
						.newInstance();
				// External entities are turned off in the parser.
				dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder builder = dbfactory.newDocumentBuilder();
				Document doc = builder.parse(byteInput);
				retDoc = doc;
				byteInput.close();
				byteInput = null;
			} catch (Exception ex) {
				retDoc = null;
			}
			return retDoc;
		}

		/**
		 * Parses .DradabexInfomation afresh on every call, so it sees only what is on disk and not
		 * edits held in another Document. Returns null when the file cannot be read or has no node
		 * for htmlName.
		 */
		private Element getHtmlElement(String htmlName) {
			Element retEle = null;
			try {
				DocumentBuilderFactory dbfactory = DocumentBuilderFactory
						.newInstance();
				dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder builder = dbfactory.newDocumentBuilder();
				IPath newFileFullPath = fileInfomation.getProjectPath()
						.append(".DradabexInfomation");
				File file = newFileFullPath.toFile();
				if (!file.exists()) {
					file = DradabexPlugin.getEngine().createNewThirdFile(
							fileInfomation.getProjectPath());
				}
				// The file is parsed directly here, unlike getDocument.
				Document doc = builder.parse(file);
				retEle = getHtmlElement(doc, htmlName);
				dbfactory = null;
				builder = null;
				doc = null;
			} catch (Exception ex) {
				retEle = null;
			}
			return retEle;
		}

		/**
		 * Returns the first Html node whose name attribute equals htmlName exactly, with case
		 * counting. A null doc or a missing root ends in the catch and gives null.
		 */
		private Element getHtmlElement(Document doc, String htmlName) {
			Element retEle = null;
			try {
				Element root = doc.getDocumentElement();
				// getElementsByTagName searches all descendants of the root, not only its direct
				// children.
				NodeList list = root.getElementsByTagName("Html");
				for (int i = 0; i < list.getLength(); i++) {
					Element element = (Element) list.item(i);
					String html_name = element.getAttribute("name");
					if (html_name.equals(htmlName)) {
						retEle = element;
						break;
					}
				}
				list = null;

			} catch (Exception ex) {
				retEle = null;
			}
			return retEle;
		}

	}

}
