package localexecution;

import java.awt.event.KeyListener;
import java.io.FilePermission;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketPermission;
import java.net.URL;
import java.security.CodeSource;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Permission;
import java.security.Policy;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.Arrays;

import javax.swing.JFrame;

/**
 * Base class for Dttv applications.
 */
public abstract class DttvApp {

	/**
	 * Window title
	 */
	public static final String APP_TITLE = "PROMAX Dttv Control";
	
	
	/**
	 * Policy file template.
	 */
	public static final String DTTV_POLICY_TEMPLATE_FILE = "dttv.policy";

    
    public static final String DTTV_KEYSTORE_FILE = "dttv.jks";
    public static final String DTTV_PASSWORD_FILE = "dttv.dat";
    public static final String DTTV_KEYSTORE_FORMAT = "JKS";
    /**
     * A null provider makes readKeystore use the default provider for the format.
     */
    public static final String DTTV_KEYSTORE_PROVIDER = null;


    public static final String DTTV_CERT_ALIAS = 
      "dttvapp-F5FAD78A85574610B6774A4509CCA669";
    public static final String DTTV_JAR_URL = "file://./GalnoLio.jar";
    public static final Permission[] DTTV_PERMISSIONS = new Permission[] 
    {
        new SocketPermission("*", "connect,resolve"),
        new FilePermission("/*", "read,write")  
    }; 
	
    /**
     * Added to a non-zero result of execute(). For example, a return of -1 becomes 99.
     */
    public static final int CUSTOM_APP_ERR_OFFSET = 100;
    
    
    private static Runtime _runtime = Runtime.getRuntime();
    /**
     * A single window is created when the class loads and is shared by every static helper.
     */
    private static AppWindow _appWindow = new AppWindow();
    
	/**
	 * Application actual code. Executed after window creation.
	 * 
	 * @return error code, 0 on success.
	 * @throws Exception
	 */
	protected abstract int execute()
	throws Exception;
	
	/**
	 * Application icon.
	 * 
	 * @return Icon path. null for no icon.
	 */
	protected abstract String getIcon();
	
	public void doMain(String[] args) 
	{
		int err = 0;
		int appErr = 0;
		
		try
		{
			String iconFilePath = getIcon();
			if (null != iconFilePath)
			  _appWindow.setIcon(iconFilePath);
			_appWindow.setVisible(true);
			
			appErr = execute();
			if (0 != appErr)
			{
				appErr += CUSTOM_APP_ERR_OFFSET;
				err = 1;
			}
		}
		catch (Exception ex)
		{
			log("[ERROR]", ex);
			err = 1;
		}
		
		try
		{
			// On success the window stays open for three seconds. On error it stays open until the
			// user closes it, so the log can be read.
			if ((0 == err) && (!_appWindow.isClosed()))
				Thread.sleep(3000);  // 3 seconds
			else if (!_appWindow.isClosed())
			{
				log("\n\n\nAPPLICATION FINISHED");
				_appWindow.waitClose();
			}
		} 
		catch (InterruptedException e)
		{
		}
		
		_appWindow.close();
	}
	
	
	protected static JFrame getAppWindowJFrame()
	{
	  return _appWindow.getJFrame();
	}
	
    public static boolean checkAppPermissions() 
    throws GeneralSecurityException, IOException
    {
        KeyStore ks;
        Certificate signerCert;
        
        log("Read DTTV certificate ");
        ks = DttvApp.readAppKeystore();
        signerCert = ks.getCertificate(DttvApp.DTTV_CERT_ALIAS);
        log("[OK]\n");
        log("Check DTTV permissions ");
        return checkAppPermissions(signerCert, DttvApp.DTTV_JAR_URL, 
            DttvApp.DTTV_PERMISSIONS);
    }
	
	/**
	 * Check the loaded policy files allow a list of permits to the application.
	 * For a file, the returned permission depends on the contents of the file.
	 * 
	 * @param signerCert
	 * @param jarFileUrl
	 * @param permissions
	 * @return true if all permissions are granted
	 * @throws GeneralSecurityException 
	 * @throws IOException 
	 */
	public static boolean checkAppPermissions(Certificate signerCert, 
	  String jarFileUrl, Permission[] permissions) 
	throws GeneralSecurityException, IOException
	{
	  Policy defPolicy = Policy.getPolicy();
	  
      Certificate[] signers = new Certificate[1];
      signers[0] = signerCert;
      // Builds a code source from the jar URL and its signer, with no permissions of its own. This
      // lets the policy decide each permission alone.
      CodeSource integrityCodeSource = new CodeSource(new URL(jarFileUrl), signers);
      // The whole check fails as soon as the policy does not grant one of the permissions.
      ProtectionDomain domain = new ProtectionDomain(
          integrityCodeSource, null);

      for (Permission p : permissions)
	  {
          if (!defPolicy.implies(domain, p))
            return false;
	  }

	  return true;
	}
	
    public static char[] readAppKeystorePwd()
    throws IOException
    {
      try
      {
        return readPassword(new URL("file:" + DttvApp.DTTV_PASSWORD_FILE)); 
      } 
      catch (MalformedURLException e)
      {
        throw new RuntimeException(e);  // NOT POSSIBLE
      }      
    }
    
