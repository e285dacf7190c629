package dorrovio;

public class BooleanField extends Field<Boolean> {

    public BooleanField(String name,boolean mandatory) {
        super(name,mandatory);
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
