/*
 * Looks up the event settings for one HTML element in the project's .DradabexInfomation XML file
 * and copies them into an HtmlQuickPropertyValueProvider's work values. The constructor parses the
 * file once into doc. setEventProperty then finds the Html element named by the target file path
 * and, inside it, the Id element named by the requested id. It copies that Id element's Event and
 * DradabexSubmit children into the provider. A file that cannot be read or parsed leaves doc null,
 * and lookups then quietly find nothing.
 */
package net.dradabex.view.html.quickproperty.core.valueprovider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.engine.parse.ParseInfomation;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class HtmlQuickPropertyEventProvider {
	private ParseInfomation targetInfomation;

	private Document doc;

	public HtmlQuickPropertyEventProvider(ParseInfomation info){
		super();
		targetInfomation= info;

		// The file is read only here, so edits made to it later are not seen by this instance.
		internalGetThirdFileDocument();
	}

	/**
	 * Loads <project>/.DradabexInfomation the way HTMLParser reads it: created when missing, read
	 * as UTF-8, external entities off. doc stays null when anything fails.
	 */
	private void internalGetThirdFileDocument(){
		try{
			IPath projectPath= targetInfomation.getTargetFileInfomation().getProjectPath();
			File file= projectPath.append(".DradabexInfomation").toFile();
			if(!file.exists())
				file= DradabexPlugin.getEngine().createNewThirdFile(projectPath);
			DocumentBuilderFactory dbfactory= DocumentBuilderFactory.newInstance();
			dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			try(Reader reader= new InputStreamReader(new FileInputStream(file), "UTF-8")){
				doc= dbfactory.newDocumentBuilder().parse(new InputSource(reader));
			}
		}catch(Exception ex){
			// With doc null, getHtmlElement fails inside its own try block and returns null, so
			// setEventProperty returns without touching the provider.
			doc= null;
		}
	}
	
	
	private Node analyseIdProperty(String id){
		// The Html element's name attribute must equal the target file path string exactly.
		Element element= getHtmlElement(doc, targetInfomation.getTargetFileInfomation().getFilePath());
		if(element == null)
			return null;
		
		// getElementsByTagName matches Id elements at any depth under the Html element, not only
		// its direct children.
		NodeList idNodeList= element.getElementsByTagName("Id");
		
		Node idNode;

		for(int i= 0;i < idNodeList.getLength(); i++){
			idNode= idNodeList.item(i);

			for(int j= 0;j < idNode.getAttributes().getLength(); j++){
				// The first Id element in document order whose name attribute equals the id is
				// returned, so later duplicates are ignored.
				if(idNode.getAttributes().item(j).getNodeName().equals("name")== true && idNode.getAttributes().item(j).getNodeValue().equals(id)== true){
					return idNode;
					
				}
			}
		}
		return null;
	}
	
 	/**
 	 * Copies each Event child's name/value pair into the provider's work values and skips pairs
 	 * where either part is empty. Every attribute of a DradabexSubmit child is copied under its own
 	 * attribute name. Does nothing when the id has no matching node.
 	 */
 	public void setEventProperty(String id, HtmlQuickPropertyValueProvider provider){
 		String eventKey= "Event";
		Node idNode= analyseIdProperty(id);
		if(idNode == null)
			return;
		
		// Only direct children of the Id element are examined; Event or DradabexSubmit elements
		// nested deeper are not copied.
		NodeList nodeList= idNode.getChildNodes();
		
		Node node;
		for(int i= 0;i < nodeList.getLength(); i++){
			node= nodeList.item(i);
			if(node.getNodeName().equals(eventKey)== true){
				String name= "";
				String value= "";
				NamedNodeMap nodeMap= node.getAttributes();
				for(int j= 0;j < nodeMap.getLength(); j++){
					if(nodeMap.item(j).getNodeName().equals("name"))
						name= nodeMap.item(j).getNodeValue();
					if(nodeMap.item(j).getNodeName().equals("value"))
						value= nodeMap.item(j).getNodeValue();
				}
				if(name.equals("")== false && value.equals("")== false){
					provider.setWorkProperty(name, value);
				}
			}
			// DradabexSubmit attributes are copied even when empty, so an empty attribute
			// overwrites an earlier work value under the same name.
			if(node.getNodeName().equals("DradabexSubmit")){
				NamedNodeMap nodeMap= node.getAttributes();
				for(int j= 0;j < nodeMap.getLength(); j++){
					provider.setWorkProperty(nodeMap.item(j).getNodeName(), nodeMap.item(j).getNodeValue());
				}
			}
		}
	}
	
	private Element getHtmlElement(Document doc, String htmlName){
		Element retEle= null;
		try{
			Element root= doc.getDocumentElement();

			// The first Html element whose name matches wins because of the break below.
			NodeList list= root.getElementsByTagName("Html");

			for (int i = 0; i < list.getLength(); i++) {
				Element element= (Element)list.item(i);
				// getAttribute returns an empty string when the attribute is absent, so an Html
				// element without a name matches only an empty path.
				String html_name= element.getAttribute("name");
				if(html_name.equals(htmlName)){
					retEle= element;
					break;
				}
			}

		}catch(Exception ex){
			retEle= null;
		}
		return retEle;
	}
	
	class Virtial3DHash{
	}
}
