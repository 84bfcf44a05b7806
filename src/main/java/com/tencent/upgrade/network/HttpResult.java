/*
 * Generic serializable response envelope holding a status code, message, success flag and typed
 * payload, with all four printed by toString.
 */
package com.tencent.upgrade.network;

import java.io.Serializable;

public class HttpResult<T> implements Serializable {
  public int code;
  public String msg;
  public boolean result;
  public T data;

  @Override public String toString() {
    return "HttpResult{" +
      "code=" + code +
      ", msg='" + msg + '\'' +
      ", result=" + result +
      ", data=" + data +
      '}';
  }
}
