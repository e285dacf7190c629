/*
 * Module options that discoverers report and Slot.applyOptions passes to modules.
 */
package belvano;

public enum DttvOptions {
    BW_6MHz, VHF;
}
