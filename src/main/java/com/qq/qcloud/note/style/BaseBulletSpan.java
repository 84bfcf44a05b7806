package com.qq.qcloud.note.style;

import android.text.style.BulletSpan;

import com.qq.qcloud.utils.LogUtil;

import java.lang.reflect.Field;

@Deprecated
public class BaseBulletSpan extends BulletSpan {
  
  private static Field colorField = null;
  private static Field wantColorField = null;
  private static Field gapWidthField = null;
  
  /**
   * The private BulletSpan fields are read by name through reflection; if any lookup fails, that
   * field and any later ones stay null.
   */
  private static void initReflectionFields() {
    try {
      colorField = BulletSpan.class.getDeclaredField("mColor");
      colorField.setAccessible(true);
      gapWidthField = BulletSpan.class.getDeclaredField("mGapWidth");
      gapWidthField.setAccessible(true);
      wantColorField = BulletSpan.class.getDeclaredField("mWantColor");
      wantColorField.setAccessible(true);
    } catch (Exception e) {
      LogUtil.e("BaseBulletSpan", e.getMessage(), e);
    }
  }
  
  public BaseBulletSpan(int gapWidth, int color) {
    super(gapWidth, color);
  }
  
  public int getBulletColor() {
    return readColor(this);
  }
  
  /**
   * Reflective fields are loaded lazily on first use. If the lookup failed, colorField stays null
   * and the color falls back to 0, as it also does on an access failure.
   */
  public static int readColor(Object span) {
    if (colorField == null) {
      initReflectionFields();
    }
    int value = 0;
    if (colorField == null) {
      return value;
    }
    try {
      value = colorField.getInt(span);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return value;
  }
  
}
