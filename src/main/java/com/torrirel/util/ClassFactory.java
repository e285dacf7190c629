package com.torrirel.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 *
 * This class provide static methods to create new instances of a given class.
 * The processing of the constructor parameters is done using reflection.
 *
 *
 */
public class ClassFactory
{
    /**
     * Creates and returns a new instance of the specified class.
     *
     * @param classPath         Complete path of the class.
     * @param params            Constructor parameters. To indicate the use of
     *                          the default constructor this argument must be
     *                          null or have null 'types' and 'values' fields.
     *
     * @return                  The created instance object.
     *
     * @exception ClassNotFoundException    If the specified class is not found.
     * @exception RuntimeException  The class has been located, but it has not
     *                              had been possible to instantiate it with
     *                              the specified parameter configuration.
     *
     */
    public static Object createClass( String classPath,
                                      MethodParameters params )
        throws ClassNotFoundException, RuntimeException
    {
        // Class.forName loads and initializes the class, and its ClassNotFoundException reaches
        // the caller unchanged.
        return createClass( Class.forName(classPath), params );
    }

    /**
     * Creates and returns a new instance of the specified class.
     *
     * @param cls               Class to create.
     * @param params            Constructor parameters. To indicate the use of
     *                          the default constructor this argument must be
     *                          null or have null 'types' and 'values' fields.
     *
     * @return                  The created instance object.
     *
     * @exception RuntimeException  It has not had been possible to instantiate
     *                              it with the specified parameter
     *                              configuration.
     *
     */
    public static Object createClass( Class<?> cls,
                                      MethodParameters params )
        throws RuntimeException
    {
        try
        {
            // With no params the empty arrays select the public no-argument constructor.
            Class[] types = new Class[0];
            Object[] values = new Object[0];
            if( params != null )
            {
                // The getters return the stored arrays as they are, so types and values must be
                // the same length and in the same order.
                types = params.getTypes();
                values = params.getValues();
            }
            // getConstructor finds only public constructors with exactly these declared types, so
            // a subtype or a primitive/wrapper mismatch ends in NoSuchMethodException.
            Constructor<?> constr = cls.getConstructor( types );
            return constr.newInstance( values );
        }
        catch( NoSuchMethodException e )
        {
            // Every reflective failure is rethrown as an unchecked RuntimeException carrying the
            // class name, with the original exception kept as the cause.
            throw new RuntimeException(
                "Constructor with the specified parameter types not found " +
                "for class "+ cls.getName(),
                e );
        }
        catch( InstantiationException e )
        {
            throw new RuntimeException(
                "InstantiationException instantiating "+ cls.getName(),
                e );
        }
        catch( IllegalAccessException e )
        {
            throw new RuntimeException(
                "IllegalAccessException instantiating "+ cls.getName(),
                e );
        }
        catch( IllegalArgumentException e )
        {
            throw new RuntimeException(
                "IllegalArgumentException instantiating "+ cls.getName(),
                e );
        }
        catch( InvocationTargetException e )
        {
            // The exception thrown by the constructor itself is the cause of the wrapped
            // InvocationTargetException.
            throw new RuntimeException(
                "InvocationTargetException instantiating "+ cls.getName(),
                e );
        }
    }
}
