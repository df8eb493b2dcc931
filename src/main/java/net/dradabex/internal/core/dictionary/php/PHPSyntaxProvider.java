/*
 * Collects the PHP entries of a syntax list from two sources. The first is built-in functions and
 * keywords read from two dictionary files by initializeBuiltinSyntaxList. The second is user
 * functions, classes and variables rebuilt from each parse tree. getInstance hands out one shared
 * instance, and reloadSyntax swaps it for a freshly loaded one. Each updateUserDefineSyntaxList
 * call empties the user lists, walks the tree, and then notifies the registered listeners.
 * getSyntaxList joins all six lists into the inherited fSyntaxList on every call.
 */
package net.dradabex.internal.core.dictionary.php;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.dictionary.DradabexSyntax;
import net.dradabex.internal.core.dictionary.SyntaxProvider;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.engine.parse.php.IPHPOutlineCategory;
import net.dradabex.internal.core.util.image.IDradabexImageLoader;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SyntaxProvider holding the built-in PHP functions and keywords, and the functions, classes and
 * variables the user defines in the parsed PHP source.
 */
public class PHPSyntaxProvider extends SyntaxProvider {

    /**
     * Null until getInstance or reloadSyntax first runs. A reference kept from an earlier
     * getInstance call still points at the old instance and its old lists after a reload.
     */
    protected static PHPSyntaxProvider fInstance;

    /**
     * Dictionary path of the built-in functions, whose rows are read by
     * createPHPFunctionListFromNode.
     */
    private static final String DEFINEFILE_PHP_BUILTINFUNCTION = "net/dradabex/internal/core/dictionary/php/dradabexPHPbuiltinFunction";

    /**
     * Dictionary path of the keywords, whose rows become PHPKeyword entries one for one.
     */
    private static final String DEFINEFILE_PHP_BUILTINKEYWORD = "net/dradabex/internal/core/dictionary/php/dradabexPHPbuiltinKeyword";

    /**
     * Filled from the constructor of SyntaxProvider, before the field initializers below run, so
     * these two have none.
     */
    private ArrayList builtinPHPFunctionList;

    /**
     * Even an initializer here would run after the super constructor returns, replacing whatever
     * initializeBuiltinSyntaxList stored and losing every keyword.
     */
    private ArrayList builtinPHPKeywordList;

    /**
     * This and the next three lists are rebuilt from scratch on each updateUserDefineSyntaxList
     * call, so their entries last only until the next parse.
     */
    private ArrayList userFunctionList = new ArrayList();

    private ArrayList userClassList = new ArrayList();

    private ArrayList userVariableList = new ArrayList();

    /**
     * Emptied before the listeners are notified, so anything in it was put there during the latest
     * notification.
     */
    private ArrayList extendsPhpSyntaxList = new ArrayList();

    private ListenerList listeners = new ListenerList();

    /**
     * Returns the shared instance, creating it on first use.
     * @return
     */
    public static PHPSyntaxProvider getInstance() {
        // The first call creates the instance and, with it, the built-in lists read from the
        // dictionary files.
        if (fInstance == null)
            fInstance = new PHPSyntaxProvider();
        return fInstance;
    }

    /**
     * Replaces the shared instance with one that reads the dictionaries again, for example after
     * the locale preference changed. The listeners move to the new instance.
     */
    public static void reloadSyntax() {
        // The old instance is kept only to hand over its listener list. With no previous instance,
        // the new one keeps its own empty list.
        PHPSyntaxProvider oldInstance = fInstance;
        fInstance = new PHPSyntaxProvider();
        if (oldInstance != null)
            fInstance.listeners = oldInstance.listeners;
    }

    /**
     * The body is empty because the built-in lists are filled through initializeBuiltinSyntaxList.
     */
    protected PHPSyntaxProvider() {
    }

    public void addPhpSyntaxUpdateListener(IPHPSyntaxUpdateEventListener listener) {
        listeners.add(listener);
    }

    public void removePhpSyntaxUpdateListener(IPHPSyntaxUpdateEventListener listener) {
        listeners.remove(listener);
    }

    private void handlePhpSyntaxUpdateEvent(Object source) {
        // The listener array is fetched once, and the loop runs over that array even if listeners
        // are added or removed meanwhile.
        Object[] objects = listeners.getListeners();
        for (int i = 0; i < objects.length; i++) {
            final IPHPSyntaxUpdateEventListener l = (IPHPSyntaxUpdateEventListener) objects[i];
            // Each listener gets its own event, built over the same six lists of this instance.
            final PHPSyntaxUpdateEvent event = new PHPSyntaxUpdateEvent(source, builtinPHPFunctionList,
                    builtinPHPKeywordList, userFunctionList, userClassList, userVariableList, extendsPhpSyntaxList);
            ISafeRunnable job = new ISafeRunnable() {
                public void handleException(Throwable exception) {
                    // A failing listener only has its stack trace printed, and SafeRunner lets the
                    // loop go on to the next listener.
                    exception.printStackTrace();
                }

                public void run() throws Exception {
                    l.phpSyntaxUpdated(event);
                }
            };
            SafeRunner.run(job);
        }
    }

