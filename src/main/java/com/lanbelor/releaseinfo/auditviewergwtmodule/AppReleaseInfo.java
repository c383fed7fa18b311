package com.lanbelor.releaseinfo.auditviewergwtmodule;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

/**
 * This class specialises ReleaseInfo class to provide project specific default information.
 */
public class AppReleaseInfo extends ReleaseInfo {
  /**
   * Build date in milliseconds since the epoch. These fields are static, so every instance reports
   * the same values.
   */
  private static Date mBuildDate = new Date(1742213279718l);

  /**
   * @return Returns the build date.
   */
  @Override
  public Date getBuildDate() {
    return mBuildDate;
  }

  private static String mProject = "AuditViewerGwtModule";

  /**
   * @return Returns the name of the project.
   */
  @Override
  public String getProject() {
    return mProject;
  }

  /**
   * Kept as a separate string; nothing here derives it from mBuildDate or checks that the two
   * agree.
   */
  private static String mBuildTimeStamp = "2025-03-17T11:51:09Z";

  /**
   * @return Returns string representing the build time-stamp.
   */
  @Override
  public String getBuildTimeStamp() {
    return mBuildTimeStamp;
  }

  private static String mCopyright = "Example Corp.";

  /**
   * @return Returns string representing the copyright information.
   */
  @Override
  public String getCopyright() {
    return mCopyright;
  }

  private static String mMail = "office@company.example";

  /**
   * @return Returns string representing the company e-mail.
   */
  @Override
  public String getMail() {
    return mMail;
  }

  private static String mVersion = "TRUNK-SNAPSHOT";

  /**
   * @return Returns string representing the version.
   */
  @Override
  public String getVersion() {
    return mVersion;
  }

  private static String mCompany = "Example Corp.";

  /**
   * @return Returns string representing the company name.
   */
  @Override
  public String getCompany() {
    return mCompany;
  }

  private static String mBuildHost = "build-host.example 203.0.113.187";

  /**
   * @return Returns string representing the build host.
   */
  @Override
  public String getBuildHost() {
    return mBuildHost;
  }

  private static String mBuildNumber = "3128";

  /**
   * @return Returns string representing the build number.
   */
  @Override
  public String getBuildNumber() {
    return mBuildNumber;
  }

  private static String mHome = "http://www.company.example";

  /**
   * @return Returns string representing the home site url.
   */
  @Override
  public String getHome() {
    return mHome;
  }

  /**
   * Entry point that shows this release information; both branches build the viewer from the
   * AppReleaseInfo class.
   */
  public static void main(String[] args) throws Exception {
    final JReleaseInfoViewer view;
    // Only a first argument of exactly "-t" selects showText; no arguments or any other first
    // argument calls showInfo.
    if (args.length > 0 && args[0].equals("-t")) {
      view = new JReleaseInfoViewer(AppReleaseInfo.class);
      view.showText();
    } else {
      view = new JReleaseInfoViewer(AppReleaseInfo.class);
      view.showInfo();
    }
  }
}
