package com.torrirel.util;

import java.text.ParseException;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to manage a version number representation. We consider as valid
 * version string a dot separated sequence of numbers. For instance: "1.2.3" is
 * managed by this class. First character 'v' is ignored.
 *
 * <p>
 * Versions can be compared forward and backward.
 *
 * <p>
 * Constructor throws a ParseException when a version part does not start
 * with a numeric character. Parsing stops at the first part that has
 * trailing non numeric characters.
 *
 *
 */
public final class VersionInfo implements Comparable
{
    /** Regular expression to check string parts */
    static private Pattern LEADING_DIGITS_REGEXP = Pattern.compile( "^\\d+" );


    /**
     * Constructor.
     *
     * @param versionStr    String representing version numbers.
     *
     * @exception NullPointerException      Refuse to create an object without
     *                                      initialization data.
     * @exception ParseException            Exception thrown when a part of the
     *                                      string to parse does not start with
     *                                      a numeric character. Faced errors
     *                                      position is provided.
     */
    public VersionInfo( String versionStr ) 
        throws NullPointerException, ParseException
    {
        // Checked before charAt so a null input fails with a plain NullPointerException. An empty
        // string still throws StringIndexOutOfBoundsException at charAt.
        if( null == versionStr )
            throw new NullPointerException();

        // Only a lowercase leading 'v' is stripped, so "v1.2" becomes "1.2"; toString returns this
        // stripped text.
        if( versionStr.charAt( 0 ) == 'v' )
            _versionStr = versionStr.substring( 1 );
        else
            _versionStr = versionStr;

        StringTokenizer tokenizer = new StringTokenizer(
            _versionStr, ".", false );
         // StringTokenizer skips empty tokens, so "1..2" gives two parts, not three.
         _versionParts = new int[ tokenizer.countTokens() ];
        int i = 0; // Position of the part where something happen
        try
        {
            while( tokenizer.hasMoreElements() )
            {
                if( !parseVersionPart(
                    i, tokenizer.nextElement().toString() ) )
                {
                    // Stops at a part with trailing non digits, e.g. "1.2b.3" gives [1, 2, 0]. The
                    // array keeps its full length, so the unparsed slots stay 0 and still count in
                    // equals and compareTo.
                    break;
                }
                ++i;
            }
        }
        catch( NumberFormatException e )
        {
            // The error offset is the index of the failing part, not a character position in the
            // string.
            throw new ParseException(
                    "Non numeric version part: " + _versionStr,
                    i );
        }
    }

    /**
     * Try to parse a version number part. This is an integer number.
     * If found, this number is used to fill the element <i>i</i>
     * position of the instance array containing version elements e.g.
     * array element 0 containing first token of the version.
     *
     * @param i             Index of the array containing the version
     *                      elements.
     * @param part          String containing the part to parse.
     *
     * @return              True if the whole part is an integer, false if
     *                      only its leading digits were used.
     *
     * @exception NumberFormatException     The part contains not allowed
     *                                      characters.
     */
    private boolean parseVersionPart( int i,
                                      String part )
        throws NumberFormatException
    {
        try
        {
            // Integer.valueOf accepts a sign, so "-1" or "+1" parse as whole parts.
            _versionParts[ i ] = Integer.valueOf( part );
            return true;
        }
        catch( NumberFormatException e )
        {
            // Only leading digits are salvaged, e.g. "3rc" yields 3. A part with no leading digit
            // rethrows the original exception. Digits beyond int range also fail on the second
            // valueOf.
            Matcher matcher = LEADING_DIGITS_REGEXP.matcher( part );
            if( !matcher.find() )
                throw e;
            _versionParts[ i ] = Integer.valueOf( matcher.group() );
            return false;
        }
    }

    @Override
    public String toString()
    {
        return _versionStr;
    }

    @Override
    public boolean equals( Object obj )
    {
        boolean equal = false;

        if( obj instanceof VersionInfo )
        {
            final VersionInfo other = (VersionInfo)obj;

            // Compares only the parsed numbers, so "v1.2" equals "1.2", and "1.02" equals "1.2".
            if( _versionParts.length == other._versionParts.length )
            {
                equal = true;
                for( int i = 0 ; i < _versionParts.length && equal ; ++i )
                {
                    if( _versionParts[i] != other._versionParts[i] )
                        equal = false;
                }
            }
        }

        return equal;
    }

    @Override
    public int hashCode()
    {
        int hash = 5;
        // Hashes the same array that equals compares, so equal versions share a hash.
        hash = 47 * hash + ( _versionParts != null ?
                             Arrays.hashCode( _versionParts ) :
                             0);
        return hash;
    }

    public int compareTo( Object obj )
    {
        int result = 0;
        // Casts without a type check, so a non-VersionInfo argument throws ClassCastException.
        final VersionInfo other = (VersionInfo)obj;

        int versionPartsLength = _versionParts.length;
        if( other._versionParts.length < versionPartsLength )
            versionPartsLength = other._versionParts.length;

        // Stops at the first part that differs, and only the shorter length is compared.
        for( int i = 0 ;i < versionPartsLength && 0 == result ; ++i )
        {
            if( _versionParts[i] < other._versionParts[i] )
                result = -1;
            else
            if( _versionParts[i] > other._versionParts[i] )
                result = 1;
        }
        if( result == 0 )
        {
            // For instance "1.2" < "1.2.0" if in their common length parts
            // are equal. So, if '0' is appended does not change the result
            // of the comparison. A more nice function is desired here.
            if( _versionParts.length < other._versionParts.length )
                result = -1;
            else
            if( _versionParts.length > other._versionParts.length )
                result = 1;
        }

        return result;
    }

    /**
     * Original version string and its decomposition in an array of
     * integer values.
     */
    private String _versionStr;
    private int[] _versionParts;
}
