/*
 * Reverses the audit split: for each unaudited bill, every cost-share bill with the same source is
 * loaded, sorted by period start, rebuilt as entry rows on that bill, and the others are deleted.
 * A source is skipped when any of its cost-share bills has isvoucher "1", and within one batch
 * only the first bill of each source is handled. For interest-type bills the bond's irr is then
 * set back from the bill's bondirr. getSelector loads the header, entry and bondirr fields that
 * process reads or rewrites.
 */
package kd.tmc.bdim.business.opservice.costshare;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.enums.ShareTypeEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 费用承担单反审核服务
 */
public class CostShareUnAuditService extends AbstractTmcBizOppService {

    @Override
    public List<String> getSelector() {
        // Adds header amounts, entry fields, freesharetype and bondirr so they are loaded before
        // process reads or clears them.
        List<String> selector = super.getSelector();
        selector.add("sourcebillid");
        selector.add("entryentity");
        selector.add("periodstartdate");
        selector.add("periodenddate");
        selector.add("accrualinterest");
        selector.add("payinterest");
        selector.add("shareamount");
        selector.add("adjustmentamount");
        selector.add("actualamount");
        selector.add("day");
        selector.add("freesharetype");
        selector.add("e_period");
        selector.add("e_startdate");
        selector.add("e_enddate");
        selector.add("e_accrualinterest");
        selector.add("e_payinterest");
        selector.add("e_shareamount");
        selector.add("e_adjustmentamount");
        selector.add("e_actualamount");
        selector.add("e_day");
        selector.add("bondirr");
        return selector;
    }

    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {
        // Maps each handled source id to its bill's bondirr and also marks that source as done for
        // later bills in the batch.
        Map<Long,BigDecimal> billIdMaps = new HashMap<>(dataEntities.length);
        Set<Long> bondIds = new HashSet<>();
        Set<Long> sourceBillIds = Arrays.stream(dataEntities).map(o1 -> o1.getLong("sourcebillid")).collect(Collectors.toSet());
        // Finds the sources that already have a cost-share bill with isvoucher "1".
        DynamicObjectCollection bills = QueryServiceHelper.query("bdim_costshare", "sourcebillid", new QFilter[]{new QFilter("sourcebillid","in",sourceBillIds).and("isvoucher", "=","1")});
        // From here sourceBillIds holds only those vouchered sources and serves as a skip list.
        sourceBillIds = bills.stream().map(o1 -> o1.getLong("sourcebillid")).collect(Collectors.toSet());
        for (DynamicObject bill: dataEntities) {
            long sourceBillId = bill.getLong("sourcebillid");
            // If two bills in the batch share source 5, the first merges every bill of source 5
            // and the second is skipped here.
            if(sourceBillIds.contains(sourceBillId) || billIdMaps.containsKey(sourceBillId)){
                continue;
            }
            if (ShareTypeEnum.isInterest(bill.getString("freesharetype"))){
                bondIds.add(sourceBillId);
            }
            // Put before the load, so a later bill with the same source hits containsKey above.
            billIdMaps.put(sourceBillId,bill.getBigDecimal("bondirr"));
            // The result includes the current bill itself, which the delete step in setEntryToBill
            // excludes by id.
            DynamicObject[] costBills = TmcDataServiceHelper.load("bdim_costshare",
                    "id,periodstartdate,periodenddate,accrualinterest,payinterest,shareamount,adjustmentamount,actualamount,day",
                    new QFilter[]{new QFilter("sourcebillid", "=", sourceBillId)});
            // Ascending period start, so the entry rows come back in period order.
            List<DynamicObject> costList = Arrays.stream(costBills)
                    .sorted(Comparator.comparing(o1 -> o1.getDate("periodstartdate")))
                    .collect(Collectors.toList());
            setEntryToBill(costList, bill);
        }
        // Bond ids come only from interest-type bills; each bond's irr is read from billIdMaps by
        // the same source id.
        if(bondIds.size() > 0){
            DynamicObject[] bonds = TmcDataServiceHelper.load("cfm_loanbill_bond", "id,irr", new QFilter[]{new QFilter("id", "in", bondIds)});
            for (DynamicObject bond: bonds) {
                bond.set("irr", billIdMaps.get(bond.getLong("id")));
            }
            SaveServiceHelper.save(bonds);
        }

    }

    /**
     * 将同一来源的费用承担单合并为当前单据的分录，并删除其余费用承担单
     *
     * @param costList 费用承担单明细列表
     * @param bill     费用承担单
     */
    private void setEntryToBill(List<DynamicObject> costList, DynamicObject bill) {
        // Header dates are nulled and totals zeroed, so every period value now lives only in the
        // rebuilt entries.
        DynamicObjectCollection entrys = bill.getDynamicObjectCollection("entryentity");
        bill.set("periodstartdate", null);
        bill.set("periodenddate", null);
        bill.set("accrualinterest", BigDecimal.ZERO);
        bill.set("payinterest", BigDecimal.ZERO);
        bill.set("shareamount", BigDecimal.ZERO);
        bill.set("adjustmentamount", BigDecimal.ZERO);
        bill.set("actualamount", BigDecimal.ZERO);
        bill.set("day", 0);
        entrys.clear();
        // One entry row per cost bill, in the sorted order.
        for (DynamicObject cost : costList) {
            DynamicObject entry = entrys.addNew();
            Date startDate = cost.getDate("periodstartdate");
            Date endDate = cost.getDate("periodenddate");
            // The period text follows the pattern yyyy-MM-dd-yyyy-MM-dd, with the start date first
            // and then the end date.
            entry.set("e_period", DateUtils.formatString(startDate, "yyyy-MM-dd") + "-" + DateUtils.formatString(endDate, "yyyy-MM-dd"));
            entry.set("e_startdate", startDate);
            entry.set("e_enddate", endDate);
            entry.set("e_accrualinterest", cost.getBigDecimal("accrualinterest"));
            entry.set("e_payinterest", cost.getBigDecimal("payinterest"));
            entry.set("e_shareamount", cost.getBigDecimal("shareamount"));
            entry.set("e_adjustmentamount", cost.getBigDecimal("adjustmentamount"));
            entry.set("e_actualamount", cost.getBigDecimal("actualamount"));
            entry.set("e_day", cost.getInt("day"));
        }
        // The current bill is kept by comparing ids, and every other bill from the same source is
        // deleted through the deletedetail operation.
        Object[] costIdArr = costList.stream().filter(o->o.getLong("id") != bill.getLong("id"))
                .map(DataEntityBase::getPkValue).toArray();
        // No operation runs when the current bill was the only one for its source.
        if (EmptyUtil.isNoEmpty(costIdArr)) TmcOperateServiceHelper.execOperate("deletedetail", "bdim_costshare", costIdArr, OperateOption.create());
    }

}
