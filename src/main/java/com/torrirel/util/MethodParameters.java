package com.torrirel.util;

/**
 * This is a data-type-like class to describe the parameter configuration, both
 * types and values, that exemplifies the invocation of a method. As an example
 * this class is used in some general routines performing tasks using
 * reflection.
 *
 *
 */
public class MethodParameters
{
    /**
     * Both arrays start empty rather than null, so an unset instance selects a no-argument
     * constructor.
     */
    protected Class<?>[]  _types = new Class<?>[0];
    protected Object[]    _values = new Object[0];

    /**
     * Set the parameter type configuration.
     *
     * @param types         Array containing the type of each method parameter
     *                      in the order as they appears .
     */
    public void setTypes( Class<?>... types )
    {
        // The array is kept as given, not copied, so later changes by the caller show through.
        // Passing null explicitly stores null.
        _types = types;
    }

    /**
     * Set the parameter value configuration.
     *
     * @param values    Array containing the values for each method parameter
     *                  in the order as they appears .
     */
    public void setValues( Object ... values )
    {
        // Must match the order and count of the types for the reflective call to succeed.
        _values = values;
    }

    /**
     * Get an array with the type of each method parameter in the order as they
     * appears.
     *
     * @return          Parameter type configuration.
     */
    public Class<?>[] getTypes()
    {
        return _types;
    }

    /**
     * Get an array with the value for each method parameter in the order as
     * they appears.
     *
     * @return          Parameter value configuration.
     */
    public Object[] getValues()
    {
        return _values;
    }
}
