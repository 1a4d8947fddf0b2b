// Replaces the treasury base module (kd.tmc.fbp): the amounts that a cost share bill must share.
package kd.tmc.fbp.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class CostShareServiceHelper {

    /** The sum of the fee rows (tmc_fee) of a source bill for one company, currency and business type. */
    public static BigDecimal getFeeAmount(long sourceBillId, long companyId, long currencyId, String bizType) {
        QFilter filter = new QFilter("sourcebillid", "=", sourceBillId).and("company", "=", companyId)
                .and("currency", "=", currencyId).and("biztype", "=", bizType);
        return QueryServiceHelper.query("tmc_fee", "amount", new QFilter[]{filter}).stream()
                .map(fee -> fee.getBigDecimal("amount")).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /** The fees plus the issue discount, amount x (ticketAmt - publishPrice) / ticketAmt. */
    public static BigDecimal getActFeeTotalAmt(BigDecimal feeTotalAmt, BigDecimal publishPrice, BigDecimal ticketAmt, BigDecimal amount) {
        if (ticketAmt.signum() == 0) {
            return feeTotalAmt;
        }
        return feeTotalAmt.add(amount.multiply(ticketAmt.subtract(publishPrice)).divide(ticketAmt, 10, RoundingMode.HALF_UP));
    }
}
