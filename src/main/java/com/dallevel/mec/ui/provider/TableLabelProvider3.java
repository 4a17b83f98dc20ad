/*
 * Supplies the icon and text for each cell of a three-column JFace table whose rows are
 * MECLocationCheckBean objects. The first column shows the bean's items value with a workbench
 * folder or file icon, chosen by checking its location on disk. The second column shows the
 * location and the third shows the getCkeck value.
 */
package com.dallevel.mec.ui.provider;

import com.dallevel.mec.ui.bean.MECLocationCheckBean;

import java.io.File;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class TableLabelProvider3 extends LabelProvider implements
        ITableLabelProvider {

    // 返回该列要显示的图片，第一项返回文件夹或文件图片标识，其他列返回null
    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        if (columnIndex == 0) {
            if (element instanceof MECLocationCheckBean) {
                // A location that is neither an existing directory nor an existing file falls
                // through to null, so that cell gets no icon.
                if (new File(((MECLocationCheckBean) element).getLocation())
                        .isDirectory())
                    return PlatformUI.getWorkbench().getSharedImages()
                            .getImage(ISharedImages.IMG_OBJ_FOLDER);
                else if (new File(((MECLocationCheckBean) element).getLocation())
                        .isFile())
                    return PlatformUI.getWorkbench().getSharedImages()
                            .getImage(ISharedImages.IMG_OBJ_FILE);
            }
        }
        return null;
    }

    // 返回该列要显示的文字
    @Override
    public String getColumnText(Object element, int columnIndex) {

        if (element instanceof MECLocationCheckBean) {
            // Column indexes other than 0 to 2, or rows that are not beans, give null text.
            if (columnIndex == 0)
                return ((MECLocationCheckBean) element).getItems();
            else if (columnIndex == 1)
                return ((MECLocationCheckBean) element).getLocation();
            else if (columnIndex == 2)
                return ((MECLocationCheckBean) element).getCkeck();
        }
        return null;
    }

}
