/*
 * An integer field whose user values must lie from 0 to 1023, checked by one constraint shared by
 * every instance.
 */
package dorrovio;

public class LcnField extends IntegerField {

    public static final IntervalConstraint VALUE_LIMITS=new IntervalConstraint(0,1023);

    public LcnField(String name,boolean userWritable) {
        super(name,userWritable);
        addUserValueConstraint(VALUE_LIMITS);
    }

}
