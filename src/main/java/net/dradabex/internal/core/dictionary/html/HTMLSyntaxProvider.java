/*
 * Supplies the HTML completion vocabulary: built-in tags, tag properties and special characters
 * read from three definition files, plus a dynamic and a static extension list.
 * initializeBuiltinSyntaxList must run first. It loads properties into a map keyed by id, then
 * tags that attach those shared property objects by id, then special characters. getSyntaxList
 * concatenates the tag, special-character and extension lists into the inherited fSyntaxList, and
 * getQualifiedTagList filters that result by name prefix. updateUserDefineSyntaxList empties the
 * dynamic list and notifies every registered listener through SafeRunner.
 */
package net.dradabex.internal.core.dictionary.html;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.IProposalItemConverter;
import net.dradabex.internal.core.dictionary.DradabexSyntax;
import net.dradabex.internal.core.dictionary.SyntaxProvider;
import net.dradabex.internal.core.engine.parse.FileInfomation;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.util.image.DradabexImageLoader;
import net.dradabex.internal.core.util.image.DradabexReferToSubstanceIconLoader;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SyntaxProvider holding the built-in HTML tags, tag properties and special characters.
 */
public class HTMLSyntaxProvider extends SyntaxProvider {

    /**
     * Shared instance that getInstance creates on its first call and returns on every later call.
     */
    protected static HTMLSyntaxProvider fInstance;

    /**
     * Resource path handed to the inherited createSyntaxNodeListFromFile. The rows it yields carry
     * tagid, name, version and property_id attributes.
     */
    private static final String DEFINEFILE_HTML_BUILTINTAG = "net/dradabex/internal/core/dictionary/html/dradabexHTMLbuiltinTag";

    private static final String DEFINEFILE_HTML_BUILTINTAGPROPERTY = "net/dradabex/internal/core/dictionary/html/dradabexHTMLbuiltinProperty";

    private static final String DEFINEFILE_HTML_BUILTINSPECIALCHARACTER = "net/dradabex/internal/core/dictionary/html/dradabexHTMLbuiltinSpecialCharacter";

    /**
     * Stays null until initializeBuiltinHTMLTagList runs. getSyntaxList and
     * setHtmlTagProposalItemConverter dereference it, so initialization must come before them.
     */
    private ArrayList builtinHTMLTagList;

    /**
     * Maps property_id to an HTMLTagProperty. Tags referring to the same id receive the same
     * object, so changing one property affects every tag that holds it.
     */
    private HashMap builtinHTMLTagPropertyListMap;

    private ArrayList builtinHTMLSpecialCharacterList;

    /**
     * Emptied by updateUserDefineSyntaxList and passed to each HTMLSyntaxUpdateEvent. Its contents
     * appear in getSyntaxList after the built-in entries.
     */
    private ArrayList dynamicExtendsHtmlSyntaxList = new ArrayList();

    /**
     * getStaticExtendsHtmlSyntaxList hands this same list object to callers. Whatever they put
     * into it is appended last by getSyntaxList.
     */
    private ArrayList staticExtendsHtmlSyntaxList = new ArrayList();

    private ListenerList listeners = new ListenerList();

    /**
     * Returns the shared instance, creating it on first use.
     * @return
     */
    public static HTMLSyntaxProvider getInstance() {
        if (fInstance == null)
            fInstance = new HTMLSyntaxProvider();
        return fInstance;
    }

    protected HTMLSyntaxProvider() {
    }

    /**
     * Eclipse's ListenerList in its default equality mode ignores a listener that is already
     * registered, so a duplicate add is harmless.
     */
    public void addHtmlSyntaxUpdateListener(IHTMLSyntaxUpdateLietener listener) {
        if (listeners != null)
            listeners.add(listener);
    }

    public void removeHtmlSyntaxUpdateListener(IHTMLSyntaxUpdateLietener listener) {
        if (listeners != null)
            listeners.remove(listener);
    }

