/*
 * Blocks unaudit of any limit-registration bill whose entry collection holds a row, adding one
 * error per such bill.
 */
package kd.tmc.bdim.business.validate.bondlimit;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;

/**
 * @Description 额度注册单反审核验证
 */
public class BondLimitUnAuditOpValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        // entry is added so its rows are loaded for the check.
        List<String> sel = super.getSelector();
        sel.add("entry");
        return sel;
    }

    @Override
    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        for (ExtendedDataEntity edataEntity : dataEntity){
            DynamicObject entity = edataEntity.getDataEntity();
            DynamicObjectCollection entry = entity.getDynamicObjectCollection("entry");
            // One row is enough to block the unaudit; an empty collection passes.
            if (entry.size() > 0){
                this.addErrorMessage(edataEntity, ResManager.loadKDString("反审核失败, 该注册额度单已被使用。", "BondLimitUnAuditOpValidator_0", "tmc-bdim-business", new Object[0]));        }
        }
    }
}
