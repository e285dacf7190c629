/*
 * Each field subclass's render(sb, renderer) picks the overload matching its own type, and
 * Field.render then hands each constraint, with its field, to a constraint overload; every
 * overload appends to the shared builder.
 */
package dorrovio;

/**
 * Renders each kind of field and constraint (double dispatch from Field.render).
 */
public interface FieldRenderer {

    void render(StringBuilder sb,BooleanField fld);

    void render(StringBuilder sb,IntegerField fld);

    void render(StringBuilder sb,IntegersArrayField fld);

    /**
     * One overload serves every EnumField whatever its enum, so the constants are read from the
     * field.
     */
    void render(StringBuilder sb,EnumField<? extends Enum> fld);

    void render(StringBuilder sb,FloatField fld);

    void render(StringBuilder sb,SelectedSrvsField fld);

    void render(StringBuilder sb,SidsToIntMapField fld);

    void render(StringBuilder sb,ServicesListField fld);

    void render(StringBuilder sb,StringField fld);

    /**
     * Constraint overloads are called only when Field.render is asked for an editable field.
     */
    void render(StringBuilder sb,IntervalConstraint constraint,Field fld);

    void render(StringBuilder sb,LenConstraint constraint,Field fld);

    void render(StringBuilder sb,SetConstraint constraint,Field fld);

    void render(StringBuilder sb,IpTypeConstraint constraint,Field fld);

    void render(StringBuilder sb,ComputationConstraint constraint,Field fld);

}
