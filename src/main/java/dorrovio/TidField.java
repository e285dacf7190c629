/*
 * An integer field whose user values must lie from 0 to 65535, checked by one shared constraint.
 */
package dorrovio;

public class TidField extends IntegerField {

    public static final IntervalConstraint VALUE_LIMITS=new IntervalConstraint(0,65535);

    public TidField(String name,boolean userWritable) {
        super(name,userWritable);
        addUserValueConstraint(VALUE_LIMITS);
    }

}
