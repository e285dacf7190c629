/*
 * Checks that a value's text is a dotted IPv4 address of a chosen kind: unicast, multicast or
 * netmask. checkValue parses the text with IpField.split and dispatches on the kind, and
 * getRangeStr supplies the matching range text for display.
 */
package dorrovio;

import java.text.ParseException;

public class IpTypeConstraint implements FieldConstraint<Object> {

    public static enum TYPE_E {
        UNICAST,MULTICAST,MASK};

    private TYPE_E _type;

    public IpTypeConstraint(TYPE_E type) {
        if (null==type) {
            throw new NullPointerException();
        }
        _type=type;
    }

    @Override
    public void render(StringBuilder sb, FieldRenderer fldRenderer,Field field) {
        fldRenderer.render(sb, this, field);
    }

    @Override
    public boolean checkValue(Object value) {
        try{
            int[] parts=IpField.split(value.toString());
            switch (_type) {
                case UNICAST:
                    return checkUnicast(parts);
                case MULTICAST:
                    return checkMulticast(parts);
                case MASK:
                    return checkMask(parts);
            }
        }
        catch(ParseException e){
            e.printStackTrace();
        }
        return false;
    }

    public String getRangeStr() {
        switch (_type) {
            case UNICAST:
                return "0-223.x.y.z";
            case MULTICAST:
                return "224.0.0.0-239.255.255.255";
            case MASK:
                return null;
        }
        throw new RuntimeException();
    }

    public static boolean checkMask(int[] parts) {
        boolean zeroFound=false;
        boolean rc=true;
        for (int i=0;i<parts.length&&rc;i++) {
            int pos=128;
            while ((pos>0)&&rc) {
                if (!zeroFound) {
                    zeroFound=(0==(pos&parts[i]));
                }
                else {
                    rc=(0==(pos&parts[i]));
                }
                pos>>=1;
            }
        }
        return rc;
    }

    /**
     * Only the first octet counts: 224 to 239 inclusive passes, and 223 or 240 fails.
     */
    public static boolean checkMulticast(int[] parts) {
        return ((224<=parts[0]&&(239>=parts[0])));
    }

    public static boolean checkUnicast(int[] parts) {
        return 224>parts[0];
    }

}
