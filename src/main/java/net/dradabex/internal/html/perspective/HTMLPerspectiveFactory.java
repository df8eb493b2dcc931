/*
 * Builds the HTML editing perspective by splitting the space around the editor area into folders
 * for the resource navigator, the outline, the property page and the problems view.
 */
package net.dradabex.internal.html.perspective;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * HTMLエディタ編集用にパースペクティブを初期化するクラス
 */
public class HTMLPerspectiveFactory implements IPerspectiveFactory {
	// DradabexPropertyPageのID
	protected String ID_HTMLPROPERTY = "net.dradabex.view.html.DradabexPropertyPage";
	// バナー ビューのID
	protected String ID_BROWSER = "net.dradabex.view.core.bannerview.Banner";

	/**
	 * パースペクティブの初期配置を行う
	 * @param layout パースペクティブのレイアウト
	 */
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		// エディタの左、ﾘｿｰｽ（ｵﾌﾞｼﾞｪｸﾄ）ﾋﾞｭｰ
		IFolderLayout leftFolder = layout.createFolder("left", IPageLayout.LEFT, 0.25f, editorArea);
		leftFolder.addView("org.eclipse.ui.views.ResourceNavigator");

		// This folder can only be created after the "left" folder exists; it splits that folder in
		// half so the outline sits under the navigator.
		IFolderLayout leftUnderFolder = layout.createFolder("leftUnder",IPageLayout.BOTTOM, 0.50f,"left");
		leftUnderFolder.addView("org.eclipse.ui.views.ContentOutline");

		// エディタの右、DradabexPropertyPage
		IFolderLayout rightFolder = layout.createFolder("right", IPageLayout.RIGHT, 0.75f, editorArea);
		rightFolder.addView(ID_HTMLPROPERTY);

		IFolderLayout bottomFolder = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.75f,editorArea);
		bottomFolder.addView("org.eclipse.ui.views.ProblemView");
	}
}
