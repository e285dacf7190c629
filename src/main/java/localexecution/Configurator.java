/*
 * Runs an interactive reconfiguration of a JRE's security folder. It queries the registry for the
 * Java Plug-in home that matches the running Java version and asks the user, with Y or N, to
 * accept that folder; otherwise it opens a folder-selection dialog. It then runs a batch file with
 * the security folder and reports success by its exit value. execute returns 0 on success and -1
 * otherwise, and doMain in the base class turns a nonzero value into an error. Detection parses
 * the reg.exe output by scanning it for character classes.
 */
package localexecution;

import java.io.File;

public class Configurator extends DttvApp
{
	
	@Override
	protected String getIcon()
	{
		// A null path makes doMain skip setting an icon.
		return null;
	}

	@Override
	public int execute()
	throws Exception
	{
	    log("DTTV MANUAL RECONFIGURATION");
	    
	    if (reconfigureJava())
	    {
	      log("\n\nRECONFIGURATION SUCCEEDED");
	      return 0;
	    }
	    else
	    {
	      log("\n\nRECONFIGURATION NOT DONE");
	      return -1;
	    }      
	}

    private static boolean reconfigureJava()
    throws Exception
    {
      File javaSecurityFolder;
      
      File jreHome = javaFolderAutodetection();
      
      if (null != jreHome)
      {
        log("\n\nDetected JRE home folder"
            + "\n    " + jreHome.getCanonicalPath());
        log("\n\nPress Y to use this folder. Press N to select another JRE home folder.\n");
        // waitKeys accepts only Y or N, in either case, and returns it upper-cased; Y keeps the
        // detected folder.
        if ('N' == waitKeys("YN"))
          javaSecurityFolder = null;  // Manual modification required
        else
          javaSecurityFolder = new File(jreHome, "lib/security/");
      }
      else
      {
        log("\n\nCAN'T DETECT THE JRE FOLDER");
        log("\n\nMake sure you launched this program with administrator rights."); 
        log("\nIf you did so, press Y; otherwise press N.\n");
        if ('N' == waitKeys("YN"))
        {
          log("\n\nSTART CONFIGURATION AGAIN WITH ADMINISTRATOR RIGHTS.");
          return false;  // Execute program again with administrator rights
        }
        // The user has confirmed administrator rights, so the folder is chosen in the dialog
        // below.
        javaSecurityFolder = null;
      }
      
      if (null == javaSecurityFolder)
      {
        javaSecurityFolder = javaSecurityFolderUserSelection();
        if (null == javaSecurityFolder)
        {
          log("\n\nCANCELLED");
          return false;
        }
      }
            
      // Quoting the folder keeps a path that contains spaces as a single argument to the batch
      // file.
      String addDttvJavaSecurity = "adddttvjavasecurity.bat " 
        + "\"" + javaSecurityFolder.getAbsolutePath() + "\""
        + " >adddttvjavasecurity.log";
      // Passing null logs the command's output. An exit value of -1 is reported and falls through
      // to 0; both count as success, and any other value fails.
      switch (runCmdAndWait(addDttvJavaSecurity, null))
      {
      case -1:  // Grant java security to DTTV
        log("\nJRE RECONFIGURED");
        // continue
      case 0:
        return true;
      default:
        return false;
      }      
    }


    /**
     * Detect the installation folder of the Java Runtime Environment (JRE) 
     * used by the default web browser from the Windows Registry.
     * 
     * @return Folder, or null if not detected
     * @throws Exception
     */
	private static File javaFolderAutodetection() 
	throws Exception
	{
	  File jreHome = null;
	  
	  // The running JVM's version selects the registry subkey, so only a plug-in entry for this
	  // same version can be found.
	  String javaSystemVersion = System.getProperty("java.version");
	  if (null != javaSystemVersion)
	  {
	  
	    StringBuilder regQueryRv = new StringBuilder();
	    String regQueryCmd = "reg.exe" +
	      " QUERY \"HKLM\\Software\\JavaSoft\\Java Plug-in\\" 
	      + javaSystemVersion 
	      + "\" /v JavaHome";
	    /*
	      HKEY_LOCAL_MACHINE\Software\JavaSoft\Java Plug-in\1.6.0_26
	          JavaHome    REG_SZ    C:\Program Files\Java\jre6
	    */
	    runCmdAndWait(regQueryCmd, regQueryRv);
	    
	    final String JavaHome = "JavaHome";
        // From the end of "JavaHome", the code moves to the type name, then to the whitespace
        // after it, and then to the start of the path. The path ends at the first control
        // character rather than at whitespace, so in the sample line the value C:\Program
        // Files\Java\jre6 keeps its inner space and stops at the line break.
        int line1Offset = getCharTypePos(
            regQueryRv.indexOf(JavaHome) + JavaHome.length(), 
            regQueryRv, CHAR_TYPE_E.NonWhiteSpace);
        if (-1 != line1Offset)
          line1Offset = getCharTypePos(line1Offset, 
              regQueryRv, CHAR_TYPE_E.WhiteSpace);
        if (-1 != line1Offset)
          line1Offset = getCharTypePos(line1Offset, 
              regQueryRv, CHAR_TYPE_E.NonWhiteSpace);
        if (-1 != line1Offset)
        {
          // line1Offset points to start of path
          int pathEndOffset = getCharTypePos(line1Offset, 
              regQueryRv, CHAR_TYPE_E.Control);
          if (-1 != pathEndOffset)
          {
            String path = regQueryRv.substring(line1Offset, pathEndOffset);
            File dir = new File(path); 
            // Only an existing directory is returned; any other outcome leaves null, and the user
            // then picks a folder instead.
            if (dir.isDirectory())
              jreHome = dir;
          }
        }
      }
	  
	  return jreHome;
	}
	
	private static enum CHAR_TYPE_E {WhiteSpace, Control, NonWhiteSpace};
	/**
	 * Returns the index of the first character strictly after offset that matches the class, or -1
	 * at the end of the text. The character at offset itself is never tested.
	 */
	private static int getCharTypePos(int offset, StringBuilder s, 
	    CHAR_TYPE_E charType)
	{
	  boolean found = false;
	  
	  while (!found)
	  {
	    offset++;
	    if (offset >= s.length())
	      break;
	    
	    switch (charType)
	    {
	      case WhiteSpace:
            found = Character.isWhitespace(s.charAt(offset));
            break;
	      case Control:
            found = Character.isISOControl(s.charAt(offset));
            break;
	      case NonWhiteSpace:
            found = !Character.isWhitespace(s.charAt(offset));
	        break;
	      default:
	        throw new UnsupportedOperationException();
	    }
	  }
	  
	  return found ? offset : -1;
	}
	
	private static File javaSecurityFolderUserSelection()
	{
      // The dialog is modal and owned by the app window; select blocks until it closes, and a
      // cancelled choice yields null.
      JavaHomeChooser chooser = new JavaHomeChooser(DttvApp.getAppWindowJFrame());
      chooser.select();
      return chooser.getSelectedJavaSecurityFolder();
	}

	/**
	 * This static method launches the java application.
	 *
	 * @param args
	 *            The command-line arguments
	 */
	public static void main(String[] args)
	{
		(new Configurator()).doMain(args);
	}
}
