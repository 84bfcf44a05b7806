package downloadbox;

import com.qq.qcloud.fragment.upload.UploadBoxFragment;

/**
 * Box of the picker of photos not yet backed up (upload box type 102). It is made without
 * arguments, so it uploads into the current cloud folder; PickerActivity starts that upload with
 * startUpload(true) once the target folder is chosen.
 */
public class DownloadBoxFragment extends UploadBoxFragment {
}
