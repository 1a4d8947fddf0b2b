/*
 * Checks a bond cost-share bill before submit against its source bond issue in cfm_loanbill_bond.
 * For each entity the checks run in a fixed order, and most failures end that bill's checks with
 * continue: empty detail rows, missing source, unaudited source and null currency. A second
 * cost-share bill on the same source is reported without stopping. The last step recomputes the
 * expected fee total through CostShareServiceHelper and requires feeamount to equal it after
 * rounding to the currency precision.
 */
package kd.tmc.bdim.business.validate.costshare;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.CostShareServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @Description: 成本摊销提交校验器
 */
public class CostShareSubmitValidator extends AbstractTmcBizOppValidator {

    /**
     * Adds the keys read below, including the entryentity collection, to the parent's selector
     * list.
     */
    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("feeamount");
        selector.add("amount");
        selector.add("billno");
        selector.add("sourcebillid");
        selector.add("org");
        selector.add("currency");
        selector.add("day");
        selector.add("entryentity");
        return selector;
    }

    public void validate(ExtendedDataEntity[] dataEntitys) throws KDBizException {
        for (ExtendedDataEntity dataEntity : dataEntitys) {
            DynamicObject data = dataEntity.getDataEntity();
            int day = data.getInt("day");
            // 已有影响天数时不做提交校验
            if (day > 0) {
                continue;
            }
            BigDecimal feeAmount = data.getBigDecimal("feeamount");
            // 明细为空时，不允许提交
            DynamicObjectCollection entrys = data.getDynamicObjectCollection("entryentity");
            // A bill with no detail rows is stopped here, before any database lookup.
            if (EmptyUtil.isEmpty(entrys)) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("摊销明细数据为空，不允许提交。",
                        "CostShareSubmitValidator_4", "tmc-bdim-business", new Object[0]));
                continue;
            }
            // 判断源单是否存在
            DynamicObject[] bondArr = TmcDataServiceHelper.load(
                    "cfm_loanbill_bond", "billstatus,publishprice,ticketamt",
                    new QFilter[]{new QFilter("id", "=", data.get("sourcebillid"))});
            // No bond row matched sourcebillid, so the later bondArr[0] reads would have nothing
            // to use, and the bill is skipped after the error.
            if (EmptyUtil.isEmpty(bondArr)) {
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString("债券发行[%s]已不存在，请重新选择。",
                                "CostShareSubmitValidator_2", "tmc-bdim-business", new Object[]{data.getString("billno")}));
                continue;
            }
            // 判断 发行单是否已审核
            if (!BillStatusEnum.AUDIT.getValue().equals(bondArr[0].get("billstatus"))) {
                // Only the source's audit status is accepted; equals is called on the enum value,
                // so a null billstatus also fails.
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString("债券发行[%s]非已审核状态，不能进行费用摊销。",
                                "CostShareSubmitValidator_1", "tmc-bdim-business", new Object[]{data.getString("billno")}));
                continue;
            }
            // 一个发行单只有一张成本摊销单，判断当前发行单是否已存在单据
            boolean isHasCost = TmcDataServiceHelper.exists("bdim_costshare", new QFilter[]{
                    new QFilter("sourcebillid", "=", data.get("sourcebillid")), new QFilter("id", "!=", data.getPkValue())});
            // The exists query excludes this bill's own primary key, so resubmitting a saved bill
            // does not match itself. No continue follows, so the amount checks still run.
            if (isHasCost) {
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString("该债券发行已存在债券成本摊销单，请重新选择数据。",
                                "LoanBondCostShareValidator_1", "tmc-bdim-business"));
            }
            // 获取债券发行价格、票面金额及本单币种
            BigDecimal pubAmt = bondArr[0].getBigDecimal("publishprice");
            BigDecimal tickAmt = bondArr[0].getBigDecimal("ticketamt");
            BigDecimal amount = data.getBigDecimal("amount");
            DynamicObject currency = data.getDynamicObject("currency");
            if (currency == null) {
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString("发行币种为空，请检查。",
                                "LoanBondCostShareValidator_4", "tmc-bdim-business"));
                continue;
            }
            BigDecimal feeTotalAmt = CostShareServiceHelper.getFeeAmount(
                    data.getLong("sourcebillid"), data.getDynamicObject("company").getLong("id"),
                    currency.getLong("id"), "bond");
            BigDecimal actFeeTotalAmt = CostShareServiceHelper.getActFeeTotalAmt(feeTotalAmt, pubAmt, tickAmt, amount);
            // A zero total is reported, but the comparison below still runs, so the same bill can
            // also get the mismatch message.
            if (actFeeTotalAmt.compareTo(BigDecimal.ZERO) == 0) {
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString("源单[%s]关联的摊销金额为0，不允许进行成本摊销。",
                                "CostShareSubmitValidator_3", "tmc-bdim-business", new Object[]{data.getString("billno")}));
            }
            // Rounds HALF_UP to the currency amtprecision before comparing: precision 2 turns
            // 1234.565 into 1234.57, and a feeamount of 1234.56 then fails with 1234.57 in the
            // message.
            actFeeTotalAmt = actFeeTotalAmt.setScale(currency.getInt("amtprecision"), RoundingMode.HALF_UP);
            // compareTo ignores scale, so 100.0 and 100.00 count as equal here.
            if (feeAmount.compareTo(actFeeTotalAmt) != 0) {
                this.addErrorMessage(dataEntity,
                        String.format(ResManager.loadKDString("源单[%1$s]关联的摊销金额为[%2$s]，请重新进行成本摊销计算。",
                                        "CostShareSubmitValidator_0", "tmc-bdim-business", new Object[0]),
                                data.getString("billno"), actFeeTotalAmt));
            }
        }
    }
}
