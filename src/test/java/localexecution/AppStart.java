package localexecution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Starts a program of the install folder in a JVM of its own, as the README's start command does:
 * from that folder, with the folder and stubs/ on PATH. There main() types the given key whenever the
 * window waits for one and prints the window's log; a failed program keeps its window open, so it is
 * ended then with exit value 1.
 */
class AppStart {

  /**
   * env holds name, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
   */
  static String run(String program, File dir, File home, char key, String... env) throws Exception {
    String classPath = new File("target/classes").getAbsolutePath() + File.pathSeparator
        + new File("target/test-classes").getAbsolutePath();
    // The log sits beside the home folder, not in it, so a listing of home shows only what the
    // program wrote.
    File out = new File(home.getPath() + ".log");
    ProcessBuilder pb = new ProcessBuilder(
        Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "-Duser.home=" + home.getPath(), "-cp", classPath,
        AppStart.class.getName(), program, String.valueOf(key))
        .directory(dir).redirectErrorStream(true).redirectOutput(out);
    // The install folder comes first, then stubs, so commands are found there before the system
    // ones.
    pb.environment().put("PATH", dir.getAbsolutePath() + File.pathSeparator
        + new File("stubs").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
    for (int i = 0; i < env.length; i += 2)
      pb.environment().put(env[i], env[i + 1]);
    Process p = pb.start();
    // The log is read before the asserts, so a hang or failure shows the window's output.
    boolean ended = p.waitFor(60, TimeUnit.SECONDS);
    if (!ended)
      p.destroyForcibly();
    String log = new String(Files.readAllBytes(out.toPath()));
    assertTrue("Still running:\n" + log, ended);
    assertEquals(log, 0, p.exitValue());
    return log;
  }

  public static void main(String[] args) throws Exception {
    // Expects the window's first content component to be a scroll pane that shows a JTextArea, and
    // throws ClassCastException otherwise.
    JTextArea log = (JTextArea) ((JScrollPane) DttvApp.getAppWindowJFrame().getContentPane()
        .getComponent(0)).getViewport().getView();
    char key = args[1].charAt(0);
    // The key is typed every 200 ms by calling the listeners directly. Once the log shows
    // "APPLICATION FINISHED", the program failed and waits, so the log is printed and the JVM
    // exits with 1.
    Thread typist = new Thread(() -> {
      while (!log.getText().contains("APPLICATION FINISHED")) {
        for (KeyListener l : log.getKeyListeners())
          l.keyTyped(new KeyEvent(log, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, key));
        try { Thread.sleep(200); } catch (InterruptedException e) { return; }
      }
      System.out.print(log.getText());
      System.exit(1);
    });
    typist.setDaemon(true);
    typist.start();
    // The program's main gets no arguments. If it returns, the JVM exits with 0 while window
    // threads still run.
    Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
    System.out.print(log.getText());
    System.exit(0);
  }
}
