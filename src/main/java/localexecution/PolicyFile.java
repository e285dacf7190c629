package localexecution;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents a Policy file. The class allows for editing the
 * Java.policy file.
 */
public class PolicyFile {
	private interface EntryParamParser {
		public void readParams(StreamTokenizer p) throws ParseException, IOException;

		public void storeParams(FileWriter fw) throws IOException;
	}

	private class KeystoreEntryParser implements EntryParamParser {
		/*
		 * keystore "some keystore" - in this case the file type is determined
		 * automatically keystore "some keystore", "PKCS12"
		 * keystore"some keystore", "PKCS12", "com.vendor.jce.PKCS12Provider"
		 */
		String _url;
		String _type;
		String _provider;

		public KeystoreEntryParser() {
			_url = null;
			_type = null;
			_provider = null;
		}

		@Override
		public void readParams(StreamTokenizer p) throws ParseException, IOException {
			if ('"' != p.nextToken()) {
				throwException(p, "Expecting \"");
			}
			_url = p.sval;

			int tok = p.nextToken();
			if (tok == ',') {
				if ('"' != p.nextToken()) {
					throwException(p, "Expecting \"");
				}
				_type = p.sval;
				if (_type.equals("")) {
					_type = KeyStore.getDefaultType();
				}
				tok = p.nextToken();
			}
			if (tok == ',') {
				if ('"' != p.nextToken()) {
					throwException(p, "Expecting \"");
				}
				_provider = p.sval;
				tok = p.nextToken();
			}
			if (tok != ';') {
				throwException(p, "Expecting ;");
			}
		}

		@Override
		public void storeParams(FileWriter fw) throws IOException {
			fw.write('"');
			fw.write(_url.toString());
			fw.write('"');
			if (null != _type) {
				fw.write(", \"");
				fw.write(_type);
				fw.write('"');
			}
			if (null != _provider) {
				fw.write(", \"");
				fw.write(_provider);
				fw.write('"');
			}
			fw.write(";\n");
		}
	}

	private class KeystorePasswordEntryParser implements EntryParamParser {
		/*
		 * keystorePasswordURL extURL
		 */
		String _url;

		public KeystorePasswordEntryParser() {
			_url = null;
		}

		@Override
		public void readParams(StreamTokenizer p) throws ParseException, IOException {
			if ('"' != p.nextToken()) {
				throwException(p, "Expecting \"");
			}
			_url = p.sval;
			if (';' != p.nextToken()) {
				throwException(p, "Expecting ;");
			}
		}

		@Override
		public void storeParams(FileWriter fw) throws IOException {
			fw.write('"');
			fw.write(_url);
			fw.write("\";\n");
		}
	}

	private class GrantEntryParser implements EntryParamParser {
		/*
		 * grant { perm; perm; };
		 */
		String _attrs;
		List<String> _nestedElements;

		public GrantEntryParser() {
			_attrs = null;
			_nestedElements = new ArrayList<String>();
		}

		public boolean contains(List<String> other) {
			boolean found;
			for (String otherEl : other) {
				found = false;
				for (String nestedEl : _nestedElements) {
					if (nestedEl.equalsIgnoreCase(otherEl)) {
						found = true;
						break;
					}
				}
				if (!found) {
					return false;
				}
			}
			return true;
		}

		@Override
		public void readParams(StreamTokenizer p) throws ParseException, IOException {
			_attrs = null;
			_nestedElements.clear();

			_attrs = joinTokenizedAttrs(p, '{');
			int tok = p.nextToken();
			while ('}' != tok) {
				if (StreamTokenizer.TT_WORD != tok) {
					throwException(p, "Unexpected character");
				}
				StringBuilder sb = new StringBuilder(p.sval);
				sb.append(' ');
				sb.append(joinTokenizedAttrs(p, ';'));
				sb.append(';');
				_nestedElements.add(sb.toString());
				tok = p.nextToken();
			}
			if (';' != p.nextToken()) {
				throwException(p, "Expecting ;");
			}
		}

		@Override
		public void storeParams(FileWriter fw) throws IOException {
			fw.write(_attrs);
			fw.write(" {\n");
			for (String el : _nestedElements) {
				fw.write("    ");
				fw.write(el);
				fw.write('\n');
			}
			fw.write("};\n");
		}
	}

	public static String DEFAULT_USER_POLICY = (new StringBuilder().append(System.getProperty("user.home")).append(System.getProperty("file.separator")).append(".java.policy")).toString();

	private static Map<String, Class<? extends EntryParamParser>> _keywordToParserClass = new HashMap<String, Class<? extends EntryParamParser>>();

