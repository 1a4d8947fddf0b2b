// Replaces the treasury base module (kd.tmc.fbp): the bill statuses that the plug-ins check.
package kd.tmc.fbp.common.enums;

public enum BillStatusEnum {
    SAVE("A"), AUDIT("C");

    private final String value;

    BillStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
