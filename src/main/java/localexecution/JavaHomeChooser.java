/*
 * Shows a modal dialog that holds a directory-only file chooser for picking a JRE home folder.
 * select shows the dialog and blocks until a handler disposes it. actionPerformed accepts an
 * approved folder only if it contains bin/java.exe and lib/security/java.security; otherwise it
 * shows a message and keeps the dialog open. The getters return null unless a folder passed these
 * checks, so Cancel and Escape both leave the dialog cancelled.
 */
package localexecution;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class JavaHomeChooser
	implements ActionListener, KeyListener
{
	public static final String APP_SUBPATH = "bin/java.exe";
	public static final String SECURITY_SUBFOLDER = "lib/security/";
	public static final String SECURITY_FILE_NAME = "java.security";

	private JDialog _dlg;
	private JFileChooser _fileChooser;
	private boolean _cancelled;

	public JavaHomeChooser(Frame parent)
	{
		super();
		// Starts as true, so any way of closing other than a checked approval counts as cancelled.
		_cancelled = true;
		// Making the dialog modal is what makes setVisible in select block until it is disposed.
		_dlg = new JDialog(parent, DttvApp.APP_TITLE, true);
		jbInit();	    
	}
	
	public void select()
	{
		_dlg.setVisible(true);
		// Handlers may already have disposed the dialog; disposing again here also covers a dialog
		// closed from its title bar.
		_dlg.dispose();
	}
	
	public boolean isCancelled()
	{
	  return _cancelled;
	}
	
	public File getSelectedFolder()
	{
	  return isCancelled() ? null : _fileChooser.getSelectedFile();
	}
	
	public File getSelectedJavaApp()
	{
	  return isCancelled() ? null : new File(_fileChooser.getSelectedFile(), 
	      APP_SUBPATH);
	}
	
    public File getSelectedJavaSecurityFolder()
    {
      return isCancelled() ? null : new File(_fileChooser.getSelectedFile(), 
          SECURITY_SUBFOLDER);
    }
	
	private void jbInit() 
	{
	    _dlg.addKeyListener(this);
	    
	    // JAVA_HOME
	    String path = System.getenv("JAVA_HOME");
	    // If neither variable is set, JFileChooser receives null and opens at the user's default
	    // directory.
	    if (null == path)  // Use environment variable ProgramFiles
	      path = System.getenv("ProgramFiles");
	    _fileChooser = new JFileChooser(path);
	    _fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
	    _fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    _fileChooser.setMultiSelectionEnabled(false);
	    _fileChooser.addActionListener(this);
	    
	    JTextArea hdrTextArea = 
	        new JTextArea("Select the installation folder of the Java Runtime "
	            + "Environment (JRE) used by the web browser. You can look it "
	            + "up in the Java control panel, under applets configuration. "
	            + "The most recent version greater than 1.6.0_13 will be used.");
        hdrTextArea.setLineWrap(true);
        hdrTextArea.setWrapStyleWord(true);
        hdrTextArea.setRows(3);
        hdrTextArea.setEditable(false);
        // Disabling the header keeps it from taking focus; the disabled colour is set to the
        // foreground so the text does not look greyed.
        hdrTextArea.setEnabled(false);
        hdrTextArea.setDisabledTextColor(hdrTextArea.getForeground());
        hdrTextArea.setOpaque(false);
        hdrTextArea.setMargin(new Insets(10, 10, 10, 10));

	    _dlg.setLayout(new BorderLayout(10, 5));
	    _dlg.add(hdrTextArea, BorderLayout.NORTH);
	    _dlg.add(_fileChooser, BorderLayout.CENTER);
	    
	    _dlg.pack();
  }

  public void actionPerformed(ActionEvent e) 
  {
	String cmd = e.getActionCommand();
	String [] fileChecks;
	boolean hasError = false;

	// Any other command, such as cancel, skips the checks and closes the dialog with _cancelled
	// still true.
	if (cmd.equals(JFileChooser.APPROVE_SELECTION)) 
	{
	  fileChecks = new String[] { APP_SUBPATH, 
	      SECURITY_SUBFOLDER + SECURITY_FILE_NAME 
	  };
	  for (String fileCheck : fileChecks) 
	  {
		// For a chosen folder C:\jre6, this checks C:\jre6\bin/java.exe and then the java.security
		// file; the first missing file stops the loop.
		File f = new File(_fileChooser.getSelectedFile(), fileCheck);
		if (! f.exists())
		{
			JOptionPane.showMessageDialog(_dlg,
				    "Not a JRE folder. It must containd the child \n" + 
					fileCheck + "\n" + 
					"Refer to Java configuration in the control panel.",
				    DttvApp.APP_TITLE, JOptionPane.INFORMATION_MESSAGE);
			hasError = true;
			break;
		} // if
	  } // for
	  if (! hasError) 
	  {
		  _cancelled = false;  // not cancelled
	  }
	} // if cmd

	// close form
	if (! hasError)
		_dlg.dispose();
  }

public void keyPressed(KeyEvent e) 
{
	// Escape closes the dialog without changing _cancelled, so the choice reads as cancelled.
	if (e.getKeyCode() == KeyEvent.VK_ESCAPE) 
	{
		_dlg.dispose();  // cancelled
	} // if
}

public void keyReleased(KeyEvent e) 
{
}

public void keyTyped(KeyEvent e) 
{
}

}
