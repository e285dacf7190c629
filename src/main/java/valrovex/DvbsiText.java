package valrovex;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.log4j.Logger;

/**
 * DvbsiText encapsulates String encoding ("character set")
 *
 */
public class DvbsiText {
    private static final Logger LOG=Logger.getLogger(DvbsiText.class);
    
    public static final Charset DEFAULT_CHSET=Charset.forName("ISO-8859-1");

    private Charset _chset;
    private String _text;

    /**
     * Create a DvbsiText object from byte buffer; character set is
     * defined by the first byte(s) of the text
     *
     * @param buf buffer to parse
     * @param start start position in buf to parse description
     * @param len length in buf to parse description
     */
    public DvbsiText(byte buf[],int start,int len) {
        // A null buffer is rejected at once; a zero or negative len leaves an empty text with the
        // default charset.
        if (null==buf) throw new NullPointerException();
        /* charset first */
        _chset=DEFAULT_CHSET;
        _text="";
        /* parse, else default charset */
        if (0<len) {
            int pos=start;
            String isoCode=null;
            // Bytes below 0x20 select a character set; any other first byte is already text and
            // stays in the default charset.
            if (32>(buf[pos]&0xff)) {
                switch (buf[pos]) {/* character set ID lower than 0x20 */
                    case  1:isoCode="ISO-8859-5" ;break;/* ISO 8859 - Latin/Cyrillic */
                    case  2:isoCode="ISO-8859-6" ;break;/* ISO 8859 - Latin/Arabic */
                    case  3:isoCode="ISO-8859-7" ;break;/* ISO 8859 - Latin/Greek */
                    case  4:isoCode="ISO-8859-8" ;break;/* ISO 8859 - Latin/Hebrew */
                    case  5:isoCode="ISO-8859-9" ;break;/* ISO 8859 - Turkish */
                    case  6:isoCode="ISO-8859-10";break;/* ISO 8859 - Nordic */
                    case  7:isoCode="ISO-8859-11";break;/* ISO 8859 - Latin/Thai */
                    case  8:isoCode="ISO-8859-12";break;
                    case  9:isoCode="ISO-8859-13";break;/* ISO 8859 - Latin 7 - Baltic Rim */
                    case 10:isoCode="ISO-8859-14";break;/* ISO 8859 - Latin 8 - Celtic */
                    case 11:isoCode="ISO-8859-15";break;/* ISO 8859 - Latin 9 + Euro symbol */
                    // For 0x10 the following byte must be zero, and the set name is built from
                    // the table byte after it.
                    case 16:/* multibyte sets next */
                        // With len 1 or 2 these indexes can go past the declared text; the array
                        // bound is the only limit.
                        pos++;
                        if (0!=buf[pos]) {
                            LOG.warn("Invalid charset definition format; using default charset");
                            break;
                        }
                        isoCode="ISO-8859-"+buf[++pos];
                        break;
                    default:/* uninterpreted */
                        break;
                }
                // The selector byte(s) are skipped whether or not the selector was recognised, so
                // an unknown selector is dropped from the text.
                pos++;
                /* instantiate Charset object */
                if (null!=isoCode) {
                    try {
                        _chset=Charset.forName(isoCode);
                    }
                    catch (UnsupportedCharsetException uce) {
                        LOG.warn("Unsupported character set "+isoCode);
                    }
                }
            }// (else default charset)
            /* take over string contents */
            _text=new String(buf,pos,start+len-pos,_chset);
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return _text;
    }
}
