package net.dradabex.ajax.preference;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * KDBCプロファイルの表示に使用するテーブルのコンテンツプロバイダ
 */
public class KDBCTableContentProvider implements IStructuredContentProvider {

	/* (非 Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// The input is the list of KDBCProfile; each profile is one row.
		if (inputElement instanceof List) {
			return ((List<?>) inputElement).toArray();
		}
		return new Object[0];
	}

}
