package belvano;

/**
 * Module model  & his group IDN + name.
 */
public enum DttvModel {
    /**
     * The first part is the group IDN. Models without an explicit name derive one from the
     * constant name.
     */
    DT800       (0x00),
    DT800B      (0x80),
    DT802       (0x82),
    DT301       (0x01),
    DT302       (0x02),
    DT101       (0x11),
    DT102       (0x12),
    DT102B      (0x16),
    /**
     * DT504 and DT504B share one IDN. A lookup by IDN alone returns DT504, the earlier constant.
     */
    DT504       (0x22),
    DT504B      (0x22),
    DT504Basi   (0x23),
    DT232       (0x34),
    DT311       (0x51),
    DT312       (0x52),
    DT202       (0x32),
    DT212       (0x42),
    DT324mpts   (0x61, "DT-324M"),// MPTS model of DT324
    DT324hybrid (0x62, "DT-324S"),// hybrid model of DT324
    DT324sm     (0x64, "DT-324D"),// SM model of DT324
    DT421mpts   (0x91, "DT-421M"),// MPTS model of DT421
    DT421spts   (0x92, "DT-421S"),// SPTS model of DT421
    DT421sm     (0x94, "DT-421D");// SM model of DT421


    private int _idn;
    /** Used in build Equipment name. */
    private String _equipmentName;


    DttvModel(int idn) {
        this._idn = idn;
        // The dash is inserted after the first two characters, e.g. DT800 becomes "DT-800".
        this._equipmentName = new StringBuilder(super.toString()).
                                insert(2, '-').
                                toString();
    }

    DttvModel(int idn, String equipmentName) {
        this._idn = idn;
        this._equipmentName = equipmentName;
    }

    public int getIdn() {
        return _idn;
    }


    public String toEquipmentName() {
        return _equipmentName;
    }

    /**
     * The given model is compatible with this model.
     * @param model model to check
     * @return true iff yes.
     */
    public boolean isCompatible(DttvModel model) {
        // Compatibility is not always symmetric in groups. For example, DT421mpts accepts DT421sm,
        // but DT421mpts does not accept DT421spts.
        if (this == model)
            return true;

        switch (this) {
            case DT800:
            case DT800B:
            case DT802:
                return model == DT800 || model == DT800B || model == DT802;

            case DT102:
            case DT102B:
                return model == DT102 || model == DT102B;

            case DT504:
            case DT504B:
            case DT504Basi:
                return model == DT504 || model == DT504B || model == DT504Basi;

            case DT324mpts:
                return model == DT324sm;

            case DT324sm:
                return model == DT324mpts;

            case DT421mpts:
                return model == DT421sm;

            case DT421spts:
                return model == DT421sm;

            case DT421sm:
                return model == DT421spts ||
                        model == DT421mpts;
        }
        return false;
    }


    /**
     * Search model by IDN & equipment name.
     * Models matching both are preferred to models matching either.
     * @param idn model IDN
     * @param equipmentName equipment name
     * @return found model or null
     */
    public static DttvModel get(int idn, String equipmentName) {
        // An exact match of both IDN and name is tried first.
        for (DttvModel model : DttvModel.values()) {
            if (idn == model.getIdn() && equipmentName.equals(model.toEquipmentName())) {
                return model;
            }
        }
        // Then either one may match, and the first constant in declaration order wins.
        for (DttvModel model : DttvModel.values()) {
            if (idn == model.getIdn() || equipmentName.equals(model.toEquipmentName())) {
                return model;
            }
        }
        return null;
    }
}
