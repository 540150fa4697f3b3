/*
 * Runs SubmitFeedbackRequest with a null listener from a FeedBackActivity, then reads the alert
 * dialog that follows. The three cases are the server's refusal text, "网络错误" when the URL points
 * at a closed port, and no dialog when another FeedBackActivity has been set up before the answer
 * arrives. Each test waits until the AsyncTask reports FINISHED, and only then reads the newest
 * dialog through ShadowAlertDialog.
 */
package com.solsano.sxfnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.request.SubmitFeedbackRequest;
import com.solsano.sxfnandroid.ui.FeedBackActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A request started without a listener shows the server's message, or "网络错误", in its own screen only. */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestDefaultTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    private static AsyncTask<Object, Object, Object> send(FeedBackActivity context, String content) throws Exception {
        // The null second argument is the missing listener. Empty content is what the backend
        // refuses.
        return new SubmitFeedbackRequest(context, null).execute(new JSONObject().put("content", content));
    }

    private static String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert dialog has been shown, which is the result the third test
        // expects.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void serverRefusalShowsItsMessage() throws Exception {
        FeedBackActivity screen = Robolectric.setupActivity(FeedBackActivity.class);
        final AsyncTask<Object, Object, Object> task = send(screen, "");
        Backend.waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals("反馈内容不能为空", shownMessage());
    }

    @Test
    public void noAnswerShowsNetworkError() throws Exception {
        String url = CommonRequestUrl.AddReplyService;
        // Nothing normally listens on port 1 of localhost, so the connection fails. The static URL
        // is restored in finally, so later tests use the real service even if an assertion fails.
        CommonRequestUrl.AddReplyService = "http://localhost:1/api/AddReplyService";
        try {
            FeedBackActivity screen = Robolectric.setupActivity(FeedBackActivity.class);
            final AsyncTask<Object, Object, Object> task = send(screen, "好");
            Backend.waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
            assertEquals("网络错误", shownMessage());
        } finally {
            CommonRequestUrl.AddReplyService = url;
        }
    }

    @Test
    public void screenLeftMeanwhileShowsNothing() throws Exception {
        FeedBackActivity first = Robolectric.setupActivity(FeedBackActivity.class);
        final AsyncTask<Object, Object, Object> task = send(first, "");
        // A second screen is set up before the first one's answer arrives; the first screen's
        // refusal must then show no dialog.
        Robolectric.setupActivity(FeedBackActivity.class);
        Backend.waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(shownMessage());
    }
}
