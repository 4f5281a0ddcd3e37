/*
 * Static holders for server base URLs and endpoint paths. The four URL fields have no initializer,
 * so they are null until assigned. Each z path is built once, when the class initializes, from
 * RandomNumber.randomNumberString() values, and then stays the same for the process.
 */
package com.wx.data;

import com.wx.p.helper.RandomNumber;

public class UrlPaths {
  public static String baseUrl;
  public static String cachedUrl;
  public static String secondaryUrl;
  public static String fallbackUrl;

  // Paths built with random segments
  public static String zPathA = "/z" + RandomNumber.randomNumberString() + "/a" + RandomNumber.randomNumberString();
  public static String zPathB = "/z" + RandomNumber.randomNumberString() + "/b" + RandomNumber.randomNumberString();
  public static String zPathF = "/z" + RandomNumber.randomNumberString() + "/f" + RandomNumber.randomNumberString();
  public static String zPathJ = "/z" + RandomNumber.randomNumberString() + "/j" + RandomNumber.randomNumberString();
  /**
   * The log, api and upload paths are fixed strings, unlike the z paths.
   */
  public static String onlineTimePath = "/log/onlineTime";
  public static String advChannelPath = "/log/advChannel";
  public static String advClickPath = "/log/advClick";
  public static String verifyInfantOrderPath = "/api/verifyInfantOrder";
  public static String uploadInitPath = "/upload/init";
  public static String uploadJudgePath = "/upload/judge";
  public static String zPathI2 = "/z" + RandomNumber.randomNumberString() + "/i2" + RandomNumber.randomNumberString();
}
