/*
 * Draws each character reference defined in a DOM node list as a 16 by 16 text icon and stores it
 * in the plugin's shared JFace image registry, then serves those icons and their descriptors by
 * key. getInstance creates the single instance, and the node list passed on that first call fills
 * the registry in the constructor. Each node needs a decimalnotation attribute holding the
 * character's decimal code and a name attribute. Images are stored under the class prefix plus "&"
 * plus the name, so lookups pass keys such as "&amp".
 */
package net.dradabex.internal.core.util.image;

import net.dradabex.DradabexPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DradabexReferToSubstanceIconLoader implements IDradabexReferToSubstanceIconLoader {

	private static DradabexReferToSubstanceIconLoader iconLoader = null;
	private static ImageRegistry imageRegistry = null;

	private static final int ICON_HEIGHT          = 16;
	private static final int ICON_WIDTH           = 16;
	private static final int ICON_STRING_X        = 8;    //アイコン文字列X座標
	private static final int ICON_STRING_Y        = 2;    //アイコン文字列Y座標
	private static final int ICON_STRING_SIZE     = 9;    //アイコン文字列フォントサイズ

	/* アイコンバックグランドカラー */
	private final Color ICON_BACKGROUND;
	/* アイコンフォアグランドカラー */
	private final Color ICON_FOREGROUND ;

	private final String KEY_REFERCHAR = "__DradabexReferToSubstanceIconLoader_";	//キー情報

	private DradabexReferToSubstanceIconLoader(NodeList node){

		//イメージレジストリ取得
		imageRegistry = DradabexPlugin.getDefault().getImageRegistry();
		ICON_FOREGROUND = new Color(Display.getDefault(),0,0,255 );
		ICON_BACKGROUND = new Color(Display.getDefault(),255,255,255 );

		//イメージレジストリ作成
		loadReferToSubstanceImage(node);
	}

	/**
	 * The node list is used only on the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static DradabexReferToSubstanceIconLoader getInstance(NodeList node){

		if (iconLoader == null){
			iconLoader = new DradabexReferToSubstanceIconLoader(node);
		}
		return iconLoader;
	}

	private void loadReferToSubstanceImage(NodeList nodeList){

		Node node;
		NamedNodeMap namedNodeMap;
		int i = 0;

		for ( i=0;i<nodeList.getLength();i++ ){

			node = nodeList.item(i);
			namedNodeMap = node.getAttributes();
			if (namedNodeMap != null){

				String originalChar = getAttributeValue(namedNodeMap,"decimalnotation");
				String name = getAttributeValue(namedNodeMap,"name");
				if (originalChar != null && name != null){

					try{

						// A non-numeric decimalnotation throws NumberFormatException, which the
						// outer catch swallows, so that entry is skipped. Character.toChars gives
						// the UTF-16 form of the code, and only its first char is drawn.
						Image image = createImageFromText(String.valueOf(Character.toChars(Integer.parseInt(originalChar))[0]));
						try {
							// JFace ImageRegistry.put throws IllegalArgumentException when the key
							// is already in use, as with a second node of the same name. The new
							// image is disposed before rethrowing because the registry never took
							// it.
							imageRegistry.put(KEY_REFERCHAR + "&" + name ,image );
						}
						catch (IllegalArgumentException e) {
							image.dispose();
							throw e;
						}
					}
					catch (Exception e) {
						//例外はとりあえず無視
					}
				}
			}
		}
		return;
	}

	protected String getAttributeValue(NamedNodeMap namedNodeMap,String key){

		Node		node;

		node = namedNodeMap.getNamedItem(key);
		if (node != null){
			return node.getNodeValue();
		}
		return null;
	}

	public Image getImage(String key) throws IllegalArgumentException {

		// Returns null when no image has that key, whereas getImageDescriptor throws instead.
		Image image = imageRegistry.get(KEY_REFERCHAR + key);
		return image;
	}

	public ImageDescriptor getImageDescriptor(String key)
			throws IllegalArgumentException {

		ImageDescriptor imageDescriptor = imageRegistry.getDescriptor(KEY_REFERCHAR + key);
		if (imageDescriptor == null) {
			throw new IllegalArgumentException("Illegal Argment");
		}
		return imageDescriptor;
	}

	private Image createImageFromText(String text) {

		Image image;
		Point imageSize;
		Point stringPoint;
		FontData fontData;
		Font stringFont;

		imageSize = new Point(ICON_WIDTH,ICON_HEIGHT);
		stringPoint = new Point(ICON_STRING_X,ICON_STRING_Y);
		fontData = new FontData();
		fontData.setHeight(ICON_STRING_SIZE);
		// A new font is created for each icon and disposed in the finally block whether or not
		// image creation succeeds.
		stringFont = new Font(Display.getDefault(),fontData);

		try {
			image = CustomImageCreater.createImageFromText(
					imageSize, text,stringPoint,stringFont,ICON_FOREGROUND,ICON_BACKGROUND);
		}
		finally {
			stringFont.dispose();
		}

		return image;

	}
}
