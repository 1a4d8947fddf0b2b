/*
 * Checks the bond limit's two refusals through run: submit compares the region with the country
 * code, and unaudit refuses a limit that has an entry row.
 */
package kd.tmc.bdim.business;

import static kd.tmc.bdim.example.BdimExample.create;
import static kd.tmc.bdim.example.BdimExample.row;
import static kd.tmc.bdim.example.BdimExample.run;
import static kd.tmc.bdim.example.BdimExample.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.bos.dataentity.entity.DynamicObject;

/** The bond limit's submit and unaudit. */
class BondLimitOperationTest {

    @ParameterizedTest
    @CsvSource({"mainland, CN, true", "mainland, US, false", "hmt, HK, true", "hmt, CN, false",
            "overseas, US, true", "overseas, TW, false", "mainland, , true"})
    void submitNeedsTheCountryInTheRegion(String regions, String number, boolean passes) {
        // An empty CSV cell arrives as null, so the last case submits with no country at all, and
        // that passes.
        DynamicObject country = number == null ? null : save("bd_country", "number", number);
        DynamicObject limit = save("bdim_bondlimit", "billstatus", "A", "regions", regions, "country", country);
        // A pass gives no messages; a mismatch gives exactly this one.
        assertEquals(passes ? List.of() : List.of("地域范围与国家地区不相符，请核对。"),
                run("submit", "bdim_bondlimit", limit).getMessages());
    }

    @Test
    void unauditIsRefusedOnceTheLimitIsInUse() {
        DynamicObject unused = save("bdim_bondlimit", "billstatus", "C");
        DynamicObject used = create("bdim_bondlimit", "billstatus", "C");
        row(used, "entry", "billno", "BOND-1");
        save(used);
        // Sent together, only the unused limit passes, so refusal is decided bill by bill.
        assertEquals(List.of(unused.getPkValue()), run("unaudit", "bdim_bondlimit", unused, used).getSuccessPkIds());
        assertEquals(List.of("反审核失败, 该注册额度单已被使用。"), run("unaudit", "bdim_bondlimit", used).getMessages());
    }
}
