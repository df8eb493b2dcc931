/*
 * Supplies the cell text for a table of KDBCProfile rows. Columns 0 to 4 show the profile name,
 * database type, encoding, server and database name, no cell gets an image, and listeners are not
 * kept.
 */
package net.dradabex.ajax.preference;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * KDBCプロファイルの表示に使用するテーブルのラベルプロバイダ
 */
public class KDBCTableLabelProvider implements ITableLabelProvider {

	/* (非 Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		// No column has an icon; returning null leaves the cell without an image.
		return null;
	}

	/* (非 Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	public String getColumnText(Object element, int columnIndex) {
		// Every table element must be a KDBCProfile; any other object throws ClassCastException
		// here.
		KDBCProfile profile = (KDBCProfile) element;
		String columnValue = null;
		switch (columnIndex) {
		case 0:
			columnValue = profile.getProfileName();
			break;
		case 1:
			columnValue = profile.getDbType();
			break;
		case 2:
			columnValue = profile.getDbEncode();
			break;
		case 3:
			columnValue = profile.getDbServer();
			break;
		case 4:
			columnValue = profile.getDbName();
			break;

		// User ID and password have no column here. An index outside 0 to 4 leaves columnValue
		// null.
		default:
			break;
		}
		return columnValue;
	}

	/* (非 Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener) {
	}

	/* (非 Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	public void dispose() {
	}

	/* (非 Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property) {
		// 常にfalseを返却。
		return false;
	}

	/* (非 Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener) {
	}

}
