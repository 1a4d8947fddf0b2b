/*
 * Seeds the store with a currency, a company, a bond at status C with two fee rows and five
 * countries. It then drives one cost share bill through calculate, submit, audit, calculate again
 * and unaudit, printing the bond's bills after audit and after unaudit. Last it submits bond
 * limits and intermediary selections. Bills are built from alternating field-value pairs and must
 * be saved before run, because run sends only ids and those come from the save.
 */
package kd.tmc.bdim.example;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * The start: does the host's part. It saves a small data set into the store, then runs the
 * operations of the bond issuance plug-ins as a user would, printing what each gives. The tests
 * build their bills with its helpers too.
 */
public class BdimExample {

    public static void main(String[] args) {
        DynamicObject currency = save("bd_currency", "number", "CNY", "amtprecision", 2);
        DynamicObject company = save("bos_org", "number", "100");
        // Status C is what submit requires of the bond (a B bond is refused in
        // CostShareOperationTest); price 98 against a face of 100 gives the discount part of the
        // shared amount.
        DynamicObject bond = save("cfm_loanbill_bond", "billno", "BOND-001", "billstatus", "C",
                "publishprice", new BigDecimal("98"), "ticketamt", new BigDecimal("100"), "irr", new BigDecimal("0.05"));
        // 6000 + 4000 = 10000, the fee the tests use, so with the discount 1000000 × (100 − 98) /
        // 100 = 20000 the bill's feeamount of 30000.00 matches. The rows share the bill's company
        // and currency, since a bill of another company finds no fee rows.
        for (String amount : new String[]{"6000", "4000"}) {
            save("tmc_fee", "sourcebillid", bond.getPkValue(), "company", company, "currency", currency, "biztype", "bond",
                    "amount", new BigDecimal(amount));
        }
        DynamicObject cn = null;
        DynamicObject us = null;
        // The codes cover the three groups CountryHelper filters on: CN, then HK, MO and TW, then
        // US; each ternary keeps its variable unless the code matches.
        for (String number : new String[]{"CN", "HK", "MO", "TW", "US"}) {
            DynamicObject country = save("bd_country", "number", number);
            cn = "CN".equals(number) ? country : cn;
            us = "US".equals(number) ? country : us;
        }

        // Built with create, not save, so the entry rows below go into the one save; the store
        // keeps what was saved, not later changes. irr differs from bondirr so the printed bond
        // irr shows what audit and unaudit did.
        DynamicObject costShare = create("bdim_costshare", "billno", "CS-001", "billstatus", "A", "day", 0,
                "sourcebillid", bond.getPkValue(), "company", company, "currency", currency, "freesharetype", "interest",
                "irr", new BigDecimal("0.0612"), "bondirr", new BigDecimal("0.05"),
                "amount", new BigDecimal("1000000"), "feeamount", new BigDecimal("30000.00"));
        // Day counts are the real lengths, e.g. July to December is 4 × 31 + 2 × 30 = 184. The
        // first row is not the earliest period, and the tests expect unaudit to merge rows back in
        // period order.
        String[][] periods = {{"2026-07-01", "2026-12-31", "184"}, {"2026-01-01", "2026-06-30", "181"},
                {"2027-01-01", "2027-06-30", "181"}};
        for (String[] period : periods) {
            row(costShare, "entryentity", "e_startdate", Date.valueOf(period[0]), "e_enddate", Date.valueOf(period[1]),
                    "e_day", Integer.parseInt(period[2]), "e_shareamount", new BigDecimal("10000"));
        }
        save(costShare);
        // A bill with no entries and a downstream voucher: submit and unaudit refuse it.
        DynamicObject emptyBill = save("bdim_costshare", "billno", "CS-002", "billstatus", "C", "isvoucher", true);

        // Calculate runs while the bill is at status A, the only status the tests let it pass.
        run("calculate", "bdim_costshare", costShare);
        run("submit", "bdim_costshare", costShare, emptyBill);
        // The tests expect audit to split the bill into one bill per period, three here, and set
        // the bond's irr to the bill's 0.0612.
        run("audit", "bdim_costshare", costShare);
        printCostShares(bond);
        // After audit the tests expect calculate to be refused, since an audited share now exists
        // for the bond.
        run("calculate", "bdim_costshare", costShare);
        run("unaudit", "bdim_costshare", costShare, emptyBill);
        printCostShares(bond);

        // Both limits name the mainland region, so submit is expected to pass CN and refuse US;
        // limitUs is built first so its entry row goes into its save.
        DynamicObject limitCn = save("bdim_bondlimit", "billno", "BL-001", "billstatus", "C", "regions", "mainland", "country", cn);
        DynamicObject limitUs = create("bdim_bondlimit", "billno", "BL-002", "billstatus", "C", "regions", "mainland", "country", us);
        row(limitUs, "entry", "usedamount", new BigDecimal("500000"));
        save(limitUs);
        run("submit", "bdim_bondlimit", limitCn, limitUs);
        run("unaudit", "bdim_bondlimit", limitCn, limitUs);

        // select names a lead underwriter both as selected and as winner; badSelect selects an
        // underwriter without a category and a winning accountant never selected, breaking both
        // rules.
        DynamicObject select = create("bdim_intermediaryselect", "billno", "IS-001", "billstatus", "A");
        row(select, "selectentry", "e_midorgtype", "underwriter", "e_underwritertype", "lead");
        row(select, "selectentry", "e_midorgtype", "lawfirm");
        row(select, "winningbidderentry", "e_midorgtypewin", "underwriter", "e_underwritertypewin", "lead");
        DynamicObject badSelect = create("bdim_intermediaryselect", "billno", "IS-002", "billstatus", "A");
        row(badSelect, "selectentry", "e_midorgtype", "underwriter");
        row(badSelect, "winningbidderentry", "e_midorgtypewin", "accountant");
        BusinessDataServiceHelper.save(new DynamicObject[]{select, badSelect});
        run("submit", "bdim_intermediaryselect", select, badSelect);
    }

