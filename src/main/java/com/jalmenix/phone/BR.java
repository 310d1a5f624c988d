package com.jalmenix.phone;

/**
 * Ids of the layout variables, as the binding classes use them in setVariable and
 * notifyPropertyChanged (in name order, as the data-binding compiler numbers them).
 */
public class BR {
  /**
   * Each value is matched by number in setVariable, notifyPropertyChanged and onFieldChange. It
   * must stay equal to the id the layouts were bound with, or a variable reaches the wrong setter
   * or none.
   */
  public static final int _all = 0;
  public static final int alignMode = 1;
  public static final int bgColor = 2;
  public static final int checkEnabled = 4;
  public static final int cover = 5;
  public static final int filename = 7;
  public static final int fragment = 8;
  public static final int hasContextMenu = 9;
  public static final int holder = 10;
  public static final int imageWidth = 11;
  public static final int item = 12;
  public static final int max = 13;
  public static final int media = 14;
  public static final int progress = 18;
  public static final int protocol = 19;
  public static final int resolution = 20;
  public static final int scaleType = 21;
  public static final int seen = 22;
  public static final int showCover = 24;
  public static final int showFilename = 26;
  public static final int time = 29;
  public static final int title = 30;
}
