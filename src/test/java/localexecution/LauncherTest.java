/*
 * Runs the launcher in its own JVM through AppStart three times over two home folders and checks
 * the user profile it sets up. The first run must write a .java.policy with keystore lines and a
 * grant for the alias, plus a JKS store that the password in dttv.dat opens and that holds the
 * alias's certificate. A second run on the same home must report no reconfiguration and change no
 * file. A home that already has a policy must keep the user's grant and get the previous file
 * saved as .java.policy0.
 */
package localexecution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LauncherTest {

  private static final String ALIAS = "dttvapp-F5FAD78A85574610B6774A4509CCA669";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void configuresTheUserProfileOnceAndKeepsTheUsersGrants() throws Exception {
    File home = tmp.newFolder("new");
    String log = AppStart.run("localexecution.Launcher", new File("target/install"), home, ' ');
    assertTrue(log, log.contains("CHECK APPLICATION SETTINGS\n[OK]\n\nCHECK USER PROFILE\n"
        + "  Reconfigured\n[OK]\n\nLAUNCH MAIN PAGE\n[OK]\n"));
    String policy = read(new File(home, ".java.policy"));
    assertTrue(policy, policy.contains("keystore \"dttv.jks\", \"JKS\";\nkeystorePasswordURL \"dttv.dat\";\n"
        + "grant  signedBy \"" + ALIAS + "\" {\n"
        + "    permission  java.net.SocketPermission \"*\", \"connect,resolve\";\n"));
    KeyStore ks = KeyStore.getInstance("JKS");
    try (InputStream in = new FileInputStream(new File(home, "dttv.jks"))) {
      // The store opens only with the password read from dttv.dat, so this also checks that the
      // two files belong together.
      ks.load(in, read(new File(home, "dttv.dat")).toCharArray());
    }
    assertTrue(ks.isCertificateEntry(ALIAS));

    // Records the names and contents of the home's files so the second run can be shown to write
    // nothing.
    Map<String, String> files = files(home);
    log = AppStart.run("localexecution.Launcher", new File("target/install"), home, ' ');
    assertTrue(log, log.contains("CHECK USER PROFILE\n[OK]\n\nLAUNCH MAIN PAGE\n[OK]\n"));
    assertEquals(files, files(home));

    File user = tmp.newFolder("user");
    String grant = "grant  codeBase \"file:/opt/tools/-\" {\n"
        + "    permission  java.util.PropertyPermission \"user.home\", \"read\";\n};\n";
    Files.write(new File(user, ".java.policy").toPath(), grant.getBytes());
    AppStart.run("localexecution.Launcher", new File("target/install"), user, ' ');
    policy = read(new File(user, ".java.policy"));
    assertTrue(policy, policy.contains(grant) && policy.contains("grant  signedBy \"" + ALIAS + "\" {"));
    // The previous policy is kept unchanged beside the merged one.
    assertEquals(grant, read(new File(user, ".java.policy0")));
  }

  /**
   * Only regular files directly in dir count; the TreeMap keys them by name, so a failed
   * comparison prints in a stable order.
   */
  private static Map<String, String> files(File dir) throws Exception {
    Map<String, String> files = new TreeMap<>();
    for (File f : dir.listFiles())
      if (f.isFile())
        files.put(f.getName(), read(f));
    return files;
  }

  private static String read(File f) throws Exception {
    // ISO-8859-1 maps each byte to one char, so binary files such as the keystore compare exactly.
    return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
  }
}
