package localexecution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PolicyFileTest {

  private static final String DTTV_GRANT = "grant signedBy \"dttvapp-F5FAD78A85574610B6774A4509CCA669\" {\n"
      + "  permission java.net.SocketPermission \"*\", \"connect,resolve\";\n};\n";
  private static final String OTHER_GRANT = "grant codeBase \"file:/opt/tools/-\" {\n"
      + "  permission java.security.AllPermission;\n};\n";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void readsEntriesAndFindsTheKeystoreBesideThePolicy() throws Exception {
    PolicyFile pol = policy("/* keystore */ keystore \"ks.jks\", \"JKS\"; // its password\n"
        + "keystorePasswordURL \"ks.dat\";\n" + DTTV_GRANT + OTHER_GRANT);
    assertEquals("JKS", pol.getKeystoreType());
    assertNull(pol.getKeystoreProvider());
    assertEquals(new File(tmp.getRoot(), "ks.jks").getPath(), pol.getKeystoreFile());
    assertEquals(new File(tmp.getRoot(), "ks.dat").getPath(), pol.getKeystorePwdUrlFile());
    assertEquals(2, pol.getGrantCount());
    for (String bad : new String[] { "permission java.io.FilePermission \"/*\", \"read\";", "keystore ks.jks;",
        "grant { permission java.security.AllPermission; }" }) {
      try {
        policy(bad);
        fail(bad);
      } catch (ParseException e) {
      }
    }
  }

  @Test
  public void aPropertyWithASpaceNamesTheRealFiles() throws Exception {
    File dir = tmp.newFolder("my keys");
    Files.write(new File(dir, "ks.dat").toPath(), "secret".getBytes());
    System.setProperty("policyfiletest.dir", dir.getPath());
    PolicyFile pol = policy("keystore \"file:${policyfiletest.dir}/ks.jks\";\n"
        + "keystorePasswordURL \"file:${policyfiletest.dir}/ks.dat\";\n");
    assertEquals(new File(dir, "ks.jks").getPath(), pol.getKeystoreFile());
    assertEquals(new File(dir, "ks.dat").getPath(), pol.getKeystorePwdUrlFile());
    pol.getKeystorePwdUrl().openStream().close();
  }

  @Test
  public void addGrantsAddsOnlyGrantsNotHeldYet() throws Exception {
    PolicyFile app = policy(DTTV_GRANT);
    PolicyFile user = policy(OTHER_GRANT);
    assertTrue(user.addGrants(app));
    assertEquals(2, user.getGrantCount());
    assertFalse(user.addGrants(app));
    // The same attributes in another case with more permissions hold the grant; fewer do not.
    PolicyFile wider = policy(DTTV_GRANT.replace("signedBy", "SignedBy")
        .replace("};", "  permission java.util.PropertyPermission \"user.home\", \"read\";\n};"));
    assertFalse(wider.addGrants(app));
    assertTrue(app.addGrants(wider));
    assertEquals(2, app.getGrantCount());
  }

  @Test
  public void storeWritesWhatReadGetsBack() throws Exception {
    PolicyFile pol = policy(OTHER_GRANT);
    pol.setKeystore("ks.jks");
    pol.setKeystoreType("JKS");
    pol.setKeystorePwdUrl("ks.dat");
    pol.addGrants(policy(DTTV_GRANT));
    File stored = new File(tmp.getRoot(), "stored.policy");
    pol.setFile(stored.getPath());
    pol.store();
    assertEquals("/* Automatically generated. Do not edit. */\n"
        + "keystore \"ks.jks\", \"JKS\";\n"
        + "keystorePasswordURL \"ks.dat\";\n"
        + "grant  codeBase \"file:/opt/tools/-\" {\n"
        + "    permission  java.security.AllPermission;\n};\n"
        + "grant  signedBy \"dttvapp-F5FAD78A85574610B6774A4509CCA669\" {\n"
        + "    permission  java.net.SocketPermission \"*\", \"connect,resolve\";\n};\n",
        new String(Files.readAllBytes(stored.toPath())));
    PolicyFile back = new PolicyFile(stored.getPath());
    back.read();
    assertEquals("ks.jks", back.getKeystoreStr());
    assertEquals("JKS", back.getKeystoreType());
    assertEquals("ks.dat", back.getKeystorePwdUrlStr());
    assertFalse(back.addGrants(pol) || pol.addGrants(back));
    // A policy of grants alone is stored as grants alone.
    pol = policy(OTHER_GRANT);
    pol.setFile(stored.getPath());
    pol.store();
    assertEquals("/* Automatically generated. Do not edit. */\n"
        + "grant  codeBase \"file:/opt/tools/-\" {\n"
        + "    permission  java.security.AllPermission;\n};\n",
        new String(Files.readAllBytes(stored.toPath())));
  }

  private PolicyFile policy(String text) throws Exception {
    File f = tmp.newFile();
    Files.write(f.toPath(), text.getBytes());
    PolicyFile pol = new PolicyFile(f.getPath());
    pol.read();
    return pol;
  }
}