    public static KeyStore readAppKeystore()
    throws GeneralSecurityException, IOException
    {
      try
      {
        URL pwdFileUrl = new URL("file:" + DttvApp.DTTV_PASSWORD_FILE);
        URL ksFileUrl = new URL("file:" + DttvApp.DTTV_KEYSTORE_FILE);
        return readKeystore(ksFileUrl, DttvApp.DTTV_KEYSTORE_FORMAT, 
          DttvApp.DTTV_KEYSTORE_PROVIDER, pwdFileUrl);
      } 
      catch (MalformedURLException e)
      {
        throw new RuntimeException(e);  // NOT POSSIBLE
      }      
    }
    
    public static KeyStore readKeystore(URL ksFileUrl, String format, 
      String provider, URL pwdFileUrl)
    throws GeneralSecurityException, IOException
    {
      return readKeystore(ksFileUrl, format, provider, readPassword(pwdFileUrl));
    }
    
    public static KeyStore readKeystore(URL ksFileUrl, String format, 
      String provider, char[] password)
    throws GeneralSecurityException, IOException
    {
      KeyStore ks = null;
      
      if (null != provider)
        ks = KeyStore.getInstance(format, provider);
      else
        ks = KeyStore.getInstance(format);
      
      InputStream is = ksFileUrl.openStream();
      try
      {
        ks.load(is, password);
      }
      finally
      {
        try { is.close(); } catch(IOException e) { /*ignore*/ }
      }
      return ks;
    }
        
    public static Certificate readCertificate(URL ksFileUrl, String format, 
      String provider, char[] password, String alias)
    throws GeneralSecurityException, IOException
    {
      return readKeystore(ksFileUrl, format, provider, password).getCertificate(alias);
    }

    /**
     * Read the password from a file pointed by an URL.
     * 
     * @param passwordFileUrl
     * @return password characters
     * @throws IOException if password is too long
     */
    public static char[] readPassword(URL passwordFileUrl)
    throws IOException
    {
      InputStreamReader passwordReader = new InputStreamReader(
          passwordFileUrl.openStream());
      char[] password = new char[128];
      try
      {
        // A single read() is assumed to return the whole file. Reading 128 or more characters is
        // rejected as too long. An empty file gives -1, and Arrays.copyOf then throws.
        int passwordLen = passwordReader.read(password);
        if (password.length <= passwordLen)
          throw new IOException("Password too long");
        password = Arrays.copyOf(password, passwordLen);
      }
      finally
      {
        try { passwordReader.close(); } catch(IOException e) { /*ignore*/ }
      }
      return password;
    }

    
    public static Process runCmdAndContinue(String command)
    throws Exception
    {
      return _runtime.exec(command);
    }

    /**
     * Execute shell command
     * 
     * @param command
     * @param rvOut Receives the standard output of the command; if null, it is logged.
     * @throws Exception
     * @return Exit value of command
     */
    public static int runCmdAndWait(String command, StringBuilder rvOut)
    throws Exception
    {
      int exitValue;
      // The command is split on whitespace, not run through a shell.
      Process process = _runtime.exec(command);

      InputStreamReader procInputStream = new InputStreamReader(process.getInputStream());
      final InputStreamReader procErrorStream = new InputStreamReader(process.getErrorStream());
      final StringBuilder procError = new StringBuilder();
      try
      {
        // Standard error is read on a thread of its own while standard output is read to its end,
        // so a command that fills either pipe is never left blocked. It is logged afterwards, if
        // the command wrote any.
        Thread errorReader = new Thread()
        {
          @Override
          public void run()
          {
            try { logStreamContents(procErrorStream, procError); } catch(IOException e) { /*ignore*/ }
          }
        };
        errorReader.start();
        logStreamContents(procInputStream, rvOut);
        errorReader.join();
        if (0 < procError.length())
        {
          log("\nERROR\n");
          log(procError.toString());
        }
      
        // Standard output has reached end of stream; the process may not have exited yet.
        exitValue = process.waitFor();   
      }
      finally
      {
        try { procInputStream.close(); } catch(IOException e) { /*ignore*/ }
        try { procErrorStream.close(); } catch(IOException e) { /*ignore*/ }
      }
      
      return exitValue;
    }

    public static void logStreamContents(InputStreamReader streamReader, StringBuilder out)
    throws IOException
    {
      char[] cbuf = new char[512];
      int readLen;
      do 
      {
        readLen = streamReader.read(cbuf);
        // The loop stops at end of stream (-1). It would also stop on a zero-length read.
        if (0 < readLen)
        {
          if (null != out)
            out.append(cbuf, 0, readLen);
          else
            log(new String(cbuf, 0, readLen));
        }
      } while (0 < readLen);
    }
    
    public static void addKeyListener(KeyListener keyListener)
    {
      _appWindow.addKeyListener(keyListener);
    }
    
    public static void log(String msg)
    {
        _appWindow.log(msg);
    }
    
    public static void log(String msg, Exception ex)
    {
      _appWindow.log(msg, ex);
    }
    
    public static char waitKeys(String validKeys)
    throws InterruptedException
    {
      return _appWindow.waitKeys(validKeys);
    }
    
    public static void waitEnterKey()
    throws InterruptedException
    {
      _appWindow.waitEnterKey();
    }
    
}
