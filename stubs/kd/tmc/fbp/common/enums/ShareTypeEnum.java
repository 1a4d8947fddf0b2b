// Replaces the treasury base module (kd.tmc.fbp): the cost share types.
package kd.tmc.fbp.common.enums;

public enum ShareTypeEnum {
    INTEREST("interest");

    private final String value;

    ShareTypeEnum(String value) {
        this.value = value;
    }

    public static boolean isInterest(String value) {
        return INTEREST.value.equals(value);
    }
}
