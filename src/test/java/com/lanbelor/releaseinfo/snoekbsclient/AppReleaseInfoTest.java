/*
 * Checks two things about AppReleaseInfo. Its main with -t must print the project and version
 * lines, captured by swapping System.out. Changing a returned build date must not change the date
 * a new instance reports.
 */
package com.lanbelor.releaseinfo.snoekbsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class AppReleaseInfoTest {

  @Test
  public void showsTextAndKeepsBuildDate() throws Exception {
    var out = System.out;
    var text = new ByteArrayOutputStream();
    System.setOut(new PrintStream(text));
    AppReleaseInfo.main(new String[] {"-t"});
    // Restored before the asserts, so their failure messages reach the real output.
    System.setOut(out);
    assertTrue(text.toString().contains("Project: SNoeKbsClient\nVersion: TRUNK-SNAPSHOT\n"));

    // Changing the returned Date and then reading a new instance passes only if the instance does
    // not hand out a shared Date.
    new AppReleaseInfo().getBuildDate().setTime(0);
    assertEquals(1742213683819L, new AppReleaseInfo().getBuildDate().getTime());
  }
}
