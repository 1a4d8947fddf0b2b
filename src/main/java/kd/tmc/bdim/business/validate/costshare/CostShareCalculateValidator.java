/*
 * Rejects recalculating a cost-share bill unless its billstatus equals the save value and its day
 * count is not positive. validate visits every entity and records failures with addErrorMessage
 * instead of throwing. The two checks are independent, so one bill can collect both messages.
 */
package kd.tmc.bdim.business.validate.costshare;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;

/**
 * @Description: 成本摊销重新计算校验器
 */
public class CostShareCalculateValidator extends AbstractTmcBizOppValidator {

    /**
     * Adds the bill header keys and the entryentity collection with its e_ columns to the list
     * returned by the parent, then returns that same list.
     */
    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("billno");
        selector.add("irr");
        selector.add("sourcebillid");
        selector.add("sharefrequency");
        selector.add("bizdate");
        selector.add("expiredate");
        selector.add("currency");
        selector.add("loanrate");
        selector.add("day");
        selector.add("freesharetype");
        selector.add("entryentity");
        selector.add("e_period");
        selector.add("e_startdate");
        selector.add("e_enddate");
        selector.add("e_day");
        selector.add("e_accrualinterest");
        selector.add("e_payinterest");
        selector.add("e_shareamount");
        selector.add("e_actualamount");
        selector.add("amount");
        selector.add("basis");
        selector.add("feeamount");
        return selector;
    }

    public void validate(ExtendedDataEntity[] dataEntitys) throws KDBizException {
        for (ExtendedDataEntity dataEntity : dataEntitys) {
            DynamicObject bill = dataEntity.getDataEntity();
            String billStatus = bill.getString("billstatus");
            // Any status other than the save value fails, including null, and equals is called on
            // the enum value so a missing status cannot throw.
            if (!BillStatusEnum.SAVE.getValue().equals(billStatus)) {
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString("只有单据状态为暂存时才能计算成本摊销。",
                                "CostShareCalculateValidator_0", "tmc-bdim-business", new Object[0]));
            }
            int day = bill.getInt("day");
            // Per the message, a positive day means audited cost-share documents already exist for
            // the bond issue; zero or a negative value passes.
            if (day > 0) {
                String billNo = bill.getString("billno");
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString("债券发行单[%s]，存在已审核的成本摊销单据，不支持重新计算。",
                                "CostShareCalculateValidator_1", "tmc-bdim-business", new Object[]{billNo}));
            }
        }
    }
}
