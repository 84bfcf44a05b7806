/*
 * Holds the external-storage folders of two messaging apps and the gallery folder name as
 * constants. Every value is computed once, when the class is first loaded, from the storage root
 * and the application's resources.
 */
package app.res;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.StorageUtils;

public class ExternalPaths {

    public static final String wechatMsgDir         =   StorageUtils.getRootPath() + "tencent/MicroMsg";
    public static final String wechatAndroidMsgDir  =   StorageUtils.getRootPath() + "Android/data/com.tencent.mm/MicroMsg";

    public static final String qqFileRecvDir        =   StorageUtils.getRootPath() + "tencent/QQfile_recv";
    public static final String qqImagesDir          =   StorageUtils.getRootPath() + "tencent/QQ_Images";
    public static final String mobileQqFileRecvDir  =   StorageUtils.getRootPath() + "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
    public static final String mobileQqImagesDir    =   StorageUtils.getRootPath() + "Android/data/com.tencent.mobileqq/Tencent/QQ_Images";
    /**
     * Reading this class therefore needs the application instance to already exist, since this
     * initializer asks it for a string resource.
     */
    public static final String galleryDirName = VelneliaApplication.getInstance().getString(R.string.velnelia_gallery);
}
