/*
 * Starts NotifyDialogActivity with station and programme names as extras, checks the reminder
 * sentence built from them, and checks that the confirm button finishes the screen.
 */
package com.solsano.sxfnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.solsano.sxfnandroid.ui.NotifyDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotifyDialogActivityTest {

    @Test
    public void showsTheReminderAndConfirmCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifyDialogActivity.class);
        intent.putExtra("stationName", "新闻资讯频道");
        intent.putExtra("programName", "午间新闻");
        ActivityController<NotifyDialogActivity> controller =
                Robolectric.buildActivity(NotifyDialogActivity.class, intent).setup();
        NotifyDialogActivity activity = controller.get();
        TextView content = (TextView) activity.findViewById(R.id.tvContent);
        // Both extras are placed into a fixed sentence; note the two spaces before the programme
        // name.
        assertEquals("温馨提示：您预订的新闻资讯频道节目  午间新闻 开始了", content.getText().toString());
        activity.findViewById(R.id.btnConfirm).performClick();
        // The confirm button finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
