/*
 * An integer field whose user values must lie from 1 to 65535, so 0 is rejected.
 */
package dorrovio;

public class SidField extends IntegerField {


    public static final IntervalConstraint VALUE_LIMITS=new IntervalConstraint(1,65535);

    public SidField(String name,boolean userWritable) {
        super(name,userWritable);
        addUserValueConstraint(VALUE_LIMITS);
    }

}
