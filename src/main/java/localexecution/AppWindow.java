/*
 * A Swing text window that shows log output and makes a worker thread wait until an accepted key
 * is typed or the window closes. log appends text to a read-only area and scrolls to its end.
 * waitKeys registers the window as a key listener on that area and waits on the window's monitor,
 * while keyTyped, on the event thread, stores a matching character and notifies. Closing the
 * window disposes the frame, and windowClosed then sets the closed flag and wakes all waiters. The
 * closed flag and the waited-for key are shared between the waiting thread and the event thread.
 */
package localexecution;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Application window text based. It logs the executed tasks, 
 * logs errors and ask for user interaction.
 */
public class AppWindow
	implements WindowListener, KeyListener
{

	private JFrame _frame;
	private boolean _closed = false;
	private JTextArea _logArea;
	/**
	 * Upper-cased set of accepted characters; when null, keyTyped accepts any key.
	 */
	private String _waitKeys;
	/**
	 * Null until an accepted key is typed during the current waitKeys call.
	 */
	private Character _waitKeyPressed;
		
	public AppWindow()
	{
		_frame = new JFrame(DttvApp.APP_TITLE);
		_logArea = new JTextArea();
        _logArea.setLineWrap(true);
        _logArea.setWrapStyleWord(true);
        _logArea.setEditable(false);
        _logArea.setRows(15);
        _logArea.setColumns(40);
        _frame.add(new JScrollPane(_logArea));
        _frame.addWindowListener(this);
        _frame.pack();		
        _waitKeys = null;
        _waitKeyPressed = null;
	}
	
	/**
	 * Set application icon to be displayed in title bar
	 * 
	 * @param iconFilePath
	 */
	public void setIcon(String iconFilePath)
	{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		_frame.setIconImage(toolkit.getImage(iconFilePath));
	}
	
	public void log(String msg)
	{
	  this._logArea.append(msg);
	  // Moving the caret to the document's end makes the scroll pane follow the newest text.
	  this._logArea.setCaretPosition(_logArea.getDocument().getLength());
	}
	
	public void close()
	{
	  this._frame.dispose();
	}
	
	public JFrame getJFrame()
	{
	  return this._frame;
	}
	
	public void addKeyListener(KeyListener keyListener)
	{
	  this._logArea.addKeyListener(keyListener);
	}
	
	public void removeKeyListener(KeyListener keyListener)
	{
	  this._logArea.removeKeyListener(keyListener);
	}
	
    public synchronized char waitKeys(String validKeys)
    throws InterruptedException
    {
      // Both this and keyTyped upper-case, so matching ignores case: waitKeys("yn") accepts y or Y
      // and returns 'Y'.
      this._waitKeys = validKeys.toUpperCase();
      this._waitKeyPressed = null;
      this.addKeyListener(this);
      while (null == this._waitKeyPressed)
      {
        // wait() releases this monitor so keyTyped and windowClosed can enter and notify. The loop
        // handles spurious wakeups. A window already closed is not waited on, as no notify follows.
        if (!this._closed)
          this.wait();
        if (this._closed)
          throw new InterruptedException();
      }
      // The listener is removed once a key is accepted, so later typing no longer records a key.
      this.removeKeyListener(this);
      
      return this._waitKeyPressed;
    }
    
    
	/**
	 * Wait until ENTER is pressed
	 * @throws InterruptedException 
	 */
	public synchronized void waitEnterKey()
	throws InterruptedException
	{	  
	  this.log("Press ENTER to continue\n");
	  // Swing reports a typed Enter as the line-feed character, so this returns once Enter is
	  // typed.
	  this.waitKeys("\n");
	}  
	
	/**
	 * Returns only after windowClosed has set the flag; it returns at once if the window is
	 * already closed.
	 */
	public synchronized void waitClose()
    throws InterruptedException
    {
      while (!this._closed)
        this.wait();
    }      
	
    public void log(String msg, Exception ex)
    {
      // The stack trace is printed into a memory buffer so that it appears in the log area.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      PrintStream ps = new PrintStream(baos);
      ex.printStackTrace(ps);
      this.log(msg);
      this.log(baos.toString());
    }
    
    
  public boolean isClosed()
  {
    return this._closed;
  }


  public void windowActivated(WindowEvent e)
  {    
  }


  public void windowClosed(WindowEvent e)
  {
    synchronized (this)
    {
      // The flag is set under the monitor so that waitKeys and waitClose see it when notifyAll
      // wakes them.
      this._closed = true;
      this.notifyAll();
    }
  }

  public void windowClosing(WindowEvent e)
  {
    // Disposing the frame fires windowClosed, which marks the window closed.
    this._frame.dispose();
  }


  public void windowDeactivated(WindowEvent e)
  {
  }


  public void windowDeiconified(WindowEvent e)
  {
  }


  public void windowIconified(WindowEvent e)
  {
  }


  public void windowOpened(WindowEvent e)
  {
  }

  public void setVisible(boolean v)
  {
	this._frame.setVisible(v);
  }


    public void keyPressed(KeyEvent e)
    {
    }


    public void keyReleased(KeyEvent e)
    {
    }


    public void keyTyped(KeyEvent e)
    {
      char keyChar = Character.toUpperCase(e.getKeyChar());
      // Characters outside the set are ignored: with "YN", typing x gives 'X', indexOf returns -1,
      // and no key is stored.
      if ((null == this._waitKeys) || (0 <= this._waitKeys.indexOf(keyChar)))
      {
        synchronized (this)
        {
          this._waitKeyPressed = keyChar;
          this.notifyAll();
        }
      }        
    }
}