    @Override
    public ArrayList getSyntaxList() {
        // Same contract as HTMLSyntaxProvider: one list object, cleared and refilled on each call.
        fSyntaxList.clear();
        // Entries are appended as built-in functions, keywords, user functions, classes, variables
        // and then extensions. Nothing merges names across lists, so a user function named like a
        // built-in appears twice.
        fSyntaxList.addAll(builtinPHPFunctionList);
        fSyntaxList.addAll(builtinPHPKeywordList);
        fSyntaxList.addAll(userFunctionList);
        fSyntaxList.addAll(userClassList);
        fSyntaxList.addAll(userVariableList);
        fSyntaxList.addAll(extendsPhpSyntaxList);
        return fSyntaxList;
    }

    /**
     * Loads the built-in functions and keywords.
     */
    @Override
    protected void initializeBuiltinSyntaxList() {
        fLocalePreferenceKey = "_phpcore_syntax_locale";
        builtinPHPFunctionList = new ArrayList();
        builtinPHPKeywordList = new ArrayList();
        NodeList node = super.createSyntaxNodeListFromFile(DEFINEFILE_PHP_BUILTINFUNCTION);
        // Only the first node returned is used, and its children are the rows. A null or empty
        // result leaves the list empty without error.
        if (node != null && node.getLength() > 0)
            createPHPFunctionListFromNode(node.item(0).getChildNodes());
        node = super.createSyntaxNodeListFromFile(DEFINEFILE_PHP_BUILTINKEYWORD);
        if (node != null && node.getLength() > 0)
            createPHPKeywordListFromNode(node.item(0).getChildNodes());
    }

    /**
     * Takes the user's functions, classes and variables from the PHP nodes under parse, and then
     * lets the listeners fill the extension list, which is emptied first.
     */
    @Override
    public void updateUserDefineSyntaxList(ParseInfomation parse) {
        // All four lists are cleared before the walk, so entries from a previous parse never
        // remain.
        userFunctionList.clear();
        userClassList.clear();
        userVariableList.clear();
        extendsPhpSyntaxList.clear();
        // One set of seen keys is shared by the whole walk, so duplicates are dropped across the
        // entire tree, not per branch.
        createUserDefineSyntaxList(parse, new HashSet());
        // Listeners run only after the user lists are complete, with the parse's target file
        // information as the event source.
        handlePhpSyntaxUpdateEvent(parse.getTargetFileInfomation());
    }

    /**
     * Walks the tree; a name already taken in its category (a variable used in several scopes)
     * is added once. Nodes whose name the parser did not find ("#unknown#") are skipped.
     */
    private void createUserDefineSyntaxList(ParseInfomation pi, HashSet names) {
        String name = pi.getName();
        // names.add is last in the condition, so only a level-2 PHP node with a real name reserves
        // its key. For category C and two variables named $a, the key is "C#$a" both times; the
        // second add returns false and that node is skipped.
        if ("PHP".equals(pi.getParseType()) && pi.getParseLevel() == 2 && name != null
                && !name.equals("#unknown#") && names.add(pi.getOutlineCategory() + "#" + name)) {
            String access = pi.getAccess();
            DradabexSyntax syntax = null;
            if (IPHPOutlineCategory.CATEGORY_PHP_USER_FUNCTION.equals(pi.getOutlineCategory())) {
                syntax = new PHPFunction();
                syntax.setImage(getImage(access, IDradabexImageLoader.ICON_SYNTAX_PHP_USER_FUNCTION_P,
                        IDradabexImageLoader.ICON_SYNTAX_PHP_USER_FUNCTION_PRO,
                        IDradabexImageLoader.ICON_SYNTAX_PHP_USER_FUNCTION_PRI,
                        IDradabexImageLoader.ICON_SYNTAX_PHP_USER_FUNCTION_D));
                userFunctionList.add(syntax);
            }
            else if (IPHPOutlineCategory.CATEGORY_PHP_CLASS.equals(pi.getOutlineCategory())) {
                syntax = new PHPClass();
                syntax.setImage(getImage(access, IDradabexImageLoader.ICON_SYNTAX_PHP_USER_CLASS_P,
                        IDradabexImageLoader.ICON_SYNTAX_PHP_USER_CLASS_PRO,
                        IDradabexImageLoader.ICON_SYNTAX_PHP_USER_CLASS_PRI,
                        IDradabexImageLoader.ICON_SYNTAX_PHP_USER_CLASS_D));
                userClassList.add(syntax);
            }
            else if (IPHPOutlineCategory.CATEGORY_PHP_VARIABLE.equals(pi.getOutlineCategory())) {
                syntax = new PHPVariable();
                syntax.setImage(getImage(access, IDradabexImageLoader.ICON_SYNTAX_PHP_USER_VARI_P,
                        IDradabexImageLoader.ICON_SYNTAX_PHP_USER_VARI_PRO,
                        IDradabexImageLoader.ICON_SYNTAX_PHP_USER_VARI_PRI,
                        IDradabexImageLoader.ICON_SYNTAX_PHP_USER_VARI_D));
                userVariableList.add(syntax);
            }
            // Stays null for a category other than the three, so such a node lists nothing yet
            // still holds its key in names. The list holds this same object, so the name set here
            // shows there too.
            if (syntax != null)
                syntax.setSyntaxName(name);
        }
        // Children are walked whether or not this node matched, so definitions at any depth are
        // found.
        ArrayList children = pi.getChildren();
        for (int i = 0; i < children.size(); i++)
            createUserDefineSyntaxList((ParseInfomation) children.get(i), names);
    }

