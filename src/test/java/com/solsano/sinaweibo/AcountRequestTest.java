package com.solsano.sinaweibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: the account request goes through the Weibo sign-in stand-in, which refuses it unless signed in. */
@RunWith(RobolectricTestRunner.class)
public class AcountRequestTest {

	private final List<String> answers = new ArrayList<String>();

	private final RequestListener listener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			answers.add("complete " + response);
		}

		@Override
		public void onError(String message) {
			answers.add("error " + message);
		}
	};

	@Test
	public void requestWithoutSignInIsRefusedAndEmptyUidOnlyWarns() {
		AcountRequest request = new AcountRequest(new Oauth2AccessToken());
		request.requet(RuntimeEnvironment.getApplication(), "1234", listener);
		assertEquals("[error not signed in]", answers.toString());

		answers.clear();
		request.requet(RuntimeEnvironment.getApplication(), "", listener);
		assertEquals("error:uid isEmpty", ShadowToast.getTextOfLatestToast());
		assertEquals(0, answers.size());
	}

	@Test
	public void signedInRequestAsksForTheUsersShowOfThatUid() {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken("test-token");
		new AcountRequest(token).requet(RuntimeEnvironment.getApplication(), "1234", listener);
		assertEquals("[complete GET https://api.weibo.com/2/users/show.json?uid=1234]", answers.toString());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
