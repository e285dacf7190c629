package dorrovio;

/**
 * Its values are the constants of one enum; the page sets and reads them by ordinal.
 */
public class EnumField<E extends Enum<E>> extends Field<E> {

    private Class<E> _enumClass;

    public EnumField(String name,boolean userWritable,Class<E> enumClass) {
        super(name,userWritable);
        _enumClass=enumClass;
    }

    public E[] getAvailableValues() {
        // These come in declaration order, so index i is the constant of ordinal i.
        return _enumClass.getEnumConstants();
    }

    /**
     * -1 when there is no value.
     */
    public int getValueOrdinal() {
        return (null==getValue())?-1:getValue().ordinal();
    }

    public void setUserValue(int ordinal) {
        // An ordinal outside 0 to count-1 throws ArrayIndexOutOfBoundsException before anything is
        // validated.
        setUserValue(getAvailableValues()[ordinal]);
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
