/*
 * Subclasses FileProvider without adding any members, so it keeps all of FileProvider's behaviour
 * under its own class name.
 */
package com.qq.qcloud.provider;

import androidx.core.content.FileProvider;

public class CameraFileProvider extends FileProvider {

}
