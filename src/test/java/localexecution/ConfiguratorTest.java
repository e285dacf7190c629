/*
 * Checks parts of the configurator and a full run of it. The first test covers command running and
 * key waiting under a 30 second timeout, so a hang in either fails it. The second runs
 * Configurator twice in its own JVM through AppStart, against a copied install folder and a
 * throwaway JRE. It checks the line appended to that JRE's security file and that the second run
 * appends nothing.
 */
package localexecution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfiguratorTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 30000)
  public void neitherAChattyCommandNorAClosedWindowHangs() throws Exception {
    // A command that writes more to standard error than a pipe holds before it writes its output.
    File cmd = tmp.newFile("chatty");
    // About 200000 bytes go to standard error before the output line, more than a pipe holds, so a
    // caller that waited for the exit before reading would leave the script blocked. Exit status 3
    // must come back, and out must hold only the echoed line.
    Files.write(cmd.toPath(), "#!/bin/sh\nhead -c 200000 /dev/zero | tr '\\0' e >&2\necho done\nexit 3\n".getBytes());
    cmd.setExecutable(true);
    StringBuilder out = new StringBuilder();
    assertEquals(3, DttvApp.runCmdAndWait(cmd.getPath(), out));
    assertEquals("done\n", out.toString());

    // The user closes the window before the program asks for a key.
    AppWindow w = new AppWindow();
    w.setVisible(true);
    w.close();
    // Waits until the close has taken effect, so waitKeys starts on an already closed window and
    // must throw InterruptedException rather than block or return a key.
    while (!w.isClosed())
      Thread.sleep(10);
    try {
      w.waitKeys("YN");
      fail("a key was returned");
    } catch (InterruptedException e) {
    }
  }

  @Test
  public void makesTheDetectedJreReadTheApplicationPolicyOnce() throws Exception {
    File app = tmp.newFolder("app");
    for (File f : new File("target/install").listFiles())
      Files.copy(f.toPath(), new File(app, f.getName()).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
    // A JRE whose lib/security holds java.security, here the running JRE's own.
    File jre = tmp.newFolder("jre");
    Path javaSecurity = Files.createDirectories(jre.toPath().resolve("lib/security")).resolve("java.security");
    Path running = Paths.get(System.getProperty("java.home"), "conf", "security", "java.security");
    // The running JRE keeps the file under conf/security or, in the older layout, lib/security;
    // either way the copy goes to the lib/security path of the test JRE.
    Files.copy(Files.exists(running) ? running
        : Paths.get(System.getProperty("java.home"), "lib", "security", "java.security"), javaSecurity);
    String original = new String(Files.readAllBytes(javaSecurity));

    // Each run gets a new home folder, so only the JRE's security file carries state from one run
    // to the next.
    String log = AppStart.run("localexecution.Configurator", app, tmp.newFolder("home1"), 'Y',
        "JAVA_HOME", jre.getPath());
    assertTrue(log, log.contains("Detected JRE home folder\n    " + jre.getCanonicalPath()));
    assertTrue(log, log.contains("RECONFIGURATION SUCCEEDED"));
    String changed = new String(Files.readAllBytes(javaSecurity));
    // The original text must stay intact, with exactly one policy.url line of any number appended
    // after it, pointing at the copied folder's dttv.policy.
    assertTrue(changed, changed.startsWith(original) && changed.substring(original.length()).matches(
        "policy\\.url\\.\\d+=file:" + Pattern.quote(app.getAbsolutePath() + "/dttv.policy") + "\n"));

    log = AppStart.run("localexecution.Configurator", app, tmp.newFolder("home2"), 'Y',
        "JAVA_HOME", jre.getPath());
    assertTrue(log, log.contains("RECONFIGURATION SUCCEEDED"));
    // Byte-for-byte equality shows that a JRE already pointing at the policy is left unchanged.
    assertEquals(changed, new String(Files.readAllBytes(javaSecurity)));
  }
}
