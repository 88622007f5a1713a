/*
 * Supplies fixed release metadata for the project through ReleaseInfo's getters, each returning a
 * private static field set when the class loads. The main method passes this class to
 * JReleaseInfoViewer, then calls showText when the first argument is exactly "-t" and showInfo
 * otherwise.
 */
package com.lanbelor.releaseinfo.snoekbsclient;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

/**
 * Release information.
 */
public class AppReleaseInfo extends ReleaseInfo {

  private static Date buildDate = new Date(1742213683819L);

  @Override
  public Date getBuildDate() {
    // Returns a new Date with the same time, so a caller that changes the result cannot alter the
    // shared static value.
    return new Date(buildDate.getTime());
  }

  private static String project =
    "SNoeKbsClient";

  @Override
  public String getProject() {
    return project;
  }

  /**
   * Kept as a separate string beside buildDate; nothing here checks that the two agree.
   */
  private static String buildTimeStamp =
    "2025-03-17T11:51:09Z";

  @Override
  public String getBuildTimeStamp() {
    return buildTimeStamp;
  }

  private static String copyright =
    "Example Software GmbH.";

  @Override
  public String getCopyright() {
    return copyright;
  }

  private static String mail =
    "office@company.example";

  @Override
  public String getMail() {
    return mail;
  }

  private static String version =
    "TRUNK-SNAPSHOT";

  @Override
  public String getVersion() {
    return version;
  }

  private static String company =
    "Example Software GmbH.";

  @Override
  public String getCompany() {
    return company;
  }

  private static String buildHost =
    "build-host.example 203.0.113.10";

  @Override
  public String getBuildHost() {
    return buildHost;
  }

  /**
   * Held as a string, so callers get no numeric parsing or range check.
   */
  private static String buildNumber =
    "3128";

  @Override
  public String getBuildNumber() {
    return buildNumber;
  }

  private static String home =
    "http://www.company.example";

  @Override
  public String getHome() {
    return home;
  }

  /**
   * Shows the release information; with "-t" as first argument it is shown as text.
   */
  public static void main(String[] args) throws Exception {
    JReleaseInfoViewer view;

    // The length test runs first so args[0] is never read from an empty array. The match is
    // case-sensitive and looks only at the first argument, so "-T" falls through to showInfo.
    if (args.length != 0 && args[0].equals("-t")) {

      view = new JReleaseInfoViewer(AppReleaseInfo.class);
      view.showText();

    } else {

      view = new JReleaseInfoViewer(AppReleaseInfo.class);
      view.showInfo();
    }
  }
}
