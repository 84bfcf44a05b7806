package pdf;

import com.itextpdf.text.AccessibleElementId;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfObject;

import java.util.HashMap;

/**
 * 辅助功能 元素的接口，声明了需要的一些方法
 */
public interface AccessibleElement {

    /**
     * 获取元素id
     * @return  元素id
     */
    AccessibleElementId getId();

    /**
     * 设置元素id
     * @param id    元素id
     */
    void setId(AccessibleElementId id);

    /**
     * 获取元素的角色
     * @return  角色名称
     */
    PdfName getRole();

    /**
     * 判断元素是否是内联元素
     * @return  true 或 false
     */
    boolean isInline();

    /**
     * 获取某个属性键值
     * @param name  属性名
     * @return      属性值
     */
    PdfObject getAttribute(PdfName name);

    /**
     * 设置元素属性
     * @param name      属性名
     * @param value     属性值
     */
    void setAttribute(PdfName name, PdfObject value);

    /**
     * 获取当前所有属性
     * @return  属性值
     */
    HashMap<PdfName, PdfObject> getAttributes();

    /**
     * 移除某个属性
     * @param name  属性名
     */
    void remove(PdfName name);

}
