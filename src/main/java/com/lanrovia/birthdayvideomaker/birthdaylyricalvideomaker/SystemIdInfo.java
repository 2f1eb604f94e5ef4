/*
 * Holds a work spec id, a generation and a system id in final fields, and equality compares all
 * three. The constructor rejects a null workSpecId, which lets hashCode call its hashCode
 * directly.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import java.util.Objects;

public final class SystemIdInfo {

    public final String workSpecId;
    public final int generation;
    public final int systemId;

    public SystemIdInfo(String workSpecId, int generation, int systemId) {
        Objects.requireNonNull(workSpecId, "workSpecId");
        this.workSpecId = workSpecId;
        this.generation = generation;
        this.systemId = systemId;
    }

    public final int getGeneration() {
        return this.generation;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SystemIdInfo)) {
            return false;
        }
        SystemIdInfo systemIdInfo = (SystemIdInfo) other;
        return Objects.equals(this.workSpecId, systemIdInfo.workSpecId) && this.generation == systemIdInfo.generation && this.systemId == systemIdInfo.systemId;
    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31: for ("a", 1, 2), ((97 × 31) + 1) × 31 + 2 =
        // 93250.
        return ((this.workSpecId.hashCode() * 31) + this.generation) * 31 + this.systemId;
    }

    @Override
    public String toString() {
        return "SystemIdInfo(workSpecId=" + this.workSpecId + ", generation=" + this.generation + ", systemId=" + this.systemId + ")";
    }
}
