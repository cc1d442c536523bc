/*
 * Runs the HTTP singleton against the local publisher stub. First the server-list request must
 * report status 200 and set the business, ids and cache server addresses. Then the year list for
 * magazine 1438 must hold three years, with 2026 first and a positive issue count. Each step waits
 * through waitFor, which also runs the main looper so loopj can deliver replies to the callbacks.
 */
package com.raldavan.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldavan.kind.RaldavanTestSupport;
import com.raldavan.kind.config.FusionField;
import com.raldavan.kind.model.YearResponeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RaldavanHttpUtilTest {

    @Test
    public void serverListThenYears() {
        RaldavanTestSupport.setUp();
        // A one-element array lets the anonymous callback store a result; 0 means no reply yet,
        // and waitFor polls for that to change.
        final int[] initStatus = {0};
        RaldavanHttpUtil.getInstance().setIHttpInitServerCallback(new IRaldavanBusinessInterface.IHttpInitServerCallback() {
            @Override
            public void onHttpInitServerCallback(int statusCode) {
                initStatus[0] = statusCode;
            }
        });
        RaldavanHttpUtil.getInstance().doGetInitFromServer();
        RaldavanTestSupport.waitFor("服务器列表", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return initStatus[0] != 0;
            }
        });
        assertEquals(200, initStatus[0]);
        assertEquals("https://init.publisher.example:8080/business/", FusionField.getbusiness_server());
        assertEquals("https://init.publisher.example:8080/ids/", FusionField.getids_server());
        assertEquals("https://init.publisher.example:8080/cache/", FusionField.getbusinesscache_server());

        // A null element means the year reply has not arrived; a null model reply would also keep
        // waitFor polling until timeout.
        final YearResponeModel[] years = new YearResponeModel[1];
        RaldavanHttpUtil.getInstance().setHttpYearCallback(new IRaldavanBusinessInterface.IHttpYearCallback() {
            @Override
            public void onHttpYearCallback(int statusCode, YearResponeModel item) {
                years[0] = item;
            }
        });
        RaldavanHttpUtil.getInstance().doGetYearFromServer(1438);
        RaldavanTestSupport.waitFor("年份", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return years[0] != null;
            }
        });
        assertEquals(3, years[0].data.size());
        assertEquals(2026, years[0].data.get(0).year);
        assertTrue(years[0].data.get(0).count > 0);
    }
}
