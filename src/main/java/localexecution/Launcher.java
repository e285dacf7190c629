/*
 * Verifies the security files shipped with the application, brings the user's policy file,
 * keystore and keystore password in line with them, then starts the main HTML application through
 * mshta. execute first reads the application policy, password and keystore, and stops with an
 * exception if the application certificate cannot be obtained. User values that are absent or
 * unreadable are taken from the application copies. Flags record which pieces came from there so
 * that only those are written back. Each save helper first renames any existing target file to a
 * numbered backup.
 */
package localexecution;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.text.ParseException;

public class Launcher extends DttvApp implements KeyListener {

	private static final String DEFAULT_KEYSTORE_PWD_URL = "keystore.dat";
	private static final String DEFAULT_KEYSTORE_URL = "keystore.jks";
    
	/**
	 * Set by keyPressed and read only when the mshta command is built, so a Ctrl+D that arrives
	 * after that point has no effect.
	 */
	private boolean _launchDebugApp = false;

	public Launcher() {
	}

	/**
	 * Tests the extended modifier mask, so D without Ctrl, or Ctrl with another key, leaves the
	 * flag unchanged.
	 */
	@Override
	public void keyPressed(KeyEvent keyEvt) {
		// Ctrl+D launches the main page in debug mode
		if(0 != (keyEvt.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK)
				&& KeyEvent.VK_D == keyEvt.getKeyCode()) {
			_launchDebugApp  = true;
		}
	}

	@Override
	public void keyReleased(KeyEvent keyEvt) {
	}

	@Override
	public void keyTyped(KeyEvent keyEvt) {
	}

    @Override
	protected String getIcon() {
    	return "SATDISH.gif";
	}
	
    @Override
    public int execute() throws Exception {

        this.addKeyListener(this);

        log("CHECK APPLICATION SETTINGS\n");
        
        Certificate appCa = null;
        
        // Read the policy file distributed with the application
        // together with its keystore and keystore password.
        PolicyFile appPol = new PolicyFile(DTTV_POLICY_TEMPLATE_FILE);
        char[] appKsPWd = null;
        KeyStore appKs = null;
        try {
        	appPol.read();
        	appKsPWd = readAppKeystorePwd();
        	appKs = readAppKeystore();
        	appCa = appKs.getCertificate(DTTV_CERT_ALIAS);
        } catch(Exception err) {
            System.err.println("Exception reading DTTV security files");
            err.printStackTrace();
        }
        // The certificate lookup is the last step of the try, so appCa stays null whenever any
        // earlier read fails or the alias holds no certificate; this one check covers every case.
        if(null == appCa) {
            throw new Exception("Can't read DTTV security files. Reinstall the application.");
        }
        
        log("[OK]\n");

        log("\nCHECK USER PROFILE\n");

        // Validate the end-user's policy file.
        // Whatever cannot be read from the user's files falls back to
        // the values distributed with the application, and is then
        // stored in the user's profile below.
        PolicyFile userPol = null;
        KeyStore userKs = null;
        char[] userKsPWd = null;
        
        // Each flag starts true and is cleared only after its own step succeeds, so the catch
        // below replaces exactly the pieces that were not obtained, and the save step later writes
        // those same pieces.
        boolean usePolFallback = true;
        boolean useKsFallback = true; 
        boolean useKsPwdFallback = true;

        try {
        	userPol = new PolicyFile(PolicyFile.DEFAULT_USER_POLICY);
        	userPol.read();

        	// A user policy without a keystore entry inherits location, type and provider from the
        	// application policy, so readKeystore below still has a keystore to open.
        	if(null == userPol.getKeystore()) {
        		userPol.setKeystore(appPol.getKeystoreStr());
        		userPol.setKeystoreType(appPol.getKeystoreType());
        		userPol.setKeystoreProvider(appPol.getKeystoreProvider());
        		
        	}

        	if(null == userPol.getKeystorePwdUrl()) {
        		userPol.setKeystorePwdUrl(appPol.getKeystorePwdUrlStr());
        	}

        	usePolFallback = false;
        	
        	userKsPWd = readPassword(userPol.getKeystorePwdUrl());
        	useKsPwdFallback = false;

        	userKs = readKeystore(
        			userPol.getKeystore(), 
        			userPol.getKeystoreType(),
        			userPol.getKeystoreProvider(),
        			userKsPWd);
        	useKsFallback = false;

        } catch(Exception err) {
        	System.out.println("Exception reading DTTV security files");
        	err.printStackTrace();
        	
        	if(useKsPwdFallback) 
        		userKsPWd = appKsPWd;
        	
        	if(usePolFallback)
        		userPol = appPol;
        	
        	if(useKsFallback)
        		userKs = appKs;
        }
        
        // If the alias lookup throws, ksCertAlias stays null and is handled like a missing
        // certificate.
        String ksCertAlias = null;
        try {
        	ksCertAlias = userKs.getCertificateAlias(appCa);
        } catch (KeyStoreException e) {
        }

        try {
        	boolean saveFiles = false;
        	
        	// Adding the certificate changes the keystore, so useKsFallback is set again to force
        	// a save even when the keystore was read from the user's profile.
        	if(null == ksCertAlias || !DTTV_CERT_ALIAS.equalsIgnoreCase(ksCertAlias)) {

        		userKs.setCertificateEntry(DTTV_CERT_ALIAS, appCa);
        		useKsFallback = true;
        	}

        	// When userPol is the application policy taken in the fallback, this points it at the
        	// user's location, so storing it does not overwrite the application template.
        	userPol.setFile(PolicyFile.DEFAULT_USER_POLICY);
        	
        	if(useKsPwdFallback) {
        		saveKeystorePwd(userPol, userKsPWd);
        		saveFiles = true;
        	}
        	
        	if(useKsFallback) {
        		saveKeystore(userKs, userPol, userKsPWd);
        		saveFiles = true;
        	}
        	
        	// addGrants is called before the flag is tested, so it runs in every case; the policy
        	// is stored when it returns true or when it came from the fallback.
        	if(userPol.addGrants(appPol) || usePolFallback) {
        		saveUserPol(userPol);
        		saveFiles = true;
        	}
        	
        	if(saveFiles) log("  Reconfigured\n");
        	
        	log("[OK]\n");
        	
        } catch(Exception err) {
            System.err.println("Exception saving user's security files");
            err.printStackTrace();
            log("[WARN] Can't configure user profile.\n");
            log("RECONFIGURE IF APPLICATION DOES NOT WORK.\n");
        }
        
        log("\nLAUNCH MAIN PAGE\n");
        
        // The relative name resolves against the working directory, and the debug query is
        // appended inside the quotes together with the path.
        File indexHta = new File("index.hta");
        StringBuilder cmdBuilder = new StringBuilder("mshta \"");
        cmdBuilder.append(indexHta.getAbsolutePath());
        if(_launchDebugApp) cmdBuilder.append("?debug=1");
        cmdBuilder.append('\"');

        Process mshta = runCmdAndContinue(cmdBuilder.toString());
        // A null process is reported as NOK with result 1; any process counts as success with
        // result 0.
        if(null == mshta) {
            log("[NOK]\n");
            return 1;
        }
        log("[OK]\n");
        return 0;
    }
    
