package com.qq.ye.txcosbox;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  /**
   * Generated from the manifest. The string must match the permission declared there.
   */
  public static final class permission {
    public static final String cosbox="getui.permission.GetuiService.com.nd.cosbox";
  }
}