    private void handleHtmlSyntaxUpdateEvent(final FileInfomation fInfo) {
        if (listeners == null || listeners.size() == 0)
            return;
        // getListeners returns a snapshot array, so a listener added or removed during dispatch
        // does not change this loop.
        Object[] objects = listeners.getListeners();
        for (int i = 0; i < objects.length; i++) {
            final IHTMLSyntaxUpdateLietener l = (IHTMLSyntaxUpdateLietener) objects[i];
            // Each listener gets its own event object built from the same file information and
            // dynamic list.
            final HTMLSyntaxUpdateEvent event = new HTMLSyntaxUpdateEvent(fInfo, dynamicExtendsHtmlSyntaxList);
            ISafeRunnable job = new ISafeRunnable() {
                public void handleException(Throwable exception) {
                    // An exception from one listener is printed here and dispatch continues with
                    // the next listener.
                    exception.printStackTrace();
                }

                public void run() throws Exception {
                    l.htmlSyntaxUpdated(event);
                }
            };
            SafeRunner.run(job);
        }
    }

    @Override
    public ArrayList getSyntaxList() {
        // The inherited list is reused rather than copied. A caller that keeps the returned
        // reference sees its contents replaced on the next call.
        fSyntaxList.clear();
        fSyntaxList.ensureCapacity(builtinHTMLTagList.size());
        // The order is tags, special characters, dynamic extensions, then static extensions. For
        // example, 3 tags, 2 characters and 1 static entry give a 6-element list with the static
        // entry at index 5.
        fSyntaxList.addAll(builtinHTMLTagList);
        fSyntaxList.addAll(builtinHTMLSpecialCharacterList);
        fSyntaxList.addAll(dynamicExtendsHtmlSyntaxList);
        fSyntaxList.addAll(staticExtendsHtmlSyntaxList);
        return fSyntaxList;
    }

    /**
     * Loads the built-in properties, tags and special characters.
     */
    @Override
    protected void initializeBuiltinSyntaxList() {
        // The inherited locale preference key is set before any definition file is read.
        fLocalePreferenceKey = "_htmlcore_syntax_locale";
        // properties first: the tag list looks them up by id
        initializeBuiltinHTMLTagPropertyList();
        initializeBuiltinHTMLTagList();
        initializeBuiltinHTMLSpecialCharacterList();
    }

