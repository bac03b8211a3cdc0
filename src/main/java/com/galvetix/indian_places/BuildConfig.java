package com.galvetix.indian_places;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
