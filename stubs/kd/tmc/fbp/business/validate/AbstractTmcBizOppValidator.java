// Replaces the treasury base module (kd.tmc.fbp): the base of the module's operation validators.
package kd.tmc.fbp.business.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.AbstractValidator;

public abstract class AbstractTmcBizOppValidator extends AbstractValidator {

    /** The fields to load with each bill; subclasses add their own. */
    public List<String> getSelector() {
        return new ArrayList<>(List.of("id", "billno", "billstatus"));
    }
}
