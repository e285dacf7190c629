package localexecution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

  @Test
  public void makesTheDetectedJreReadTheApplicationPolicyOnce() throws Exception {
    File app = tmp.newFolder("app");
    for (File f : new File("target/install").listFiles())
      Files.copy(f.toPath(), new File(app, f.getName()).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
    // A JRE whose lib/security holds java.security, here the running JRE's own.
    File jre = tmp.newFolder("jre");
    Path javaSecurity = Files.createDirectories(jre.toPath().resolve("lib/security")).resolve("java.security");
    Path running = Paths.get(System.getProperty("java.home"), "conf", "security", "java.security");
    Files.copy(Files.exists(running) ? running
        : Paths.get(System.getProperty("java.home"), "lib", "security", "java.security"), javaSecurity);
    String original = new String(Files.readAllBytes(javaSecurity));

    String log = AppStart.run("localexecution.Configurator", app, tmp.newFolder("home1"), 'Y',
        "JAVA_HOME", jre.getPath());
    assertTrue(log, log.contains("Detected JRE home folder\n    " + jre.getCanonicalPath()));
    assertTrue(log, log.contains("RECONFIGURATION SUCCEEDED"));
    String changed = new String(Files.readAllBytes(javaSecurity));
    assertTrue(changed, changed.startsWith(original) && changed.substring(original.length()).matches(
        "policy\\.url\\.\\d+=file:" + Pattern.quote(app.getAbsolutePath() + "/dttv.policy") + "\n"));

    log = AppStart.run("localexecution.Configurator", app, tmp.newFolder("home2"), 'Y',
        "JAVA_HOME", jre.getPath());
    assertTrue(log, log.contains("RECONFIGURATION SUCCEEDED"));
    assertEquals(changed, new String(Files.readAllBytes(javaSecurity)));
  }
}