    /**
     * Matching is a case-insensitive prefix test applied only to HTMLTag entries, so special
     * characters and non-tag extensions never appear. Qualifier "Ta" matches "table" and "TABLE"
     * but not "td". An empty qualifier returns every named tag, and a null qualifier throws.
     */
    public ArrayList getQualifiedTagList(String qualifier) {
        ArrayList list = getSyntaxList();
        ArrayList result = new ArrayList();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            DradabexSyntax syntax = (DradabexSyntax) iterator.next();
            if (!(syntax instanceof HTMLTag))
                continue;
            if (syntax.getSyntaxName() != null
                    && syntax.getSyntaxName().toLowerCase().startsWith(qualifier.toLowerCase())) {
                result.add(syntax);
            }
        }
        return result;
    }

    public ArrayList getStaticExtendsHtmlSyntaxList() {
        return staticExtendsHtmlSyntaxList;
    }

    /**
     * Clears the dynamic syntax list and notifies the listeners.
     */
    @Override
    public void updateUserDefineSyntaxList(ParseInfomation parse) {
        // The list is cleared before listeners are told, so each event is built over the emptied
        // list.
        dynamicExtendsHtmlSyntaxList.clear();
        handleHtmlSyntaxUpdateEvent(parse.getTargetFileInfomation());
    }

    /**
     * Returns the assistable properties of the tag whose name equals the
     * qualifier (isAgree) or starts with it.
     */
    public ArrayList getQualifiedPropertyList(HTMLTag tag, String qualifier,
            boolean isAgree) {
        ArrayList result = new ArrayList();
        // A tag with no property collection yields an empty result instead of failing.
        if (tag.getTagPropertys() == null) return result;
        Iterator iterator = tag.getTagPropertys().iterator();
        while (iterator.hasNext()) {
            HTMLTagProperty syntax = (HTMLTagProperty) iterator.next();
            if (isAgree) {
                // Exact mode compares the stored name as is against the lowercased qualifier.
                // Qualifier "HREF" therefore matches a property named "href" but not one named
                // "Href".
                if (syntax.getSyntaxName() != null
                        && syntax.getSyntaxName().equals(qualifier.toLowerCase())) {
                    if (isAssistableProperty(syntax))
                        result.add(syntax);
                }
            }
            else {
                // Prefix mode lowercases both sides, so "hr" and "HR" both match "HREF".
                if (syntax.getSyntaxName() != null
                        && syntax.getSyntaxName().toLowerCase().startsWith(
                                qualifier.toLowerCase())) {
                    if (isAssistableProperty(syntax))
                        result.add(syntax);
                }
            }
        }
        return result;
    }

    /**
     * @param syntax
     * @return true: assistable
     */
    private boolean isAssistableProperty(HTMLTagProperty syntax) {
        // Categories "6" and "7" and the two named properties are never offered. The category must
        // be non-null, or the equals call throws.
        if (syntax.getProperty_category().equals("6")
                || syntax.getProperty_category().equals("7")
                || syntax.getSyntaxName().equals("AjaxScriptFile")
                || syntax.getSyntaxName().equals("SubmitType"))
            return false;
        return true;
    }

    /**
     * Reads the built-in tags from the definition file.
     */
    private void initializeBuiltinHTMLTagList() {
        // The null check makes loading happen once; later initialization calls keep the existing
        // list.
        if (builtinHTMLTagList == null) {
            NodeList node = super
                    .createSyntaxNodeListFromFile(DEFINEFILE_HTML_BUILTINTAG);
            // The rows are the children of the file's first node. Children can include text nodes,
            // which have no attributes and are skipped when the list is built, so the capacity may
            // exceed the final size.
            NodeList htmlTagNode = node.item(0).getChildNodes();
            builtinHTMLTagList = new ArrayList(htmlTagNode.getLength());
            if (node != null)
                createHTMLTagListFromNode(htmlTagNode);
        }
    }

    private void initializeBuiltinHTMLTagPropertyList() {
        // The map is created before parsing, so tag parsing finds it even when the file has no
        // property rows.
        if (builtinHTMLTagPropertyListMap == null) {
            builtinHTMLTagPropertyListMap = new HashMap();
            NodeList node = super
                    .createSyntaxNodeListFromFile(DEFINEFILE_HTML_BUILTINTAGPROPERTY);
            NodeList htmlTagNode = node.item(0).getChildNodes();
            if (node != null)
                createHTMLTagPropertyListFromNode(htmlTagNode);
        }
    }

    /**
     * Reads the built-in special characters from the definition file.
     */
    private void initializeBuiltinHTMLSpecialCharacterList() {
        if (builtinHTMLSpecialCharacterList == null) {
            NodeList node = super
                    .createSyntaxNodeListFromFile(DEFINEFILE_HTML_BUILTINSPECIALCHARACTER);
            NodeList htmlSpCharNode = node.item(0).getChildNodes();
            builtinHTMLSpecialCharacterList = new ArrayList(htmlSpCharNode.getLength());
            if (node != null)
                createHTMLSpecialCharacterListFromNode(htmlSpCharNode);
        }
    }

    /**
     * Builds the HTMLTag list from the definition nodes.
     * 
     * @param nodeList
     */
    private void createHTMLTagListFromNode(NodeList nodeList) {
        // Rows are grouped by consecutive tagid. Rows (t1,p1), (t1,p2), (t2,p3) give two tags, the
        // first holding p1 and p2. Rows for one tag must be adjacent, because a repeated tagid
        // after another tag starts a new tag.
        String lastFunctionId = "";
        HTMLTag tag = null;
        HTMLTagProperty param = null;
        for (int i = 0; i != nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            NamedNodeMap attributes = node.getAttributes();
            if (attributes != null) {

                // a row with the previous row's tagid only adds a property to that tag
                if (lastFunctionId.equals(getAttributeValue(attributes, "tagid"))) {
                    // The tag being extended is always the one most recently appended, which is
                    // the tag that set lastFunctionId.
                    tag = (HTMLTag) builtinHTMLTagList.get(builtinHTMLTagList.size() - 1);
                    String property_id = getAttributeValue(attributes, "property_id");
                    param = (HTMLTagProperty) this.builtinHTMLTagPropertyListMap
                            .get(property_id);
                    // A property_id missing from the map is silently skipped, leaving the tag
                    // without that property.
                    if (param != null)
                        tag.addProperty(param);
                }
                else {
                    tag = new HTMLTag();
                    lastFunctionId = getAttributeValue(attributes, "tagid");
                    String name = getAttributeValue(attributes, "name");
                    String description = getAttributeValue(attributes, "description");
                    // A missing or empty version becomes null. Text such as "4.01" becomes a
                    // BigDecimal, and non-numeric text throws NumberFormatException and aborts
                    // loading.
                    BigDecimal verfrom = (getAttributeValue(attributes, "verfrom") == null || getAttributeValue(
                            attributes, "verfrom").equals("")) ? null
                            : new BigDecimal(getAttributeValue(attributes, "verfrom"));
                    BigDecimal verto = (getAttributeValue(attributes, "verto") == null || getAttributeValue(
                            attributes, "verto").equals("")) ? null : new BigDecimal(
                            getAttributeValue(attributes, "verto"));
                    // Only the exact text "TRUE" sets the flag; "true" or a missing attribute
                    // gives false.
                    boolean hasPairTag = (getAttributeValue(attributes, "hasPairTag") == null) ? false
                            : getAttributeValue(attributes, "hasPairTag").equals("TRUE");
                    String property_id = getAttributeValue(attributes, "property_id");
                    tag.setSyntaxName(name);
                    tag.setDescription(description);
                    tag.setVersionFrom(verfrom);
                    tag.setVersionTo(verto);
                    tag.setHasPairTag(hasPairTag);
                    param = (HTMLTagProperty) this.builtinHTMLTagPropertyListMap
                            .get(property_id);
                    if (param != null)
                        tag.addProperty(param);
                    // The icon is chosen by tag name, so the name must be set before this lookup.
                    Image img = DradabexPlugin.getDefault().getPluginImage(
                            DradabexImageLoader.getImageHtmlTag(tag.getSyntaxName()), false);
                    tag.setImage(img);
                    builtinHTMLTagList.add(tag);
                }
            }
        }
    }

    /**
     * Builds the property map, keyed by property id, from the definition nodes.
     * 
     * @param nodeList
     */
    private void createHTMLTagPropertyListFromNode(NodeList nodeList) {
        HTMLTagProperty param = null;
        // A fresh map is made for each row that has limits. A row without limits never calls
        // setInputLimitList.
        HashMap limitList = null;
        for (int i = 0; i != nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            NamedNodeMap attributes = node.getAttributes();
            if (attributes != null) {
                String id = getAttributeValue(attributes, "property_id");
                String name = getAttributeValue(attributes, "property_name");
                String description = getAttributeValue(attributes, "description");
                String value = getAttributeValue(attributes, "property_value");
                String inputtype = getAttributeValue(attributes, "property_inputtype");
                String inputlimit = getAttributeValue(attributes, "property_inputlimit");
                String property_category = getAttributeValue(attributes,
                        "property_category");
                param = new HTMLTagProperty();
                // The limit text is split on '|' into a map whose keys equal their values.
                // "GET|POST" gives {GET=GET, POST=POST}. String.split drops trailing empty pieces,
                // so "a|b|" yields only a and b.
                if (inputlimit != null && !inputlimit.equals("")) {
                    // allowed values are separated by '|'
                    limitList = new HashMap();
                    String[] list = inputlimit.split("\\|");
                    for (int j = 0; j < list.length; j++) {
                        String limitValue = list[j];
                        limitList.put(limitValue, limitValue);
                    }
                    param.setInputLimitList(limitList);
                }
                param.setDescription(description);
                param.setSyntaxName(name);
                param.setValue(value);
                param.setInputType(inputtype);
                param.setProperty_category(property_category);
                // A repeated property_id overwrites the earlier entry, so the last row with that
                // id wins.
                this.builtinHTMLTagPropertyListMap.put(id, param);
            }
        }

    }

    /**
     * Builds the special character list from the definition nodes.
     * 
     * @param nodeList
     */
    private void createHTMLSpecialCharacterListFromNode(NodeList nodeList) {
        HTMLSpecialCharacter spChar = null;
        // The icon loader is built from the same node list whose rows are turned into characters
        // below.
        DradabexReferToSubstanceIconLoader iconLoader = DradabexReferToSubstanceIconLoader
                .getInstance(nodeList);
        for (int i = 0; i != nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            NamedNodeMap attributes = node.getAttributes();
            if (attributes != null) {
                String charid = getAttributeValue(attributes, "charid");
                String specialchartype = getAttributeValue(attributes, "specialchartype");
                String name = getAttributeValue(attributes, "name");
                String originalchar = getAttributeValue(attributes, "originalchar");
                String description = getAttributeValue(attributes, "description");
                String decimalnotation = getAttributeValue(attributes, "decimalnotation");
                String hexadecimalnotation = getAttributeValue(attributes,
                        "hexadecimalnotation");
                // Versions are parsed as in tag parsing: missing or empty gives null, and
                // non-numeric text throws.
                BigDecimal verfrom = (getAttributeValue(attributes, "verfrom") == null || getAttributeValue(
                        attributes, "verfrom").equals("")) ? null
                        : new BigDecimal(getAttributeValue(attributes, "verfrom"));
                BigDecimal verto = (getAttributeValue(attributes, "verto") == null || getAttributeValue(
                        attributes, "verto").equals("")) ? null : new BigDecimal(
                        getAttributeValue(attributes, "verto"));

                spChar = new HTMLSpecialCharacter();
                // The name is stored with a leading "&", so "amp" becomes "&amp". The icon is then
                // looked up by this prefixed name.
                spChar.setSyntaxName("&" + name);
                spChar.setDescription(description);
                spChar.setCharId(charid);
                spChar.setDecimalNotation(decimalnotation);
                spChar.setHexadecimalNotation(hexadecimalnotation);
                spChar.setOriginalChar(originalchar);
                spChar.setSpecialCharType(specialchartype);
                spChar.setVersionFrom(verfrom);
                spChar.setVersionTo(verto);
                Image img = iconLoader.getImage(spChar.getSyntaxName());
                spChar.setImage(img);
                // The list keeps file order, which is the order these characters follow tags in
                // getSyntaxList.
                builtinHTMLSpecialCharacterList.add(spChar);
            }
        }
    }

    /**
     * Sets the proposal item converter on every built-in tag.
     */
    public void setHtmlTagProposalItemConverter(IProposalItemConverter converter) {
        // Only built-in tags get the converter. Tags in the dynamic or static extension lists are
        // left unchanged, and the instanceof check skips any non-tag element.
        for (int i = 0; i < builtinHTMLTagList.size(); i++) {
            if (builtinHTMLTagList.get(i) instanceof HTMLTag) {
                HTMLTag tag = (HTMLTag) builtinHTMLTagList.get(i);
                tag.setProposalConverter(converter);
            }
        }
    }
}
