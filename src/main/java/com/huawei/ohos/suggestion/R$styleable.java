/*
 * Holds one static int array, flow_layout, containing a single fixed value.
 */
package com.huawei.ohos.suggestion;

public final class R$styleable {
  public static final int[] flow_layout = {
    0x7f04009d
  };
}
