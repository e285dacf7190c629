/*
 * Shows a Swing file chooser for XML files and repeats it until a file fits the flags or the user
 * cancels, then returns that file or null. FLAG_SAVE chooses between a save and an open dialog.
 * cancel, called from another thread, sets the flag and closes the dialog on screen. The class
 * extends Thread, but select runs the dialog on the thread that calls it.
 */
package galnolio;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class XmlSelector extends Thread {
	/**
	 * These are bit flags and are combined with |.
	 */
	public static final int FLAG_MUST_EXIST = 1;
	public static final int FLAG_ALERT_IF_EXISTS = 2;
	public static final int FLAG_SAVE = 4;

	private boolean _cancel;
	
	private int _flags;
	
	private JFileChooser _fileDlg;

	public XmlSelector(int flags) {
		_flags = flags;
	}

	public void cancel() {
		_cancel=true;
		if(null!=_fileDlg) _fileDlg.cancelSelection();
	}
	
	public File select() {
   	return AccessController.doPrivileged(new PrivilegedAction<File>() {
			@Override
			public File run() {
				// Resetting the flag lets a selector be used again after an earlier cancel.
				_cancel=false;
				_fileDlg = new JFileChooser();
				_fileDlg.addChoosableFileFilter(new FileNameExtensionFilter("*.xml", "xml"));
				_fileDlg.setMultiSelectionEnabled(false);
				_fileDlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
				boolean ok = true;
				// ok turns false once a file is accepted; until then the dialog is shown again.
				while(!_cancel && ok) {
					int response;
					if(0==(FLAG_SAVE&_flags)) response = _fileDlg.showOpenDialog(null);
					else response = _fileDlg.showSaveDialog(null);
					if(JFileChooser.APPROVE_OPTION!=response) {
						_cancel=true;
						continue;
					}
					File f = _fileDlg.getSelectedFile();
					String fileName = f.getName();
					// A name with no dot, or with its only dot at the start, gets ".xml" appended:
					// "rack" becomes "rack.xml", while "rack.v2" is kept as it is.
					if(0>=fileName.lastIndexOf(".")) {
						fileName=fileName+".xml";
						_fileDlg.setSelectedFile(new File(f.getParent(),fileName));
					}
					// A missing file is accepted unless FLAG_MUST_EXIST is set, in which case the
					// dialog reopens.
					if(_fileDlg.getSelectedFile().exists()) {
						// Without the alert flag an existing file is accepted at once; with it,
						// the file is accepted only on Yes, and otherwise the dialog reopens.
						if(0==(FLAG_ALERT_IF_EXISTS&_flags)) ok = false;
						else {
							response = JOptionPane.showConfirmDialog(null, "The file already existes. Overwrite?", "DTTV Web Control", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
							if(JOptionPane.YES_OPTION==response) ok=false;
						}
					} else if(0==(FLAG_MUST_EXIST&_flags)) ok=false;
				}
				// The selection is read again so that an appended ".xml" is part of the returned
				// file.
				if(!_cancel) return _fileDlg.getSelectedFile();
				else return null;
			}
		});
   }
}
