/*
 * Supplies the outline view's text and icons for parsed HTML elements. getText picks a label by
 * the element's parse level: level 0 shows the edited file's full path, level 1 wraps the parse
 * type in angle brackets, level 2 shows the name with its id and, for INPUT, its type, and any
 * other level shows the bare name. getImage looks an icon up in the plugin's shared image registry
 * and passes it through the optional filter given to setImageFilter. A private registry is created
 * per instance and released in dispose.
 */
package net.dradabex.view.html.outlineView.labelprovider;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.core.engine.parse.IOutlineCategory;
import net.dradabex.internal.core.engine.parse.IParseLevel;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.util.image.IDradabexImageLoader;
import net.dradabex.internal.html.HTMLPropertyInfomation;
import net.dradabex.internal.html.util.HtmlUtility;
import net.dradabex.view.core.outlineView.filter.image.AbstractOutlineImageFilter;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/*
 * アウトラインビューの完全構文表示
 * 
 */
public class HtmlOutlineViewFullStructLabelProvider
        extends LabelProvider
        implements IParseLevel,
                   IDradabexImageLoader,
                   IOutlineCategory {

    /** アプリケーションデフォルトのイメージレジストリ */
    protected ImageRegistry imageRegistory;
    /** プロバイダ固有のイメージレジストリ */
    protected ImageRegistry providerRegistory;
    /** 対象となるエディタ */
    protected AbstractDradabexSourceEditor targetEditor;
    /** イメージフィルタ */
    private AbstractOutlineImageFilter imageFilter;

    /**
     * コストラクタ
     * 
     * @param editor 対象となるエディタ
     */
    public HtmlOutlineViewFullStructLabelProvider(AbstractDradabexSourceEditor editor) {
        super();
        // Shared plugin registry; dispose leaves it alone and releases only providerRegistory.
        imageRegistory = DradabexPlugin.getDefault().getImageRegistry();
        // Owned by this provider and disposed with it; the shown code never puts images into it.
        providerRegistory = new ImageRegistry();
        targetEditor = editor;
    }

    /**
     * テキストの作成
     * 
     * @param element 対象となるオブジェクト
     * @return 文章
     */
    public String getText(Object element) {
        if (element instanceof ParseInfomation) {
            ParseInfomation target = (ParseInfomation) element;
            switch (target.getParseLevel()) {
                case 0:
                    return getTextHtmlLevelROOT(target);
                case 1:
                    return getTextHtmlLevelTYPE(target);
                case 2:
                    return getTextHtmlLevelINFO(target);
            }
            // Levels other than 0, 1 and 2 fall back to the plain element name.
            return target.getName();
        }
        // Objects that are not parse results get an empty label rather than null.
        return "";
    }

    /**
     * イメージの作成
     * 
     * @param element 対象となるオブジェクト
     * @return イメージ
     */
    public Image getImage(Object element) {
        if (element instanceof ParseInfomation) {
            ParseInfomation target = (ParseInfomation) element;
            // The key is the element's icon path with "__BIG_ICON" appended, so only images
            // registered under that suffixed key are found.
            return internalGetImage(HtmlUtility.getHtmlIconPath(target) + "__BIG_ICON", target);
        }
        return null;
    }

    /**
     * 文章の作成(ROOT)
     * 
     * @param target 対象となるオブジェクト
     * @return 文章
     */
    protected String getTextHtmlLevelROOT(ParseInfomation target) {
        // The argument is ignored; the root label always shows the edited file's full path.
        return targetEditor.getFullPath().toString();
    }

    /**
     * 文章の作成(TYPE)
     * 
     * @param target 対象となるオブジェクト
     * @return 文章
     */
    protected String getTextHtmlLevelTYPE(ParseInfomation target) {
        StringBuilder text = new StringBuilder();
        // For example, a parse type of TABLE gives the label "<TABLE>".
        text.append("<").append(target.getParseType()).append(">");
        return text.toString();
    }

    /**
     * 文章の作成(INFO)
     * 
     * @param target 対象となるオブジェクト
     * @return 文章
     */
    protected String getTextHtmlLevelINFO(ParseInfomation target) {
        StringBuilder builder;
        builder = new StringBuilder(target.getName());
        HTMLPropertyInfomation property;
        
        property = target.getPropertyName("id");
        // An id with an empty value is left out, so the label has no bare " id=".
        if (property != null && property.getPropertyValue().equals("") == false) {
            builder.append(" id=").append(property.getPropertyValue());
        }

        // The match is case-sensitive, so only an uppercase INPUT gets its type. For example,
        // INPUT with id q and type text gives "INPUT id=q text". Unlike id, the type is appended
        // even when its value is empty.
        if (target.getName().equals("INPUT")) {
            property = target.getPropertyName("type");
            if (property != null) {
                builder.append(" ").append(property.getPropertyValue());
            }
        }

        return builder.toString();
    }

    /**
     * イメージフィルタの設定
     * 
     * @param filter イメージフィルタ
     */
    public void setImageFilter(AbstractOutlineImageFilter filter) {
        // Passing null turns filtering off, so icons come straight from the registry.
        imageFilter = filter;
    }

    /** {@inheritDoc} */
    @Override
    public void dispose() {
        providerRegistory.dispose();
        super.dispose();
    }

    /**
     * イメージを取得する
     * 
     * @param path パス
     * @param infomation 対象となるオブジェクト
     * @return イメージ
     */
    public Image internalGetImage(String path, ParseInfomation infomation) {
        // ImageRegistry.get returns null for an unknown key, and that null is handed to the filter
        // as is.
        Image img = imageRegistory.get(path);
        if (imageFilter != null) {
            // Whatever the filter returns replaces the registry image, so it decides the icon
            // shown.
            img = imageFilter.action(img, infomation);
        }
        return img;
    }
}
