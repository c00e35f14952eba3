/*
 * Tests the union SDK end to end under Robolectric. Each test starts a union server, inits GameEnv
 * with the test application, registers itself as both listeners and creates one activity. Listener
 * calls are appended to events, and nextEvent drains them while idling the main looper, because
 * the plug-in posts every result there. Channel calls are checked through the lines the channel
 * SDK logs under the tag Bjkyzh.
 */
package com.obvadex.union;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import a92hwan.kyzh.com.core.Bjkyzh_InitSdk;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.obvadex.union.api.OnLoginListener;
import com.obvadex.union.api.OnPayListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.core.GameEnv;
import com.obvadex.union.core.PayHelper;
import com.obvadex.union.impl.EGame92hwanSDKPlugin;
import com.obvadex.union.link.AbsSdkPlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unionserver.UnionServer;

@RunWith(RobolectricTestRunner.class)
public class UnionSdkTest implements OnLoginListener, OnPayListener {
	private UnionServer server;
	private AbsSdkPlugin plugin;
	private Activity activity;
	private UserInfo userInfo;
	private final List<String> events = new ArrayList<>();

	@Before
	public void startGame() throws Exception {
		// Each test gets a fresh server, stopped in stopServer. lastPayRequest is static, so it is
		// cleared to keep one test's order out of the next.
		server = new UnionServer(18092);
		UnionServer.lastPayRequest = null;
		// Builds a new plug-in each time, so the listeners and the live activity list start empty
		// for every test.
		GameEnv.init(RuntimeEnvironment.getApplication());
		plugin = GameEnv.getSdkPlugin();
		plugin.setLoginListener(this);
		plugin.setPayListener(this);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Registers the activity as live and current, as a game's forwarded onCreate would.
		plugin.onCreate(activity);
	}

	@After
	public void stopServer() {
		server.stop();
		// paid is static on the channel class, so it is reset here so that later tests get a
		// cancelled pay again.
		Bjkyzh_InitSdk.paid = false;
	}

	public void onLoginSuccess(UserInfo info) {
		userInfo = info;
		events.add("login");
	}

	public void onLoginFailed(String msg) {
		events.add("loginFailed:" + msg);
	}

	public void onPaySuccess() {
		events.add("paySuccess");
	}

	public void onPayFailed(String msg) {
		events.add("payFailed:" + msg);
	}

