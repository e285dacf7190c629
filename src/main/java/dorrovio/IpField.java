/*
 * A string field, limited to 16 characters by StringField, that also keeps its text parsed into
 * four dotted-decimal octets. setHwValue and isValidUserValue refresh those octets through split,
 * and getParts and getFormattedValue read them.
 */
package dorrovio;

import java.text.ParseException;

public class IpField extends StringField {

    /**
     * Stays null until a hardware value is set or a user value passes validation.
     */
    private int[] _ipParts=null;

    public IpField(String name,boolean userWritable) {
        super(name,userWritable);
    }

    @Override
    public void setHwValue(String value) {
        super.setHwValue(value);
        try{
            _ipParts=split(value);
        }
        catch(ParseException e){
            // An unparsable hardware value is still stored as text, but its octets read as all
            // zero.
            _ipParts=new int[4];
            for (int i=0;i<_ipParts.length;i++) {
                _ipParts[i]=0;
            }
        }
    }

    @Override
    public boolean isValidUserValue(String value) {
        if (!super.isValidUserValue(value)) {
            return false;
        }
        try{
            // A successful check stores the parsed octets even before the value itself is set.
            _ipParts=split(value);
        }
        catch(ParseException e){
            return false;
        }
        return true;
    }

    /**
     *
     * @param format ("%d.%d.%d.%d")
     */
    public String getFormattedValue(String format) {
        if (null==_ipParts) return null;
        return String.format(format, _ipParts[0],_ipParts[1],_ipParts[2],_ipParts[3]);
    }

    public int[] getParts(){
        return _ipParts;
    }

    public static int[] split(String value) throws ParseException {
        int[] rc=new int[4];
        String[] parts=value.split("\\.");
        // A wrong part count reports the string's length as the offset. A trailing dot gives only
        // three parts, because String.split drops trailing empty strings.
        if (rc.length!=parts.length) {
            throw new ParseException(value,value.length());
        }
        int pos=0;
        int zeros=0;
        int sets=0;
        for (int i=0;i<rc.length;i++) {
            try{
                rc[i]=Integer.valueOf(parts[i]);
            }
            catch(NumberFormatException e){
                throw new ParseException(value,pos);
            }
            if ((0>rc[i])||(255<rc[i])) {
                throw new ParseException(value,pos);
            }
            if (0==rc[i]) {
                zeros++;
            }
            else if (255==rc[i]) {
                sets++;
            }
            pos+=parts[i].length()+1;
        }
        if ((rc.length==zeros)||(rc.length==sets)) {
            throw new ParseException(value,0);
        }
        return rc;
    }


}
