/*
 * Shows the release details of a ReleaseInfo subclass, either printed to standard output or in a
 * Swing message dialog. The constructor creates one instance of that class, and both show methods
 * use the same getText format.
 */
package com.lanbelor.releaseinfo.snoekbsclient;

import com.lanbelor.releaseinfo.ReleaseInfo;

import javax.swing.JOptionPane;

public class JReleaseInfoViewer {

  private final ReleaseInfo info;

  public JReleaseInfoViewer(Class<? extends ReleaseInfo> infoClass) throws Exception {
    // Throws if the class has no public no-argument constructor or cannot be instantiated.
    info = infoClass.getConstructor().newInstance();
  }

  public void showText() {
    System.out.println(getText());
  }

  public void showInfo() {
    // With a null parent the dialog uses a default frame; the call blocks until the dialog is
    // closed.
    JOptionPane.showMessageDialog(null, getText());
  }

  private String getText() {
    return "Project: " + info.getProject() + "\nVersion: " + info.getVersion()
      + "\nBuild number: " + info.getBuildNumber() + "\nBuild date: " + info.getBuildDate()
      + "\nBuild time stamp: " + info.getBuildTimeStamp() + "\nBuild host: " + info.getBuildHost()
      + "\nCompany: " + info.getCompany() + "\nCopyright: " + info.getCopyright()
      + "\nMail: " + info.getMail() + "\nHome: " + info.getHome();
  }
}
