// Stand-in for the host platform (kd.bos): the base of operation validators.
package kd.bos.entity.validate;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    public abstract void validate(ExtendedDataEntity[] dataEntities);

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        dataEntity.getErrorMessages().add(message);
    }
}