	public void onPayCancel() {
		events.add("payCancel");
	}

	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Runs at most 250 rounds of 20 ms, about five seconds. The sleep lets work on other
		// threads progress, and idle() runs what the plug-in posted to the main looper.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private String nextEvent() throws InterruptedException {
		idleUntil(() -> !events.isEmpty());
		// An empty string on timeout lets the caller's assertEquals fail with a readable message.
		return events.isEmpty() ? "" : events.remove(0);
	}

	private static String channelLog(String call) {
		// Keeps the last matching line, so a repeated call checks the most recent one; get()
		// throws when the call never logged.
		return ShadowLog.getLogsForTag("Bjkyzh").stream().filter(log -> log.msg.startsWith(call)).reduce((a, b) -> b)
				.get().msg;
	}

	private static PayInfo payInfo(String orderId) {
		// Price 6, server s1 and role r1; the pay test looks for these in the channel's
		// startPayActivity log.
		PayInfo payInfo = new PayInfo();
		payInfo.setPrice(6);
		payInfo.setOrderId(orderId);
		payInfo.setServerId("s1");
		payInfo.setRoleId("r1");
		return payInfo;
	}

	@Test
	public void startCreatesTheConfiguredPlugInWithItsSdkParams() {
		assertTrue(plugin instanceof EGame92hwanSDKPlugin);
		plugin.login(activity);
		// Expects login to hand the app id and login key from sdkParams to the channel's initSDk.
		assertEquals("initSDk [10086, 92hwan-login-key]", channelLog("initSDk"));
	}

	@Test
	public void loginGivesTheGameTheServersUserAndKeepsItsSession() throws Exception {
		plugin.login(activity);
		assertEquals("login", nextEvent());
		// The user id carries the seven-character prefix that the role report test strips, and the
		// token must match the session GameEnv kept.
		assertTrue(userInfo.getUserId().startsWith("92hwan_"));
		assertEquals(userInfo.getToken(), GameEnv.getAuthToken());
		assertTrue(GameEnv.getSyncTime() > 0);
	}

	@Test
	public void loginFailsWhenTheServerRefusesOrCannotBeReached() throws Exception {
		Method tokenCheck = EGame92hwanSDKPlugin.class.getDeclaredMethod("tokenCheck", Activity.class, String.class,
				String.class);
		// tokenCheck is private, so reflection calls it with an empty session id. The server
		// refuses that, and its message is expected back as the failure text.
		tokenCheck.setAccessible(true);
		tokenCheck.invoke(plugin, activity, "u1", "");
		assertEquals("loginFailed:sessionid is empty", nextEvent());
		server.stop();
		// With the server stopped, the post yields null and the plug-in reports its own fixed
		// message.
		plugin.login(activity);
		assertEquals("loginFailed:登录失败.", nextEvent());
	}

	@Test
	public void payGoesThroughTheServerAndTheChannel() throws Exception {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Marks this package as installed; the order request is then expected to carry hasWechat
		// as 1.
		shadowOf(activity.getPackageManager()).installPackage(wechat);
		plugin.login(activity);
		assertEquals("login", nextEvent());
		// Makes the channel answer the pay as a success instead of a cancel.
		Bjkyzh_InitSdk.paid = true;
		PayInfo payInfo = payInfo("cp-1");
		PayHelper.getInstance().startPay(activity, payInfo);
		// This second pay starts while cp-1 is still going; the final check expects the order id
		// to remain cp-1.
		PayHelper.getInstance().startPay(activity, payInfo("cp-2"));
		assertEquals("paySuccess", nextEvent());
		// Price 6 reaches the server as 600 cents. The server's payData turns it back into
		// pay_money 6, which the channel log shows next to s1 and r1.
		assertEquals("600", UnionServer.lastPayRequest.get("price"));
		assertEquals("1", UnionServer.lastPayRequest.get("hasWechat"));
		assertTrue(channelLog("startPayActivity").contains(", s1, r1, 6, "));
		// Expects any dialog shown during the pay to be dismissed by the end.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("cp-1", PayHelper.getInstance().getOrderId());
	}

	@Test
	public void payToastsWhenTheServerRefusesOrTheOrderIdIsEmpty() throws Exception {
		// An empty order id is expected to stop at a toast. The next pay has no login behind it,
		// so its empty auth token is refused.
		PayHelper.getInstance().startPay(activity, payInfo(""));
		assertEquals("订单号不能为空", ShadowToast.getTextOfLatestToast());
		PayHelper.getInstance().startPay(activity, payInfo("cp-1"));
		// Waits for the second toast, because the refusal only arrives once the server has
		// answered.
		idleUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void localOrderPlugInPaysWithTheGamesOrderId() throws Exception {
		// A plug-in that reports local-order pay, swapped into GameEnv's private static field so
		// that PayHelper uses it.
		AbsSdkPlugin local = new EGame92hwanSDKPlugin(activity) {
			@Override
			public boolean isLocalOrderPay() {
				return true;
			}
		};
		local.setPayListener(this);
		Field sdkPlugin = GameEnv.class.getDeclaredField("sdkPlugin");
		sdkPlugin.setAccessible(true);
		sdkPlugin.set(null, local);
		PayInfo payInfo = payInfo("cp-1");
		PayHelper.getInstance().startPay(activity, payInfo);
		// Expects the game's order id to become the pay data, no order request to reach the server
		// (lastPayRequest stays null), and the plug-in's pay to fail.
		assertEquals("payFailed:支付失败.", nextEvent());
		assertEquals("cp-1", payInfo.getServerPayData());
		assertNull(UnionServer.lastPayRequest);
	}

	@Test
	public void plugInPaysNothingWithoutPayDataAndFailsOnAMissingKey() throws Exception {
		PayInfo payInfo = payInfo("cp-1");
		// Empty pay data is expected to produce no listener call; the JSON holding only cporderid
		// then fails once.
		payInfo.setServerPayData("");
		plugin.pay(activity, payInfo);
		payInfo.setServerPayData("{\"cporderid\":\"u1\"}");
		plugin.pay(activity, payInfo);
		assertEquals("payFailed:支付失败.", nextEvent());
		// No second event is left, so the empty-data pay stayed silent.
		assertTrue(events.isEmpty());
	}

	@Test
	public void roleReportCarriesTheLoginsUidAndTheRole() throws Exception {
		plugin.login(activity);
		assertEquals("login", nextEvent());
		RoleInfo role = new RoleInfo();
		role.setRoleId("r1");
		role.setRoleName("hero");
		role.setServerId("s1");
		role.setRoleLevel("9");
		plugin.onEnterGame(role);
		// substring(7) drops the seven-character prefix the login test checks, leaving the
		// channel's uid; the other values come from the role and sdkParams.
		assertEquals("pushRoles [" + userInfo.getUserId().substring(7)
				+ ", hero, r1, 10086, com.obvadex.union, s1, 9, 92hwan-login-key]", channelLog("pushRoles"));
	}

	@Test
	public void exitFinishesTheLiveActivitiesAfterTheChannelLogsOut() {
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		plugin.onCreate(second);
		// Only second stays live, so exit should finish it and leave the already destroyed first
		// activity alone.
		plugin.onDestroy(activity);
		plugin.exit(second, null, () -> events.add("exit"));
		// Checked without idling, so the exit listener must run synchronously within exit.
		assertEquals("[exit]", events.toString());
		assertTrue(second.isFinishing());
		assertFalse(activity.isFinishing());
		// Expects onDestroy to have passed the first activity on to the channel's destroy.
		assertEquals("destroy [" + activity + "]", channelLog("destroy"));
	}
}