    private Image getImage(String access, String publicKey, String protectedKey,
            String privateKey, String defaultKey) {
        // Any access other than the three exact lowercase words, null included, keeps the default
        // icon; "protected", for example, picks protectedKey.
        String key = defaultKey;
        if ("public".equals(access))
            key = publicKey;
        else if ("protected".equals(access))
            key = protectedKey;
        else if ("private".equals(access))
            key = privateKey;
        return DradabexPlugin.getDefault().getPluginImage(key, false);
    }

    /**
     * Builds the PHPFunction list. A row with the previous row's functionid only adds that row's
     * parameter to the previous function, so one function's rows must be contiguous.
     */
    private void createPHPFunctionListFromNode(NodeList nodeList) {
        String lastFunctionId = null;
        PHPFunction function = null;
        // Rows are the child nodes of the dictionary root. Nodes without attributes, such as text
        // between elements, are skipped.
        for (int i = 0; i != nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            NamedNodeMap attributes = node.getAttributes();
            if (attributes == null)
                continue;
            String functionId = getAttributeValue(attributes, "functionid");
            // Rows with ids 1, 1, 2 give two functions, the first holding both rows' parameters.
            // Ids 1, 2, 1 give three, since only the previous row is compared. A row without
            // functionid always starts a new function.
            if (function == null || lastFunctionId == null || !lastFunctionId.equals(functionId)) {
                function = new PHPFunction();
                lastFunctionId = functionId;
                function.setSyntaxName(getAttributeValue(attributes, "name"));
                function.setDescription(getAttributeValue(attributes, "description"));
                String returnType = getAttributeValue(attributes, "returntype");
                function.setReturnType(returnType == null ? "" : returnType);
                String versionDisplay = getAttributeValue(attributes, "versiondisplay");
                function.setVersionDisplay(versionDisplay == null ? "" : versionDisplay);
                function.setVersionFrom(getVersion(attributes, "verfrom"));
                function.setVersionTo(getVersion(attributes, "verto"));
                function.setImage(DradabexPlugin.getDefault().getPluginImage(
                        IDradabexImageLoader.ICON_SYNTAX_PHP_BUILTIN_FUNCTION, false));
                builtinPHPFunctionList.add(function);
            }
            String paramType = getAttributeValue(attributes, "param_type");
            String paramName = getAttributeValue(attributes, "param_name");
            // The row that starts a function also supplies its parameter. A row with neither
            // param_type nor param_name adds none, so a function may end up with no parameters.
            if (paramType != null || paramName != null) {
                PHPParamerter param = new PHPParamerter();
                param.setType(paramType);
                param.setName(paramName);
                // Only the exact text "TRUE" counts, as with hasPairTag of the HTML tags.
                param.setCanOmit("TRUE".equals(getAttributeValue(attributes, "param_canomit")));
                function.addParamerter(param);
            }
        }
    }

    /**
     * Builds the PHPKeyword list, one keyword a row.
     */
    private void createPHPKeywordListFromNode(NodeList nodeList) {
        // Every row with attributes becomes its own keyword; repeated names are not merged.
        for (int i = 0; i != nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            NamedNodeMap attributes = node.getAttributes();
            if (attributes == null)
                continue;
            PHPKeyword keyword = new PHPKeyword();
            keyword.setSyntaxName(getAttributeValue(attributes, "name"));
            keyword.setDescription(getAttributeValue(attributes, "description"));
            keyword.setVersionFrom(getVersion(attributes, "verfrom"));
            keyword.setVersionTo(getVersion(attributes, "verto"));
            keyword.setImage(DradabexPlugin.getDefault().getPluginImage(
                    IDradabexImageLoader.ICON_SYNTAX_PHP_KEYWORD, false));
            builtinPHPKeywordList.add(keyword);
        }
    }

    /**
     * An absent or empty value gives null; other text is parsed, so "5.1" becomes 5.1.
     */
    private BigDecimal getVersion(NamedNodeMap attributes, String attributeName) {
        String value = getAttributeValue(attributes, attributeName);
        // Text that is not a decimal number makes the BigDecimal constructor throw
        // NumberFormatException, which propagates out of this method uncaught.
        return (value == null || value.equals("")) ? null : new BigDecimal(value);
    }
}
