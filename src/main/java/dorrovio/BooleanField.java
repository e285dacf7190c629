/*
 * A field holding one Boolean; it renders through the renderer's Boolean overload and keeps its
 * previous value uncopied.
 */
package dorrovio;

public class BooleanField extends Field<Boolean> {

    public BooleanField(String name,boolean userWritable) {
        super(name,userWritable);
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
