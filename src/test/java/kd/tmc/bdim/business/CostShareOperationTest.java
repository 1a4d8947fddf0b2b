/*
 * Runs the cost share bill's calculate, submit, audit and unaudit against bonds saved in the
 * shared store, asserting success ids, messages and the stored results. Each test makes its own
 * bonds through bond, so bills found by sourcebillid belong to that test alone. Audit splits an
 * interest bill into one bill per period and sets the bond's irr; unaudit merges the bills back
 * and restores it.
 */
package kd.tmc.bdim.business;

import static kd.tmc.bdim.example.BdimExample.create;
import static kd.tmc.bdim.example.BdimExample.fill;
import static kd.tmc.bdim.example.BdimExample.load;
import static kd.tmc.bdim.example.BdimExample.row;
import static kd.tmc.bdim.example.BdimExample.run;
import static kd.tmc.bdim.example.BdimExample.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.sql.Date;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;

/** The cost share bill's operations, run through the operation metadata. */
class CostShareOperationTest {

    /**
     * JUnit makes a new instance per test, so each test has its own currency and company, and so
     * its own fee rows.
     */
    private final DynamicObject currency = save("bd_currency", "amtprecision", 2);
    private final DynamicObject company = save("bos_org");

    /** A bond with one fee row of 10000: with price 98 of 100, an amount of 1000000 shares 30000. */
    private DynamicObject bond(String billStatus, String publishPrice) {
        DynamicObject bond = save("cfm_loanbill_bond", "billstatus", billStatus, "publishprice", new BigDecimal(publishPrice),
                "ticketamt", new BigDecimal("100"), "irr", new BigDecimal("0.05"));
        save("tmc_fee", "sourcebillid", bond.getPkValue(), "company", company, "currency", currency, "biztype", "bond",
                "amount", new BigDecimal("10000"));
        return bond;
    }

    /** A saved interest-type bill with one entry per start date, then the given fields. */
    private DynamicObject costShare(DynamicObject bond, List<String> startDates, Object... fields) {
        // billno is CS for every bill, and it is the CS in brackets in the messages, even those
        // that speak of the bond.
        DynamicObject bill = create("bdim_costshare", "billno", "CS", "billstatus", "A", "sourcebillid", bond.getPkValue(),
                "company", company, "currency", currency, "freesharetype", "interest", "irr", new BigDecimal("0.06"),
                "bondirr", new BigDecimal("0.05"), "amount", new BigDecimal("1000000"), "feeamount", new BigDecimal("30000"));
        for (String start : startDates) {
            LocalDate startDate = LocalDate.parse(start);
            // Each period ends the day before six months on: 2026-01-01 gives 2026-06-30,
            // 2026-07-01 gives 2026-12-31; e_day is 181 on every row.
            row(bill, "entryentity", "e_startdate", Date.valueOf(startDate), "e_enddate",
                    Date.valueOf(startDate.plusMonths(6).minusDays(1)), "e_day", 181);
        }
        // fields are set after the defaults, so they override them, as with sourcebillid -1 or
        // currency null.
        return save(fill(bill, fields));
    }

    private static List<String> messages(String opKey, DynamicObject... bills) {
        return run(opKey, "bdim_costshare", bills).getMessages();
    }

    @Test
    void calculateNeedsASavedBillWithNoAuditedShare() {
        DynamicObject saved = costShare(bond("C", "98"), List.of("2026-01-01"));
        // This bill is not at status A and is itself an audited share of its bond, so calculate
        // gives two messages.
        DynamicObject audited = costShare(bond("C", "98"), List.of("2026-01-01"), "billstatus", "C", "day", 181);
        assertEquals(List.of(saved.getPkValue()), run("calculate", "bdim_costshare", saved, audited).getSuccessPkIds());
        assertEquals(List.of("只有单据状态为暂存时才能计算成本摊销。", "债券发行单[CS]，存在已审核的成本摊销单据，不支持重新计算。"),
                messages("calculate", audited));
    }

    @Test
    void submitPassesWhenTheFeeAmountMatchesTheBond() {
        DynamicObject bill = costShare(bond("C", "98"), List.of("2026-01-01"));
        assertEquals(List.of(), messages("submit", bill));
        // Reloaded because submit changes the stored row, not this object.
        assertEquals("B", load("bdim_costshare", "id", bill.getPkValue())[0].getString("billstatus"));
    }

    @Test
    void submitRefusals() {
        // This bond is reused, so each bill saved on it counts as existing for the later duplicate
        // check.
        DynamicObject bond = bond("C", "98");
        assertEquals(List.of("摊销明细数据为空，不允许提交。"), messages("submit", costShare(bond, List.of())));
        assertEquals(List.of("债券发行[CS]已不存在，请重新选择。"),
                messages("submit", costShare(bond, List.of("2026-01-01"), "sourcebillid", -1L)));
        assertEquals(List.of("债券发行[CS]非已审核状态，不能进行费用摊销。"),
                messages("submit", costShare(bond("B", "98"), List.of("2026-01-01"))));
        assertEquals(List.of("发行币种为空，请检查。"),
                messages("submit", costShare(bond("C", "98"), List.of("2026-01-01"), "currency", null)));
        assertEquals(List.of("源单[CS]关联的摊销金额为[30000.00]，请重新进行成本摊销计算。"),
                messages("submit", costShare(bond("C", "98"), List.of("2026-01-01"), "feeamount", new BigDecimal("30000.01"))));
        // No fee rows for this company and no discount: nothing to share.
        assertEquals(List.of("源单[CS]关联的摊销金额为0，不允许进行成本摊销。"), messages("submit",
                costShare(bond("C", "100"), List.of("2026-01-01"), "company", save("bos_org"), "feeamount", BigDecimal.ZERO)));
        // The bond has a bill already; a bill with day > 0 is not checked at all.
        assertEquals(List.of("该债券发行已存在债券成本摊销单，请重新选择数据。"),
                messages("submit", costShare(bond, List.of("2026-01-01"))));
        assertEquals(List.of(), messages("submit", costShare(bond, List.of(), "day", 181)));
    }

