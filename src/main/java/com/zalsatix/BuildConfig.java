package com.zalsatix;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