    public static DynamicObject create(String entityName, Object... keyValues) {
        return fill(new DynamicObject(entityName), keyValues);
    }

    public static DynamicObject save(String entityName, Object... keyValues) {
        return save(create(entityName, keyValues));
    }

    public static DynamicObject save(DynamicObject object) {
        BusinessDataServiceHelper.save(new DynamicObject[]{object});
        return object;
    }

    /** The stored objects whose field equals the value. */
    public static DynamicObject[] load(String entityName, String field, Object value) {
        return BusinessDataServiceHelper.load(entityName, field, new QFilter[]{new QFilter(field, "=", value)});
    }

    public static DynamicObject row(DynamicObject bill, String entryName, Object... keyValues) {
        return fill(bill.getDynamicObjectCollection(entryName).addNew(), keyValues);
    }

    /**
     * Pairs run field, value: fill(o, "a", 1, "b", 2) sets a and b. An odd count sets the earlier
     * pairs, then throws ArrayIndexOutOfBoundsException; a non-String key throws
     * ClassCastException.
     */
    public static DynamicObject fill(DynamicObject object, Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            object.set((String) keyValues[i], keyValues[i + 1]);
        }
        return object;
    }

    /**
     * Bills are sent by id only, so an unsaved bill goes as null; the result is returned for the
     * tests' assertions.
     */
    public static OperationResult run(String opKey, String entityName, DynamicObject... bills) {
        Object[] ids = Arrays.stream(bills).map(DynamicObject::getPkValue).toArray();
        OperationResult result = OperationServiceHelper.executeOperate(opKey, entityName, ids, OperateOption.create());
        System.out.printf("%s.%s %s: passed %s%n", entityName, opKey, Arrays.toString(ids), result.getSuccessPkIds());
        result.getMessages().forEach(message -> System.out.println("  " + message));
        return result;
    }

    private static void printCostShares(DynamicObject bond) {
        // Every bill whose sourcebillid is the bond's id is listed, so after audit the split bills
        // show beside the original.
        for (DynamicObject bill : load("bdim_costshare", "sourcebillid", bond.getPkValue())) {
            System.out.printf("  cost share %s: billstatus %s, day %d, period %s ~ %s, entries %d%n", bill.getPkValue(),
                    bill.getString("billstatus"), bill.getInt("day"), bill.get("periodstartdate"), bill.get("periodenddate"),
                    bill.getDynamicObjectCollection("entryentity").size());
        }
        // The bond is reloaded because operations change the stored row, not the object held here;
        // [0] needs the bond still stored.
        System.out.println("  bond irr " + load("cfm_loanbill_bond", "id", bond.getPkValue())[0].getBigDecimal("irr"));
    }
}
