package com.torrirel.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Utility class for array management.
 *
 */
public final class Array
{
    /**
     * Creates a list with the given integer values.
     *
     * @param values    Source values to add to the list.
     *
     * @return          List with the specified values.
     */
    static public List<Integer> asList( int[] values )
    {
        // Capacity is preset to the source length so the list never regrows; a null array throws a
        // NullPointerException here.
        List<Integer> list = new ArrayList<Integer>( values.length );
        for( int i : values )
            list.add( i );
        return list;
    }

    /**
     * Generic routine to copy elements from the start of a byte array into
     * another byte array.
     *
     * @param orig              Origin byte array.
     * @param dest              Destination byte array.
     * @param destOffset        Destination buffer offset.
     * @param bytesToCopy       Number of bytes to copy.
     */
    public static void copyArrayElements( byte[] orig,
                                          byte[] dest,
                                          int destOffset,
                                          int bytesToCopy )
    {
        // Delegates with origin offset 0, so the first bytesToCopy bytes of orig are the ones
        // copied.
        copyArrayElements( orig,0, dest, destOffset, bytesToCopy );
    }

    /**
     * Generic routine to copy a portion of elements between two byte arrays.
     *
     * @param orig              Origin byte array.
     * @param origOffset        Origin buffer offset.
     * @param dest              Destination byte array.
     * @param destOffset        Destination buffer offset.
     * @param bytesToCopy       Number of bytes to copy.
     */
    public static void copyArrayElements( byte[] orig,
                                          int origOffset,
                                          byte[] dest,
                                          int destOffset,
                                          int bytesToCopy )
    {
        // Bounds are checked before anything is written, so a copy that would overrun either array
        // leaves dest untouched instead of half filled.
        Array.testBounds( orig.length, origOffset, dest.length, destOffset, bytesToCopy );
        // The copy runs forward by index, so overlapping ranges in the same array with destOffset
        // above origOffset overwrite source bytes before they are read.
        for( int i = 0 ; i < bytesToCopy ; ++i )
            dest[ destOffset + i ] = orig[ origOffset + i ];
    }

    /**
     * Scan the byte array searching for the first occurrence of a byte value.
     * The initial search index and the final search index both can be
     * specified.
     *
     * @param array         Array to be searched.
     * @param value         Searched value.
     * @param from          First byte index to check.
     * @param to            First byte index NOT to check.
     *
     * @return              Position of the first searched byte. -1 if not
     *                      found.
     */
    public static int search( byte[] array,
                              byte value,
                              int from,
                              int to )
    {
        // The range is half open, [from, to). When from >= to nothing is scanned and -1 is
        // returned, while indexes outside the array throw.
        for( int i = from ; i < to ; ++i )
        {
            if( array[ i ] == value )
                return i;
        }
        return -1;
    }

    /**
     * Generic routine to copy a portion of elements between two char arrays.
     *
     * @param orig              Origin char array.
     * @param origOffset        Origin buffer offset.
     * @param dest              Destination char array.
     * @param destOffset        Destination buffer offset.
     * @param charsToCopy       Number of chars to copy.
     */
    public static void copyArrayElements( char[] orig,
                                          int origOffset,
                                          char[] dest,
                                          int destOffset,
                                          int charsToCopy )
    {
        // Same checks as the byte version: nothing is written unless both ranges fit.
        testBounds( orig.length, origOffset, dest.length, destOffset, charsToCopy );
        for( int i = 0 ; i < charsToCopy ; ++i )
            dest[ destOffset + i ] = orig[ origOffset + i ];
    }

    /**
     * Checks only the upper end of each range, e.g. origLength 10, origOffset 8, elemToCopy 3
     * fails because 8 + 3 > 10. Negative offsets or counts are not rejected here, and a sum that
     * overflows int can pass the check.
     */
    private static void testBounds( int origLength,
                                       int origOffset,
                                       int destLength,
                                       int destOffset,
                                       int elemToCopy )
    {
        if( origLength < origOffset + elemToCopy )
            throw new ArrayIndexOutOfBoundsException(
                "Not enoug elements from orig offset" );
        if( destLength < destOffset + elemToCopy )
            throw new ArrayIndexOutOfBoundsException(
                "Not enoug elements from dest offset" );
    }

    /**
     * Increases the size of the collection to fit to the size indicated.
     * The new elements are default constructed through their default
     * constructor.
     *
     * @param col       The collection to resize.
     * @param size      The desired size.
     * @param cls       The class used as template.
     */
    public static void increaseSize(
                        Collection col,
                        int size,
                        Class cls )
        throws NullPointerException
    {
        // Appends until the size is reached, so a collection already at or above size is left
        // unchanged. With a null class, null elements are added instead.
        while( col.size() < size )
            col.add( cls == null ? null : ClassFactory.createClass( cls, null ) );
    }

}