	private static BitSet _encodedInPath;
	static {
		_keywordToParserClass.put("keystore", KeystoreEntryParser.class);
		_keywordToParserClass.put("keystorePasswordURL", KeystorePasswordEntryParser.class);
		_keywordToParserClass.put("grant", GrantEntryParser.class);
		_encodedInPath = new BitSet(256);
		_encodedInPath.set('=');
		_encodedInPath.set(';');
		_encodedInPath.set('?');
		_encodedInPath.set('/');
		_encodedInPath.set('#');
		_encodedInPath.set(' ');
		_encodedInPath.set('<');
		_encodedInPath.set('>');
		_encodedInPath.set('%');
		_encodedInPath.set('"');
		_encodedInPath.set('{');
		_encodedInPath.set('}');
		_encodedInPath.set('|');
		_encodedInPath.set('\\');
		_encodedInPath.set('^');
		_encodedInPath.set('[');
		_encodedInPath.set(']');
		_encodedInPath.set('`');
		for (int i = 0; i < 32; i++) {
			_encodedInPath.set(i);
		}
		_encodedInPath.set(127);
	}

	private URL _fileUrl;
	private KeystoreEntryParser _keystore;
	private KeystorePasswordEntryParser _keystorePwd;
	private List<GrantEntryParser> _grantEntries;

	public PolicyFile(String filePath) throws IOException {
		setFile(filePath);
		_keystore = new KeystoreEntryParser();
		_keystorePwd = new KeystorePasswordEntryParser();
		_grantEntries = new ArrayList<GrantEntryParser>();
	}

	public String getFile() {
		if (null == _fileUrl || !_fileUrl.getProtocol().equals("file")) {
			return null;
		}
		return _fileUrl.getPath();
	}

	public void setFile(String url) throws IOException {
		_fileUrl = new URL((new StringBuilder().append("file:").append(url)).toString());
	}

	public String getKeystoreFile() throws ParseException, MalformedURLException {
		URL url = getKeystore();
		if (null == url || !url.getProtocol().equals("file")) {
			return null;
		}
		return decodePath(url.getPath());
	}

	public String getKeystoreStr() {
		if (null == _keystore._url) {
			return null;
		}
		return _keystore._url;
	}

	public URL getKeystore() throws ParseException, MalformedURLException {
		if (null == _keystore._url) {
			return null;
		}
		// Property values are expanded as they are: toUrl encodes the whole text once.
		return toUrl(expand(_keystore._url, false));
	}

	public void setKeystore(String url) {
		_keystore._url = url;
	}

	public String getKeystoreType() {
		return _keystore._type;
	}

	public String getKeystoreProvider() {
		return _keystore._provider;
	}

	public void setKeystoreType(String type) {
		_keystore._type = type;
	}

	public void setKeystoreProvider(String provider) {
		_keystore._provider = provider;
	}

	public String getKeystorePwdUrlStr() {
		if (null == _keystorePwd._url) {
			return null;
		}
		return _keystorePwd._url;
	}

	public String getKeystorePwdUrlFile() throws ParseException, MalformedURLException {
		URL url = getKeystorePwdUrl();
		if (null == url || !url.getProtocol().equals("file")) {
			return null;
		}
		return decodePath(url.getPath());
	}

	public URL getKeystorePwdUrl() throws ParseException, MalformedURLException {
		if (null == _keystorePwd._url) {
			return null;
		}
		return toUrl(expand(_keystorePwd._url, false));
	}

	public void setKeystorePwdUrl(String url) {
		_keystorePwd._url = url;
	}

	public int getGrantCount() {
		return _grantEntries.size();
	}

	public boolean addGrants(PolicyFile other) {
		boolean retVal = false;
		GrantEntryParser match;
		for (GrantEntryParser otherGrant : other._grantEntries) {
			match = null;
			for (GrantEntryParser grant : _grantEntries) {
				if (!grant._attrs.equalsIgnoreCase(otherGrant._attrs)) {
					continue;
				}
				if (grant.contains(otherGrant._nestedElements)) {
					match = grant;
					break;
				}
			}
			if (null == match) {
				retVal = true;
				addGrant(otherGrant._attrs, otherGrant._nestedElements);
			}
		}
		return retVal;
	}

	public void addGrant(String attrs, List<String> nestedElements) {
		GrantEntryParser entry = new GrantEntryParser();
		entry._attrs = attrs;
		entry._nestedElements = nestedElements;
		_grantEntries.add(entry);
	}

