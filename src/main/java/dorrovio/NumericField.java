/*
 * Lets a field be read as a Number and be given hardware or user values as any Number.
 */
package dorrovio;

public interface NumericField {

    Number toNumber();

    void setHwValue(Number hwValue);

    void setUserValue(Number userValue);

}
