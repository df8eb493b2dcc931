/*
 * Labels outline elements for the one-level view: level 2 entries get the 1-based source line of
 * their start offset appended, except those in the "CATEGORY_PHP_EVENT" outline category, which
 * keep the inherited text. Other levels and non-parse objects are labelled as in the
 * full-structure provider.
 */
package net.dradabex.view.html.outlineView.labelprovider;

import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.core.engine.parse.ParseInfomation;

import org.eclipse.jface.text.BadLocationException;

/*
 * アウトラインビューの1階層表示
 * 
 */
public class HtmlOutlineViewOneStructLabelProvider 
    extends HtmlOutlineViewFullStructLabelProvider {

    /**
     * コストラクタ
     * @param editor 対象となるエディタ
     */
    public HtmlOutlineViewOneStructLabelProvider(AbstractDradabexSourceEditor editor) {
        super(editor);
    }

    /**
     * テキストの作成
     * @param element 対象となるオブジェクト
     * @return 文章
     */
    @Override
    public String getText(Object element) {
        if (element instanceof ParseInfomation) {
            ParseInfomation target = (ParseInfomation) element;
            if(target.getParseLevel() != 2) {
                return super.getText(element);
            }
            
            String text = super.getText(element);
            
            //PHPイベントだけは何もせずに返す
            if(target.getOutlineCategory().equals("CATEGORY_PHP_EVENT")) {
                return text;
            }
            
            int line = 0;
            try {
                line = super.targetEditor.getDradabexSourceViewer().getDocument().getLineOfOffset(target.getStartOffset());
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
            // getLineOfOffset counts from 0, so an element on the first line gets the suffix "
            // (Line⇒1)".
            return text + " (Line\u21d2" + String.valueOf(line + 1) + ")";
        }
        return "";
    }
}
