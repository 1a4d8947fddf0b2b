/*
 * Stops unaudit of a cost-share bill whose isvoucher flag is set. Each entity is checked on its
 * own, and a flagged one gets an error through addErrorMessage rather than an exception.
 */
package kd.tmc.bdim.business.validate.costshare;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;

/**
 * @Description: 成本摊销反审核校验器
 */
public class CostShareUnAuditValidator extends AbstractTmcBizOppValidator {

    /**
     * Adds only isvoucher to the parent's selector list, the single field validate reads.
     */
    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("isvoucher");
        return selector;
    }

    /**
     * 下游已生成凭证不允许反审核
     *
     * @param dataEntitys
     * @throws KDBizException
     */
    public void validate(ExtendedDataEntity[] dataEntitys) throws KDBizException {
        for (ExtendedDataEntity dataEntity : dataEntitys) {
            DynamicObject bill = dataEntity.getDataEntity();
            boolean isVoucher = bill.getBoolean("isvoucher");
            // A false flag lets the bill pass with no message.
            if (isVoucher) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("下游已生成凭证，不允许反审核。",
                        "CostShareUnAuditValidator_0", "tmc-bdim-business", new Object[0]));
            }
        }
    }
}
