// Replaces the treasury base module (kd.tmc.fbp): the base of the module's operation services.
package kd.tmc.fbp.business.opservice;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.exception.KDException;

public abstract class AbstractTmcBizOppService extends AbstractOperationServicePlugIn {

    /** The fields to load with each bill; subclasses add their own. */
    public List<String> getSelector() {
        return new ArrayList<>(List.of("id", "billno", "billstatus"));
    }

    public abstract void process(DynamicObject[] dataEntities) throws KDException;

    @Override
    public void onOperate(DynamicObject[] dataEntities) {
        process(dataEntities);
    }
}
