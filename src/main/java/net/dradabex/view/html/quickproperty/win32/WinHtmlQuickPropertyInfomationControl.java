package net.dradabex.view.html.quickproperty.win32;

import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.view.html.quickproperty.core.AbstractHtmlQuickPropertyInformationControl;

import org.eclipse.swt.widgets.Shell;

/**
 * HTML用クイックプロパティ<br />
 *
 */
public class WinHtmlQuickPropertyInfomationControl extends AbstractHtmlQuickPropertyInformationControl {

    /**
     * コンストラクタ
     * @param parent システム用親シェル
     * @param shellStyle シェルスタイル
     * @param treeStyle ツリースタイル
     * @param commandId 起動コマンド
     * @param target 対象エディタ
     */
    public WinHtmlQuickPropertyInfomationControl(Shell parent, int shellStyle, int treeStyle, String commandId, AbstractDradabexSourceEditor target) {
        // Adds no behaviour of its own; the shell, tree style, command id and target editor are
        // all handled by the base class.
        super(parent, shellStyle, treeStyle, commandId, target);
    }

}
