/*
 * A plain string field whose user values may have at most 16 characters, checked by one
 * LenConstraint shared by every StringField. It reports its value type as immutable, unlike the
 * list and map fields, which return true and supply getValueCopy.
 */
package dorrovio;

public class StringField extends Field<String> {

    public static final LenConstraint LEN_LIMIT=new LenConstraint(16);

    public StringField(String name,boolean userWritable) {
        super(name,userWritable);
        addUserValueConstraint(LEN_LIMIT);
    }

    @Override
    protected void render(StringBuilder sb,FieldRenderer fldRenderer) {
        fldRenderer.render(sb,this);
    }

    @Override
    protected boolean isMutableValueClass() {
        return false;
    }

}
