package com.solsano.sxfnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solsano.own.base.BaseApplication;
import com.solsano.own.base.BaseBean;
import com.solsano.own.bean.LoginUserBean;
import com.solsano.own.bean.NNewsBean;
import com.solsano.own.bean.NewsPictureBean;
import com.solsano.own.bean.NewsVideoBean;
import com.solsano.own.common.CommonData;
import com.solsano.own.tools.NetTools;
import com.solsano.own.tools.UtilTools;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Rules the screens rest on: server JSON to beans, "{$}" lists, login and picture settings. */
@RunWith(RobolectricTestRunner.class)
public class OwnToolsRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A list as the server sends it becomes the beans the lists read; absent or null fields stay null. */
    @Test
    public void newsListJsonBecomesBeans() throws Exception {
        JSONObject answer = new JSONObject("{\"result\":\"1\",\"allcount\":2,\"list\":["
                + "{\"id\":7,\"newstitle\":\"灯会开幕\",\"listpicurl\":\"http://h/img/b1.png\",\"createtime\":\"2026-12-12 20:00:00\",\"newsvideourl\":\"\",\"commentnum\":\"3\"},"
                + "{\"id\":\"8\",\"newstitle\":\"第二条\",\"listpicurl\":null}]}");
        List<BaseBean> list = UtilTools.getListFromJSONArray(answer.getJSONArray("list"), new NNewsBean(), NNewsBean.class);
        assertEquals(2, list.size());
        NNewsBean first = (NNewsBean) list.get(0), second = (NNewsBean) list.get(1);
        assertEquals(Integer.valueOf(7), first.getId());
        assertEquals("灯会开幕", first.getNewstitle());
        assertEquals("http://h/img/b1.png", first.getListpicurl());
        assertEquals("2026-12-12 20:00:00", first.getCreatetime());
        assertEquals("", first.getNewsvideourl());
        assertEquals(Integer.valueOf(3), first.getCommentnum());
        assertEquals(Integer.valueOf(8), second.getId());
        assertNull(second.getListpicurl());
        assertNull(second.getCreatetime());
        assertEquals("1", UtilTools.getJSONString("result", answer));
        assertNull(UtilTools.getJSONString("message", answer));
    }

    /** Pictures pair title, url and description by position, also past an empty title; a trailing "{$}" adds no video. */
    @Test
    public void splitFieldsKeepTheirPositions() {
        List<BaseBean> pics = UtilTools.getPicUrls("甲{$}{$}丙", "a.png{$}b.png{$}c.png", "说明一");
        assertEquals(3, pics.size());
        assertEquals("甲", ((NewsPictureBean) pics.get(0)).getTitle());
        assertEquals("说明一", ((NewsPictureBean) pics.get(0)).getDescription());
        assertEquals("", ((NewsPictureBean) pics.get(1)).getTitle());
        assertEquals("c.png", ((NewsPictureBean) pics.get(2)).getUrl());
        assertEquals("丙", ((NewsPictureBean) pics.get(2)).getTitle());
        List<BaseBean> videos = UtilTools.getVideoUrls("http://h/v1.mp4{$}");
        assertEquals(1, videos.size());
        assertEquals("http://h/v1.mp4", ((NewsVideoBean) videos.get(0)).getUrl());
    }

    /** A login from the server's JSON survives a restart; the empty bean left by logging out is not a login. */
    @Test
    public void loginIsKeptAndLogoutEndsIt() throws Exception {
        JSONObject user = new JSONObject("{\"result\":\"1\",\"userid\":\"5\",\"username\":\"wang\",\"point\":12}");
        UtilTools.setLoginUserBean(user);
        UtilTools.setSPFromLoginUserJson(ctx, user);
        BaseApplication.setLoginUserBean(null);
        UtilTools.initLoginUserBeanFromSP(ctx);
        assertTrue(UtilTools.isLogin());
        assertEquals("wang", BaseApplication.getLoginUserBean().getUsername());
        assertEquals(Integer.valueOf(12), BaseApplication.getLoginUserBean().getPoint());
        UtilTools.clearSharedPreferences(ctx, CommonData.SP_USERINFO);
        BaseApplication.setLoginUserBean(new LoginUserBean());
        assertFalse(UtilTools.isLogin());
        UtilTools.initLoginUserBeanFromSP(ctx);
        assertFalse(UtilTools.isLogin());
    }

    /** Thumbnails always show on wifi; on a mobile network the traffic-saving switch hides them. */
    @Test
    public void trafficSavingHidesPicturesOnlyOffWifi() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        UtilTools.setBooleanSharedPreferences(ctx, CommonData.SPSETTINGNAME, CommonData.SPTRAFFICMODE, true);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(NetTools.checkOutShowPic(ctx));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetTools.checkOutShowPic(ctx));
    }
}
