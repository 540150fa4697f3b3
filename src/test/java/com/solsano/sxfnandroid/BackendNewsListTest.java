package com.solsano.sxfnandroid;

import static org.junit.Assert.assertEquals;

import com.solsano.own.base.BaseRequestAsyncTask.RequestServerListener;
import com.solsano.own.request.GetNewsListService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackendNewsListTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /** The news list request pages a class's news: the second page of 8 holds the rest, allcount all of them. */
    @Test
    public void secondPageHoldsTheRestAndAllcountCountsAll() throws Exception {
        final Object[] got = new Object[1];
        new GetNewsListService(RuntimeEnvironment.getApplication(), new RequestServerListener() {
            public void onRequestServerBegin() {
            }

            public void onRequestServerEnd(Object result) {
                got[0] = result;
            }
        }).execute(new JSONObject().put("newsclassid", "1").put("pageindex", 2).put("pagesize", 8));
        Backend.waitUntil(() -> got[0] != null);
        JSONObject json = (JSONObject) got[0];
        assertEquals("1", json.getString("result"));
        assertEquals(11, json.getInt("allcount"));
        assertEquals(3, json.getJSONArray("list").length());
    }
}
