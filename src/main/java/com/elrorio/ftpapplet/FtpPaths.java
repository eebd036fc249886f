package com.elrorio.ftpapplet;

public class FtpPaths {

  /**
   * The separator used in remote path names.
   */
  public static String pathSeparator = "/";
}