	public void read() throws IOException, ParseException {
		InputStream is = _fileUrl.openStream();
		InputStreamReader isr = new InputStreamReader(is);

		_keystore = null;
		_keystorePwd = null;
		_grantEntries.clear();
		try {
			StreamTokenizer p = new StreamTokenizer(isr);
			p.resetSyntax();
			p.slashSlashComments(true);
			p.slashStarComments(true);
			p.wordChars('A', 'Z');
			p.wordChars('a', 'z');
			p.wordChars('0', '9');
			p.wordChars('.', '.');
			p.wordChars('_', '_');
			p.wordChars('$', '$');

			p.whitespaceChars(' ', ' ');
			p.whitespaceChars('\t', '\t');
			p.whitespaceChars('\f', '\f');
			p.whitespaceChars('\n', '\n');
			p.whitespaceChars('\r', '\r');
			p.quoteChar('"');

			int tok = p.nextToken();
			while (tok != StreamTokenizer.TT_EOF) {
				if (tok != StreamTokenizer.TT_WORD) {
					throwException(p, "Unexpected character");
				}
				EntryParamParser currParser = null;
				for (String keyword : _keywordToParserClass.keySet()) {
					if (keyword.equals(p.sval)) {
						try {
							currParser = (_keywordToParserClass.get(keyword)).getDeclaredConstructor(new Class[] { PolicyFile.class }).newInstance(
									new Object[] { this });
						} catch (Exception e) {
							throw new RuntimeException((new StringBuilder()).append("EntryParamParser for ").append(keyword).append(
									" must have a public constructor with no parameters").toString(), e);
						}
					}
				}
				if (null == currParser) {
					throwException(p, (new StringBuilder()).append(p.sval).append(" keyword invalid").toString());
				}
				currParser.readParams(p);
				addEntry(currParser);
				tok = p.nextToken();
			}
		} finally {
			if (null == _keystore) {
				_keystore = new KeystoreEntryParser();
			}
			if (null == _keystorePwd) {
				_keystorePwd = new KeystorePasswordEntryParser();
			}
			try {
				isr.close();
			} catch (IOException e) {
			}
		}
	}

	public void store() throws IOException {
		if (!_fileUrl.getProtocol().equals("file")) {
			throw new UnsupportedOperationException("Can't store to non file URL");
		}
		String file = _fileUrl.getPath();
		FileWriter fw = new FileWriter(file);
		try {
			fw.write("/* Automatically generated. Do not edit. */\n");
			if (null != _keystore._url) {
				store(fw, _keystore);
			}
			if (null != _keystorePwd._url) {
				store(fw, _keystorePwd);
			}
			for (GrantEntryParser currGrant : _grantEntries) {
				store(fw, currGrant);
			}
			// Flushed here, so a failed write of the buffered text is thrown and not lost on close.
			fw.flush();
		} finally {
			try {
				fw.close();
			} catch (IOException e) {
			}
		}
	}

	private void store(FileWriter fw, EntryParamParser ep) throws IOException {
		String keyword = getEntryKeyword(ep);
		if (null == keyword) {
			throw new RuntimeException((new StringBuilder()).append("Keyword for ").append(ep.getClass()).append(" not found").toString());
		} else {
			fw.write(keyword);
			fw.write(' ');
			ep.storeParams(fw);
			return;
		}
	}

	private String getEntryKeyword(EntryParamParser ep) {
		for (String keyword : _keywordToParserClass.keySet()) {
			if (_keywordToParserClass.get(keyword) == ep.getClass()) {
				return keyword;
			}
		}

		return null;
	}

	private boolean addEntry(EntryParamParser currParser) {
		boolean ret = false;
		Class<?> clazz = currParser.getClass();
		if (KeystoreEntryParser.class == clazz) {
			if (null == _keystore) {
				_keystore = (KeystoreEntryParser) currParser;
				ret = true;
			}
		} else if (KeystorePasswordEntryParser.class == clazz) {
			if (null == _keystorePwd) {
				_keystorePwd = (KeystorePasswordEntryParser) currParser;
				ret = true;
			}
		} else if (GrantEntryParser.class == clazz) {
			_grantEntries.add((GrantEntryParser) currParser);
			ret = true;
		} else {
			throw new RuntimeException((new StringBuilder()).append("Unexpected class: ").append(clazz).toString());
		}
		return ret;
	}

	private URL toUrl(String str) throws MalformedURLException {
		URL url = null;
		str = encodePath(str);
		try {
			url = new URL(str);
		} catch (MalformedURLException ex) {
			if (_fileUrl == null) {
				throw ex;
			}
			url = new URL(_fileUrl, str);
		}
		return url;
	}

	private static void throwException(StreamTokenizer p, String msg) throws ParseException {
		StringBuilder sb = new StringBuilder(msg);
		if (null != p.sval) {
			sb.append(" before ").append(p.sval);
		}
		throw new ParseException(sb.toString(), p.lineno());
	}