    /**
     * If the password URL cannot be turned into a file path, it is reset to keystore.dat and
     * resolved again; an error from that second attempt propagates to the caller. The characters
     * are written as plain text.
     */
    private void saveKeystorePwd(PolicyFile userPol, char[] ksPwd) throws IOException, ParseException {
    	String ksPwdPath = null;
    	try {
    		ksPwdPath = userPol.getKeystorePwdUrlFile();
    	} catch (MalformedURLException e) {    	
    	} catch (ParseException e) {
    	}
    	if(null == ksPwdPath) {
    		userPol.setKeystorePwdUrl(DEFAULT_KEYSTORE_PWD_URL);
    		ksPwdPath = userPol.getKeystorePwdUrlFile();
    	}
    	backupFile(ksPwdPath);
    	FileWriter ksPwdWriter = new FileWriter(ksPwdPath);
    	try{
    		ksPwdWriter.write(ksPwd);
    	} finally {
        	try{ksPwdWriter.close();}catch(Exception err){}
    	}
    }

    /**
     * Falls back to keystore.jks when the keystore location cannot be resolved, and stores the
     * keystore with the same password that saveKeystorePwd writes.
     */
    private void saveKeystore(KeyStore fbKeystore, PolicyFile userPol, char[] ksPwd)
    		throws GeneralSecurityException, ParseException, IOException {
    	String ksPath = null;
    	try {
    		ksPath = userPol.getKeystoreFile();
    	} catch(IOException err) {
    	} catch (ParseException err) {    	
    	}
    	if(null == ksPath) {
    		userPol.setKeystore(DEFAULT_KEYSTORE_URL);
    		ksPath = userPol.getKeystoreFile();
    	}
    	backupFile(ksPath);
    	FileOutputStream keystoreWriter = new FileOutputStream(ksPath);
    	try{
    		fbKeystore.store(keystoreWriter, ksPwd);
    	} finally{
        	try{keystoreWriter.close();}catch(IOException err){}
    	}
    }
    
    private void saveUserPol(PolicyFile userPol) throws IOException {
    	backupFile(userPol.getFile());
    	userPol.store();
    }

    // Renames an existing file to the first free name made of its name plus a counter.
    private boolean backupFile(String filePath){
    	boolean renamed = false;
    	File destFile = new File(filePath);
    	if(destFile.exists()){
    		String baseName = destFile.getName();
    		StringBuilder buff = new StringBuilder(baseName);
    		
    		File bkpFile = null;
    		// The buffer is cut back to the base name on each pass so counters do not pile up; for
    		// example, with .java.policy0 taken, the loop tries 0, then 1, and picks
    		// .java.policy1.
    		for(int i = 0; null == bkpFile; ++i) {
    			buff.setLength(baseName.length());
    			buff.append(i);
    			if(null != destFile.getParent()) {
    				bkpFile = new File(destFile.getParent(), buff.toString());
    			} else {
    				bkpFile = new File(buff.toString());
    			}
    			if(bkpFile.exists()) {
    				bkpFile = null;
    			}
    		}
    		// The result of renameTo is returned, and false is also returned when no file existed.
    		renamed = destFile.renameTo(bkpFile);
    	}
    	return renamed;
    }

    /**
     * This static method launches the java application.
     *
     * @param args
     *            The command-line arguments
     */
    public static void main(String[] args) {
    	(new Launcher()).doMain(args);
    }

}
