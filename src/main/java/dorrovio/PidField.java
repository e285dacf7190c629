/*
 * An integer field whose user values must lie from 32 to 8190, checked by one shared constraint.
 */
package dorrovio;

public class PidField extends IntegerField {

    public static final IntervalConstraint VALUE_LIMITS=new IntervalConstraint(32,8190);

    public PidField(String name,boolean userWritable) {
        super(name,userWritable);
        addUserValueConstraint(VALUE_LIMITS);
    }

}
