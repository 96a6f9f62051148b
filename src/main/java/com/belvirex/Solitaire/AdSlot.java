/*
 * Pairs an ad Kind with a numeric value and sorts by value, highest first.
 */
package com.belvirex.Solitaire;

public class AdSlot implements Comparable {
    private Kind type;
    private double value;

    public enum Kind {
        kNormal,
        kNative,
        kMergeNative
    }

    public AdSlot(Kind type, double value) {
        this.type = type;
        this.value = value;
    }

    /**
     * The arguments are reversed, so sorting puts higher values first. For example, 2.0 and 5.0
     * sort as 5.0 then 2.0.
     */
    public int compareValue(AdSlot other) {
        return Double.compare(other.getValue(), this.getValue());
    }

    public double getValue() {
        return this.value;
    }
    public void setValue(double value) { this.value = value; }

    @Override
    public int compareTo(Object o) {
        return compareValue((AdSlot) o);
    }
    public Kind getType() { return type; }

}