    @Test
    void auditSplitsABillIntoOneBillPerPeriod() {
        DynamicObject bond = bond("C", "98");
        // The first entry is 2026-07-01, not the earliest period.
        DynamicObject bill = costShare(bond, List.of("2026-07-01", "2026-01-01", "2027-01-01"));
        run("audit", "bdim_costshare", bill);
        DynamicObject[] bills = load("bdim_costshare", "sourcebillid", bond.getPkValue());
        assertEquals(3, bills.length);
        // bills[0] carries the first entry's start, not the earliest start.
        assertEquals(Date.valueOf("2026-07-01"), bills[0].getDate("periodstartdate"));
        for (DynamicObject split : bills) {
            // Every resulting bill is audited, takes its row's e_day of 181 as day and keeps no
            // entry rows.
            assertEquals("C 181 0", split.getString("billstatus") + " " + split.getInt("day") + " "
                    + split.getDynamicObjectCollection("entryentity").size());
        }
        // Two relation rows for three bills: one per bill made from the original.
        assertEquals(2, load("botp_relation", "srcbillid", bond.getPkValue()).length);
        // compareTo, not equals, because the irr written back may carry another scale than 0.06.
        assertEquals(0, new BigDecimal("0.06").compareTo(load("cfm_loanbill_bond", "id", bond.getPkValue())[0].getBigDecimal("irr")));
    }

    @Test
    void auditLeavesSplitBillsAloneAndOnlyInterestBillsSetTheIrr() {
        // A bill whose day is already 181 counts as split, so audit keeps its two entries.
        DynamicObject split = costShare(bond("C", "98"), List.of("2026-01-01", "2026-07-01"), "day", 181);
        DynamicObject feeBond = bond("C", "98");
        DynamicObject feeBill = costShare(feeBond, List.of("2026-01-01"), "freesharetype", "fee");
        run("audit", "bdim_costshare", split, feeBill);
        assertEquals(2, load("bdim_costshare", "id", split.getPkValue())[0].getDynamicObjectCollection("entryentity").size());
        // A fee-type bill is not split, gets no relation row and leaves the bond's irr alone;
        // equals works there because 0.05 is never rewritten.
        assertEquals(1, load("bdim_costshare", "sourcebillid", feeBond.getPkValue()).length);
        assertEquals(0, load("botp_relation", "srcbillid", feeBond.getPkValue()).length);
        assertEquals(new BigDecimal("0.05"), load("cfm_loanbill_bond", "id", feeBond.getPkValue())[0].getBigDecimal("irr"));
    }

    @Test
    void unauditIsRefusedOnceAVoucherExists() {
        DynamicObject bill = costShare(bond("C", "98"), List.of("2026-01-01"), "billstatus", "C", "isvoucher", true);
        assertEquals(List.of("下游已生成凭证，不允许反审核。"), messages("unaudit", bill));
    }

    @Test
    void unauditMergesTheBondsBillsBackInPeriodOrder() {
        DynamicObject bond = bond("C", "98");
        DynamicObject bill = costShare(bond, List.of("2026-07-01", "2026-01-01", "2027-01-01"));
        run("audit", "bdim_costshare", bill);
        // The original and its two copies are unaudited in one call.
        run("unaudit", "bdim_costshare", load("bdim_costshare", "sourcebillid", bond.getPkValue()));
        DynamicObject[] bills = load("bdim_costshare", "sourcebillid", bond.getPkValue());
        assertEquals(List.of(bill.getPkValue()), Arrays.stream(bills).map(DynamicObject::getPkValue).collect(Collectors.toList()));
        // Entries come back in period order whatever order they were entered in, each e_period
        // joining start and end with a hyphen.
        assertEquals("2026-01-01-2026-06-30,2026-07-01-2026-12-31,2027-01-01-2027-06-30", bills[0].getDynamicObjectCollection("entryentity")
                .stream().map(entry -> entry.getString("e_period")).collect(Collectors.joining(",")));
        // Status A and day 0 are the values of an unsplit bill.
        assertEquals("A 0", bills[0].getString("billstatus") + " " + bills[0].getInt("day"));
        assertEquals(new BigDecimal("0.05"), load("cfm_loanbill_bond", "id", bond.getPkValue())[0].getBigDecimal("irr"));
    }

    @Test
    void unauditLeavesASourceWithAVoucherUnmerged() {
        DynamicObject bond = bond("C", "98");
        DynamicObject bill = costShare(bond, List.of("2026-01-01", "2026-07-01"));
        run("audit", "bdim_costshare", bill);
        DynamicObject clone = Arrays.stream(load("bdim_costshare", "sourcebillid", bond.getPkValue()))
                .filter(b -> !b.getPkValue().equals(bill.getPkValue())).findFirst().orElseThrow();
        clone.set("isvoucher", true);
        save(clone);
        // Unaudit of the original still passes, but with a copy holding a voucher nothing is
        // merged: both bills stay and the bond keeps the 0.06 irr.
        assertEquals(List.of(bill.getPkValue()), run("unaudit", "bdim_costshare", bill).getSuccessPkIds());
        assertEquals(2, load("bdim_costshare", "sourcebillid", bond.getPkValue()).length);
        assertEquals(0, new BigDecimal("0.06").compareTo(load("cfm_loanbill_bond", "id", bond.getPkValue())[0].getBigDecimal("irr")));
    }
}