	private static String joinTokenizedAttrs(StreamTokenizer p, char stopChar) throws ParseException, IOException {
		StringBuilder ans = new StringBuilder("");

		int tok = p.nextToken();
		while (stopChar != tok) {
			switch (tok) {
			case '"':
				ans.append(' ').append((char) tok).append(p.sval).append((char) tok);
				break;
			case ',':
				ans.append((char) tok);
				if (null != p.sval) {
					ans.append(p.sval);
				}
				break;
			case StreamTokenizer.TT_WORD:
				ans.append(' ').append(p.sval);
				break;
			default:
				throw new ParseException((new StringBuilder()).append("Expected \" or , before").append(p.sval).toString(), -1);
			}
			tok = p.nextToken();
		}
		return ans.toString();
	}

	private String expand(String value, boolean encode) throws ParseException {
		if (value == null) {
			return null;
		}
		int p = value.indexOf("${", 0);
		if (p == -1) {
			return value;
		}
		StringBuilder sb = new StringBuilder(value.length());
		int max = value.length();
		int i = 0;
		while (p < max) {
			if (p > i) {
				sb.append(value.substring(i, p));
			}
			int pe = p + 2;
			if (pe < max && value.charAt(pe) == '{') {
				pe = value.indexOf("}}", pe);
				if (pe == -1 || pe + 2 == max) {
					sb.append(value.substring(p));
					break;
				}
				pe++;
				sb.append(value.substring(p, pe + 1));
			} else {
				for (; pe < max && value.charAt(pe) != '}'; pe++) {
				}
				if (pe == max) {
					sb.append(value.substring(p, pe));
					break;
				}
				String prop = value.substring(p + 2, pe);
				if (prop.equals("/")) {
					sb.append(File.separatorChar);
				} else {
					String propValue = System.getProperty(prop);
					if (propValue == null) {
						throw new ParseException((new StringBuilder()).append("Unable to expand property ").append(prop).toString(), p);
					}
					try {
						if (encode && (sb.length() > 0 || !(new URI(propValue)).isAbsolute())) {
							propValue = encodePath(propValue);
						}
					} catch (URISyntaxException ex) {
						propValue = encodePath(propValue);
					}
					sb.append(propValue);
				}
			}
			i = pe + 1;
			p = value.indexOf("${", i);
			if (p != -1) {
				continue;
			}
			if (i < max) {
				sb.append(value.substring(i, max));
			}
			break;
		}
		return sb.toString();
	}

	public static String encodePath(String path) {
		char cbuf[] = new char[(path.length() * 2) + 16];
		int len = 0;
		char chars[] = path.toCharArray();
		int n = path.length();
		for (int curChar = 0; curChar < n; curChar++) {
			char cc = chars[curChar];
			if (cc == File.separatorChar) {
				cbuf[len++] = '/';
			} else if (cc <= '\177') {
				if (cc >= 'a' && cc <= 'z' || cc >= 'A' && cc <= 'Z' || cc >= '0' && cc <= '9') {
					cbuf[len++] = cc;
				} else if (_encodedInPath.get(cc)) {
					len = escape(cbuf, cc, len);
				} else {
					cbuf[len++] = cc;
				}
			} else if (cc > '\u07FF') {
				len = escape(cbuf, (char) (224 | cc >> 12 & 15), len);
				len = escape(cbuf, (char) (128 | cc >> 6 & 63), len);
				len = escape(cbuf, (char) (128 | cc >> 0 & 63), len);
			} else {
				len = escape(cbuf, (char) (192 | cc >> 6 & 31), len);
				len = escape(cbuf, (char) (128 | cc >> 0 & 63), len);
			}
			if (len + 9 > cbuf.length) {
				int capacity = cbuf.length * 2 + 16;
				if (capacity < 0) {
					capacity = Integer.MAX_VALUE;
				}
				char newbuf[] = new char[capacity];
				System.arraycopy(cbuf, 0, newbuf, 0, len);
				cbuf = newbuf;
			}
		}

		return new String(cbuf, 0, len);
	}

	/**
	 * Decodes the escapes of a file URL's path, as encodePath makes them, into a file path. A plus
	 * sign stays a plus sign.
	 */
	private static String decodePath(String path) {
		return URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static int escape(char cbuf[], char ch, int len) {
		cbuf[len++] = '%';
		cbuf[len++] = Character.forDigit(ch >> 4 & 0xf, 16);
		cbuf[len++] = Character.forDigit(ch >> 0 & 0xf, 16);
		return len;
	}
}
